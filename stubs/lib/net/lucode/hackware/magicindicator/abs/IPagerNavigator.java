// Stand-in for MagicIndicator, written for this project (called members only).
package net.lucode.hackware.magicindicator.abs;

/** A navigator shown by a MagicIndicator; it receives the pager's page events. */
public interface IPagerNavigator {
    /**
     * Unlike the library's interface, no attach, detach or data-change methods are declared here.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
