// Stand-in for the Tencent IM SDK's TlsBusiness: the in-memory service needs no setup.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {
    public static void init(Context context) {
    }
}
