/*
 * A named category with its child categories. error is the only settable field and carries a
 * parsed failure in place of data. childCategory stays null unless filled.
 */
package talroNix.model;

import java.util.List;
import okHttp.OkHttpError;

public class MMoreSortAllItem {
    private String name;
    private List<MMoreSortAllChild> childCategory;
    private OkHttpError error;

    public String getName() {
        return name;
    }

    public List<MMoreSortAllChild> getChildCategory() {
        return childCategory;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
