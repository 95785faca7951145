// Stand-in for MagicIndicator, written for this project (called members only).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The indicator of a CommonNavigator (normally a View drawn over the titles). */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Positions of the titles, in the navigator's coordinates, in title order. */
    void onPositionDataProvide(List<PositionData> dataList);
}
