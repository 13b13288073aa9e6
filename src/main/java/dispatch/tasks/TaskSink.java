package dispatch.tasks;

/**
 * Adds no members; it only gives the parent type a name in this package.
 */
public interface TaskSink<T> extends n.l.d<T> {
}
