// Stand-in for the Tencent IM SDK's TIMElem: one part of a message.
package com.tencent;

public class TIMElem {
}
