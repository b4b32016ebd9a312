/*
 * Contract for one contact-list entry: avatar as a resource or URL, name, description, identifier,
 * and what a tap does.
 */
package chat.model;

import android.content.Context;

/**
 * 资料摘要，用于联系人列表
 */
public interface ProfileSummary {
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    void onClick(Context context);

    String getIdentify();
}
