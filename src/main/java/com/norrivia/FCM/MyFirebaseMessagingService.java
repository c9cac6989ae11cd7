/*
 * Turns Firebase data messages into a status-bar notification and stores each new messaging token
 * in preferences. onMessageReceived acts only on payloads that hold a "Notification" key. It
 * checks that the value is JSON, maps it with Gson to Notification_model and hands it to
 * generateNotification. That method builds the text, picks defaults from the ringer mode and posts
 * under one fixed ID, so each message replaces the one before. A tap opens SplashActivity, which
 * decides where to go next, and con is set at the start of each message before
 * generateNotification reads it.
 */
package com.norrivia.FCM;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrivia.Models.Notification_model;
import com.norrivia.R;
import com.norrivia.SplashActivity;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Context for the system services in generateNotification; it is assigned only in
     * onMessageReceived, so it must be set before a notification is built.
     */
    Context con;
    private boolean appOn=false;
    public void SetPulseActive() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        con = this;
		Logger1.e("notification","data"+remoteMessage.getData());
        if (remoteMessage.getData().size() > 0) {
            Logger1.e("notification", "Message data payload: " + remoteMessage.getData());
           // Other data messages, and messages without data, are only logged.
           if (remoteMessage.getData().containsKey("Notification")) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Compares the package of the top activity in the newest task, if the app has one.
                // appOn is only logged.
                List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
                if (!appProcesses.isEmpty() && appProcesses.get(0).topActivity.getPackageName().equals("com.norrivia")) {
                    appOn = true;
                } else {
                    appOn=false;
                }
                Logger1.e("app on",""+
                        appOn);
                String notification = remoteMessage.getData().get("Notification");
                Logger1.e("jdoe", "" + notification);
                try {
                    // rejects payloads that are not valid JSON
                    new JSONObject(notification);
                    Gson gson = new GsonBuilder().create();
                    Notification_model responseModel = gson.fromJson(notification, Notification_model.class);
                    Logger1.e("notification", ""+responseModel.toString());
                    generateNotification(responseModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
        }

    }
    }

    private void generateNotification(Notification_model responseModel) {
        int icon = R.mipmap.ic_launcher;
        // Posting under the same ID replaces any notification still shown from an earlier message.
        int notifyID=33;
        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(con, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place rather than stacked.
        PendingIntent intent = PendingIntent.getActivity(con, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Vibration pattern: no delay, buzz 500 ms, pause 500 ms, buzz 500 ms.
        long[] pattern = {0, 500, 500, 500};
        String message="";
        try {
            // Removes the first match of the category from the shown text, since the category
            // already serves as the title; replaceFirst reads the category as a regular
            // expression. Example: "Sports Final tonight" with category "Sports" gives "Final
            // tonight".
            message=responseModel.getShow_text().trim().replaceFirst(responseModel.getCategory(),"").trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If the show text or the category is missing, the first try fails and the body falls
            // back to the title and subtitle joined by a space.
            message=responseModel.getTitle().trim()+" "+responseModel.getSubtitle().trim();
        }
        NotificationCompat.Builder noti = new NotificationCompat.Builder(con)
        .setContentIntent(intent).setContentTitle(responseModel.getCategory()).setVibrate(pattern)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
        .setAutoCancel(true).setSmallIcon(icon).setColor(con.getResources().getColor(R.color.colorAccent)).setVisibility(Notification.VISIBILITY_PUBLIC);
        Notification notification= noti.build();
        AudioManager am = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
        // No mode adds DEFAULT_SOUND, so the notification relies on vibration and lights; silent
        // mode clears every default.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                notification.defaults = 0;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                notification.defaults = 0;
                notification.defaults = Notification.DEFAULT_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                notification.defaults = 0;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                break;
        }
        notificationManager.notify(notifyID, notification);
    }

    @Override
    public void onNewToken(String token) {
        // Login sends the kept token to the server as fcm_id.
        StaticDataHelper.setStringInPreferences(this, StaticDataHelper.DEVICE_ID, token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger1.e("onDeletedMessages","onDeletedMessages:-");

    }
}
