/*
 * Lets the banner adapter's caller fill each inflated page.
 */
package com.galrarel;

import android.view.View;

/**
 * Fills one banner page; position is the real banner index (0 .. count - 1).
 */
public interface FillingViewsListener {
    void fillingView(View view, int position);
}
