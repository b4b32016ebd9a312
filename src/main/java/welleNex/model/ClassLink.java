/*
 * Holds name, logo and summary strings with an OkHttpError. Only the error can be set here; the
 * rest start null.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassLink {
    private String name;
    private String logo;
    private String summary;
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

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
