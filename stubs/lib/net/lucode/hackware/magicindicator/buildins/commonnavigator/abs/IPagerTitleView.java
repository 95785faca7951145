// Stand-in for MagicIndicator, written for this project (called members only).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title of a CommonNavigator (normally a View). */
public interface IPagerTitleView {
    /**
     * The library's interface also has onEnter and onLeave; this stub has none.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
