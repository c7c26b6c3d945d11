package com.torronia.pascodescreenlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torronia.pascodescreenlock.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: the wallpaper server stand-in on a free local
 * port, then the launcher activity pointed at it. Saves its first screen as target/main-screen.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void server() throws Exception {
        System.out.println("Wallpaper server stand-in on " + TestSupport.startServer());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView grid = activity.findViewById(R.id.rcvWallpaper);
        // The first page and its thumbnails.
        TestSupport.waitFor(() -> grid.getChildCount() > 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.wallpaper)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.wallpaper)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved to " + png.getAbsolutePath());
    }
}
