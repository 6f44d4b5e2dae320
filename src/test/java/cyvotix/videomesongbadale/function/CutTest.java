/*
 * Tests the cut step. The launcher makes the Cut folder and hands the picked video to FunActivity,
 * whose timeline selects the whole video. Done runs the cut of the chosen range with a progress
 * dialog and opens AddSongActivity on the cut's path. An empty range or a file that is not a video
 * is reported with a toast.
 */
package cyvotix.videomesongbadale.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cyvotix.videomesongbadale.AppTest;
import cyvotix.videomesongbadale.activitiy.StartActivity;

import unnamed.Utils;

/** Pick a video from the launcher, cut a range of it. */
public class CutTest extends AppTest {
    @Test
    public void pickedVideoOpensOnTheCutTimeline() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The folder name shows that app_name is "VideoSong", so the cut is written under
        // rootPath/VideoSong/Cut.
        assertTrue(new File(Utils.rootPath + "/VideoSong/" + Utils.folderName).isDirectory());
        Uri item = mediaStoreItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "in.mp4");
        String video = makeVideo(pathOf(item), 8);
        IntentForResult cut = pickVideo(start, item);
        assertEquals(FunActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(video, cut.intent.getStringExtra("videoPath"));
        FunActivity fun = Robolectric.buildActivity(FunActivity.class, cut.intent).setup().get();
        assertEquals(0, fun.trimView.getLeftPos());
        // The whole video is selected at first: start 0 and end 8, the length registered by
        // makeVideo.
        assertEquals(8, fun.trimView.getRightPos());
    }

    @Test
    public void doneCutsTheRangeShowingProgressThenOpensAddSong() throws Exception {
        FunActivity fun = openCut(makeVideo(Utils.rootPath + "/in.mp4", 8));
        ((SeekBar) fun.trimView.getChildAt(2)).setProgress(2);
        fun.doneButton.performClick();
        assertEquals(2, fun.leftPosition);
        // duration is end minus start, 8 - 2 = 6 seconds.
        assertEquals(6, fun.duration);
        assertTrue(fun.loadingDialog.isShowing());
        // A real progress line: 3 s of the range of 6 s.
        fun.new TrimListener().onProgress("frame=   15 fps=0.0 q=-1.0 size=       0kB time=00:00:03.00 bitrate=   0.1kbits/s speed=8.4x");
        // A line whose time is N/A leaves the percentage unchanged, so the 50% from the line
        // before stays.
        fun.new TrimListener().onProgress("frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A speed=N/A");
        assertEquals("50%", fun.progressText.getText().toString());
        // Without option values ffmpeg refuses the cut: the screen stays.
        idleUntil(() -> !fun.loadingDialog.isShowing());
        assertEquals("Please try another video..", ShadowToast.getTextOfLatestToast());
        // No next screen starts before onFinish; the failure toast alone leaves FunActivity open.
        assertNull(shadowOf(fun).getNextStartedActivityForResult());
        fun.new TrimListener().onFinish();
        IntentForResult addSong = shadowOf(fun).getNextStartedActivityForResult();
        // Request code 15 ties AddSongActivity's result to FunActivity, and its "videoPath" extra
        // is rootPath/VideoSong/Cut/cut.mp4.
        assertEquals(15, addSong.requestCode);
        assertEquals(AddSongActivity.class.getName(), addSong.intent.getComponent().getClassName());
        assertEquals(Utils.rootPath + "/VideoSong/" + Utils.folderName + "/" + Utils.fileName, addSong.intent.getStringExtra("videoPath"));
    }

    @Test
    public void mistakesAreTold() throws Exception {
        FunActivity fun = openCut(makeVideo(Utils.rootPath + "/in.mp4", 8));
        ((SeekBar) fun.trimView.getChildAt(3)).setProgress(0);
        fun.doneButton.performClick();
        assertEquals("Please Select Video..", ShadowToast.getTextOfLatestToast());
        // The empty range is refused before any command runs, so loadingDialog is never made.
        assertNull(fun.loadingDialog);

        File text = new File(Utils.rootPath, "notes.mp4");
        // No duration is registered for this file, so its length can't be read and FunActivity
        // finishes during startup with the toast.
        Files.writeString(text.toPath(), "not a video");
        assertTrue(openCut(text.getPath()).isFinishing());
        assertEquals("Please try another video..", ShadowToast.getTextOfLatestToast());
    }
}
