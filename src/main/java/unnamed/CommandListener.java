package unnamed;

/**
 * Hears about one ffmpeg command that CommandRunner runs. Every call comes on the main thread.
 */
public interface CommandListener {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
