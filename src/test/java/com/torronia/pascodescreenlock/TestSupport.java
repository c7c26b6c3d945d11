package com.torronia.pascodescreenlock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the tests share: the wallpaper server stand-in, waiting on the main looper, finding
 * views and drawing a pattern by touch.
 */
public class TestSupport {

    /**
     * Starts the server stand-in on a free port and points the app at it; call it before the
     * application starts (@BeforeClass).
     */
    public static String startServer() throws Exception {
        int port = new WallpaperServer(WallpaperServer.DATA).start(0).getAddress().getPort();
        String url = "http://127.0.0.1:" + port + "/";
        System.setProperty("wallpaper.api", url);
        return url;
    }

    /**
     * Installs an app with the given package name and label.
     */
    public static void installApp(String packageName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("condition not met in 10 s");
    }

    /**
     * The first view of the given type under root, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws through the cells of a 3x3 pattern view, numbered 0 to 8 row by row, as one touch.
     */
    public static void drawPattern(View view, int... cells) {
        shadowOf(Looper.getMainLooper()).idle();
        float width = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float height = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * width;
            y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * height;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.length, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
