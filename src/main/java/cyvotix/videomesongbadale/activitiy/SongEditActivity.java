package cyvotix.videomesongbadale.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import unnamed.BaseActivity;
import unnamed.Utils;

/**
 * Lets the user pick a song from the device's audio with the system picker. A picked song sets
 * Utils.audioPath to its file path; the picker's result goes back to the caller as it is.
 */
public class SongEditActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Utils.audioPath = Utils.getPath(this, data.getData());
        }
        setResult(resultCode);
        finish();
    }
}
