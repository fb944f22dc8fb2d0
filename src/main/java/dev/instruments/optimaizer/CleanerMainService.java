/*
 * Runs a foreground service whose ongoing notification shows live RAM usage. onCreate makes a
 * main-looper handler, creates the low-importance channel and calls mainNotification.
 * mainNotification posts the notification, promotes the service to foreground and calls
 * startCheckMemory. startCheckMemory samples memory and schedules a Runnable three seconds later,
 * which calls mainNotification again, so the refresh loop keeps itself going until onDestroy
 * removes the pending Runnable. The handler must exist before the first mainNotification call,
 * because that call ends by posting to it.
 */
package dev.instruments.optimaizer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

public class CleanerMainService extends Service {

    /**
     * On API 26+ the builder in mainNotification must use the same id as the channel made in
     * createMainChannel, or the notification has no channel to post to.
     */
    private final String CHANNEL_ID = "aaram_cleaner";
    private final String CHANNEL_NAME = "Speed RAM Booster";
    /**
     * The same id is used for both notify and startForeground, so each refresh replaces the one
     * notification instead of adding another.
     */
    private final int NOTIFICATION_ID = 1;

    /**
     * Main-looper handler that runs the periodic refresh; it is set in onCreate before
     * mainNotification first needs it.
     */
    private Handler _handler;
    /**
     * Holds only the most recently scheduled refresh; each cycle overwrites it before posting, so
     * at any moment it is the one pending callback.
     */
    private Runnable _run;

    public CleanerMainService() {

    }


    /**
     * Called once from onCreate; below API 26 it does nothing and the notification needs no
     * channel.
     */
    private void createMainChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance keeps the permanent status notification from making sound.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.enableLights(true);
            mChannel.enableVibration(false);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Called once at startup and again by every refresh, so each call re-posts, re-enters
     * foreground and schedules the next refresh.
     */
    private void mainNotification(String _title, String _text) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);//MainActivity.class

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            builder.setContentTitle(_title)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setContentText(_text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ico_notifi)
                    .setAutoCancel(false);

            notificationManager.notify(NOTIFICATION_ID, builder.build());

            // Called on every refresh, not just the first, so the service stays in the foreground
            // with the latest content.
            startForeground(NOTIFICATION_ID, builder.build());

        } else {
            Notification.Builder builder;
            builder = new Notification.Builder(this);

            builder.setContentTitle(_title) // required
                    .setContentText(_text)  // required
                    .setSmallIcon(R.drawable.ico_notifi)
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false);

            notificationManager.notify(NOTIFICATION_ID, builder.build());
            startForeground(NOTIFICATION_ID, builder.build());
        }
        startCheckMemory();


    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before mainNotification, because mainNotification ends in startCheckMemory,
        // which posts to this handler.
        _handler = new Handler(Looper.getMainLooper());
        createMainChannel();
        mainNotification(getResources().getString(R.string.notifi_running_title), getResources().getString(R.string.notifi_running_description));
    }

    /**
     * The memory sample is taken now but shown only when the Runnable fires three seconds later,
     * so the notification always lags one interval behind.
     */
    private void startCheckMemory() {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo _mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(_mi);

        _run =  new Runnable() {
            @Override
            public void run() {
                // Example: totalMem 4 GiB and availMem 1 GiB give "1024" free, "3072" used and a
                // percent of 3 GiB × 100 / 4 GiB = 75. Used MB is total MB minus available MB,
                // each truncated separately, while the percent is computed on exact byte counts.
                String mi_available = Long.toString(_mi.availMem / 1024 / 1024);
                String mi_used = Long.toString(_mi.totalMem / 1024 / 1024 - _mi.availMem / 1024 / 1024);
                String mi_percent = Long.toString((_mi.totalMem - _mi.availMem) * 100 / _mi.totalMem);

                // Re-enters mainNotification, which takes a fresh sample and posts the next
                // Runnable, continuing the loop.
                mainNotification(getResources().getString(R.string.notifi_detail_title) + mi_percent + " %", getResources().getString(R.string.notifi_detail_used) + mi_used + "MB | " + getResources().getString(R.string.notifi_detail_free) + mi_available + "MB");
            }


        };

        _handler.postDelayed(_run, 3000);

    }

    @Override
    public void onDestroy() {
        // Removing only _run is enough because each cycle replaces it before posting, so no older
        // callback is still queued.
        _handler.removeCallbacks(_run);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is rejected; the service works only when started with startService or
        // startForegroundService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY;
    }
}
