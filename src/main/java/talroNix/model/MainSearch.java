/*
 * Holds a search result split into classes, training courses and recommended training courses,
 * each with a count and a list, plus an OkHttpError. Here the counts are Strings, not ints, and
 * they are independent of the list sizes, so a caller that needs a number must parse them and
 * handle null. The course lists name welleNex.model.ClassCourse in full, which keeps them apart
 * from any ClassCourse in this package.
 */
package talroNix.model;

import draveDor.model.MyClass;

import java.util.List;

import okHttp.OkHttpError;

public class MainSearch {
    private String classCount;
    private String trainCourseCount;
    private String recommendTrainCourseCount;

    private List<MyClass> classList;
    private List<welleNex.model.ClassCourse> trainCourseList;
    private List<welleNex.model.ClassCourse> recommendTrainCourseList;
    /**
     * As in MainRecycler, its accessors are getError and setError, and no other field depends on
     * it.
     */
    private OkHttpError Error;

    public OkHttpError getError() {
        return Error;
    }

    public void setError(OkHttpError error) {
        Error = error;
    }

    public String getClassCount() {
        return classCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public String getTrainCourseCount() {
        return trainCourseCount;
    }

    public void setTrainCourseCount(String trainCourseCount) {
        this.trainCourseCount = trainCourseCount;
    }

    public String getRecommendTrainCourseCount() {
        return recommendTrainCourseCount;
    }

    public void setRecommendTrainCourseCount(String recommendTrainCourseCount) {
        this.recommendTrainCourseCount = recommendTrainCourseCount;
    }

    public List<MyClass> getClassList() {
        return classList;
    }

    public void setClassList(List<MyClass> classList) {
        this.classList = classList;
    }

    public List<welleNex.model.ClassCourse> getTrainCourseList() {
        return trainCourseList;
    }

    public void setTrainCourseList(List<welleNex.model.ClassCourse> trainCourseList) {
        this.trainCourseList = trainCourseList;
    }

    public List<welleNex.model.ClassCourse> getRecommendTrainCourseList() {
        return recommendTrainCourseList;
    }

    public void setRecommendTrainCourseList(List<welleNex.model.ClassCourse> recommendTrainCourseList) {
        this.recommendTrainCourseList = recommendTrainCourseList;
    }
}
