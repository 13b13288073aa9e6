/*
 * TaskLoop bound to one thread, given at construction and rejected if null, which getThread
 * returns.
 */
package dispatch.tasks;

import java.util.Objects;

public final class ThreadTask extends TaskLoop {
    @Override
    public Thread getThread() {
        return thread;
    }

    public final Thread thread;


    public ThreadTask(Thread thread) {
        Objects.requireNonNull(thread, "thread");
        this.thread = thread;
    }
}
