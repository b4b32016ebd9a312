/*
 * Mutable holder that pairs a list of ClassCourse entries with a list of MyClass entries and adds
 * an OkHttpError slot. Each field has a plain getter and setter and starts out null.
 */
package draveDor.model;

import java.util.List;
import okHttp.OkHttpError;
import welleNex.model.ClassCourse;

public class MyCollection {
    private List<ClassCourse> courses;
    private List<MyClass> classes;
    private OkHttpError error;

    public List<ClassCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<ClassCourse> courses) {
        this.courses = courses;
    }

    public List<MyClass> getClasses() {
        return classes;
    }

    public void setClasses(List<MyClass> classes) {
        this.classes = classes;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
