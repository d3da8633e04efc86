/*
 * Runs the app from its first screen. LaunchActivity is built and the main looper is advanced 3
 * seconds. The activity it then started is built from that same intent, and its decor view is laid
 * out at 480×800, drawn into a bitmap and written as a PNG.
 */
package com.calridex.cultivatemasses;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calridex.cultivatemasses.main.LaunchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the program (README): the server stand-in, then the app from LaunchActivity; prints the
 * screen it reached and saves a screenshot of it as target/screenshot-start.png.
 * Run: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main looper is advanced 3 seconds so LaunchActivity's delayed start runs; before
        // that, no next activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The class comes from the intent's component, so whichever screen the launch chose, guide
        // or main, is the one built.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // The real half-second sleep gives other threads time to post their results, and idle()
        // then runs them on the main looper before drawing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The view is measured and laid out by hand at the bitmap's exact size, so it draws over
        // the whole 480×800 canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target directory if it is missing.
        File out = new File("target/screenshot-start.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false if the PNG could not be written, which fails the test; the
            // quality of 100 has no effect for PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screen reached: " + screen.getName() + " (screenshot: " + out.getPath() + ")");
    }
}
