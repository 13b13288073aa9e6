/*
 * Reports whether a pending state is active and which StateNode follows.
 */
package dispatch.tasks;

public interface PendingState {
    boolean isActive();

    StateNode getNext();
}
