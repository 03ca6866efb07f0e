/*
 * main runs the Host test through JUnitCore, prints each failure's trace to stderr and exits with
 * 0 on success and 1 otherwise, so a script can check the status. Host builds each activity named
 * by an intent and lets queued work run. It then takes the next intent the app started, and stops
 * when none is left. The last screen that was built is drawn into a bitmap.
 */
package com.galrito.xmap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays Android's part for the app under Robolectric. It starts the manifest's launcher
 * activity, runs the main looper, starts each activity that the app asks Android to start, prints
 * each screen it reaches and writes a picture of the last one to target/screen.png.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode is needed so that drawing the decor view produces real pixels for the
     * PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The chain begins with the manifest's launcher intent; if there is none, the loop
            // body never runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            while (intent != null) {
                // An intent with no component, such as a view intent for a web address, is printed
                // and then skipped; screen keeps the last activity that was built.
                if (intent.getComponent() == null) {
                    System.out.println("The app asks Android to view " + intent.getData());
                } else {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // visible() attaches the window so that the decor view gets a size and can
                    // later be drawn.
                    screen = Robolectric.buildActivity(type, intent).setup().visible().get();
                    System.out.println("Screen: " + type.getSimpleName());
                }
                TestHost.idle();
                // The loop ends when the screen just run started no further activity.
                intent = TestHost.nextStartedActivity();
            }
            View root = screen.getWindow().getDecorView();
            // The picture matches the decor view's laid-out width and height.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(picture));
            // The relative path is resolved against the working directory, and the target
            // directory must already exist or FileOutputStream throws.
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of " + screen.getClass().getSimpleName() + ": " + file.getAbsolutePath());
        }
    }
}
