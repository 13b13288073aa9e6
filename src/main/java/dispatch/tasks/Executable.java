/*
 * Single-method contract for a unit of work run through execute.
 */
package dispatch.tasks;

public interface Executable {
    void execute();
}
