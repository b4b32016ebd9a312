/*
 * Wraps a group join or invite pendency item from the IM SDK together with its handled status.
 */
package chat.model;

import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

public class GroupFuture {
    private TIMGroupPendencyItem futureItem;

    private TIMGroupPendencyHandledStatus handledStatus;

    public GroupFuture(TIMGroupPendencyItem item) {
        futureItem = item;
        // The status is copied once here. setType changes only this copy and leaves the SDK item
        // as it was.
        handledStatus = item.getHandledStatus();
    }

    public TIMGroupPendencyHandledStatus getType() {
        return handledStatus;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        handledStatus = type;
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public void setFutureItem(TIMGroupPendencyItem futureItem) {
        this.futureItem = futureItem;
    }
}
