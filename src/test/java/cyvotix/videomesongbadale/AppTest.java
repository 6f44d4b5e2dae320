/*
 * Base class for the app's Robolectric tests. Its helpers make real media files with the ffmpeg
 * binary, register a video's length with the shadow metadata retriever, insert media store items
 * that answer the system picker, and drive the launcher to the cut screen. A test usually makes a
 * video, reaches FunActivity through pickVideo or openCut, then calls idleUntil while a command
 * runs on CommandRunner's background thread. It is abstract, so JUnit runs only its subclasses.
 */
package cyvotix.videomesongbadale;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cyvotix.videomesongbadale.activitiy.StartActivity;
import cyvotix.videomesongbadale.function.FunActivity;

import unnamed.Utils;

/** Media made by ffmpeg; Robolectric's media store and decoder stand in for the device's. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Runs before each subclass test because the Utils paths are static and would carry one test's
     * values into the next.
     */
    @Before
    public void clearPaths() {
        // Robolectric gives each test a new external storage; the app reads it once per process.
        Utils.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Tests such as AddSongTest assert that audioPath is still null after a cancelled pick, so
        // a song from an earlier test must not remain.
        Utils.audioPath = null;
    }

    /**
     * Runs ffmpeg with -y so an existing file is overwritten, and with a lavfi filter description
     * as its input; the path's extension chooses the output format. It returns the path so that
     * calls can be nested.
     */
    public static String makeMedia(String path, String source) throws Exception {
        // The parent folders are made first, since ffmpeg writes only to a folder that exists.
        new File(path).getParentFile().mkdirs();
        Process process = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", source, path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A nonzero exit fails the test here, before any screen sees a broken file.
        assertEquals(0, process.waitFor());
        return path;
    }

    /** A video of the given length, whose length the decoder reads. */
    public static String makeVideo(String path, int seconds) throws Exception {
        makeMedia(path, "testsrc=duration=" + seconds + ":size=64x48:rate=5");
        // The duration is registered in milliseconds under the file's path; for 8 seconds this is
        // "8000", which Trim divides by 1000 to set both SeekBars' maximum to 8.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        return path;
    }

    /** A new item of the media store's collection: the system picker's answer. */
    public static Uri mediaStoreItem(Uri collection, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The inserted item carries only a display name; pathOf then reads back the file path that
        // goes with it.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    /**
     * Reads the DATA column the same way Utils.getPath does, so a file made at the returned path
     * is the one the app resolves. The item must exist, since the first row is read without a
     * check.
     */
    public static String pathOf(Uri item) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(item, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Taps the launcher's button and picks the item in the system picker: the cut screen's intent. */
    public static IntentForResult pickVideo(StartActivity start, Uri item) {
        start.findViewById(R.id.btnVideo).performClick();
        IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        // RESULT_OK with the item as data takes StartActivity's request-code-1 branch, which
        // starts FunActivity; the next started activity is therefore the cut screen with request
        // code 2.
        shadowOf(start).receiveResult(picker.intent, RESULT_OK, new Intent().setData(item));
        return shadowOf(start).getNextStartedActivityForResult();
    }

    public static FunActivity openCut(String video) {
        // setup takes the activity through create, start and resume, so the timeline already holds
        // the video.
        return Robolectric.buildActivity(FunActivity.class, new Intent().putExtra("videoPath", video)).setup().get();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 600 times, 50 ms apart, about 30 seconds in all; each pass idles the main
        // looper so callbacks posted from the command thread run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here instead of letting the test go on with the command unfinished.
        assertTrue(done.getAsBoolean());
    }
}
