/*
 * Launch smoke test. It checks that the launcher intent targets MainActivity, waits for the first
 * banner image to load from the local server, and checks that each home entry is shown. It then
 * draws the whole window into a PNG at the path in the shot.file system property, or
 * target/home.png by default.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.ls2021.androidpeiyin.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** The start: the launcher intent opens MainActivity showing the home page; its screen goes to target/home.png. */
    @Test
    public void launcherIntentShowsHomePage() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity that the manifest declares as the launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The try-with-resources closes the controller, which tears down the activity when the
        // test ends.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup()) {
            MainActivity activity = controller.get();
            ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
            // the banner's first image, loaded from the stand-in server
            TestSupport.waitFor("banner image", () -> pager.getChildCount() > 0
                    && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
            for (int id : new int[]{R.id.ll_banner, R.id.ll_get_video, R.id.ll_get_text, R.id.ll_get_image_text,
                    R.id.ll_get_md5, R.id.ll_audio_listener, R.id.bt_md5}) {
                assertTrue(activity.findViewById(id).isShown());
            }
            // Runs pending layout and drawing work so the capture shows the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out window size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("shot.file", "target/home.png"));
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect. The assertion fails
                // if encoding fails.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
            }
        }
    }
}
