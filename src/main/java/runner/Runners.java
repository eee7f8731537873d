package runner;

/**
 * Runnables with a name, so a queue of deferred tasks can tell them apart.
 */
public class Runners {

    public abstract static class NamedRunnable implements Runnable {
        private final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "NamedRunnable{" + name + "}";
        }
    }
}
