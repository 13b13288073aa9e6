/*
 * Empty marker interface: it declares no methods and only tags types.
 */
package dispatch.tasks;

public interface StateMarker {
}
