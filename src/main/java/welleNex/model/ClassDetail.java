/*
 * Holds a detail record: name, logo, summary, source, time and apply time as strings, plus an
 * OkHttpError. Only the error has a setter. The other fields start null and stay null unless they
 * are filled from outside this class.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassDetail {
    private String name;
    private String logo;
    private String summary;
    private String source;
    private String time;
    private String applyTime;
    private OkHttpError error;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
