/*
 * Checks that a sign-in made with User.loginUser survives a simulated restart, and that
 * User.logout clears the user, the access token and the claim in progress so they stay cleared
 * after a second restart. Robolectric runs the test with RenroRiaApp as the application, and
 * restart() nulls AppSettings' in-memory copies.
 */
package com.renroria.android.network.retrofit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = RenroRiaApp.class)
public class UserTest {

    /**
     * A sign-in outlives a restart (AppSettings' cached user is dropped and read back from the
     * stored JSON), and logout ends it along with the claim being entered.
     */
    @Test
    public void signInLastsAcrossStartsUntilLogout() throws Exception {
        AccessToken token = new AccessToken();
        token.setAccessTokenId("token-1");
        User user = new User();
        user.setUserId(42);
        user.setEmail("ann@example.com");
        token.setUser(user);

        User.loginUser(token, null);
        restart();

        assertEquals(42, User.getCurrentUser().getUserId());
        assertEquals("ann@example.com", User.getCurrentUser().getEmail());
        assertEquals("token-1", AppSettings.getAccessToken());

        // A claim is set before logout so that the null in the last assertion shows logout cleared
        // it.
        InsuranceClaim.setClaimInProgress(new InsuranceClaim.Builder().user(User.getCurrentUser()).build());
        User.logout(null);
        restart();

        assertNull(User.getCurrentUser());
        assertNull(AppSettings.getAccessToken());
        assertNull(InsuranceClaim.getClaimInProgress());
    }

    private static void restart() throws Exception {
        // These names must match AppSettings' private static fields, because a renamed field makes
        // getDeclaredField throw NoSuchFieldException and fails the test. Setting them with a null
        // target works only because the fields are static.
        for (String name : new String[]{"currentUser", "claimInProgress"}) {
            Field field = AppSettings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
