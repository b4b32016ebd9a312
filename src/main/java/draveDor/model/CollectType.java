/*
 * Expandable group header whose children are Collection items; item type 0 marks headers, while
 * Collection returns 1.
 */
package draveDor.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollectType extends AbstractExpandableItem<Collection> implements MultiItemEntity {
    public String title;
    /**
     * type is plain data; the list view type comes from getItemType, fixed at 0.
     */
    public int type;

    public CollectType(String title, int type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
