/*
 * Walks the onboarding screen that follows a first MainActivity start, checking its page count,
 * the label of its next button, the preference that stops it showing again and the colours its
 * theme page applies. The @Before method clears singletons before starting MainActivity, so each
 * test gets a first-start onboarding screen instead of state left by an earlier test.
 */
package com.nortatro.musicplayer.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.nortatro.Screens;
import com.nortatro.TestSupport;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    private OnBoardingActivity onBoarding;
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void firstStart() {
        TestSupport.resetSingletons();
        Robolectric.buildActivity(MainActivity.class).setup();
        onBoarding = Screens.next(OnBoardingActivity.class);
    }

    @Test
    public void sevenPagesThenFinishAndNotAgain() {
        ViewPager2 pager = onBoarding.findViewById(R.id.view_pager_2_onboarding_fragment);
        TextView next = onBoarding.findViewById(R.id.next_button_onboarding_fragment);
        // Seven pages means indexes 0 to 6, so the six clicks in the loop move the pager from 0 to
        // 6, and before each click the button still reads next.
        assertEquals(7, pager.getAdapter().getItemCount());
        for (int page = 1; page < 7; page++) {
            assertEquals(onBoarding.getString(R.string.general_next), next.getText().toString());
            next.performClick();
            // Idling the main looper lets the queued page change and label update run before the
            // current item is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On index 6, the last page, the same button reads finish and completing it must store the
        // shown flag.
        assertEquals(onBoarding.getString(R.string.general_finish), next.getText().toString());
        next.performClick();
        assertTrue(prefs.getBoolean("isonboardingshown", false));
        // Starting MainActivity again must start no further activity, which shows the onboarding
        // screen is skipped once the flag is set.
        Screens.next(MainActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void themePageStoresThemeAndRecoloursScreen() {
        ViewPager2 pager = onBoarding.findViewById(R.id.view_pager_2_onboarding_fragment);
        // Index 6 is the theme page; false jumps there without a smooth scroll, and the idle lets
        // the page attach before its button is clicked.
        pager.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing red must store redtheme and recolour the screen: background red_material_800,
        // explanation text red_material_100.
        onBoarding.findViewById(R.id.red_button_select_theme_onboarding_fragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("redtheme", prefs.getString("apptheme", null));
        ColorDrawable background = (ColorDrawable) onBoarding.findViewById(R.id.main_layout_onboarding_activity).getBackground();
        assertEquals(ContextCompat.getColor(onBoarding, R.color.red_material_800), background.getColor());
        TextView explanation = onBoarding.findViewById(R.id.explanation_select_theme_onboarding_fragment);
        assertEquals(ContextCompat.getColor(onBoarding, R.color.red_material_100), explanation.getCurrentTextColor());
    }
}
