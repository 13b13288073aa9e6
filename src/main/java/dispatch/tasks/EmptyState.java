/*
 * Pending state with no successor: getNext returns null, and the active flag fixed at construction
 * prints as Empty{Active} or Empty{New}.
 */
package dispatch.tasks;

public final class EmptyState implements PendingState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public StateNode getNext() {
        return null;
    }
    public String toString(){
        return "Empty{" + (isActive() ? "Active" : "New") + "}";
    }

}
