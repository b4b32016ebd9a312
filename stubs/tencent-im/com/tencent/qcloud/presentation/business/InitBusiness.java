// Stand-in for the Tencent IM SDK's InitBusiness: the in-memory service needs no setup.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

public class InitBusiness {
    public static void start(Context context, int logLevel) {
    }
}
