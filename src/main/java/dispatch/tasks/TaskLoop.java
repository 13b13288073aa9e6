package dispatch.tasks;

public abstract class TaskLoop {
    public TaskLoop() {
    }

    protected abstract Thread getThread();
}
