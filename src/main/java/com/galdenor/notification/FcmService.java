/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed token is handed to RegistrationService,
 * and a message with a data payload becomes a high-priority system notification. onMessageReceived
 * reads the text and image URL, then on a new thread maps the payload to a target Intent with
 * notificationDispatcher and passes both to generateNotification. generateNotification downloads
 * the picture, builds a back stack ending in the target, wraps it in a PendingIntent, creates the
 * channel on Android O and later, and posts the notification. The notification id is always 0, so
 * each new notification replaces the one before.
 */
package com.galdenor.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galdenor.R;
import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.CustomNotification;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.DistrictPromoScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.e("NEW_TOKEN", token);
        // Storing the token and telling the server happen in RegistrationService; the extra key
        // fcm_new_token is the one its onHandleIntent checks for.
        Intent intent = new Intent(this, RegistrationService.class);
        intent.putExtra("fcm_new_token", token);
        startService(intent);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            final Map<String, String> data = remoteMessage.getData();
            // Only %20 sequences are turned back into spaces; any other percent escape stays as
            // sent.
            final String message = data.get("message").replace("%20", " ");
            final String image = data.get("image");
            // generateNotification blocks while it downloads the image, so it runs on its own
            // thread and this callback returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // notificationDispatcher reads the same data map again, so screen, id,
                        // name and url come from the payload that supplied message and image.
                        generateNotification(getApplicationContext(), message, image, notificationDispatcher(getApplicationContext(), remoteMessage.getData()));
                    } catch (ExecutionException | InterruptedException e) {
                        // These are the exceptions generateNotification declares; they are only
                        // printed.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Screen codes: "1" opens the school calendar, "2" a dish, "3" views a URL, and "4" opens the
     * custom screen. Any other code, an empty id, or a missing key (which raises JSONException)
     * falls back to the district promo screen.
     */
    private Intent notificationDispatcher(Context context, Map data) {
        Intent intent = new Intent();
        // The map is copied into a JSONObject so that screen 4 can pass the whole payload on as
        // one JSON string.
        JSONObject object = new JSONObject(data);
        try {
            // The screen value is read again in each branch; the comparison ignores case.
            if (object.getString("screen").equalsIgnoreCase("1")) {
                String schoolId = object.getString("id");
                String name = object.getString("name");
                name = name == null ? "" : name;
                if (schoolId != null && !schoolId.isEmpty()) {
                    intent.setClass(context, CalenderScreen.class);
                    intent.putExtra("school_id", schoolId);
                    intent.putExtra("school_name", name);

                } else {
                    intent.setClass(context, DistrictPromoScreen.class);
                }
            } else if (object.getString("screen").equalsIgnoreCase("2")) {
                String dishId = object.getString("id");
                if (dishId != null && !dishId.isEmpty()) {
                    intent.setClass(context, DishDescriptionScreen.class);
                    intent.putExtra("dish_id", dishId);
                } else {
                    intent.setClass(context, DistrictPromoScreen.class);
                }

            } else if (object.getString("screen").equalsIgnoreCase("3")) {
                // Screen 3 sets only an action and data, with no component, so the system picks
                // the app that handles the url; generateNotification sees the non-null data and
                // skips the parent-stack lookup.
                Uri uri = Uri.parse(object.getString("url"));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);

            } else if (object.getString("screen").equalsIgnoreCase("4")) {
                intent.setClass(context, CustomNotification.class);
                // The whole payload, not just an id, goes into one extra for CustomNotification to
                // read.
                intent.putExtra("custom_notification_data", object.toString());

            } else {
                intent.setClass(context, DistrictPromoScreen.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            intent.setClass(context, DistrictPromoScreen.class);
        }

        return intent;
    }


    /**
     * message serves as both the collapsed text and the big-picture summary, and the picture at
     * image_url, if it loads, is shown when the notification is expanded.
     */
    private static void generateNotification(Context context, String message, String image_url, Intent notificationIntent) throws ExecutionException, InterruptedException {
        int icon = R.drawable.imagelogostartup;
        // The same channel id has to be given to the builder and to the channel created below.
        String strChannel = "YUM_CHANNEL";
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);
        Bitmap largeIcon = null;
        Bitmap myBitmap = null;
        // The logo is decoded first; a null or malformed image_url throws MalformedURLException,
        // an IOException, so it is caught here and the notification goes out without a big
        // picture.
        try {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
            try (InputStream stream = (InputStream) new URL(image_url).getContent()) {
                myBitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null when the bytes are not a readable image, which also leaves the
        // big picture out.
        if (myBitmap != null) {
            bigPictureStyle.bigPicture(myBitmap);
        }


        // For an in-app screen the parent stack declared for that activity is added so Back leads
        // through its parents; a VIEW intent carries data and no component, so the lookup is
        // skipped.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        try {

            if(notificationIntent.getData() == null) {
                Class activityClass = Class.forName(notificationIntent.getComponent().getClassName());
                stackBuilder.addParentStack(activityClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras of the previous pending intent. FLAG_ONE_SHOT allows it to fire only once. The
        // intent is not changed afterwards, so it is immutable, as Android 12 requires one to say.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, strChannel)
                .setSmallIcon(icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(bigPictureStyle)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(uri)
                .setLargeIcon(largeIcon)
                .setChannelId(strChannel)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            android.app.NotificationChannel mChannel = null;
            mChannel = new android.app.NotificationChannel(strChannel, title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mNotifyManager.createNotificationChannel(mChannel);
        }

        // With a fixed id of 0, a new notification replaces the one still showing.
        mNotifyManager.notify(0, mNotifyBuilder.build());

    }

}
