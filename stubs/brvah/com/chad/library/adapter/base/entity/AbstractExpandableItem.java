// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: a group row holding the sub
// items that BaseMultiItemQuickAdapter shows under it while it is expanded.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {

    private boolean expanded;
    private final List<T> subItems = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public void addSubItem(T item) {
        subItems.add(item);
    }

    public int getLevel() {
        return 0;
    }
}
