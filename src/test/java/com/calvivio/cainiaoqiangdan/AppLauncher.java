/*
 * Opens MainActivity at the configured screen size and waits until the order list has rows and the
 * banner shows the server's picture. It then prints the visible texts and saves a PNG of the whole
 * window.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calvivio.cainiaoqiangdan.ui.activity.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * The start (README): launches MainActivity as the launcher does, against the backend stand-in,
 * lets the first replies and the banner picture arrive, prints the visible texts and writes
 * target/start.png. Not a test: its name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);   // frames are drawn, so the banner's cross-fade runs
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView orders = (ListView) activity.findViewById(R.id.lv);
        ViewPager banner = (ViewPager) activity.findViewById(R.id.vp_auto_mainfg);
        // shownColour stays 0 until Glide has put a picture on the current page, so this also
        // waits out the download.
        waitFor(() -> orders.getCount() > 0 && OrderScreensTest.shownColour(OrderScreensTest.current(banner)) != 0);
        // One more simulated second lets the banner's fade finish before the frame is captured.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen texts: " + visibleTexts(decor));
        // The bitmap matches the decor view's laid-out size, so drawing into it renders the full
        // window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
