package unnamed;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class TaskExecutors {
    /** Runs the work at once on the calling thread. */
    public static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs inline, so a listener runs on whichever thread ends the task.
            command.run();
        }
    };
}
