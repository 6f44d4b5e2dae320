package cyvotix.videomesongbadale.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import cyvotix.videomesongbadale.R;
import cyvotix.videomesongbadale.function.FunActivity;

import unnamed.BaseActivity;
import unnamed.Utils;

/**
 * The launcher. Makes the cut's folder, lets the user pick a video and hands it to FunActivity.
 * When the chain of cut and song returns RESULT_OK, the merged video is played.
 */
public class StartActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        new File(Utils.rootPath + "/" + getString(R.string.app_name) + "/" + Utils.folderName).mkdirs();
    }

    public void pickVideo(View v) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent(this, FunActivity.class);
                    intent.putExtra("videoPath", Utils.getPath(this, data.getData()));
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.in, 0);
                    return;
                // FunActivity passes on AddSongActivity's RESULT_OK once the song is added.
                case 2:
                    Utils.videoPath = Utils.finalVideoPath;
                    startActivity(new Intent(this, VideoPlayActivity.class));
                    return;
                default:
                    return;
            }
        }
    }
}
