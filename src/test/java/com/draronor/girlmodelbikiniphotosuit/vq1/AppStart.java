package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on Robolectric, its host here (README: mvn test -Dtest=AppStart): starts the
 * manifest's MAIN/LAUNCHER activity as Android would, prints its visible controls and writes a
 * PNG of its window to target/start-screen.png. The normal test run does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The ad views pulse forever; frames come only as the clock moves, not on every idle.
        ShadowChoreographer.setPaused(true);
        android.content.Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match. This throws when the manifest declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so it is visible as on a
        // device.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Advances the paused clock 100 ms so that posted work and the first frames run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        System.out.println("Showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The window size comes from layout during setup. A zero size would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Relative to the working directory; target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Only views with an id are printed, since getResourceEntryName needs one, and only if
        // they are clickable or show text.
        if (view.getId() != View.NO_ID && (view.isClickable() || view instanceof TextView)) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ") \"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
