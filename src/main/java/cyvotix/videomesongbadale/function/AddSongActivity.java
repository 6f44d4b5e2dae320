/*
 * Shows a video passed in the "videoPath" extra on a Trim timeline and merges it with a song
 * picked in SongEditActivity, writing a new MP4. onCreate wires the buttons and timeline, reads
 * the extra and loads the video. The song pick goes through request 101, and the merge reads the
 * song from the shared Utils.audioPath. On done, addSong starts a CommandRunner job whose
 * MergeListener shows a full-screen progress dialog and turns progress lines into a percentage. On
 * success it sets Utils.finalVideoPath and returns RESULT_OK.
 */
package cyvotix.videomesongbadale.function;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u.securekeys.SecureEnvironment;

import java.util.Date;

import cyvotix.lal.Trim;
import cyvotix.videomesongbadale.R;
import cyvotix.videomesongbadale.activitiy.SongEditActivity;
import cyvotix.videomesongbadale.loading.CircleProgressView;

import unnamed.BaseActivity;
import unnamed.CommandListener;
import unnamed.CommandRunner;
import unnamed.CommandRunningException;
import unnamed.Utils;

public class AddSongActivity extends BaseActivity implements View.OnClickListener {
    public Trim trimView;
    public Dialog loadingDialog;
    public String outputPath;
    public long leftPosition;
    public long rightPosition;
    public long duration;
    public ImageView backButton;
    public ImageView doneButton;
    public TextView audioNameText;
    public String videoPath;
    public TextView progressText;
    public CircleProgressView progressView;

    /**
     * Callbacks for one merge run. onStart must come first, because onProgress and onFinish use
     * the dialog and views it creates. failed carries the outcome of onFailure to onFinish, and
     * onSuccess does nothing.
     */
    class MergeListener implements CommandListener {
        boolean failed;

        /**
         * Receives the media scan result and ignores it; the scan itself is what makes the new
         * file known to the media store.
         */
        class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
            ScanListener() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }

        MergeListener() {
        }

        @Override
        public void onStart() {
            AddSongActivity.this.loadingDialog = new Dialog(AddSongActivity.this);
            AddSongActivity.this.loadingDialog.setContentView(R.layout.loading_dailog);
            // Not cancelable, so the user cannot dismiss it while the command runs; onFinish
            // dismisses it on both outcomes.
            AddSongActivity.this.loadingDialog.setCancelable(false);
            AddSongActivity.this.loadingDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
            // The window is stretched to the display's pixel size so the semi-transparent backdrop
            // covers the whole screen.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            AddSongActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            AddSongActivity.this.loadingDialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
            AddSongActivity.this.progressText = AddSongActivity.this.loadingDialog.findViewById(R.id.txtprogress);
            AddSongActivity.this.progressView = AddSongActivity.this.loadingDialog.findViewById(R.id.circleView);
            AddSongActivity.this.progressView.setMaxValue(100.0f);
            AddSongActivity.this.loadingDialog.show();
        }

