/*
 * Kotlin Continuation of T that adds no members of its own.
 */
package dispatch.tasks;

public interface TaskSink<T> extends kotlin.coroutines.Continuation<T> {
}
