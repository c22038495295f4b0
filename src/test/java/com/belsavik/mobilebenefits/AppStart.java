/*
 * Starts the app the way the launcher would, under Robolectric, against the server that AppTest
 * starts and resets. The test finds the launcher activity through the package manager, builds it
 * through setup, and makes it visible. After one pass of the main looper, it prints every visible
 * text and saves a PNG of the window.
 */
package com.belsavik.mobilebenefits;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (mvn test -Pstart): the stand-in services come up, then the
 * manifest's launcher activity opens with the real Application. It prints the texts on screen
 * and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in services on https://localhost:" + server.port());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
        // The condition is true at once, so this only idles the main looper once, which lets work
        // posted during startup run before the texts are read.
        waitFor(() -> true);

        System.out.println("== " + type.getSimpleName() + " ==");
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view as laid out after visible(); a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/start, relative to the working directory, and is named after
        // the activity class; mkdirs creates the folder on the first run.
        File png = new File("target/start/" + type.getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
