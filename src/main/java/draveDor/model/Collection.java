/*
 * One collected item with id, title, thumbnail and student count, shown as a child row under a
 * CollectType header in a multi-type list.
 */
package draveDor.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Collection implements MultiItemEntity {
    private int id;
    private String title;
    private String thumb;
    private int studentCount;
    /**
     * collectType is data only; the view type is fixed at 1 by getItemType.
     */
    private int collectType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getCollectType() {
        return collectType;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
