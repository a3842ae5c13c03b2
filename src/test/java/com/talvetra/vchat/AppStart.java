package com.talvetra.vchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app as a user starts it, under Robolectric. The API server stand-in answers from
 * its data file (property api.data, else stubs/api-data.json); Robolectric creates VChatNewApplication from the
 * manifest; the launcher intent starts SplashActivity; each screen that the app then opens is started in turn and,
 * once the looper settles, written as a PNG under target/screens/. With -Dstart.agree=true the first-start
 * agreement is accepted. It asserts nothing, and its name keeps it out of `mvn -B test`. Its sandbox rewrites the KTV
 * layout's preload proxy, so that a KTV room opens with the vendor's native libraries absent (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.dorviria.proxy"})
public class AppStart {

    @Test
    public void start() throws Exception {
        // frames come as the clock advances: the app's frame-rate monitor posts a frame callback on every frame
        ShadowChoreographer.setPaused(true);
        // Started before any of the app runs. The finally below stops it even when a screen
        // throws.
        ApiServer api = ApiServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File screens = new File("target/screens");
            screens.mkdirs();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most 10 screens. The walk ends early once a screen starts nothing (null).
            for (int n = 1; next != null && n <= 10; n++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                // The intent names no activity the manifest declares.
                if (info == null) {
                    System.out.println("start: no activity for " + next);
                    break;
                }
                // Throws ClassCastException if the resolved class is not an Activity.
                Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next)
                        .setup().get();
                settle();
                // Only the first screen can show the agreement. Its picture is named 00- so that
                // it sorts before 01-.
                if (n == 1 && Boolean.getBoolean("start.agree")) {
                    View agree = activity.findViewById(R.id.splash_first_agreement_privacy_agree_btn);
                    if (agree != null) {
                        write(activity, new File(screens, "00-agreement.png"));
                        agree.performClick();
                        settle();
                    }
                }
                // For example "01-SplashActivity.png". Two digits keep 1 to 10 in order.
                File png = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
                write(activity, png);
                System.out.println("start: " + activity.getClass().getName() + " -> " + png);
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("start: requests logged in " + api.log());
        } finally {
            api.stop();
        }
    }

    /** Runs the main looper while the app's background work (network, timers) hands it tasks. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms on the looper's clock plus 100 ms of wall time is about 3 s each
        // way. A last 100 ms then runs what the final sleep let in.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void write(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out by hand at a fixed 1080×1920, so every picture has the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // ARGB_8888 takes 4 bytes a pixel: 1080 × 1920 × 4 = 8,294,400 bytes a picture.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
