/*
 * Callbacks for tapping a list entry or deleting it, each given the entry text.
 */
package talroNix.dialog.custom;

/**
 * 点击事件的回调接口
 */

public interface IOnItemClickListener {

    void onItemClick(String str);

    void onItemDeleteClick(String str);
}
