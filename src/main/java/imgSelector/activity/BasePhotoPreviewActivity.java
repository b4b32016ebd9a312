/*
 * Shows a list of PhotoModel entries as swipeable full-screen pages with a top bar, a row of
 * position dots and a "current/total" counter. onCreate reads the isShow, isLocal and isShare
 * flags from the intent extras and wires up the views. A subclass must then fill photos and
 * current and call bindData, which attaches the pager adapter and builds one dot per photo. Page
 * changes update current, the counter and the selected dot. A tap on a page toggles the top bar,
 * or closes the screen when there is a single photo, and a long press can open a share dialog for
 * the current photo's path.
 */
package imgSelector.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.ted.R;

import imgSelector.model.PhotoModel;
import imgSelector.util.AnimationUtil;
import imgSelector.view.PhotoPreview;

import java.util.List;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

/**
 * 
 * 类名：BasePhotoPreviewActivity<br>
 * 描述：图片预览界面的基本实现
 */
public class BasePhotoPreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager mViewPager;
    //上部布局
    private RelativeLayout layoutTop;
    // ‘后退’按钮
    private ImageButton backButton;
    // '删除'按钮
    private ImageButton deleteButton;
    //当前位置/总数
    private TextView percentView;

    /**
     * Set by the subclass before bindData and by onPageSelected; updatePercent and the long-press
     * share both read it.
     */
    protected int current;//当前图片位置
    /**
     * True while the top bar has been slid up out of view; bindData sets it for a single photo and
     * clickListener flips it on each tap.
     */
    protected boolean isUp;//是否显示上部布局
    /**
     * Null until a subclass assigns it; the adapter reports zero pages while it is null.
     */
    protected List<PhotoModel> photos;

    private boolean showDelete = false;//是否显示“删除”按钮
    private boolean isLocal = false;//是否是本地图片
    private boolean shareEnabled = false;//是否长按分享

    private LinearLayout docsLayout;
    private PhotoPreview photoPreview;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photopreview);
        this.context = this;
        Bundle bundle = getIntent().getExtras();
        // Each flag keeps its false default unless its key is present; the code relies on the
        // intent carrying an extras bundle.
        if (bundle.containsKey("isShow")) showDelete = bundle.getBoolean("isShow");
        if (bundle.containsKey("isLocal")) isLocal = bundle.getBoolean("isLocal");
        if (bundle.containsKey("isShare")) shareEnabled = bundle.getBoolean("isShare");

        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        backButton = (ImageButton) findViewById(R.id.btn_back_app);
        deleteButton = (ImageButton) findViewById(R.id.btn_delete_img);
        percentView = (TextView) findViewById(R.id.tv_percent_app);
        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
        docsLayout = (LinearLayout) findViewById(R.id.docs);
        backButton.setOnClickListener(this);

        this.deleteButton.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);

        // Fade-in entrance, paired with the fade-out exit applied in onBackPressed.
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);

        if (showDelete) {
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 方法名：bindData<br>
     * 功能描述：绑定数据
     * @param position 当前图片位置
     */
    protected void bindData(int position) {
        // The adapter is attached first so that the page at position exists when setCurrentItem
        // selects it.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(position);
        // One dot view is appended per photo, so docsLayout child i stands for page i;
        // onPageScrolled relies on this index match.
        for (int i = 0; i < photos.size(); i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(BasePhotoPreviewActivity.this).inflate(
                    R.layout.pager_doc, null);
            docsLayout.addView(ll);
        }
        // Eleven or more photos hide the dot row, for example 11 gives GONE and 10 gives VISIBLE.
        if (photos.size() > 10) {
            this.docsLayout.setVisibility(View.GONE);
        } else {
            this.docsLayout.setVisibility(View.VISIBLE);
        }

        // With exactly one photo the top bar slides up and stays hidden (fillAfter), and a tap on
        // the page then closes the screen instead of toggling the bar.
        if (photos != null && photos.size() == 1) {//图片只有1张时，收起上部布局
            new AnimationUtil(BasePhotoPreviewActivity.this.getApplicationContext(), R.anim.translate_up)
                    .setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
            isUp = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_app://返回不做任何操作
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //小点显示
        for (int i = 0; i < docsLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) docsLayout.getChildAt(i).findViewById(R.id.doc_iamge);
            // Only the dot whose index equals the pager's reported position is selected; every
            // other dot is cleared.
            if (i == position) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The new index feeds the counter here and also decides which photo a long press shares.
        current = position;
        updatePercent();
    }

    /**
     * The counter is 1-based, so current 0 of 5 photos shows "1/5"; with exactly one photo it is
     * left blank.
     */
    protected void updatePercent() {
        if (null != photos && photos.size() == 1) {//图片只有1张时，不显示位置
            percentView.setText("");
        } else {
            percentView.setText((current + 1) + "/" + photos.size());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed finishes the activity, so the exit uses the fade-out
        // animation.
        overridePendingTransition(0, R.anim.activity_alpha_action_out);
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        // Builds a new PhotoPreview for each page and returns the view itself as the page key.
        // isViewFromObject compares that key by identity, and destroyItem removes it. Local photos
        // load from the model; otherwise the original path is loaded as a URL, falling back to a
        // fixed drawable URI when the path is empty.
        public View createPhotoView(ViewGroup container, int position) {
            photoPreview = new PhotoPreview(context);
            container.addView(photoPreview);

            PhotoModel model = photos.get(position);
            if (isLocal) {
                photoPreview.loadImage(model);
            } else {
                String url = model.getOriginalPath();
                if (TextUtils.isEmpty(url)) {
                    url = "drawable://2130837771";
                }
                photoPreview.loadImageLoad(url);
            }

            photoPreview.setOnClickListener(clickListener);
            photoPreview.setOnLongClickListener(longClickListener);
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }
    };

    /**
     * Single photo: the tap closes the screen. Otherwise it alternates the slide-up and slide-down
     * animations of the top bar according to isUp.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (photos != null && photos.size() == 1) {
                onBackPressed();
            } else {
                if (!isUp) {
                    new AnimationUtil(BasePhotoPreviewActivity.this.getApplicationContext(), R.anim.translate_up)
                            .setInterpolator(new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
                    isUp = true;
                } else {
                    new AnimationUtil(BasePhotoPreviewActivity.this.getApplicationContext(),
                            R.anim.translate_down_current).setInterpolator(new LinearInterpolator()).setFillAfter(true)
                            .startAnimation(layoutTop);
                    isUp = false;
                }
            }
        }
    };

    /**
     * Shares photos.get(current), not the pressed view's model. It does nothing unless sharing is
     * enabled and the path is non-empty, and it returns true so the press is consumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (shareEnabled) {
                PhotoModel photo = photos.get(current);
                // context holds this activity, which is a FragmentActivity, so its support
                // fragment manager hosts the share dialog.
                if (context instanceof FragmentActivity && !TextUtils.isEmpty(photo.getOriginalPath())) {
                    FragmentActivity activity = (FragmentActivity) context;
                    SharePlatModel model = new SharePlatModel();
                    model.setUrl(photo.getOriginalPath());
                    ShareDialogFragment.show(activity.getSupportFragmentManager(), model, 1);
                }
            }
            return true;
        }
    };
}
