// Stand-in for the Tencent IM SDK's TIMFutureFriendType.
package com.tencent;

public enum TIMFutureFriendType {
}
