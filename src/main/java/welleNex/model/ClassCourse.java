/*
 * Holds one course: id, title, thumbnail, click count, credit, credit score and progress, all as
 * strings, plus an OkHttpError for a failed request. Only clickCount and error have setters here.
 * The other fields start null and stay null unless they are filled from outside this class.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassCourse {
    private String id;
    private String title;
    private String thumb;
    private String clickCount;
    private String credit;
    private String creditScore;
    private String progress;
    private OkHttpError error;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getCredit() {
        return credit;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public String getProgress() {
        return progress;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
