/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package dispatch.tasks;

public class StateNode {
}
