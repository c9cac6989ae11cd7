/*
 * Robolectric tests of the Select_City screen, using the helpers it inherits from AppTestBase. The
 * first test waits for the city list to load, filters it through the action bar's search box, taps
 * the remaining row and checks the saved city and the next screen. The second test points the
 * app's http proxy at a socket that never answers. It then checks that the waiting dialog does not
 * outlive a recreate and that the wait ends with a weak-network toast.
 */
package com.norrivia;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.Utils.StaticDataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectCityTest extends AppTestBase {

    @Test
    public void listsFiltersAndPicksACity() {
        Select_City activity = Robolectric.buildActivity(Select_City.class).setup().get();
        RecyclerView cities = (RecyclerView) activity.findViewById(R.id.recylerview);
        // Rows arrive only after the server answers, so the test waits until all five are bound.
        waitFor(() -> cities.getChildCount() == 5);
        assertEquals("London", ((TextView) cities.getChildAt(0)).getText().toString());

        // Typing in the action bar's search box narrows the rows, whatever the case.
        EditText search = (EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Upper-case "PAR" still leaves Paris, so the filter ignores case.
        search.setText("PAR");
        waitFor(() -> cities.getChildCount() == 1);
        View paris = cities.getChildAt(0);
        assertEquals("Paris", ((TextView) paris).getText().toString());

        // getX and getY are relative to the RecyclerView, so this is the row's centre in the
        // coordinates the list's touch events use.
        float x = paris.getX() + paris.getWidth() / 2f, y = paris.getY() + paris.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later count as a tap on that row.
        cities.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cities.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(Home.class.getName(), nextScreen(activity).getComponent().getClassName());
        assertTrue(StaticDataHelper.getBooleanFromPreferences(RuntimeEnvironment.getApplication(), StaticDataHelper.CITY));
        assertEquals("Paris", text(StaticDataHelper.CITY_NAME));
        // "2" is the id the server gives Paris, stored as text beside its name.
        assertEquals("2", text(StaticDataHelper.CITY_ID));
    }

    @Test
    public void aTurnOrAStalledServerLeavesNoDialogShowing() throws IOException {
        // A server that takes the request and never answers.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Only the port changes: the app's http calls, which go through the JVM proxy
            // settings, now reach the stalled socket.
            System.setProperty("http.proxyPort", "" + stalled.getLocalPort());
            ActivityController<Select_City> controller = Robolectric.buildActivity(Select_City.class).setup();
            // The dialog is taken right after setup, while the request is still pending.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // Turned while waiting: the old screen's dialog goes with it.
            controller.recreate();
            assertFalse(waiting.isShowing());
            // The wait ends with a message.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your network connection is Weak."));
        }
    }
}
