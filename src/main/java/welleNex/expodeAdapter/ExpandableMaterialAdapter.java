/*
 * Binds a two-level list of course material: section header rows that expand or collapse their
 * children, and child rows for individual resources. Each child row shows a title, a size and a
 * coloured type badge. The badge is chosen from the asset type and, for non-live assets, from the
 * file extension mapped through CourseChapterTypeMapController. Tapping a child requires a
 * logged-in user, then either opens BdDocActivity with the document-reading settings as intent
 * extras or builds a Chapter and hands it to the tool CourseChapterTool creates for its type. A
 * separate add button posts the resource id to a cloud-disk endpoint and reports the JSON resultId
 * in a toast.
 */
package welleNex.expodeAdapter;

import zendeDex.activity.BdDocActivity;
import zendeDex.activity.CloudStorageRegisterActivity;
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

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import other.LoginRemind;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.ToastUtils;

/**
 * Items must be ResourceSection for view type 0 and ResourcePeriod for view type 1. convert casts
 * by view type, so an item reporting the wrong type throws ClassCastException.
 */
public class ExpandableMaterialAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These are the view-type keys registered in the constructor. The row-border checks in convert
     * compare neighbouring rows against TYPE_LEVEL_0 to find where a section's children start and
     * end.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableMaterialAdapter.class.getSimpleName();
    private boolean enabled = false;
    Context mContext;
    /**
     * Supplies the course id set on each Chapter in playChapter, so it must be non-null before a
     * child row without document settings is tapped.
     */
    ResourceDetail resourceDetail;


    /**
     * Maps each view type to the layout the base adapter inflates for it: the group header layout
     * for sections and item_material_course for periods.
     */
    public ExpandableMaterialAdapter(List<MultiItemEntity> data, Context context, ResourceDetail resourceDetail) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.fragment_tdcd_expandable_list_group_item);
        addItemType(TYPE_LEVEL_1, R.layout.item_material_course);
        mContext = context;
        this.resourceDetail = resourceDetail;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Dispatches on the holder's view type, which the base adapter took from the item, so each
        // cast below matches the layout registered for that type.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final ResourceSection resourceSection = (ResourceSection) item;
                holder.setText(R.id.fragment_td_cd_expandable_list_group_item_name, resourceSection.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured during binding,
                        // because expanding or collapsing an earlier section shifts every row
                        // after it.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        // Toggles on the section's own expanded flag. The base adapter's expand
                        // and collapse insert or remove that section's children below pos.
                        if (resourceSection.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }

                    }
                });
                // Shows the down arrow for a collapsed section and the up arrow for an expanded
                // one.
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
                        // A user without an id only gets the login prompt. The code passed to
                        // LoginRemind is 411 for a row tap and 1 for the add button.
                        if (GetUserInfo.getUserIdIsNull()) {
                            LoginRemind.loginRemind(mContext, 411);
                        } else {
                            // A period with reading settings and a non-null document id opens in
                            // the document viewer. Anything else, including settings whose
                            // document id is null, falls through to playChapter.
                            if (resourcePeriod.getDocReadSet() != null && resourcePeriod.getDocReadSet().getDocumentId() != null) {
                                Intent intent = new Intent(mContext, BdDocActivity.class);
                                intent.putExtra("host", resourcePeriod.getDocReadSet().getHost());
                                intent.putExtra("docId", resourcePeriod.getDocReadSet().getDocumentId());
                                intent.putExtra("docType", resourcePeriod.getDocReadSet().getDocType());
                                intent.putExtra("token", resourcePeriod.getDocReadSet().getToken());
                                // The page count is concatenated onto an empty string, so it
                                // travels as a String extra rather than a number; for example, 12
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
                // The size is set first from CheckIsNull.checkStringZero. The unknown-type, live
                // and offline branches below overwrite it with an empty string.
                holder.setText(R.id.course_size_txt, CheckIsNull.checkStringZero(resourcePeriod.getFileSize()));
                // The asset type is compared as text. "0" takes the file-type branch, "2" the live
                // branch, and every other value, for example 1, the offline badge.
                String AssetType = "" + resourcePeriod.getAssetType();
                if (AssetType.equals("0")) {
                    //非直播
                    CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(resourcePeriod.getFileExtension());
                    if (type != null) {
                        // The enum is matched by its name. Any constant other than VIDEO, TXT or
                        // NET lands in the final word-style branch.
                        if (type.toString().equals("VIDEO")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.video));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_video));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_video_shape);
                            //没有加载图片
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);

                        } else if (type.toString().equals("TXT")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.practice));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_practice));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_practice_shape);
                            // Practice and link rows show loading_link_img_layout, while video,
                            // word and unknown-type rows hide it.
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else if (type.toString().equals("NET")) {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.url_link));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_chained));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_com_shape);
                            holder.setVisible(R.id.loading_link_img_layout, true);
                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        } else {
                            holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.word));
                            holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_word));
                            holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_word_shape);
                            holder.setVisible(R.id.loading_link_img_layout, false);
                            //没有直播
                            holder.setVisible(R.id.course_type_live_txt, false);
                        }
                    } else {
                        holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.unknow_type));
                        holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_word));
                        holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_word_shape);
                        holder.setVisible(R.id.loading_link_img_layout, false);
                        //没有直播
                        holder.setVisible(R.id.course_type_live_txt, false);
                        holder.setText(R.id.course_size_txt, "");
                    }
                    // Each branch sets the text, colour, background and visibility of every badge
                    // view explicitly. The holder is recycled, and without this it would keep the
                    // badge, size or live time of the row it last showed.
                    holder.setVisible(R.id.course_live_time_txt, false);
                } else if (AssetType.equals("2")) {
                    //直播
                    holder.setText(R.id.course_type_txt, ActivityUtils.getResString(mContext, R.string.on_live_type));
                    holder.setTextColor(R.id.course_type_txt, mContext.getResources().getColor(R.color.course_type_live));
                    holder.setBackgroundRes(R.id.course_type_txt, R.drawable.course_type_live_shape);
                    holder.setVisible(R.id.loading_link_img_layout, false);
                    holder.setVisible(R.id.course_type_live_txt, true);
                    holder.setText(R.id.course_size_txt, "");
                    // A live row shows its time only when the time is non-empty. TextUtils.isEmpty
                    // treats null and "" alike, and both hide the view.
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
                // The add action runs only for a positive resource id. For zero or negative ids
                // the tap does nothing.
                holder.setOnClickListener(R.id.iv_addto, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (resourcePeriod.getResourceId() > 0) {
                            if (GetUserInfo.getUserIdIsNull()) {
                                //需要登录
                                LoginRemind.loginRemind(mContext, 1);
                            } else {
                                //添加到我的云盘
                                OkHttpUtils.postBody()
                                        .requestBodyJson(OkHttpModel.getPostMap("cloudDiskId", "0", "isCover", "1", "resourceId", "" + resourcePeriod.getResourceId()))
                                        .url("https://www.training-portal.example/api/CloudDisk/ResourceSaveToCloudDisk")
                                        .build().execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        // The callback hands over an Object, which is cast to
                                        // String before parsing.
                                        String string = (String) response;
                                        handleResponse(string);

                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        // The exception message is concatenated directly, so a
                                        // null message shows as the text "null" followed by the
                                        // suffix.
                                        ToastUtils.showString(mContext, e.getMessage() + "+fail");
                                    }

                                    public void handleResponse(String response) {
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            // resultId -1 opens CloudStorageRegisterActivity, 0
                                            // confirms the save, and any other value reports
                                            // failure. A body that is not JSON or lacks resultId
                                            // throws JSONException. That exception is only
                                            // printed, so the user sees no toast in that case.
                                            switch (object.getInt("resultId")) {
                                                case -1:
                                                    //没有开通
                                                    Intent intent = new Intent(mContext, CloudStorageRegisterActivity.class);
                                                    mContext.startActivity(intent);
                                                    ToastUtils.showString(mContext, response);
                                                    ToastUtils.showString(mContext, "云盘未开通");
                                                    break;
                                                case 0:
                                                    ToastUtils.showString(mContext, "成功添加到我的云盘");
                                                    break;
                                                default:
                                                    ToastUtils.showString(mContext, "添加失败");
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Copies the period's asset type, extension, id, title and URL into a new Chapter, with the
     * course id taken from resourceDetail. It then opens the chapter with the tool created for the
     * extension's type, using the same map lookup that convert uses for the badge. An unmapped
     * extension shows the unknown-type toast instead.
     */
    public void playChapter(ResourcePeriod resourcePeriod) {

        Chapter chapter = new Chapter();
        chapter.setAssetType(resourcePeriod.getAssetType() + "");
        chapter.setFileExtension(resourcePeriod.getFileExtension());
        chapter.setPeriodId(resourcePeriod.getPeriodId());
        chapter.setTitle(resourcePeriod.getTitle());
        // The detail id is turned into text; for example, 57 becomes "57".
        chapter.setCourseId(resourceDetail.getId() + "");
        chapter.setFileUrl(resourcePeriod.getFileUrl());

        // A new tool factory is built on each call from the adapter's context.
        CourseChapterToolFactory courseToolController = new CourseChapterTool(mContext);
        CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());

        if (type != null) {
            courseToolController.createLessonTool(type).openCourseChapter(chapter);
        } else {
            ToastUtils.showRes(mContext, R.string.unknown_type);
        }
    }


}
