/*
 * Draws text one character at a time with its own line wrapping, fixed line height and optional
 * extra letter spacing, painting selected character ranges in a highlight colour. The ranges come
 * from colorIndex, a JSON array of [start, end) pairs checked per character by isColor. onDraw
 * does not call the TextView drawing; it reads the current text, wraps against the parent's
 * measured width less the configured paddings and margins, and ends by setting the view height to
 * fit the lines it drew.
 */
package views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class XTextView extends TextView {
    private float textSize; //字体大小
    /**
     * These paddings and margins are plain fields used in the width and x-position arithmetic of
     * onDraw, not the View's own padding or layout margins.
     */
    private float paddingLeft; //左内边距
    private float paddingRight; //右内边距
    private float marginLeft; //左外边距
    private float marginRight; //右外边距
    private String text; //文本
    private int textColor;
    private float spacing = 0; //字间距
    private float lineSpacingMultiplier = 1.3f; //行间距
    private float availableWidth;// 可显示区域的宽度
    /**
     * textPaint draws ordinary characters in textColor; highlightPaint draws characters inside a
     * colorIndex range and is always blue.
     */
    private Paint textPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private final String attrTag = "mao.TextView"; //自定义属性名字

    private JSONArray colorIndex;

    /**
     * 带有参数创建TextView
     *
     * @param context
     * @param textSize
     * @param textColor
     * @param paddingLeft
     * @param paddingRight
     * @param marginLeft
     * @param marginRight
     */
    public XTextView(Context context, float textSize, int textColor, float paddingLeft, float paddingRight, float marginLeft, float marginRight) {
        super(context);
        this.textSize = textSize;
        this.textColor = textColor;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.BLUE);
    }

    /**
     * 布局文件创建TextView
     *
     * @param context
     * @param attrs
     */
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        // All custom attributes are read as integers from the attrTag namespace, defaulting to
        // size 15, black and zero insets; the text read here is replaced by getText in onDraw.
        textSize = attrs.getAttributeIntValue(attrTag, "textSize", 15);
        textColor = attrs.getAttributeIntValue(attrTag, "textColor", Color.BLACK);
        paddingLeft = attrs.getAttributeIntValue(attrTag, "paddingLeft", 0);
        paddingRight = attrs.getAttributeIntValue(attrTag, "paddingRight", 0);
        marginLeft = attrs.getAttributeIntValue(attrTag, "marginLeft", 0);
        marginRight = attrs.getAttributeIntValue(attrTag, "marginRight", 0);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.BLUE);
    }

    public JSONArray getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(JSONArray json) {
        this.colorIndex = json;
    }

    /**
     * 判断颜色区间
     *
     * @param index
     * @return
     */
    public boolean isColor(int index) throws JSONException {
        boolean b = false;
        if (colorIndex != null) {
            for (int i = 0; i < colorIndex.length(); i++) {
                // Each element must itself be an array of at least two integers; anything else
                // throws JSONException, which onDraw catches and treats as not highlighted.
                JSONArray arr = colorIndex.getJSONArray(i);
                int min = arr.getInt(0);
                int max = arr.getInt(1);
                // The end value is exclusive. Example: [[2, 5]] highlights characters 2, 3 and 4.
                if (index >= min && index <= max - 1) {
                    b = true;
                    break;
                }
            }
        }

        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewParent viewParent = getParent();
        View view = (View) viewParent;
        //可以显示内容的区域宽度，去掉了论外边距和左右边距
        //可显示区域的宽度
        availableWidth = view.getMeasuredWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
        text = this.getText().toString();
        if (text != null) {
            char[] strChar = text.toCharArray();
            //行数计数从0起
            int length = 0;
            float letterLength = 0; // 当前行已占用的宽度
            for (int i = 0; i < strChar.length; i++) {
                float letterWidth = textPaint.measureText(strChar, i, 1);
                // A newline starts a new line and is not drawn.
                if (strChar[i] == '\n') {
                    letterLength = 0;
                    length++;
                } else {
                    // Wraps when the character would overflow the remaining width; the wrapped
                    // character is then drawn at the start of the new line.
                    if (availableWidth - letterLength < letterWidth) {
                        length++;
                        letterLength = 0;
                    }

                    boolean b = false;
                    try {
                        b = this.isColor(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (b) {
                        canvas.drawText(strChar, i, 1, paddingLeft + letterLength, (length + 1) * textSize * lineSpacingMultiplier, highlightPaint);
                    } else {
                        canvas.drawText(strChar, i, 1, paddingLeft + letterLength, (length + 1) * textSize * lineSpacingMultiplier, textPaint);
                    }


                    // Extra spacing is added only after characters above 127 that are not one of
                    // the five listed code points; all other characters advance by their measured
                    // width alone.
                    if ((strChar[i] > 127) && strChar[i] != 12289 && strChar[i] != 65292 && strChar[i] != 12290 && strChar[i] != 65306 && strChar[i] != 65281) {
                        letterLength += letterWidth + spacing;
                    } else {
                        letterLength += letterWidth;
                    }
                }
            }
            //按行数设置控件高度
            this.setHeight((int) ((length + 1) * (int) textSize * lineSpacingMultiplier + 10));
        }
    }

    /**
     * 获取字间距的大小
     *
     * @return 返回字间距的大小
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * 设置字间距的大小
     *
     * @param spacing
     */
    public void setSpacing(float spacing) {
        // Stored only; it affects the next onDraw, and this setter does not request one.
        this.spacing = spacing;
    }

    /**
     * 获取行间距的倍数
     *
     * @return 返回行间距的倍数
     */
    public float getMYLineSpacing() {
        return lineSpacingMultiplier;
    }

    /**
     * 设置行间距的倍数
     *
     * @param lineSpacingMultiplier
     */
    public void setMYLineSpacing(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    /**
     * 获取字体的大小
     *
     * @return 返回字体的大小
     */
    public float getMYTextSize() {
        return textSize;
    }

    /**
     * 设置字体的大小
     *
     * @param textSize
     */
    public void setMYTextSize(float textSize) {
        // Both paints are updated so highlighted and normal characters stay the same size.
        this.textSize = textSize;
        this.textPaint.setTextSize(textSize);
        this.highlightPaint.setTextSize(textSize);
    }

}
