/*
 * Drives the whole app under Robolectric. Each intent a screen starts becomes the next screen
 * built, and follow decides when a screen has handed off or gone quiet. The main looper is
 * advanced by hand in 50 ms steps, with a frame drawn after each step, so posted work and
 * animations move on much as they would on a device.
 */
package com.quadazo.stickersnombres;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubhost.ContentHost;

/**
 * Starts the program: the content host stand-in, then the manifest's launcher activity as Android
 * would, following each screen it opens and printing the screen (activity and visible texts)
 * whenever they change. The intro waits for a user, so there it taps the shown button (Siguiente,
 * Siguiente, Comenzar); every other screen runs on its own. It stops at a screen that has stayed
 * the same for 8 s. Run with: mvn -q test -Dtest=RunApp (not a test: surefire runs it only by name).
 */
@RunWith(HostRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // Brought up first, so it is already serving when the launcher screen starts.
        ContentHost.shared();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest rather than named, so the run starts
        // wherever the manifest says.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The loop ends when follow returns null, meaning the last screen neither started another
        // nor changed for 8 s.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is handed to buildActivity so each screen sees the extras its caller set.
            intent = follow(Robolectric.buildActivity(screen, intent).setup().get());
        }
    }

    /** Lets the screen run, printing it when its texts change; returns the next screen's intent, or null. */
    private static Intent follow(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // Drawing frames, as the display does, runs the views' animations (the intro's page scroll).
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        String shown = null;
        long changed = System.currentTimeMillis();
        // The 8 s window restarts whenever the texts change, so a screen that is still updating,
        // such as a status line or a loading list, keeps the loop going.
        while (System.currentTimeMillis() - changed < 8000) {
            String texts = String.join(" | ", visibleTexts(decor, new ArrayList<>()));
            if (!texts.equals(shown)) {
                System.out.println(activity.getClass().getSimpleName() + ": " + texts);
                shown = texts;
                changed = System.currentTimeMillis();
            }
            // Only the first started activity is followed; the current one is neither finished nor
            // watched further.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // Taps only after the intro has been still for more than 1 s, which gives the page
            // scroll time to settle before the next tap.
            if (activity instanceof IntroActivity && System.currentTimeMillis() - changed > 1000) {
                Button button = firstShownButton(decor);
                if (button != null) button.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing after each idle step is what moves the view animations forward.
            decor.draw(frame);
            Thread.sleep(10);
        }
        return null;
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // A hidden view, or one with no part on screen, is skipped with its whole subtree, so only
        // text a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return texts;
        // Empty texts are left out, so a blank field is not printed and does not count as a
        // change.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static Button firstShownButton(View view) {
        // Searches depth-first in child order. isShown fails for an invisible button, so on the
        // intro the result is whichever of the two buttons is currently shown.
        if (view instanceof Button && view.isShown()) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstShownButton(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }
}
