/*
 * Read-only category, a string id and name, with its list of MainRecyclerSubItem. trainCourseList
 * stays null unless filled.
 */
package talroNix.model;

import java.util.List;

public class MainRecyclerItem {
    private String categoryId;
    private String categoryName;
    private List<MainRecyclerSubItem> trainCourseList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<MainRecyclerSubItem> getTrainCourseList() {
        return trainCourseList;
    }
}
