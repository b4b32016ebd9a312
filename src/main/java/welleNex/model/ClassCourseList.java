/*
 * Holds a title and a list of Chapter entries under trainPeriods, plus an error that is set
 * through setError. Title and trainPeriods have no setter here and start null.
 */
package welleNex.model;

import com.jg.ted.sqlModel.Chapter;
import java.util.List;
import okHttp.OkHttpError;

public class ClassCourseList {
    private String title;
    private List<Chapter> trainPeriods;
    private OkHttpError error;

    public String getTitle() {
        return title;
    }

    public List<Chapter> getTrainPeriods() {
        return trainPeriods;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
