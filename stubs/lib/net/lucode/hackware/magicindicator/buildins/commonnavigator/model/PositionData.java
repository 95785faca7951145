// Stand-in for MagicIndicator, written for this project (called members only).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Horizontal bounds of one title view and of its content (its text, for a TextView). */
public class PositionData {
    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;
}
