/*
 * Checks VideoPlayActivity against Utils.videoPath. Once prepared, the player loops and the video
 * starts. The share button opens a chooser for a video content URI and text, and back finishes
 * with the out animation. A path with no file finishes the screen at once, with a toast.
 */
package cyvotix.videomesongbadale.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import cyvotix.videomesongbadale.AppTest;
import cyvotix.videomesongbadale.R;

import unnamed.Utils;

/** Play the new video on a loop, share it, go back. */
public class VideoPlayTest extends AppTest {
    @Test
    public void playsSharesAndGoesBack() throws Exception {
        Utils.videoPath = makeVideo(Utils.rootPath + "/VideoSong/video.mp4", 2);
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        ShadowVideoView video = shadowOf(play.videoView);
        assertEquals(Utils.videoPath, video.getVideoPath());
        // A new player is handed to the prepared listener so the test can read what the activity
        // set on it.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        play.shareButton.performClick();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("content://cyvotix.videomesongbadale.provider/external/VideoSong/video.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("VideoSong "));

        play.backButton.performClick();
        assertTrue(play.isFinishing());
        assertEquals(R.anim.out, shadowOf(play).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void missingFileIsTold() {
        Utils.videoPath = Utils.rootPath + "/VideoSong/missing.mp4";
        // isFinishing right after setup shows that the screen ends during startup when the file is
        // missing.
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class).setup().get().isFinishing());
        assertEquals("Video can't load at this time..", ShadowToast.getTextOfLatestToast());
    }
}
