/*
 * Robolectric tests of MyFirebaseMessagingService: each push is delivered by calling
 * onMessageReceived directly with a RemoteMessage whose data map holds a JSON string under the key
 * "Notification". The results are read back from the shadow of the real NotificationManager. A
 * second test checks that a token handed to onNewToken ends up in the app's preferences. JUnit
 * builds a new instance for each test, so each test gets its own service and fields.
 */
package com.norrivia;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.norrivia.FCM.MyFirebaseMessagingService;
import com.norrivia.Utils.StaticDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * setupService creates the service and runs its onCreate before any message is delivered.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * The shadow lists the notifications still posted, so a cancelAll empties it.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Before each delivery it puts Home on top of the running tasks and cancels earlier
     * notifications, so every count in the tests starts from zero.
     */
    private void receive(String payload) {
        // The host's newest task is the app's own.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Home.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("Notification", payload)));
    }

    @Test
    public void aNotificationPayloadPostsOneNotificationThatOpensTheSplash() {
        // The test expects the title to come from the category and the big text to be show_text
        // minus its leading category word, so "Offers 20% off" gives "20% off".
        receive("{\"title\":\"Spring sale\",\"subtitle\":\"today only\",\"category\":\"Offers\",\"show_text\":\"Offers 20% off\"}");
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Offers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Home is the top task, yet tapping the notification must open SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Without show_text the text is the title and subtitle.
        receive("{\"title\":\"Spring sale\",\"subtitle\":\"today only\",\"category\":\"Offers\"}");
        notification = notifications.getAllNotifications().get(0);
        assertEquals("Spring sale today only", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A payload that is not JSON posts nothing, and the count is 0 because receive cancelled
        // the earlier notification.
        receive("not json");
        assertEquals(0, notifications.getAllNotifications().size());

        // The app has no task, as after it was closed: the notification still shows.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // This delivery skips receive, so nothing is cancelled first; the count of 1 holds only
        // because the "not json" step left nothing posted.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("Notification", "{\"category\":\"Offers\",\"show_text\":\"Offers 20% off\"}")));
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void aNewTokenIsKeptForLogin() {
        // The token is saved under DEVICE_ID.
        service.onNewToken("token-7");
        assertEquals("token-7", StaticDataHelper.getStringFromPreferences(app, StaticDataHelper.DEVICE_ID));
    }
}
