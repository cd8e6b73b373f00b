/*
 * Drives MainActivity through its lifecycle, builds FloatService for the first service start the
 * app recorded, then pumps the main looper for about two seconds so that background work can land.
 * The activity's decor view is drawn into a bitmap. Each system-alert window held by the shadow
 * window manager is then drawn over it, centred and shifted by its layout offsets, and the PNG is
 * written.
 */
package com.examples.floatyoutube;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.service.FloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: Robolectric hosts the app. It starts the stand-in server, App and
 * MainActivity (with -Dlink=... as the intent's data, as a share would), runs a service the app
 * starts as the host would, and saves the screen, with the floating window on top, to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class);
        if (System.getProperty("link") != null) {
            intent.setData(Uri.parse(System.getProperty("link")));
        }
        // setup() carries the activity through create, start and resume and makes it visible, so
        // its views are laid out before drawing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric only records startService calls, so the service has to be created and
        // started here by hand.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            // Flags 0 and start id 1, as the first start of a service would get.
            Robolectric.buildService(FloatService.class, service).create().startCommand(0, 1);
        }
        // 40 rounds of 50 ms is about 2 s; sleeping lets background threads progress, and idle
        // runs whatever they posted to the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View window : wm.getViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // Only system-alert windows, the floating player, are drawn; other views in the window
            // manager are skipped.
            if (lp.type != WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                continue;
            }
            // Robolectric plays no video, so the shadow's recorded URI is printed instead.
            System.out.println("window plays: " + shadowOf((android.widget.VideoView) window.findViewById(R.id.video_view)).getVideoURIString());
            // save and restore keep one window's translation from moving the next.
            canvas.save();
            // Example: a 1080×1920 screen and a 600×400 window with x 0 and y -100 translate to
            // ((1080-600)/2, (1920-400)/2 - 100) = (240, 660).
            canvas.translate((screen.getWidth() - lp.width) / 2f + lp.x, (screen.getHeight() - lp.height) / 2f + lp.y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
