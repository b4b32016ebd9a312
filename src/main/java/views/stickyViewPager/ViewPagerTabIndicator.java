/*
 * Builds a row of equal-width text tabs from a title array and draws a sliding underline beneath
 * them, meant to follow a pager. setTitles must come first: it fixes the tab count, rebuilds the
 * TextViews into both the layout and the internal list, and that list is what
 * setCurrentSelectedPosition recolours. onSizeChanged divides the view width into the underline
 * width, scroll moves the underline by page index plus fraction, and dispatchDraw paints it over
 * the children. Tab taps are forwarded to the registered ViewPagerTabIndicatorClick with the tab
 * index.
 */
package views.stickyViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal LinearLayout whose children are created only by createTabs; any children from a
 * layout file are removed when titles are set.
 */
public class ViewPagerTabIndicator extends LinearLayout {

    // 默认文字颜色
    private int textNormalColor = Color.parseColor("#000000");
    //选中文字颜色
    private int textSelectedColor = Color.parseColor("#f44336"); //红色 反馈提示红
    //文字大小
    private float textSize = 16;
    //tab项
    private String[] titles;
    //tab个数
    private int tabCount;
    //tab宽度
    private int tabWidth;
    //下划线偏移
    private float mTranslationX;
    //下划线颜色
    private int mIndicatorColor = Color.parseColor("#f44336");//红色 反馈提示红
    //下划线画笔
    private Paint mPaint = new Paint();
    //TabIndicator点击接口回调
    private ViewPagerTabIndicatorClick tabClickListener;
    //装载tab对象
    private List<TextView> list;
    //tab点击接口回调
    public interface ViewPagerTabIndicatorClick{
        void onClick(int position);
    }

    //两个参数的构造函数，必须添加，否则无法显示在布局文件中
    public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化画笔
        initPaint(context,attrs);
    }

    //一个参数的构造函数，提供代码中实例化
    public ViewPagerTabIndicator(Context context) {
        this(context,null);
        initPaint(context,null);
    }

    /**
     * 初始化画笔
     * */
    private void initPaint(Context context, AttributeSet attrs) {
        //画笔颜色
        mPaint.setColor(mIndicatorColor);
        //画笔宽度
        mPaint.setStrokeWidth(9);
        //集合对象,用来装载tab对象之用
        list = new ArrayList<>();
    }

    /**
     * 控制整个View大小
     * */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Guarding a count of 0 here keeps the division below from failing when the view is laid
        // out before setTitles. Example: width 1080 with 3 titles gives tabWidth 360.
        super.onSizeChanged(w, h, oldw, oldh);
        //表头个数
        if(tabCount <= 0) tabCount = 1;
        //每个表头宽度
        tabWidth = w/tabCount;
    }

    /**
     * 添加表头数据
     * @param titles
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        // A null array fails here, and an empty array leaves tabCount at 0, which scroll later
        // divides by.
        tabCount = titles.length;
        createTabs();
    }

    /**
     * 设置下划线颜色
     * @param indicatorColor
     */
    public void setIndicatorColor(int indicatorColor) {
        // Only the paint colour changes, so invalidate is needed for the underline to redraw; the
        // text colour setters below do not redraw and take effect on the next selection or tab
        // creation.
        mIndicatorColor = indicatorColor;
        mPaint.setColor(mIndicatorColor);
        invalidate();
    }

    /**
     * 设置默认文本颜色
     * @param textNormalColor
     */
    public void setTextNormalColor(int textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    /**
     * 设置选中文本颜色
     * @param textSelectedColor
     */
    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }

    /**
     * 通过设置点击某个tab时，改变其颜色！
     * @param index 带点击下标
     */
    private void setCurrentTextSelectedColor(int index) {
        // Walks tabCount entries of list, so it relies on setTitles having filled the list with
        // the same number of tabs; an index outside 0..tabCount-1 leaves every tab in the normal
        // colour.
        for (int x = 0; x < tabCount; x++) {
            TextView textView = list.get(x);
            if (textView != null) {
                if (x == index) {
                    //设置当前位置颜色
                    textView.setTextColor(textSelectedColor);
                } else {
                    //设置其余位置颜色
                    textView.setTextColor(textNormalColor);
                }
            }
        }
        invalidate();
    }
    /**
     * 提供外界调用的方法去设置
     * @param position
     */
    public void setCurrentSelectedPosition(int position) {
        setCurrentTextSelectedColor(position);
    }

    /***
     * 绘制分割线，TAB的下划线就是他了！
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the underline on top of the tab texts, and save/restore keeps
        // the translation from affecting any later drawing on this canvas.
        super.dispatchDraw(canvas);
        canvas.save();
        //平移，X轴平移，与ViewPaper的OnPagerScroll有关系mTranslationX
        //Y轴平移=View的高度-2个像素
        canvas.translate(mTranslationX, getHeight()-2);
        //绘制直线
        canvas.drawLine(0, 0, tabWidth, 0, mPaint);
        canvas.restore();
    }

    /**
     * 当view滚动的时候对应的动态设置滚动条
     * @param position
     * @param offset
     */
    //offset 百分比
    public void scroll(int position, float offset) {
        //计算到TAB下划线滚动的位置
        mTranslationX = getWidth()/tabCount * (position + offset);
        // The width is divided as integers before multiplying, so with width 1080, 3 tabs and
        // scroll(1, 0.5) the offset is 360 * 1.5 = 540, placing the underline halfway between tabs
        // 1 and 2.
        invalidate();
    }

    //当多个子View时，布局ViewGroup实现Touch逻辑，那么需要自己重新定义：
    // 其中， dispatchTouchEvent负责分发事件
    // onInterceptTouchEvent负责对分发的事件进行拦截, 一般是根据手势的移动过程中是X轴还是Y轴作为判定,
    // 你的ViewGroup需要复写该方法，可能还要复写dispatchTouchEvent。
    //onTouchEvent负责处理触摸事件，需要复写该方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Plain pass-through to the LinearLayout dispatch; touch handling is left to the default
        // behaviour and the tab click listeners.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 创建tabs tab个数与文字
     */
    private void createTabs(){
        //先删除所有的子View
        if(getChildCount() > 0){
            // Clearing both the children and the list keeps list index x matching child x and
            // title x after a rebuild.
            removeAllViews();
        }
        list.clear();
        int length = titles.length;
        //设置权重为文件数目
        setWeightSum(length);
        for(int x = 0; x < length; x++){
            // Copied into a final local so each click listener reports its own tab index.
            final int position = x;
            //创建实例
            TextView textView = new TextView(getContext());
            //设置LayoutParams
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            //设置权重
            layoutParams.weight = 1;
            //设置文字居中
            textView.setGravity(Gravity.CENTER);
            //默认未选中颜色
            textView.setTextColor(textNormalColor);
            //设置文字
            textView.setText(titles[x]);
            //设置文字大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            //设置文字LayoutParams
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is called without a check, so setTabIndicatorClick has to be
                    // called before any tab can be tapped.
                    tabClickListener.onClick(position);
                }
            });
            //添加进入布局文件中
            addView(textView);
            list.add(textView);
        }
    }

    /**
     * 设置tab点击回调事件
     * @param tabClickListener
     */
    public void setTabIndicatorClick(ViewPagerTabIndicatorClick tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
