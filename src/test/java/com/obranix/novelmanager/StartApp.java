/*
 * Runs the launch sequence under Robolectric. It builds WelActivity and advances the main looper
 * three seconds so its delayed start fires. It checks that MainActivity was started, builds that
 * screen from the captured intent and keeps the looper running so replies can arrive. It then
 * prints every visible non-empty text and renders the window to a PNG.
 */
package com.obranix.novelmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranix.novelmanager.activity.WelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the launcher against the stand-in server through to the main
 * screen, prints the texts shown and writes a PNG of the window to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        Activity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
        // idleFor moves the looper clock forward, so delayed posts within three seconds run;
        // without a started screen next would be null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(wel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The condition never holds, so this just runs the main looper for the full three seconds.
        waitUntil(() -> false, 3000);
        System.out.println("Texts shown:");
        printTexts(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The build.dir system property overrides the output folder; target is the default.
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Edit fields are TextViews too, so their typed text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
