/*
 * Runs the app's start under Robolectric as a one-test JUnit class: main passes the command-line
 * action and data to the test through system properties. The test registers the host providers,
 * grants permissions and marks the onboarding as done, then launches MainActivity with that
 * intent. The resulting window is printed as an indented view tree and drawn into a fixed-size
 * bitmap that is written as a PNG.
 */
package com.welmerel.bizcal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.bizcal.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, its host here: creates the Application, launches MainActivity
 * (optionally with an intent: action and data URI as arguments), prints the view tree and saves a PNG
 * of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Robolectric is told to instrument android-all itself rather than load preinstrumented
        // jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnitCore creates the test instance itself, so the arguments travel as system
        // properties; a missing argument becomes an empty string, which start() reads as "not
        // given".
        System.setProperty("start.action", args.length > 0 ? args[0] : "");
        System.setProperty("start.data", args.length > 1 ? args[1] : "");
        // Failures are printed as stack traces, and the exit code is 0 only when the single test
        // passed.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The host's calendar and contacts providers (stand-ins) are there before the app reads them.
        HostProviders.register();
        // A user who granted the calendar and contacts permissions and went through the onboarding:
        // the start opens the main window, not the permission or onboarding screen.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        com.welmerel.bizcal.data.settings.SettingsHelper.Setup.setOnboardingPosition(RuntimeEnvironment.getApplication(), 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String action = System.getProperty("start.action", "");
        String data = System.getProperty("start.data", "");
        // An empty or missing action falls back to ACTION_MAIN, the launcher's intent; a data URI
        // is set only when one was passed.
        intent.setAction(action.isEmpty() ? Intent.ACTION_MAIN : action);
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        // setup() drives the activity through create, start, post-create, resume and visible, and
        // the idle after it runs the work those steps posted to the main looper.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        print(root, "");
        // The decor is measured and laid out at exactly 1080×1920, the same size as the bitmap, so
        // the drawing fills the whole PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Prints one line per view and then recurses into the children of a ViewGroup, adding two
     * spaces of indent per level. A view id is shown by its resource entry name, or as the raw
     * number when the resources don't know it. A TextView's text is shown in quotes, and any view
     * that is not VISIBLE is marked "(hidden)".
     */
    private static void print(View view, String indent) {
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof android.widget.TextView
                ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
