/*
 * Trims the video in the "videoPath" extra to the range chosen on a Trim timeline, then hands the
 * clip to AddSongActivity. onClick checks the range and calls trimVideo, which starts a
 * CommandRunner job with the start position and length. TrimListener shows a progress dialog and,
 * on success, opens AddSongActivity with request code 15. When that returns RESULT_OK, this
 * activity also finishes with RESULT_OK, so both screens close together.
 */
package cyvotix.videomesongbadale.function;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.u.securekeys.SecureEnvironment;

import cyvotix.lal.Trim;
import cyvotix.videomesongbadale.R;
import cyvotix.videomesongbadale.loading.CircleProgressView;

import unnamed.BaseActivity;
import unnamed.CommandListener;
import unnamed.CommandRunner;
import unnamed.CommandRunningException;
import unnamed.Utils;

public class FunActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every FunActivity instance shares it. trimVideo sets it, and
     * TrimListener.onFinish reads it for the scan and the extra.
     */
    public static String outputPath;
    public String videoPath;
    public CircleProgressView progressView;
    public ImageView backButton;
    public ImageView doneButton;
    public Trim trimView;
    public Dialog loadingDialog;
    public TextView progressText;
    /**
     * Timeline positions as Trim reports them. leftPosition and duration go into the command as
     * text, and duration also scales the progress percentage.
     */
    public long leftPosition;
    public long rightPosition;
    public long duration;

    /**
     * Callbacks for one trim run, like MergeListener in AddSongActivity. onStart builds the dialog
     * that onProgress and onFinish use, and failed passes the outcome of onFailure to onFinish.
     */
    class TrimListener implements CommandListener {
        boolean failed;

        class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
            ScanListener() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }

        TrimListener() {
        }

        @Override
        public void onStart() {
            FunActivity.this.loadingDialog = new Dialog(FunActivity.this);
            FunActivity.this.loadingDialog.setContentView(R.layout.loading_dailog);
            // Not cancelable; onFinish dismisses it on both outcomes.
            FunActivity.this.loadingDialog.setCancelable(false);
            FunActivity.this.loadingDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // Sizing the window from the display metrics makes the dim backdrop cover the screen.
            FunActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            FunActivity.this.loadingDialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
            FunActivity.this.progressText = FunActivity.this.loadingDialog.findViewById(R.id.txtprogress);
            FunActivity.this.progressView = FunActivity.this.loadingDialog.findViewById(R.id.circleView);
            FunActivity.this.progressView.setMaxValue(100.0f);
            FunActivity.this.loadingDialog.show();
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
            // Same parsing as in AddSongActivity. If the text before "bitrate" ends in
            // "00:00:10.00", tex is "10", and with duration 20 the progress shows "50%".
            if (message.matches("frame.*time=\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\s*bitrate.*")) {
                // Hours, minutes and seconds just before the last three characters ahead of "bitrate"
                String tex = message.replace(" ", "");
                tex = tex.split("bitrate")[0];
                String[] time = tex.substring(tex.length() - 11, tex.length() - 3).split(":");
                tex = String.valueOf(Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]));
                if (tex.startsWith("0")) {
                    tex.replace("0", "");
                }
                // Integer division on the long duration hides anything under 1%. With duration
                // 250, 2 seconds in gives 200 / 250 = 0 and nothing updates, until 3 seconds give
                // 1%.
                if (Integer.parseInt(tex) * 100 / FunActivity.this.duration != 0) {
                    FunActivity.this.progressText.setText((Integer.parseInt(tex) * 100) / FunActivity.this.duration + "%");
                    // The ring takes the unrounded float value against the maximum of 100 set in
                    // onStart.
                    FunActivity.this.progressView.setValue(((float) (Integer.parseInt(tex) * 100)) / ((float) FunActivity.this.duration));
                }
            }
        }

        @Override
        public void onFinish() {
            // After a failure this screen stays. Else the trimmed file becomes the "videoPath" extra
            // for AddSongActivity. Request code 15 links its result back to onActivityResult.
            if (this.failed) {
                FunActivity.this.loadingDialog.dismiss();
                Toast.makeText(FunActivity.this, "Please try another video..", Toast.LENGTH_SHORT).show();
                return;
            }
            // ScanListener ignores the scan result; the file scanned is the trimmed output at the
            // shared static path.
            MediaScannerConnection.scanFile(FunActivity.this, new String[]{FunActivity.outputPath}, null, new ScanListener());
            FunActivity.this.loadingDialog.dismiss();
            Intent intent = new Intent(FunActivity.this, AddSongActivity.class);
            intent.putExtra("videoPath", FunActivity.outputPath);
            // This activity stays open underneath, so onActivityResult can pass the success of
            // AddSongActivity on.
            FunActivity.this.startActivityForResult(intent, 15);
            FunActivity.this.overridePendingTransition(R.anim.in, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun);
        getSupportActionBar().hide();
        initViews();
        readIntent();
        loadVideoToTimeline();
    }

    public void initViews() {
        this.backButton = findViewById(R.id.back);
        this.doneButton = findViewById(R.id.btnDone);
        this.doneButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.trimView = findViewById(R.id.timeLine);
    }

    public void readIntent() {
        // Without the extra, videoPath stays null and the done button only shows a message.
        if (getIntent().getStringExtra("videoPath") != null) {
            this.videoPath = getIntent().getStringExtra("videoPath");
        }
    }

    public final void loadVideoToTimeline() {
        // A null videoPath makes Uri.parse throw, and any exception here closes the screen with a
        // message.
        if (this.trimView != null) {
            try {
                this.trimView.setVideoURI(Uri.parse(this.videoPath));
                this.trimView.setVideoInformationVisibility(true);
            } catch (Exception e) {
                Toast.makeText(this, "Please try another video..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The out animation replaces the default transition for the system back; the back button
        // case in onClick finishes without it.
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
                // The range is read before the empty-range check, and its length in duration
                // drives both the command and the progress percentage.
                if (this.videoPath != null) {
                    this.leftPosition = this.trimView.getLeftPos();
                    this.rightPosition = this.trimView.getRightPos();
                    this.duration = this.rightPosition - this.leftPosition;
                    if (this.trimView.getDiffrence() == 0) {
                        Toast.makeText(this, "Please Select Video..", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        trimVideo();
                        return;
                    }
                } else {
                    Toast.makeText(this, "Please Select video..", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    public final void trimVideo() {
        // The path uses Utils.folderName and Utils.fileName with no timestamp, so every trim
        // targets the same file unless those values change.
        outputPath = Utils.rootPath + "/" + getString(R.string.app_name) + "/" + Utils.folderName + "/" + Utils.fileName;
        // The input is videoPath, the start and length are added as decimal strings from
        // leftPosition and duration, and outputPath is the last argument. For example, a range of
        // 5000 to 12000 on the timeline sends 5000 and 7000.
        try {
            // Command options are kept in SecureEnvironment
            CommandRunner.getInstance(this).execute(new String[]{SecureEnvironment.getString("b"), SecureEnvironment.getString("e"), this.videoPath, SecureEnvironment.getString("f"), SecureEnvironment.getString("h"), SecureEnvironment.getString("g"), SecureEnvironment.getString("h"), SecureEnvironment.getString("c"), this.leftPosition + "", SecureEnvironment.getString("d"), this.duration + "", outputPath}, new TrimListener());
        } catch (CommandRunningException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 15 is acted on; a cancel or any other result leaves the trim
        // screen open for another attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 15:
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }
}
