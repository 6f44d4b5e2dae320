/*
 * Plays the video at Utils.videoPath full screen in a looping VideoView with a MediaController,
 * and offers back and share buttons. onCreate inflates the layout, wires the two buttons in
 * initViews, then calls playVideo, which attaches the controller, checks the file and sets the
 * path. Playback starts only when PreparedListener is called once the player is ready. One onClick
 * serves both buttons, and onDestroy stops playback.
 */
package cyvotix.videomesongbadale.activitiy;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

import cyvotix.videomesongbadale.R;

import unnamed.BaseActivity;
import unnamed.Utils;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    public VideoView videoView;
    public MediaController mediaController;
    public ImageView backButton;
    public ImageView shareButton;
    /**
     * Position to resume from. Only this initializer assigns it, so with the value 0 the prepared
     * player seeks to the start and plays at once.
     */
    public int stopPosition = 0;

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        PreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
            VideoPlayActivity.this.mediaController.show();
            VideoPlayActivity.this.mediaController.setEnabled(true);
            // The seek comes before start or pause, so a nonzero stopPosition would leave the
            // video paused on that frame until the user presses play.
            VideoPlayActivity.this.videoView.seekTo(VideoPlayActivity.this.stopPosition);
            if (VideoPlayActivity.this.stopPosition == 0) {
                VideoPlayActivity.this.videoView.start();
            } else {
                VideoPlayActivity.this.videoView.pause();
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().hide();
        initViews();
        playVideo();
    }

    public final void initViews() {
        this.videoView = findViewById(R.id.myVideo);
        this.backButton = findViewById(R.id.back);
        this.shareButton = findViewById(R.id.home_share);
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    public void playVideo() {
        // The controller is built and bound only once; a second call reuses it and only sets the
        // path and listener again.
        if (this.mediaController == null) {
            this.mediaController = new MediaController(this);
            this.mediaController.setAnchorView(this.videoView);
            this.mediaController.setMediaPlayer(this.videoView);
            this.videoView.setMediaController(this.mediaController);
        }
        try {
            if (!Utils.fileExists(Utils.videoPath)) {
                Toast.makeText(this, "Video can't load at this time..", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.videoView.setVideoPath(Utils.videoPath);
            this.videoView.setOnPreparedListener(new PreparedListener());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The share intent is built on every click, before the switch picks the button. It carries
        // the video as a content URI and a text line of the app name plus a store link made from
        // getPackageName().
        Intent intent = new Intent(Intent.ACTION_SEND);
        // getUriForFile throws unless the authority matches a FileProvider declared in the
        // manifest and the file lies under that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, "cyvotix.videomesongbadale.provider", new File(Utils.videoPath));
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out, 0);
                return;
            case R.id.home_share:
                startActivity(Intent.createChooser(intent, "Share video using"));
                return;
            default:
                return;
        }
    }

    /**
     * The system back finishes with the same out animation as the back button, without calling
     * super.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.out, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped once the activity is being destroyed, so the looping player does not
        // keep running.
        this.videoView.stopPlayback();
    }
}
