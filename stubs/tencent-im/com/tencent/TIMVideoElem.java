// Stand-in for the Tencent IM SDK's TIMVideoElem: a video file.
package com.tencent;

public class TIMVideoElem extends TIMFileElem {
}
