package task;

import runner.Runners;

/** Tasks a screen runs once it is resumed (see BaseActivity#runAfterResumed). */
public final class ResumeTaskRunner {
    private ResumeTaskRunner() {
    }

    /** A task with a name: a queued task of the same name is replaced by a newer one. */
    public abstract static class NamedResumeTask extends Runners.NamedRunnable {
        public NamedResumeTask(String name) {
            super(name);
        }
    }
}
