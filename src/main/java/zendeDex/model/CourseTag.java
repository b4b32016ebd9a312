/*
 * Named group of CourseLabel entries. The list is returned as stored and is null until it is
 * filled.
 */
package zendeDex.model;

import java.util.List;

public class CourseTag {
    private String name;
    private List<CourseLabel> childrens;

    public String getName() {
        return name;
    }

    public List<CourseLabel> getChildrens() {
        return childrens;
    }
}
