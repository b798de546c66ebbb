/*
 * Checks the first-run path. With no intro flag stored, SplashActivity opens IntroActivity, whose
 * get-started button appears only on the last of three pages. Finishing the intro stores the flag
 * and returns to the splash.
 */
package com.quadazo.stickersnombres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quadazo.stickersnombres.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class IntroActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstStartShowsTheIntroAndGetStartedOpensTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each Robolectric test starts with empty preferences, so the intro flag is unset and the
        // splash routes to the intro.
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View getStarted = intro.findViewById(R.id.btn_get_started);
        assertEquals(View.INVISIBLE, getStarted.getVisibility());
        intro.findViewById(R.id.btn_next).performClick();
        // Two taps on Next move from page 0 to page 2, the last page, which is where get-started
        // appears.
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, getStarted.getVisibility());

        getStarted.performClick();
        // The flag must be stored before leaving, since the splash above opened the intro while it
        // was unset.
        assertTrue(app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("isIntroOpnend", false));
        assertEquals(SplashActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The intro finishes itself, so going back from the splash does not return to it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipGoesToTheLastPage() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.tv_skip).performClick();
        // Skip jumps straight to index 2 and swaps the buttons: Next hides and get-started shows.
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.screen_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.btn_get_started).getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_next).getVisibility());
    }
}
