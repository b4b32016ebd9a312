// Stand-in for the Tencent IM SDK's TIMGroupPendencyHandledStatus.
package com.tencent;

public enum TIMGroupPendencyHandledStatus {
}
