package dispatch.tasks;

public final class ThreadTask extends TaskLoop {
    @Override
    public Thread getThread() {
        return thread;
    }

    public final Thread thread;


    /**
     * Fails fast on a null thread, which getThread returns unchanged afterwards.
     */
    public ThreadTask(Thread thread) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(thread, "thread");
        this.thread = thread;
    }
}
