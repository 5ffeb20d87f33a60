/*
 * Builds and posts offer notifications from a NotificationBean. The bean's action code decides
 * which activity a tap opens. getNotification wraps the intent from getNotificationIntent in a
 * PendingIntent, fills the builder from the bean's title and description, and fetches any image
 * synchronously with getBitmapFromURL before posting. Smaller helpers keep a static background
 * flag, cancel a notification and give a short vibration.
 */
package com.brilenia.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.brilenia.R;
import com.brilenia.activity.FilterResultActivity;
import com.brilenia.activity.HomeActivity;
import com.brilenia.activity.OfferDetailActivity;
import com.brilenia.model.NotificationBean;
import com.brilenia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationBuilder {
    /**
     * Starts true and is shared process-wide through its static accessors.
     */
    private static boolean wasAppInBG = true;
    public static String SORT = "sort";

    public static boolean isWasAppInBG() {
        return wasAppInBG;
    }

    public static void setWasAppInBG(boolean appInBG) {
        wasAppInBG = appInBG;
    }

    /**
     * Posts every notification under tag "Brilenia" and id 130, so a new one replaces the one already
     * shown.
     */
    public static void getNotification(Context context, NotificationBean notificationBean) {
        // The request code is random in 0 to 999, so successive notifications usually get distinct
        // PendingIntents. If a code and target repeat, FLAG_UPDATE_CURRENT replaces the earlier
        // one's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(1000),
                getNotificationIntent(context, notificationBean.getAction(), notificationBean), PendingIntent
                        .FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A description with two lines is shown as content text plus sub text
        String[] offerDetail = notificationBean.getDesc().split("\n");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.drawable.noti_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.appicon))
                .setContentTitle(notificationBean.getTitle())
                .setTicker(notificationBean.getTitle())
                .setLights(Color.BLUE, 300, 300)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);
        // split drops trailing empty strings, so "Deal\nToday" gives two parts. "Deal\n" gives one
        // part and "a\nb\nc" gives three, and in both of those cases the whole description is
        // shown.
        if (offerDetail.length == 2) {
            mBuilder.setContentText(offerDetail[0]);
            mBuilder.setSubText(offerDetail[1]);
        } else {
            mBuilder.setContentText(notificationBean.getDesc());
        }
        mBuilder.setContentIntent(resultPendingIntent);
        Bitmap bitmap = null;
        // The download runs on the calling thread, so this method blocks until it finishes or
        // fails; a null bitmap leaves the plain text layout.
        if (notificationBean.getImage() != null) {
            bitmap = getBitmapFromURL(notificationBean.getImage());
        }
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
            s.bigPicture(bitmap);
            s.setBigContentTitle(notificationBean.getTitle());
            s.setSummaryText(notificationBean.getDesc());
            mBuilder.setStyle(s);
        }
        // In this pattern the first value is the delay before vibrating and the second is the
        // vibration length, both in milliseconds.
        mBuilder.setVibrate(new long[]{1000, 1000});
        mNotificationManager.notify("Brilenia", 130, mBuilder.build());
    }

    /**
     * Returns null when the URL is malformed, the connection or read throws an IOException, or the
     * data does not decode as an image. The finally block disconnects in every case, including the
     * early return.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            return bitmap;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Cancels the untagged notification with id 0, and only when a context is given; any exception
     * is logged rather than thrown.
     */
    public static void cancelNotificationForChat(Context context) {
        if (context != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(0);
            } catch (Exception e) {
                Logger.e(context.getClass().getSimpleName(),
                        "ERROR IN CANCEL NOTIFICATION BAR : " + e.getMessage());
            }
        }
    }

    /**
     * Vibrates once for 300 ms; any failure is logged, not thrown.
     */
    public static void getDeviceNotificationSoundAndVibrate(Context context) {
        try {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(300);
        } catch (Exception e) {
            Logger.e(context.getClass().getSimpleName(),
                    "ERROR IN VIBRATION : " + e.getMessage());
        }
    }

    /**
     * Actions 1, 2, 3 and 5 are given their target activity. Any other action opens the home page
     * without the notification, since HomeActivity shows a page only for actions 1 and 2.
     */
    public static Intent getNotificationIntent(Context context, int action, NotificationBean notificationBean) {
        Intent intent = null;
        // Action 5 sends the bean's sdCode under the key "offerCode", while action 3 sends it
        // under "sdCode".
        if (action == 3) {
            intent = new Intent(context, FilterResultActivity.class);
            intent.putExtra("sdCode", notificationBean.getSdCode());
        } else if (action == 5) {
            intent = new Intent(context, OfferDetailActivity.class);
            intent.putExtra("offerCode", notificationBean.getSdCode());
        } else if (action == 1 || action == 2) {
            intent = new Intent(context, HomeActivity.class);
        } else {
            return new Intent(context, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }

        intent.putExtra("notificationBean", notificationBean);
        // With SINGLE_TOP, an instance already at the top of the task receives the intent through
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }
}
