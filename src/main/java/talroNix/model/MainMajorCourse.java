/*
 * Read-only course entry with id, title, summary and file URL. error is the one settable field, so
 * a failed request can be returned as an instance whose other fields stay at their defaults.
 */
package talroNix.model;

import okHttp.OkHttpError;

public class MainMajorCourse {
    private int id;
    private String title;
    private String summary;
    private String fileUrl;
    private OkHttpError error;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
