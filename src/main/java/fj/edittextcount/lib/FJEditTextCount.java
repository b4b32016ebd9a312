/*
 * Builds a composite widget from an inflated layout: an EditText, a counter label, and a divider
 * line shown above or below, all configured from XML attributes. The constructor reads the
 * styleable, sets a LengthFilter of maxLength, and attaches a TextWatcher whose afterTextChanged
 * trims text over the limit and then refreshes the label through updateCountText. SINGULAR shows
 * how many characters remain, and PERCENTAGE shows used/max. The deprecated setters setType and
 * setLength only change fields, so show() must be called after them to apply the new values to the
 * label and the filter.
 */
package fj.edittextcount.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FJEditTextCount extends RelativeLayout {

    /**
     * These mode strings are compared with equals, so any other value passed to setType leaves the
     * label unchanged.
     */
    public static final String SINGULAR = "Singular";
    public static final String PERCENTAGE = "Percentage";

    private String countMode = SINGULAR;
    /**
     * Replaced by etMaxLength when the attribute is present; both the filter and the trimming loop
     * use it.
     */
    private int maxLength = 100;
    private String hintText = "请输入内容";
    private int defaultLength = 100;
    private int lineColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private String text = "";

    private TextWatcher mTextWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The caret is recorded so that trimming removes characters just before it, where new
            // input usually lands.
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // The watcher is detached while it edits s, so its own deletions do not call
            // afterTextChanged again in a loop.
            editText.removeTextChangedListener(mTextWatcher);
            // With max 5, "abcde" and an "f" typed at the end (caret 6), one pass deletes the
            // range 5..6 and leaves "abcde".
            while (calculateLength(s.toString()) > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            editText.addTextChangedListener(mTextWatcher);
            updateCountText();
        }
    };
    private EditText editText;
    private TextView countView;
    private View lineUpView;
    private View lineDownView;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.fj_edittext_count, this, true);

        editText = (EditText) findViewById(R.id.etContent);
        countView = (TextView) findViewById(R.id.tvNum);
        lineUpView = findViewById(R.id.vLineUp);
        lineDownView = findViewById(R.id.vLineDn);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FJEditTextCount);

        if (typedArray != null) {

            text = typedArray.getString(R.styleable.FJEditTextCount_etText);
            editText.setText(text);//设置text文本
            // The caret is placed after the initial text so typing continues at the end.
            editText.setSelection(editText.getText().length());
            hintText = typedArray.getString(R.styleable.FJEditTextCount_etHint);//设置hint文字
            editText.setHint(hintText);
            editText.setHintTextColor(typedArray.getColor(R.styleable.FJEditTextCount_etHintColor, Color.rgb(155, 155, 155)));//设置hint文本字色
            // Defaults to a minimum height of 200 pixels.
            editText.setMinHeight(typedArray.getDimensionPixelOffset(R.styleable.FJEditTextCount_etMinHeight, 200));//设置EditText最小高度
            maxLength = typedArray.getInt(R.styleable.FJEditTextCount_etMaxLength, 100);//设置最大字数
            lineColor = typedArray.getColor(R.styleable.FJEditTextCount_etLineColor, Color.BLACK);//横线颜色
            lineDownView.setBackgroundColor(lineColor);
            lineUpView.setBackgroundColor(lineColor);
            // The 16sp default is turned into pixels with scaledDensity and then back through
            // px2sp, because setTextSize expects sp; with scaledDensity 3, 48 px becomes 16.
            editText.setTextSize(px2sp(context, typedArray.getDimensionPixelOffset(R.styleable.FJEditTextCount_etTextSize, Math.round(16 * context.getResources().getDisplayMetrics().scaledDensity))));//设置内容文字大小
            textColor = typedArray.getColor(R.styleable.FJEditTextCount_etTextColor, Color.BLACK);//设置内容文字颜色
            editText.setTextColor(textColor);
            // The prompt size is handled the same way, with a 12sp default.
            countView.setTextSize(px2sp(context, typedArray.getDimensionPixelSize(R.styleable.FJEditTextCount_etPromptTextSize, Math.round(12 * context.getResources().getDisplayMetrics().scaledDensity))));//设置提示文字大小
            countView.setTextColor(typedArray.getColor(R.styleable.FJEditTextCount_etPromptTextColor, Color.BLACK));//设置提示文字颜色

            // An etType of 0 selects SINGULAR, and any other value selects PERCENTAGE.
            if (typedArray.getInt(R.styleable.FJEditTextCount_etType, 0) == 0) {
                countMode = SINGULAR;
            } else {
                countMode = PERCENTAGE;
            }

            // This initial label is replaced at the end of the constructor by updateCountText,
            // which counts any initial text.
            if (countMode.equals(SINGULAR)) {
                countView.setText(String.valueOf(maxLength));
            } else if (countMode.equals(PERCENTAGE)) {
                countView.setText("0/" + maxLength);
            }

            // An etPromptPosition of 0 shows only the lower line; any other value shows only the
            // upper one.
            if (typedArray.getInt(R.styleable.FJEditTextCount_etPromptPosition, 0) == 0) {
                lineDownView.setVisibility(View.VISIBLE);
                lineUpView.setVisibility(View.GONE);
            } else {
                lineUpView.setVisibility(View.VISIBLE);
                lineDownView.setVisibility(View.GONE);
            }

            typedArray.recycle();

        }

        // The filter stops input past maxLength chars before the watcher runs; the watcher acts as
        // a second limit based on calculateLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(mTextWatcher);
        // With an initial text "abc" and max 100, SINGULAR shows "97".
        updateCountText();
    }

    /**
     * px转 sp
     */
    private int px2sp(Context context, float pxValue) {
        // Dividing by scaledDensity and adding 0.5 before truncating rounds the result: 48 px at
        // 3.0 gives 16.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private static int px2dip(Context context, float pxValue) {
        // Uses density rather than scaledDensity, so the user's font scale does not affect the
        // result.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Deprecated
    public FJEditTextCount show() {
        // The label is reset as if the field were empty, whatever text it currently holds.
        if (countMode.equals(SINGULAR)) {
            countView.setText(String.valueOf(maxLength));
        } else if (countMode.equals(PERCENTAGE)) {
            countView.setText("0/" + maxLength);
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(mTextWatcher);
        return this;
    }

    @Deprecated
    public FJEditTextCount setLineColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        lineUpView.setBackgroundColor(Color.parseColor(color));
        lineDownView.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    @Deprecated
    public FJEditTextCount setType(String type) {
        this.countMode = type;
        return this;
    }

    @Deprecated
    public FJEditTextCount setLength(int length) {
        // The input filter keeps the old limit until show() is called.
        this.maxLength = length;
        return this;
    }

    @Deprecated
    public FJEditTextCount setEtHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    @Deprecated
    public FJEditTextCount setEtMinHeight(int hintMinHeight) {
        editText.setMinHeight(hintMinHeight);
        return this;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // The watcher runs on this text as well, so text over the limit is trimmed.
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    private void updateCountText() {
        if (countMode.equals(SINGULAR)) {
            // With max 100 and 30 characters, SINGULAR shows "70".
            countView.setText(String.valueOf(maxLength - getInputCount()));
        } else if (countMode.equals(PERCENTAGE)) {
            // The expression reduces to the input count, so 30 characters show "30/100".
            countView.setText((maxLength - (maxLength - getInputCount())) + "/" + maxLength);
        }
    }

    private long getInputCount() {
        return calculateLength(editText.getText().toString());
    }

    /**
     * 计算内容的字数，每个字符计为一个字
     */
    public static long calculateLength(CharSequence c) {
        // Both branches add 1, so the result equals the number of UTF-16 chars; "ab中" gives 3.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

}
