/*
 * Abstract base; each subclass must supply a Thread through getThread.
 */
package dispatch.tasks;

public abstract class TaskLoop {
    protected abstract Thread getThread();
}
