/*
 * Exercises three start paths under Robolectric against the test API. A first launch goes from the
 * splash through the three-page wizard to login, and a login through the form reaches the main
 * screen with its toolbar, drawer and five-tab bottom bar. A launch with a logged-in account
 * passes through the loading fragment on the way to the main screen. Each test resets and installs
 * providers first, and the splash paths idle the looper for SPLASH before checking what started.
 */
package com.renroria.android;

import static com.renroria.android.AppHost.SPLASH;
import static com.renroria.android.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.roughike.bottombar.BottomBar;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.android.ui.activities.StepperWizard;
import com.renroria.android.ui.fragments.LoadingFragment;
import com.renroria.android.ui.fragments.NavigationDrawerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, through the app's own classes as the manifest joins them, against the API stand-in:
 * a new user from the launcher to login, a login to the main screen, a signed-in user's next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    /**
     * Same order as the push tests: reset first, then install the providers on the application.
     */
    @Before
    public void freshInstall() throws Exception {
        FreshStart.reset();
        AppHost.installProviders((RenroRiaApp) RuntimeEnvironment.getApplication());
    }

    @Test
    public void newUserGoesFromSplashThroughTheWizardToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without this idle the splash's delayed step never runs and no next activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH);

        StepperWizard wizard = next(splash, StepperWizard.class);
        ViewPager pager = wizard.findViewById(R.id.view_pager);
        // Two Next clicks from page 0 reach page 2, the last of the three pages, where Got it
        // finishes the wizard.
        assertEquals(3, pager.getAdapter().getCount());
        wizard.findViewById(R.id.btn_next).performClick();
        wizard.findViewById(R.id.btn_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        wizard.findViewById(R.id.btn_got_it).performClick();

        next(wizard, LoginActivity.class);
    }

    @Test
    public void loginWithAnAccountOfTheApiReachesTheMainScreen() throws Exception {
        // The account has to exist in the API before the form is submitted, or the login cannot
        // succeed.
        AppHost.signUp(api.url(), "login@example.com", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.email)).setText("login@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();

        MainActivity main = next(login, MainActivity.class);
        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        assertNotNull(main.getSupportActionBar());
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer) instanceof NavigationDrawerFragment);
        assertEquals(5, ((BottomBar) main.findViewById(R.id.bottomBar)).getTabCount());
    }

    @Test
    public void signedInUserStartsAgainThroughLoadingToTheMainScreen() throws Exception {
        AppHost.signUp(api.url(), "again@example.com", "secret2");
        // Logging in before the splash starts means the splash finds a session and skips the
        // wizard.
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), "again@example.com", "secret2");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH);
        // Right after SPLASH the content area holds the loading fragment, before the main screen
        // has started.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoadingFragment);

        next(splash, MainActivity.class);
    }
}
