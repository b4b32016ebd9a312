// Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under the titles, moved between two titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {

    void onPageScrolled(View from, View to, float positionOffset);
}
