/*
 * One top-level category as parsed by MainTopGridCB. On a failed request that callback returns a
 * single instance with only error set. name can also be changed locally, and logo and res are
 * ints.
 */
package talroNix.model;

import okHttp.OkHttpError;

public class MainTopGrid {
    private String categoryId;
    private String name;
    private int logo;
    private int res;
    private OkHttpError error;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLogo() {
        return logo;
    }

    public int getRes() {
        return res;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
