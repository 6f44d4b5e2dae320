package unnamed;

/**
 * Thrown by CommandRunner.execute while an earlier command still runs.
 */
public class CommandRunningException extends Exception {
    public CommandRunningException(String message) {
        super(message);
    }
}
