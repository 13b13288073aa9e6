/*
 * Holds two shared Marker constants named for a removed task and a closed empty queue.
 */
package dispatch.tasks;

import dispatch.tasks.internal.Marker;

public final class QueueSentinels {
    public static final Marker REMOVED_TASK = new Marker("REMOVED_TASK");
    public static final Marker CLOSED_EMPTY = new Marker("CLOSED_EMPTY");
}
