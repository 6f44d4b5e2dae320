package cyvotix.lal;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

/**
 * A video's timeline: a preview, a SeekBar for the start and one for the end of the selection,
 * and a text that tells the selection, all in whole seconds.
 */
public class Trim extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final VideoView videoView;
    private final TextView informationText;
    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;

    public Trim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.videoView = new VideoView(context);
        addView(this.videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        this.informationText = new TextView(context);
        addView(this.informationText);
        this.leftSeekBar = addSeekBar(context);
        this.rightSeekBar = addSeekBar(context);
    }

    private SeekBar addSeekBar(Context context) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar);
        return seekBar;
    }

    /**
     * Shows the video and selects all of it. Fails where its length can't be read, as for a file
     * that is not a video.
     */
    public void setVideoURI(Uri uri) throws IOException {
        int seconds;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(getContext(), uri);
            seconds = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        }
        this.videoView.setVideoURI(uri);
        this.leftSeekBar.setMax(seconds);
        this.rightSeekBar.setMax(seconds);
        this.leftSeekBar.setProgress(0);
        this.rightSeekBar.setProgress(seconds);
        showSelection();
    }

    public int getLeftPos() {
        return this.leftSeekBar.getProgress();
    }

    public int getRightPos() {
        return this.rightSeekBar.getProgress();
    }

    public int getDiffrence() {
        return getRightPos() - getLeftPos();
    }

    public void setVideoInformationVisibility(boolean visible) {
        this.informationText.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showSelection() {
        this.informationText.setText(getLeftPos() + "s - " + getRightPos() + "s (" + getDiffrence() + "s)");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start stays at or before the end.
        if (getDiffrence() < 0) {
            seekBar.setProgress(seekBar == this.leftSeekBar ? getRightPos() : getLeftPos());
            return;
        }
        this.videoView.seekTo(progress * 1000);
        showSelection();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
