/*
 * A category name with its course list. The list holds welleNex.model.ClassCourse, not the
 * ClassCourse of this package. error is the only settable field and carries a failure in place of
 * data.
 */
package talroNix.model;

import java.util.List;
import okHttp.OkHttpError;
import welleNex.model.ClassCourse;

public class MMoreSortOtherItem {
    private String categoryName;
    private List<ClassCourse> trainCourseList;
    private OkHttpError error;

    public String getCategoryName() {
        return categoryName;
    }

    public List<ClassCourse> getTrainCourseList() {
        return trainCourseList;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
