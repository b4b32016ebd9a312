/*
 * Wraps one list of the same-package Collection type. The list is null until setCourses supplies
 * it, and the caller's reference is stored as given.
 */
package draveDor.model;

import java.util.List;

public class MyCollections {
    List<Collection> courses;

    public List<Collection> getCourses() {
        return courses;
    }

    public void setCourses(List<Collection> courses) {
        this.courses = courses;
    }
}
