/*
 * Carries a list of MainTopGrid categories, a list of MainRecyclerItem entries and an OkHttpError.
 * The accessors only store and return references, so any unset field reads as null.
 */
package talroNix.model;

import java.util.List;

import okHttp.OkHttpError;

public class MainRecycler {
    private List<MainTopGrid> categoryList;
    private List<MainRecyclerItem> categoryCourseList;
    /**
     * The field is spelled Error with a capital E, while its accessors are getError and setError.
     */
    private OkHttpError Error;

    public OkHttpError getError() {
        return Error;
    }

    public void setError(OkHttpError error) {
        Error = error;
    }

    public List<MainTopGrid> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<MainTopGrid> categoryList) {
        this.categoryList = categoryList;
    }

    public List<MainRecyclerItem> getCategoryCourseList() {
        return categoryCourseList;
    }

    public void setCategoryCourseList(List<MainRecyclerItem> categoryCourseList) {
        this.categoryCourseList = categoryCourseList;
    }

}
