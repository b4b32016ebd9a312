/*
 * A titled section that expands to ResourcePeriod children through AbstractExpandableItem, with
 * item type 0 setting it apart from period rows of type 1; it also keeps its own centrePeriods
 * list.
 */
package zendeDex.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class ResourceSection extends AbstractExpandableItem<ResourcePeriod> implements MultiItemEntity {
    private String title;
    private List<ResourcePeriod> centrePeriods;

    public String getTitle() {
        return title;
    }

    public List<ResourcePeriod> getCentrePeriods() {
        return centrePeriods;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
