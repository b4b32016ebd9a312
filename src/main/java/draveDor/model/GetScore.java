/*
 * Score response holding the user's credit and the total credit as strings, the list of class
 * courses, and an OkHttpError slot that can be set after a failed request.
 */
package draveDor.model;

import java.util.List;
import okHttp.OkHttpError;
import welleNex.model.ClassCourse;

public class GetScore {
    private String userCredit;
    private String totalCredit;
    private List<ClassCourse> courses;
    private OkHttpError error;

    public String getUserCredit() {
        return userCredit;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public List<ClassCourse> getCourses() {
        return courses;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
