/*
 * LitePal row model for one search term with a long update time; only the name can be read back
 * through this class.
 */
package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {
    private String name;
    private long updateTime;
    private String deleteTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }
}
