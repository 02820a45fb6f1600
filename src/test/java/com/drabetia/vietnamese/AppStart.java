package com.drabetia.vietnamese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start, as the launcher icon runs it with Robolectric as the Android host: starts the
 * activity that the manifest's MAIN/LAUNCHER intent names, follows the activities the app starts
 * itself, and waits until the data task has finished and the splash is gone. Run alone, it
 * prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The host's part: Android sets http.agent, a plain JVM does not; and frames come at their
     * own pace, as a display's do, so a frame that holds back drawing does not spin the looper.
     */
    static void host() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Starts the app from its launcher intent; returns the screen the user ends on. */
    static Phrasebook launch() {
        host();
        // A launch is a new process: the app's static data and database handle start empty.
        SharedClass.phrasebean = null;
        SharedClass.helper = null;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Phrasebook home = (Phrasebook) follow(start(intent));
        waitFor("the data loaded and the splash gone", () -> home.splash != null && home.splash.getVisibility() == View.GONE && !SharedClass.pending);
        idle();
        return home;
    }

    /** Runs the app until the condition holds, for 30 s at most. */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not after 30 s: " + what);
            }
            idle();
        } while (!done.getAsBoolean());
    }

    /** Builds and shows the activity that an intent names. */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts each activity the app starts itself, as the system would; returns the last. */
    static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Runs the main looper and lets the app's worker threads go on. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The texts of the visible TextViews under a view, in screen order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Phrasebook home = launch();
        View decor = home.getWindow().getDecorView();
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        for (String text : texts(decor)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
