// Stand-in for the Tencent IM SDK's TIMTextElem: text.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private final String text;

    public TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
