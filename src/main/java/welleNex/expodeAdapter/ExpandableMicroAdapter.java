/*
 * Binds a two-level list of section header rows and resource child rows. Tapping a header expands
 * or collapses it, and tapping a child requires login before it opens either the document viewer
 * or a chapter. Child rows use a layout that also carries loading_layout, and they have no
 * add-to-cloud button. playChapter is static: it takes its context from MyApplication and sets the
 * course id to "0". It therefore works without an adapter instance or a ResourceDetail, and other
 * code can call it directly with a ResourcePeriod.
 */
package welleNex.expodeAdapter;

import zendeDex.activity.BdDocActivity;
import zendeDex.model.ResourceDetail;
import zendeDex.model.ResourcePeriod;
import zendeDex.model.ResourceSection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.CourseChapterTool;
import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import java.util.List;

import login.MyApplication;

import other.LoginRemind;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.ToastUtils;

/**
 * Items must be ResourceSection for view type 0 and ResourcePeriod for view type 1. convert casts
 * by view type, so an item reporting the wrong type throws ClassCastException.
 */
public class ExpandableMicroAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These are the view-type keys registered in the constructor. The border checks in convert
     * compare neighbouring rows against TYPE_LEVEL_0.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableMicroAdapter.class.getSimpleName();
    private boolean enabled = false;
    Context mContext;
    ResourceDetail resourceDetail;

    public ExpandableMicroAdapter(List<MultiItemEntity> data, Context context, ResourceDetail resourceDetail) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.fragment_tdcd_expandable_list_group_item);
        // Child rows inflate fragment_tdcd_expandable_list_child_item, the layout whose
        // loading_layout view the branches below toggle.
        addItemType(TYPE_LEVEL_1, R.layout.fragment_tdcd_expandable_list_child_item);
        mContext = context;
        this.resourceDetail = resourceDetail;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Dispatches on the holder's view type, which the base adapter took from the item, so each
        // cast below matches the registered layout.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final ResourceSection resourceSection = (ResourceSection) item;
                holder.setText(R.id.fragment_td_cd_expandable_list_group_item_name, resourceSection.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because expanding or collapsing an
                        // earlier section moves this row after it was bound.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        // Toggles on the section's expanded flag. The base adapter inserts or
                        // removes the section's children below pos.
                        if (resourceSection.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }

                    }
                });
                if (!resourceSection.isExpanded()) {
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_down);
                } else
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_up);
                break;
            case TYPE_LEVEL_1:
                final ResourcePeriod resourcePeriod = (ResourcePeriod) item;
                holder.setText(R.id.course_name_txt, resourcePeriod.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 1 item pos: " + pos);
                        // A user without an id only sees the login prompt with code 411, and
                        // nothing is opened.
                        if (GetUserInfo.getUserIdIsNull()) {
                            LoginRemind.loginRemind(mContext, 411);
                        } else {
                            // Reading settings with a document id open the viewer; otherwise the
                            // static playChapter runs, which uses the application context rather
                            // than mContext.
                            if (resourcePeriod.getDocReadSet() != null && resourcePeriod.getDocReadSet().getDocumentId() != null) {
                                Intent intent = new Intent(mContext, BdDocActivity.class);
                                intent.putExtra("host", resourcePeriod.getDocReadSet().getHost());
                                intent.putExtra("docId", resourcePeriod.getDocReadSet().getDocumentId());
                                intent.putExtra("docType", resourcePeriod.getDocReadSet().getDocType());
                                intent.putExtra("token", resourcePeriod.getDocReadSet().getToken());
                                // The page count travels as a String extra; for example, 12
                                // becomes "12".
                                intent.putExtra("totalPage", "" + resourcePeriod.getDocReadSet().getTotalPageNum());
                                intent.putExtra("docTitle", resourcePeriod.getDocReadSet().getDocumentTitle());
                                mContext.startActivity(intent);
                            } else {
                                playChapter(resourcePeriod);
                            }
                        }


                    }
                });
                // The unknown-type, live and offline branches overwrite this size with an empty
                // string.
                holder.setText(R.id.course_size_txt, CheckIsNull.checkStringZero(resourcePeriod.getFileSize()));
                // "0" selects the file-type badge, "2" the live badge, and any other value the
                // offline badge.
                String AssetType = "" + resourcePeriod.getAssetType();
                if (AssetType.equals("0")) {
                    //非直播
                    CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(resourcePeriod.getFileExtension());
                    if (type != null) {
                        // The enum is matched by its name. Constants other than VIDEO, TXT and NET
                        // get the word-style badge.
                        if (type.toString().equals("VIDEO")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.video));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_video));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_video_shape);
                            //没有加载图片
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            // Video and word rows set loading_layout visible, and the other
                            // branches hide it. The final step of child binding hides it again in
                            // every case.
                            holder.setVisible(R.id.loading_layout, true);

                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else if (type.toString().equals("TXT")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.practice));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_practice));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_practice_shape);
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            holder.setVisible(R.id.loading_layout, false);

                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else if (type.toString().equals("NET")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.url_link));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_chained));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_com_shape);
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            holder.setVisible(R.id.loading_layout, false);

                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.word));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_word));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_word_shape);
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            holder.setVisible(R.id.loading_layout, true);

                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        }
                    } else {
                        holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.unknow_type));
                        holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_word));
                        holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_word_shape);
                        holder.setVisible(R.id.loading_link_img_layout, false);
                        holder.setVisible(R.id.loading_layout, false);

                        //没有直播
                        holder.setVisible(R.id.course_type_live_txt, false);
                        holder.setText(R.id.course_size_txt, "");
                    }
                    // Every branch sets each badge view explicitly, because a recycled holder
                    // would otherwise keep the previous row's badge, size or live time.
                    holder.setVisible(R.id.course_live_time_txt, false);
                } else if (AssetType.equals("2")) {
                    //直播
                    holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.on_live_type));
                    holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_live));
                    holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_live_shape);
                    holder.setVisible(R.id.loading_link_img_layout, false);
                    holder.setVisible(R.id.loading_layout, false);

                    holder.setVisible(R.id.course_type_live_txt, true);
                    holder.setText(R.id.course_size_txt, "");
                    // The live time shows only when non-empty. Null and "" both hide it.
                    if (!TextUtils.isEmpty(resourcePeriod.getTime())) {
                        holder.setText(R.id.course_live_time_txt, resourcePeriod.getTime());
                        holder.setVisible(R.id.course_live_time_txt, true);
                    } else {
                        holder.setVisible(R.id.course_live_time_txt, false);
                    }


                } else {
                    holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.off_line_type));
                    holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_word));
                    holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_word_shape);
                    holder.setVisible(R.id.loading_link_img_layout, false);
                    holder.setVisible(R.id.loading_layout, false);
                    //没有直播
                    holder.setVisible(R.id.course_type_live_txt, false);
                    holder.setText(R.id.course_size_txt, "");
                    holder.setVisible(R.id.course_live_time_txt, false);
                }

                //判断第一条目
                if (getItemViewType(holder.getAdapterPosition() - 1) == TYPE_LEVEL_0) {
                    holder.setBackgroundColor(R.id.top_line, Color.WHITE);
                } else {
                    holder.setBackgroundColor(R.id.top_line, mContext.getResources().getColor(R.color.course_item_line));
                }
                //判断最后一条目
                if (holder.getAdapterPosition() == getItemCount() - 1 ||
                        getItemViewType(holder.getAdapterPosition() + 1) == TYPE_LEVEL_0) {
                    holder.setBackgroundColor(R.id.bottom_line, Color.WHITE);
                } else {
                    holder.setBackgroundColor(R.id.bottom_line, mContext.getResources().getColor(R.color.course_item_line));
                }

                // This runs after all branches, so loading_layout ends hidden on every child row
                // whatever its asset or file type.
                holder.setVisible(R.id.loading_layout, false);

                break;
            default:
                break;
        }
    }

    /**
     * Builds a Chapter from the period and opens it with the tool CourseChapterTool creates for
     * the extension's type. An unmapped extension shows the unknown-type toast instead.
     */
    public static void playChapter(ResourcePeriod resourcePeriod) {

        Chapter chapter = new Chapter();
        chapter.setAssetType(resourcePeriod.getAssetType() + "");
        chapter.setFileExtension(resourcePeriod.getFileExtension());
        chapter.setPeriodId(resourcePeriod.getPeriodId());
        chapter.setTitle(resourcePeriod.getTitle());
        // The course id is always "0" here, because a static method has no ResourceDetail to read.
        chapter.setCourseId("0");
        chapter.setFileUrl(resourcePeriod.getFileUrl());

        // The application context is used for both the tool and the toast, so no activity or
        // adapter is needed to call this method.
        CourseChapterToolFactory courseToolController = new CourseChapterTool(MyApplication.getContext());
        CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());

        if (type != null) {
            courseToolController.createLessonTool(type).openCourseChapter(chapter);
        } else {
            ToastUtils.showRes(MyApplication.getContext(), R.string.unknown_type);
        }
    }


}
