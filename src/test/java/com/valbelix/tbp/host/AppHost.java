/*
 * Runs the app under Robolectric and records what its first screen shows. Local servers and device
 * fakes are started first, then an account and mounted external storage are set up. The launcher
 * activity is resolved from the package's own manifest and set up, and background replies get a
 * short wait. The start ends by printing the visible texts, writing a PNG and naming any activity
 * that was opened next.
 */
package com.valbelix.tbp.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelix.tbp.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: runs the app in its host, Robolectric, as the system would. It creates the
 * application class and the launcher activity that the manifest names, prints the texts on the
 * screen and writes a PNG of it to target/screen.png. Run it with the README's start command
 * (mvn -q test -Dtest=AppHost); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        DriveStandin.start();
        // The campaign server has to be listening before the activity starts, because the start's
        // campaign check contacts it.
        CampaignStandin.start(RuntimeEnvironment.getApplication());
        // the phone's account, which the campaign check sends (hashed) to the campaign server
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.google"));
        DeviceStandIns.register();
        // external storage mounted, as a phone has it (the app's log folder is on it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is resolved from ACTION_MAIN and CATEGORY_LAUNCHER within this package.
        // MainActivity is used when nothing resolves or the named class cannot be loaded.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = MainActivity.class;
        if (!found.isEmpty()) {
            try {
                launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException notBuiltYet) {
                System.out.println("launcher " + found.get(0).activityInfo.name + " is not in the build yet");
            }
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // lets the start's background work (the campaign check) answer, for up to 3 s
        for (int i = 0; i < 60 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        writePng(root, new File("target/screen.png"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== then opened: " + next.getComponent().getClassName());
        }
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView. A view that is not
     * VISIBLE is skipped along with all its children, so hidden subtrees print nothing.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Draws the view tree into a fixed 480 by 800 bitmap. Measure and layout with EXACTLY specs
     * must come before draw, otherwise the views have no size. The parent folder is created first
     * so the stream can open. The quality value 100 has no effect, because PNG is lossless.
     */
    static void writePng(View root, File file) throws Exception {
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file.getPath());
    }
}
