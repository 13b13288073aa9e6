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
        n.n.c.h_2.f(thread, "thread");
        this.thread = thread;
    }
}
