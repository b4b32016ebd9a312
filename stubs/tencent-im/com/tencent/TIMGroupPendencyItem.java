// Stand-in for the Tencent IM SDK's TIMGroupPendencyItem.
package com.tencent;

public class TIMGroupPendencyItem {
    private TIMGroupPendencyHandledStatus handledStatus;

    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handledStatus;
    }
}
