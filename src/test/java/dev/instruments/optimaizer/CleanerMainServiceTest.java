/*
 * Creates CleanerMainService through a ServiceController and checks its foreground notifications.
 * At create it shows an ongoing running notice with id 1 on channel aaram_cleaner, whose tap opens
 * MainActivity. Every 3000 ms of main-looper time it replaces that with a RAM-usage notice built
 * from the memory info that Device.memory sets. Destroying the service must leave the looper with
 * nothing scheduled.
 */
package dev.instruments.optimaizer;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanerMainServiceTest {

    @Test
    public void notificationShowsRunningThenRamUsageEveryThreeSecondsUntilDestroyed() {
        // 4096 MB total with 1024 MB free gives 3072 MB used and 75 %. The first refresh shows
        // these figures even though memory changes before it fires.
        Device.memory(4096, 1024);
        ServiceController<CleanerMainService> controller = Robolectric.buildService(CleanerMainService.class).create();
        CleanerMainService service = controller.get();

        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("aaram_cleaner", running.getChannelId());
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(service.getString(R.string.notifi_running_title), running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.notifi_running_description), running.extras.getString(Notification.EXTRA_TEXT));
        PendingIntent tap = running.contentIntent;
        // The tap action is a PendingIntent, and the Intent it saved must name MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());

        // Each refresh shows the figures read when it was scheduled, 3 s before.
        Device.memory(4096, 2048);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Moving the looper clock forward 3000 ms runs the first scheduled refresh and no later
        // one.
        looper.idleFor(Duration.ofMillis(3000));
        Notification usage = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.getString(R.string.notifi_detail_title) + "75 %", usage.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.notifi_detail_used) + "3072MB | "
                + service.getString(R.string.notifi_detail_free) + "1024MB", usage.extras.getString(Notification.EXTRA_TEXT));

        looper.idleFor(Duration.ofMillis(3000));
        // The second refresh reads the 2048 MB free set before the first one: 2048 of 4096 MB used
        // is 50 %.
        assertEquals(service.getString(R.string.notifi_detail_title) + "50 %",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        controller.destroy();
        // Zero means no task is left on the main looper, so destroy removed the repeating refresh.
        assertEquals(0, looper.getNextScheduledTaskTime().toMillis());
    }
}
