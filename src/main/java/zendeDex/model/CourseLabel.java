/*
 * Label with an integer id and a name, both read-only here.
 */
package zendeDex.model;

public class CourseLabel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
