package talroNix.fragement;

import bravaRo.StatisticalBaseFragment;

/**
 * 类描述： fragment的懒加载
 *
 */
public abstract class BaseLazyFragment extends StatisticalBaseFragment {

	/**
	 * 当fragmnt可见时，并且没初始化过,进行初始化
	 */
	protected abstract void initData();
}
