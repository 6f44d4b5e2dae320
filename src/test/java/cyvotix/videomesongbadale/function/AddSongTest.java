/*
 * Tests the song step: AddSongActivity opens SongEditActivity, whose picker result sets
 * Utils.audioPath, and the done button merges that song into the cut. The last test follows the
 * whole chain from the launcher's pick to playback. In it, each activity's result is handed by
 * hand to the one that started it, as the system would do.
 */
package cyvotix.videomesongbadale.function;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cyvotix.videomesongbadale.AppTest;
import cyvotix.videomesongbadale.activitiy.SongEditActivity;
import cyvotix.videomesongbadale.activitiy.StartActivity;
import cyvotix.videomesongbadale.activitiy.VideoPlayActivity;

import unnamed.Utils;

/** Choose a song, add it to the cut, and play the result from the launcher. */
public class AddSongTest extends AppTest {
    /**
     * AddSongActivity reads the video to merge from the "videoPath" extra, as FunActivity sends
     * it.
     */
    private static AddSongActivity openAddSong(String video) {
        return Robolectric.buildActivity(AddSongActivity.class, new Intent().putExtra("videoPath", video)).setup().get();
    }

    /** Taps the song text and answers the system picker: the song screen, finished. */
    private static SongEditActivity chooseSong(AddSongActivity add, int pickerResult, Intent picked) {
        add.audioNameText.performClick();
        IntentForResult songScreen = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(101, songScreen.requestCode);
        SongEditActivity song = Robolectric.buildActivity(SongEditActivity.class, songScreen.intent).setup().get();
        IntentForResult picker = shadowOf(song).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        shadowOf(song).receiveResult(picker.intent, pickerResult, picked);
        assertTrue(song.isFinishing());
        // The result goes back with null data because SongEditActivity sets only a result code;
        // the chosen song reaches AddSongActivity through Utils.audioPath alone.
        shadowOf(add).receiveResult(songScreen.intent, shadowOf(song).getResultCode(), null);
        return song;
    }

    @Test
    public void pickedSongIsSelected() throws Exception {
        AddSongActivity add = openAddSong(makeVideo(Utils.rootPath + "/cut.mp4", 4));
        Uri item = mediaStoreItem(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.wav");
        // The song file is made at the item's DATA path, so Utils.getPath resolves the picked item
        // to an existing file.
        String song = makeMedia(pathOf(item), "sine=duration=4");
        assertEquals(RESULT_OK, shadowOf(chooseSong(add, RESULT_OK, new Intent().setData(item))).getResultCode());
        assertEquals(song, Utils.audioPath);
        assertEquals("Song Selected.", add.audioNameText.getText().toString());
    }

    /**
     * A cancelled pick leaves audioPath null and the label unchanged. The done button then only
     * shows a toast, and loadingDialog stays null because no merge command starts.
     */
    @Test
    public void withoutSongNothingRuns() throws Exception {
        AddSongActivity add = openAddSong(makeVideo(Utils.rootPath + "/cut.mp4", 4));
        CharSequence label = add.audioNameText.getText();
        assertEquals(RESULT_CANCELED, shadowOf(chooseSong(add, RESULT_CANCELED, null)).getResultCode());
        assertNull(Utils.audioPath);
        assertEquals(label, add.audioNameText.getText());
        add.doneButton.performClick();
        assertEquals("Add Music..", ShadowToast.getTextOfLatestToast());
        assertNull(add.loadingDialog);
    }

    @Test
    public void addedSongIsPlayedFromTheLauncher() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Uri item = mediaStoreItem(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "in.mp4");
        makeVideo(pathOf(item), 8);
        IntentForResult cut = pickVideo(start, item);
        FunActivity fun = Robolectric.buildActivity(FunActivity.class, cut.intent).setup().get();
        fun.doneButton.performClick();
        // Waits for the cut command to end on its background thread and for its callbacks to run
        // on the main looper.
        idleUntil(() -> !fun.loadingDialog.isShowing());
        // ffmpeg refuses both commands without option values: the test ends each as a success.
        fun.new TrimListener().onFinish();
        IntentForResult addSongScreen = shadowOf(fun).getNextStartedActivityForResult();
        makeVideo(addSongScreen.intent.getStringExtra("videoPath"), 8); // stands in for the cut
        AddSongActivity add = Robolectric.buildActivity(AddSongActivity.class, addSongScreen.intent).setup().get();
        // The song is set directly, skipping the picker already covered by pickedSongIsSelected.
        Utils.audioPath = makeMedia(Utils.rootPath + "/song.wav", "sine=duration=8");
        // Cleared so the later assertions show that finalVideoPath is set only by the merge's
        // onFinish.
        Utils.finalVideoPath = null;

        add.doneButton.performClick();
        assertTrue(add.loadingDialog.isShowing());
        // Feeds a progress line without a time value; the test goes on only if the listener
        // accepts it without an error.
        add.new MergeListener().onProgress("frame=    0 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A speed=N/A");
        idleUntil(() -> !add.loadingDialog.isShowing());
        // A failed merge keeps the screen open and changes no path: audioPath still holds the song
        // and finalVideoPath is still null.
        assertEquals("Try another song..", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(Utils.rootPath + "/song.wav", Utils.audioPath);
        assertNull(Utils.finalVideoPath);
        // onFinish ends the screen with RESULT_OK, clears audioPath and sets finalVideoPath to
        // rootPath/VideoSong/video followed by two digits, four pairs of digits each after an
        // underscore, an underscore and four digits, then .mp4.
        add.new MergeListener().onFinish();
        assertTrue(add.isFinishing());
        assertEquals(RESULT_OK, shadowOf(add).getResultCode());
        assertNull(Utils.audioPath);
        assertTrue(Utils.finalVideoPath, Pattern.matches(Pattern.quote(Utils.rootPath + "/VideoSong/video") + "\\d\\d(_\\d\\d){4}_\\d{4}\\.mp4", Utils.finalVideoPath));

        // FunActivity hands AddSongActivity's RESULT_OK on to the launcher, which copies
        // finalVideoPath into videoPath and starts VideoPlayActivity.
        shadowOf(fun).receiveResult(addSongScreen.intent, shadowOf(add).getResultCode(), null);
        assertTrue(fun.isFinishing());
        assertEquals(RESULT_OK, shadowOf(fun).getResultCode());
        shadowOf(start).receiveResult(cut.intent, shadowOf(fun).getResultCode(), null);
        assertEquals(Utils.finalVideoPath, Utils.videoPath);
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
