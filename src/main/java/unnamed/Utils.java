package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Paths shared by the screens: the video to play, the picked song, the merged video, and where
 * the cut is written (rootPath/app_name/folderName/fileName).
 */
public class Utils {
    public static String videoPath;
    public static String audioPath;
    public static String finalVideoPath;
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String folderName = "Cut";
    public static String fileName = "cut.mp4";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file path of an item that the system picker returns: its media store DATA column, or the
     * path of a file URI.
     */
    public static String getPath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        }
    }
}
