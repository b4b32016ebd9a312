/*
 * Holds only an error, which can be set but has no getter here.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassStudent {
    private OkHttpError error;

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
