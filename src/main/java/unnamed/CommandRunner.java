package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Runs the ffmpeg on the PATH off the main thread, one command at a time, and reports to a
 * CommandListener on the main thread.
 */
public class CommandRunner {
    private static CommandRunner instance;
    private final Handler handler;
    private boolean running;

    private CommandRunner(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public static synchronized CommandRunner getInstance(Context context) {
        if (instance == null) {
            instance = new CommandRunner(context);
        }
        return instance;
    }

    /**
     * Calls onStart, then onProgress for each line that ffmpeg prints (its progress lines end in a
     * carriage return), onSuccess or onFailure with all of the output by the exit code, and onFinish.
     */
    public void execute(String[] args, CommandListener listener) throws CommandRunningException {
        if (this.running) {
            throw new CommandRunningException("A command is still running");
        }
        this.running = true;
        listener.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(args));
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // No input: ffmpeg takes a question such as whether to overwrite as answered no.
                process.getOutputStream().close();
                Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("[\r\n]+");
                while (scanner.hasNext()) {
                    String line = scanner.next();
                    output.append(line).append('\n');
                    this.handler.post(() -> listener.onProgress(line));
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exitCode = -1;
            }
            boolean success = exitCode == 0;
            this.handler.post(() -> {
                this.running = false;
                if (success) {
                    listener.onSuccess(output.toString());
                } else {
                    listener.onFailure(output.toString());
                }
                listener.onFinish();
            });
        }).start();
    }
}
