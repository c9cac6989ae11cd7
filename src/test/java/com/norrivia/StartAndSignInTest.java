/*
 * Robolectric tests of app start and sign-in. One test checks how SplashActivity routes from two
 * preference flags. The others drive Login through AppTestBase's signIn against the server. A
 * successful sign-in must store the user the server returns and move on to Select_City. A refused
 * or offline sign-in must leave the user signed out and the login screen open.
 */
package com.norrivia;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norrivia.Utils.StaticDataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSignInTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new splash screen, so the route reflects the preferences as they stand at
     * that moment.
     */
    private String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return nextScreen(splash).getComponent().getClassName();
    }

    @Test
    public void splashRoutesBySignInAndCity() {
        // With neither flag set the splash opens Login; IS_USER_LOGIN alone leads to Select_City;
        // adding CITY leads to Home.
        assertEquals(Login.class.getName(), routeFromSplash());
        StaticDataHelper.setBooleanInPreferences(app, StaticDataHelper.IS_USER_LOGIN, true);
        assertEquals(Select_City.class.getName(), routeFromSplash());
        StaticDataHelper.setBooleanInPreferences(app, StaticDataHelper.CITY, true);
        assertEquals(Home.class.getName(), routeFromSplash());
    }

    @Test
    public void signInSavesTheServersUserAndOpensSelectCity() {
        // The login goes over https: with no plain http way to the server, it still signs in.
        System.clearProperty("http.proxyHost");
        Login login = signIn("ann@example.com");
        assertEquals(Select_City.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(StaticDataHelper.getBooleanFromPreferences(app, StaticDataHelper.IS_USER_LOGIN));
        // "1" is the id the server gives its first new user.
        assertEquals("1", text(StaticDataHelper.UserId));
        assertEquals("Ann Lee", text(StaticDataHelper.NAME));
        assertEquals("ann@example.com", text(StaticDataHelper.EMAIL));
        assertEquals("http://photos.example/ann.png", text(StaticDataHelper.PROFILE_PIC));
    }

    @Test
    public void refusedOrOfflineSignInLeavesTheUserSignedOut() {
        // The server refuses an account without an email, and says why.
        Login login = signIn("");
        // The refusal comes back asynchronously, so the test waits for the toast.
        waitFor(() -> "Email is required".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With no active network the offline toast is checked at once, without waiting, before any
        // request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login = signIn("ann@example.com");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(StaticDataHelper.getBooleanFromPreferences(app, StaticDataHelper.IS_USER_LOGIN));
    }
}
