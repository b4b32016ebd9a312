/*
 * Entity for a top-level expandable row whose children are Chapter objects; it reports item type 0
 * and level 1 and carries a ClassCourseList supplied by the caller.
 */
package welleNex.expodeAdapter;

import welleNex.model.ClassCourseList;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jg.ted.sqlModel.Chapter;

/**
 * rootBean
 */

public class Level0Item extends AbstractExpandableItem<Chapter> implements MultiItemEntity {
    /**
     * Stays null until setClassCourseList is called.
     */
    ClassCourseList classCourseList;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public ClassCourseList getClassCourseList() {
        return classCourseList;
    }

    public void setClassCourseList(ClassCourseList classCourseList) {
        this.classCourseList = classCourseList;
    }


}
