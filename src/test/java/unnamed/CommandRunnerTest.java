/*
 * Runs a real one-second test-pattern encode through the CommandRunner singleton and records the
 * order of the listener's calls. It checks that a second command is refused while the first runs,
 * that at least one progress line is a frame line, and that success then finish come last. The
 * output file is also checked for content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cyvotix.videomesongbadale.AppTest;

public class CommandRunnerTest extends AppTest {
    @Test
    public void reportsProgressThenTheExitCodeOneCommandAtATime() throws Exception {
        List<String> heard = new ArrayList<>();
        CommandListener listener = new CommandListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onProgress(String message) {
                // ffmpeg's progress lines begin with "frame="; other output lines are counted only
                // as "line".
                heard.add(message.startsWith("frame=") ? "frame" : "line");
            }

            @Override
            public void onSuccess(String message) {
                heard.add("success");
            }

            @Override
            public void onFailure(String message) {
                heard.add("failure");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
        CommandRunner runner = CommandRunner.getInstance(RuntimeEnvironment.getApplication());
        File out = new File(Utils.rootPath, "out.mp4");
        String[] args = {"-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48", out.getPath()};
        runner.execute(args, listener);
        // The second call throws at once because running is cleared only in the last callback,
        // which is posted to the main looper and has not run yet.
        assertThrows(CommandRunningException.class, () -> runner.execute(args, listener));
        // Idles the main looper until the posted finish callback has run.
        idleUntil(() -> heard.contains("finish"));
        assertEquals("start", heard.get(0));
        assertTrue(heard.contains("frame"));
        // The exit code 0 gives success, and finish is always the last call.
        assertEquals(List.of("success", "finish"), heard.subList(heard.size() - 2, heard.size()));
        // A nonzero length shows that ffmpeg really wrote the encoded video.
        assertTrue(out.length() > 0);
    }
}
