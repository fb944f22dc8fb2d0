/*
 * Sends the system boot-completed broadcast into the Robolectric application and checks what
 * follows through two records: the stored "try" setting and the list of services the application
 * started. A stored "true", or no value or an empty one, must end with "try" holding "true" and
 * CleanerMainService started. A stored "false" must start nothing. The install-referrer broadcast
 * must reach a registered InstallReferrer and change neither record.
 */
package dev.instruments.optimaizer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastTest {

    private static void boot() {
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric's main looper runs posted work only when idled, so without this the receiver
        // would not have run before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedTrueStartsTheTrayService() {
        new SaveSettings(Device.app()).SaveData("try", "true");
        boot();
        assertTrue(Device.trayServiceStarted());
    }

    @Test
    public void noOrEmptyStoredValueCountsAsOnStoresTrueAndStartsTheService() {
        // Two passes in one test. The first has nothing stored. The second stores "" and clears
        // the started-services record first, so its assertTrue cannot pass on the first boot's
        // start.
        for (boolean emptyStored : new boolean[] {false, true}) {
            if (emptyStored) {
                new SaveSettings(Device.app()).SaveData("try", "");
                shadowOf(Device.app()).clearStartedServices();
            }
            boot();
            assertEquals("true", new SaveSettings(Device.app()).GetData("try"));
            assertTrue(Device.trayServiceStarted());
        }
    }

    @Test
    public void storedFalseStartsNothing() {
        new SaveSettings(Device.app()).SaveData("try", "false");
        boot();
        assertEquals("false", new SaveSettings(Device.app()).GetData("try"));
        assertFalse(Device.trayServiceStarted());
    }

    @Test
    public void installReferrerAcceptsItsBroadcastAndDoesNothing() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        boolean registered = false;
        // getReceiversForIntent lists the receivers whose manifest filter matches the action. At
        // least one of them must be an InstallReferrer.
        for (BroadcastReceiver receiver : shadowOf(Device.app()).getReceiversForIntent(referrer)) {
            registered |= receiver instanceof InstallReferrer;
        }
        assertTrue(registered);

        Device.app().sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        // "try" must still read empty, so the referrer broadcast did not act like a boot.
        assertTrue(new SaveSettings(Device.app()).GetData("try").isEmpty());
        assertFalse(Device.trayServiceStarted());
    }
}
