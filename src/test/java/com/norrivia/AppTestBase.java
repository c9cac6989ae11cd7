package com.norrivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrivia.Utils.StaticDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import example.bookmark.BookmarkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a new stand-in server from stubs/, which the app's urls reach through
 * the JVM's proxy settings, and trusting its https certificate alone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    BookmarkServer server;

    @Before
    public void startServer() throws IOException {
        server = new BookmarkServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getHttpsProxyPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(BookmarkServer.tls().getSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the server and other threads work. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen that the activity opened next, once it has opened one. */
    static Intent nextScreen(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    static String text(String key) {
        return StaticDataHelper.getStringFromPreferences(RuntimeEnvironment.getApplication(), key);
    }

    /** Taps Login's sign-in button and answers the account picker with the given account. */
    static Login signIn(String email) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(login.RC_SIGN_IN, picker.requestCode);
        shadow.getNextStartedActivity(); // the picker, also among the started screens
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-42").putExtra("email", email).putExtra("displayName", "Ann Lee")
                .putExtra("photoUrl", "http://photos.example/ann.png"));
        return login;
    }
}
