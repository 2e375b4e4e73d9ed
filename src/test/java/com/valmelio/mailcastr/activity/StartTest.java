/*
 * Covers app start under Robolectric. On a fresh install the splash screen hands off to the intro
 * after a delay, and the intro's Next button walks its three pages before starting account setup.
 * When an account is stored and the login flag is set, the splash goes straight to the main
 * screen. The main looper is idled by hand, so delays and page changes run in test time.
 */
package com.valmelio.mailcastr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.setup.AccountSetupActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsSplashThenIntroAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 2900 ms, just under three seconds, nothing has started yet; 200 ms more passes the
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HelpScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introNextWalksThreePagesAndTheLastStartsAccountSetup() {
        HelpScreenActivity intro = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.vpHelpScreen);
        Button next = intro.findViewById(R.id.btNext);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(intro.findViewById(R.id.cPageIndicator) instanceof CirclePageIndicator);
        next.performClick();
        // Idling lets the page change take effect before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertNull(shadowOf(intro).getNextStartedActivity());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // On the last page the button reads get_started.
        assertEquals(intro.getString(R.string.get_started), next.getText().toString());
        next.performClick();
        assertEquals(AccountSetupActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The intro finishes itself after starting setup.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void loggedInGoesStraightToTheMainScreen() {
        // Needs both a stored account and AppClass.LOGIN set to true.
        new Account("ann@example.com").save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(AppClass.LOGIN, true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // No looper idling here: the main screen is chosen without waiting out the delay.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
