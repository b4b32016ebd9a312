/*
 * Adapts an SDK user profile to ProfileSummary for list display. It supplies the display name,
 * default avatar, ID, remark and group name, and a selection flag for pickers. A click opens the
 * profile page when FriendshipInfo says the user is already a friend. Otherwise it opens the
 * add-friend screen with the ID and display name.
 */
package chat.model;

import android.content.Context;
import android.content.Intent;

import chat.ui.AddFriendActivity;
import chat.ui.ProfileActivity;

import com.jg.ted.R;
import com.tencent.TIMUserProfile;

import login.MyApplication;

public class FriendProfile implements ProfileSummary {
    /**
     * Selection is UI state kept only in this wrapper, not in the SDK profile.
     */
    private boolean selected;

    private TIMUserProfile profile;


    /**
     * 构造函数，初始化资料数据
     *
     * @param profile
     */
    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * 获取默认头像
     *
     * @return
     */
    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }

    /**
     * 获取头像URL地址
     *
     * @return
     */
    @Override
    public String getAvatarUrl() {
        return null;
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    @Override
    public String getName() {
        // The remark is preferred, then the nickname, then the ID. With remark "", nickname "Ann"
        // and ID "u7", the result is "Ann"; with both empty, it is "u7".
        return !profile.getRemark().equals("") ? profile.getRemark() : !profile.getNickName().equals("") ? profile.getNickName() : profile.getIdentifier();
    }

    /**
     * 获取描述信息
     *
     * @return
     */
    @Override
    public String getDescription() {
        return null;
    }


    /**
     * 查看资料详细信息
     *
     * @param context
     */
    @Override
    public void onClick(Context context) {
        // The friend check uses the shared FriendshipInfo singleton, so its data must be loaded
        // before clicks give the right screen.
        if (FriendshipInfo.getInstance().isFriend(profile.getIdentifier())) {
            ProfileActivity.navToProfile(context, profile.getIdentifier());
        } else {
            Intent intent = new Intent(context, AddFriendActivity.class);
            // AddFriendActivity receives the target under the keys "id" and "name".
            intent.putExtra("id", profile.getIdentifier());
            intent.putExtra("name", getName());
            context.startActivity(intent);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean isSelected) {
        selected = isSelected;
    }


    /**
     * 获取用户ID
     *
     * @return
     */
    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }

    /**
     * 获取分组信息
     */
    public String getGroupName() {
        //如果为0使用默认分组
        return profile.getFriendGroups().size() == 0 ? MyApplication.getInstance().getString(R.string.default_group_name) : profile.getFriendGroups().get(0);
    }
}
