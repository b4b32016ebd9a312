// Stand-in for the Tencent IM SDK's TIMImageElem: an image file.
package com.tencent;

public class TIMImageElem extends TIMFileElem {
}
