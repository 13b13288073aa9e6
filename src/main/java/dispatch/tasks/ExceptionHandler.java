/*
 * State marker and one-argument Kotlin function whose subclasses define how a Throwable is
 * handled.
 */
package dispatch.tasks;

public abstract class ExceptionHandler implements StateMarker, kotlin.jvm.functions.Function1 {
    public abstract void handle(Throwable cause);
}
