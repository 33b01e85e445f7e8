/*
 * Drives one launch of the app under Robolectric against the local portal server that AppHost
 * starts, on a 360x640dp xhdpi screen with native graphics so views really draw. launch builds the
 * manifest's launcher activity through start, then turns the main looper with AppHost.waitUntil
 * until that activity asks for another, builds that one as well, and waits for its home list to
 * fill. settle gives image loads a fixed time on the turning looper before picture renders the
 * decor view into a PNG under target/.
 */
package cn.lanbedor.cztube.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine: Robolectric hosts the app, the portal stand-in serves it. It
 * launches the manifest's launcher activity, follows the screens the app opens, prints each one,
 * and writes pictures of the main screen to target/. Run it with `mvn -q test -Dtest=LaunchRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        // portal() also sets the two base URL system properties, so it has to run before any
        // activity is built.
        System.out.println("portal stand-in at " + AppHost.portal().baseUrl());
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        final Activity splash = activity;
        // Under Robolectric the startActivity call is only recorded; peekNextStartedActivity sees
        // it without consuming it, and the next line takes it and builds that activity.
        AppHost.waitUntil("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity main = start(shadowOf(splash).getNextStartedActivity());

        final RecyclerView home = main.findViewById(cn.lanbedor.cztube.R.id.selection_recycler);
        // The list gets children only after the home data arrives and the looper lays it out, so
        // this waits past the first frame.
        AppHost.waitUntil("the home tab", () -> home.getChildCount() > 0);
        settle();
        picture(main, "launch-1-consent.png");
        View agree = main.findViewById(cn.lanbedor.cztube.R.id.btn_agree);
        // When the layout has no btn_agree view, only the first picture is written.
        if (agree != null) {
            agree.performClick();
            settle();
            picture(main, "launch-2-home.png");
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // getComponent must be set on the intent; a class missing from the classpath or not an
        // Activity throws here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("reached " + cls.getSimpleName());
        return activity;
    }

    /** Lets the pictures from the stand-in arrive. */
    private static void settle() {
        // The condition ignores app state; it only keeps the looper turning 50 ms at a time until
        // 1.5 s of wall time pass, well inside waitUntil's 20 s limit.
        long end = System.currentTimeMillis() + 1500;
        AppHost.waitUntil("pictures", () -> System.currentTimeMillis() > end);
    }

    private static void picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so setup() must have run; a width or height of zero
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; target/ must already exist or the stream fails
        // to open.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of " + activity.getClass().getSimpleName() + ": " + file.getPath());
    }
}
