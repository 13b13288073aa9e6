package dispatch.tasks;

/**
 * A state marker that is also a one-argument function and handles a failure cause.
 */
public abstract class ExceptionHandler implements StateMarker, n.n.b.l_2 {
    public abstract void handle(Throwable cause);
}