        @Override
        public void onFailure(String message) {
            this.failed = true;
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onProgress(String message) {
            // Example: if the text before "bitrate" ends in "00:01:04.20", tex becomes "64". With
            // duration 128, 64 * 100 / 128 gives "50%". Lines without such a time are skipped.
            if (message.matches("frame.*time=\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\s*bitrate.*")) {
                // Hours, minutes and seconds just before the last three characters ahead of "bitrate"
                String tex = message.replace(" ", "");
                tex = tex.split("bitrate")[0];
                String[] time = tex.substring(tex.length() - 11, tex.length() - 3).split(":");
                tex = String.valueOf(Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]));
                if (tex.startsWith("0")) {
                    tex.replace("0", "");
                }
                // duration is a long, so the division is integer and anything under 1% shows
                // nothing. For example, with duration 300, 2 seconds in gives 200 / 300 = 0 and
                // nothing updates; at 3 seconds the label reads 1%.
                if (Integer.parseInt(tex) * 100 / AddSongActivity.this.duration != 0) {
                    AddSongActivity.this.progressText.setText((Integer.parseInt(tex) * 100) / AddSongActivity.this.duration + "%");
                    // The ring gets the float quotient, so its value is not rounded like the
                    // label; setMaxValue(100) in onStart makes it a percentage.
                    AddSongActivity.this.progressView.setValue(((float) (Integer.parseInt(tex) * 100)) / ((float) AddSongActivity.this.duration));
                }
            }
        }

        @Override
        public void onFinish() {
            // After a failure the song and this screen stay. Else clears Utils.audioPath, so the
            // next merge needs a fresh song pick, and publishes outputPath as Utils.finalVideoPath.
            if (this.failed) {
                AddSongActivity.this.loadingDialog.dismiss();
                Toast.makeText(AddSongActivity.this, "Try another song..", Toast.LENGTH_SHORT).show();
                return;
            }
            // The scan is started before the activity finishes, so media apps can list the merged
            // file.
            MediaScannerConnection.scanFile(AddSongActivity.this, new String[]{AddSongActivity.this.outputPath}, null, new ScanListener());
            Utils.audioPath = null;
            AddSongActivity.this.loadingDialog.dismiss();
            Utils.finalVideoPath = AddSongActivity.this.outputPath;
            // FunActivity finishes with the same result when it receives this.
            AddSongActivity.this.setResult(RESULT_OK);
            AddSongActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song);
        getSupportActionBar().hide();
        initViews();
        readIntent();
        loadVideo();
    }

    public void initViews() {
        this.backButton = findViewById(R.id.back);
        this.doneButton = findViewById(R.id.btnDone);
        this.audioNameText = findViewById(R.id.txtAudioName);
        this.doneButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.trimView = findViewById(R.id.timeLine);
    }

    public void readIntent() {
        // Without the extra, videoPath stays null, and the done button then asks for a video
        // instead of merging.
        if (getIntent().getStringExtra("videoPath") != null) {
            this.videoPath = getIntent().getStringExtra("videoPath");
        }
    }

    public final void loadVideo() {
        // If videoPath is null, Uri.parse throws, and the catch closes the screen with a message.
        if (this.trimView != null) {
            try {
                this.trimView.setVideoURI(Uri.parse(this.videoPath));
                this.trimView.setVideoInformationVisibility(true);
            } catch (Exception e) {
                Toast.makeText(this, "Try another video..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, so the out animation replaces the default
        // close transition. The back button in onClick finishes without it.
        super.onBackPressed();
        overridePendingTransition(R.anim.out, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.btnDone:
                // Checks run in this order: a song must be picked, a video must be present, and
                // the timeline range must not be empty. leftPosition, rightPosition and duration
                // are stored before the range check and feed only the progress math, because the
                // merge command takes no positions.
                if (Utils.audioPath == null) {
                    Toast.makeText(this, "Add Music..", Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.videoPath != null) {
                    this.leftPosition = this.trimView.getLeftPos();
                    this.rightPosition = this.trimView.getRightPos();
                    this.duration = this.rightPosition - this.leftPosition;
                    if (this.trimView.getDiffrence() == 0) {
                        Toast.makeText(this, "Select Video..", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        addSong();
                        return;
                    }
                } else {
                    Toast.makeText(this, "Select video..", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Takes a View it does not use and opens the song picker; onClick has no case for it.
     */
    public void clikcText(View v) {
        openSongPicker();
    }

    public final void addSong() {
        // The name is stamped to the second with HH_mm_ss_dd_MM_yyyy, so two merges started in the
        // same second get the same path. onFinish reads outputPath again for the scan and for
        // Utils.finalVideoPath.
        this.outputPath = Utils.rootPath + "/" + getString(R.string.app_name) + "/" + "video" + DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString() + ".mp4";
        // The video and song paths are the two inputs, and outputPath is the last argument of the
        // command.
        try {
            // Command options are kept in SecureEnvironment
            CommandRunner.getInstance(this).execute(new String[]{SecureEnvironment.getString("bz"), SecureEnvironment.getString("ez"), this.videoPath, SecureEnvironment.getString("ez"), Utils.audioPath, SecureEnvironment.getString("fz"), SecureEnvironment.getString("gz"), SecureEnvironment.getString("fz"), SecureEnvironment.getString("hz"), SecureEnvironment.getString("iz"), SecureEnvironment.getString("jz"), SecureEnvironment.getString("kz"), this.outputPath}, new MergeListener());
        } catch (CommandRunningException e) {
        }
    }

    public final void openSongPicker() {
        // onActivityResult checks for request code 101 to mark the song as chosen; the merge
        // itself reads the song from Utils.audioPath, not from the result Intent.
        startActivityForResult(new Intent(this, SongEditActivity.class), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 101 updates the label. A cancelled pick leaves the
        // label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    this.audioNameText.setText("Song Selected.");
                    return;
                default:
                    return;
            }
        }
    }
}
