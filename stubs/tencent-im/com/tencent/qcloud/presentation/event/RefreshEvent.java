// Stand-in for the Tencent IM SDK's RefreshEvent.
package com.tencent.qcloud.presentation.event;

public class RefreshEvent {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }
}
