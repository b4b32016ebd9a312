/*
 * Single callback fired with the search box text when search is triggered.
 */
package talroNix.dialog.custom;

public interface IOnSearchClickListener {
	/**
	 * 搜索按钮被点击时触发，回调里的key是当前搜索框内的字段
	 * 
	 * @param key
	 */
	void OnSearchClick(String key);
}
