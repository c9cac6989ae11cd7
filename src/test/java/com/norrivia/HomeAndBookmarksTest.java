/*
 * Drives Home, AddBookMark and MyBookmarks under Robolectric against the local bookmark server
 * that AppTestBase starts for each test. It checks what the user would see: texts, toasts, field
 * errors, opened intents, list rows and the stored ad times. Server replies and ad loads arrive
 * later, so each check waits with waitFor, which idles the main looper until its condition holds.
 * nextScreen both waits for and consumes the next started intent.
 */
package com.norrivia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivia.Utils.StaticDataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndBookmarksTest extends AppTestBase {

    /**
     * One hour in milliseconds, half of AdMob_Ads.interval.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();

    private void signInWithParis() {
        // Waiting for Login's next screen means the sign-in has finished before the city id is
        // stored.
        nextScreen(signIn("ann@example.com"));
        // Stored directly under CITY_ID, which MyBookmarks sends as country_id.
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.CITY_ID, "2");
    }

    private AddBookMark save(String title, String url) {
        AddBookMark add = Robolectric.buildActivity(AddBookMark.class).setup().get();
        ((EditText) add.findViewById(R.id.edt_title)).setText(title);
        ((EditText) add.findViewById(R.id.edt_url)).setText(url);
        add.findViewById(R.id.button2).performClick();
        return add;
    }

    private MyBookmarks myBookmarks(boolean isads) {
        Intent intent = new Intent(app, MyBookmarks.class).putExtra("isads", isads);
        return Robolectric.buildActivity(MyBookmarks.class, intent).setup().get();
    }

    @Test
    public void homeShowsUserAndCityAndOpensBothScreens() {
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.NAME, "Ann Lee");
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.CITY_NAME, "Paris");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Paris", ((TextView) home.findViewById(R.id.txt_city)).getText().toString());
        // The banner turns visible only from its load or open callback, so this waits for a
        // successful ad load.
        waitFor(() -> home.findViewById(R.id.adView).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btn_add).performClick();
        assertEquals(AddBookMark.class.getName(), nextScreen(home).getComponent().getClassName());
        home.findViewById(R.id.btn_bookmarks).performClick();
        // Because nextScreen consumes each intent, this second call sees the bookmarks screen and
        // not the earlier one.
        assertEquals(MyBookmarks.class.getName(), nextScreen(home).getComponent().getClassName());

        // Back goes through GlobalData, with the same transition as opening a screen.
        MyBookmarks bookmarks = myBookmarks(false);
        bookmarks.onBackPressed();
        assertTrue(bookmarks.isFinishing());
        // Checks that GlobalData.backPress set the fade after the screen started finishing.
        assertEquals(android.R.anim.fade_in, shadowOf(bookmarks).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void savedBookmarkIsListedWithWwwAndOpens() {
        signInWithParis();
        Intent next = nextScreen(save("Example", "example.com"));
        assertEquals(MyBookmarks.class.getName(), next.getComponent().getClassName());
        // A successful save opens the list with isads true, which is what triggers the
        // interstitial request.
        assertTrue(next.getBooleanExtra("isads", false));
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());

        MyBookmarks bookmarks = Robolectric.buildActivity(MyBookmarks.class, next).setup().get();
        ListView rows = (ListView) bookmarks.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Example\nwww.example.com", rows.getAdapter().getItem(0).toString());
        // Opened with isads, it asked for an interstitial, which saved its time.
        assertFalse(text(StaticDataHelper.INTERSTIAL).isEmpty());

        rows.performItemClick(null, 0, 0);
        Intent browser = nextScreen(bookmarks);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com", browser.getDataString());

        // A url with a scheme is saved as typed.
        nextScreen(save("Secure", "https://example.org"));
        ListView more = (ListView) myBookmarks(false).findViewById(R.id.list);
        waitFor(() -> more.getAdapter() != null);
        // Index 1 is used because the list already holds the first bookmark, so the second save is
        // the next row.
        assertEquals("Secure\nhttps://example.org", more.getAdapter().getItem(1).toString());
    }

    @Test
    public void refusedBookmarksKeepTheScreen() {
        // Without a signed-in user the server lists nothing and says why.
        myBookmarks(false);
        // No user id is stored yet, so the server answers with status false and its message
        // becomes the toast.
        waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));

        signInWithParis();
        AddBookMark noTitle = save("", "example.com");
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        AddBookMark noUrl = save("Example", "");
        assertEquals("Enter Url", ShadowToast.getTextOfLatestToast());
        AddBookMark badUrl = save("Example", "not a url");
        // A malformed url is reported as an error on the field rather than as a toast.
        assertEquals("Invalid Url", ((EditText) badUrl.findViewById(R.id.edt_url)).getError().toString());

        // A url that the user saved for this city already: the server's message, and the screen stays.
        nextScreen(save("Example", "www.example.com"));
        AddBookMark again = save("Again", "example.com");
        waitFor(() -> "This url is already saved".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused saves closed AddBookMark.
        for (AddBookMark add : new AddBookMark[]{noTitle, noUrl, badUrl, again})
            assertFalse(add.isFinishing());
    }

    @Test
    public void adsAreAskedForAtMostOnceInTwoHours() {
        // No time saved: the rewarded ad is asked for, and its time saved when it loads.
        Robolectric.buildActivity(AddBookMark.class).setup();
        // With no time stored, isIntervalPassed allows the request, and the time appears once the
        // rewarded ad loads and is shown.
        waitFor(() -> !text(StaticDataHelper.REWARDED).isEmpty());
        long shown = Long.parseLong(text(StaticDataHelper.REWARDED));

        // Under two hours later: not asked again.
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.REWARDED, "" + (shown - HOUR));
        Robolectric.buildActivity(AddBookMark.class).setup();
        // Idles the main looper once, so any ad callback already queued has run before the stored
        // time is checked as unchanged.
        waitFor(() -> true);
        assertEquals("" + (shown - HOUR), text(StaticDataHelper.REWARDED));

        // Over two hours later: asked again.
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.REWARDED, "" + (shown - 3 * HOUR));
        Robolectric.buildActivity(AddBookMark.class).setup();
        // A new show time at or after the first one proves a fresh request went out.
        waitFor(() -> Long.parseLong(text(StaticDataHelper.REWARDED)) >= shown);

        // The interstitial keeps the same gap.
        StaticDataHelper.setStringInPreferences(app, StaticDataHelper.INTERSTIAL, "" + (shown - HOUR));
        // Opened with isads, but only about an hour has passed since the stored interstitial time,
        // so no request is sent.
        myBookmarks(true);
        waitFor(() -> true);
        assertEquals("" + (shown - HOUR), text(StaticDataHelper.INTERSTIAL));
    }
}
