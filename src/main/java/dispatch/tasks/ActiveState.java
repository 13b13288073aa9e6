/*
 * Singleton marker for the active state; its shared INSTANCE prints as "Active".
 */
package dispatch.tasks;

public final class ActiveState implements StateMarker {

    public static final ActiveState INSTANCE = new ActiveState();

    public String toString (){
        return "Active";
    }


}
