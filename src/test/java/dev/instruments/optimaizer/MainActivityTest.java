/*
 * Drives MainActivity with fixed figures from setUp: battery 42, storage 1000 blocks with 400
 * free, and 4096 MB of RAM with 1024 MB free. It checks the gauges, the end of the timed analysis,
 * that the battery receiver goes away on destroy, the tray switch and its service, the
 * subscription paywall and the properties dump. tearDown empties BillingClient's static purchase
 * list, which outlives each test and would otherwise carry a held subscription into the next one.
 */
package dev.instruments.optimaizer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.battery(42);
        Device.storage(1000, 400);
        Device.memory(4096, 1024);
    }

    @After
    public void tearDown() {
        BillingClient.setPurchasedForTest();
    }

    @Test
    public void dashboardShowsTheDeviceFiguresThenTheSummary() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertEquals(42, ((ArcProgress) main.findViewById(R.id.arc_bat)).getProgress());
        // Storage: 600 of 1000 blocks in use gives 60.
        assertEquals(60, ((ArcProgress) main.findViewById(R.id.arc_mem)).getProgress());
        // RAM: 3072 of 4096 MB in use gives 75.
        assertEquals(75, ((ArcProgress) main.findViewById(R.id.arc_ram)).getProgress());
        // No thermal zone is readable from here, so the code's fallback of 51 degrees shows.
        assertEquals(main.getString(R.string.analize_tmpproc, 51),
                ((TextView) main.findViewById(R.id.analize_tmpproc)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.analize)).getDrawable());

        // 7000 ms of looper time lets the analysis delays run out. After that the progress view is
        // gone and the summary shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(View.GONE, main.findViewById(R.id.analizeProcess).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.analize_svod).getVisibility());
    }

    @Test
    public void closedDashboardNoLongerReceivesBatteryChanges() {
        // Runs the full lifecycle, then destroys the activity.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();

        // Empty means no receiver for battery changes is still registered on the application once
        // the activity is destroyed.
        assertTrue(shadowOf(Device.app())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void traySwitchShowsAndStoresTheSettingAndStartsOrStopsTheService() {
        new SaveSettings(Device.app()).SaveData("try", "true");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Switch trySwitch = main.findViewById(R.id.trystatus);
        // A stored "true" must show as a checked switch when the activity starts.
        assertTrue(trySwitch.isChecked());

        // Unchecking stores "false" and requests a stop of CleanerMainService, which
        // getNextStoppedService reads back from Robolectric's record.
        trySwitch.setChecked(false);
        assertEquals("false", new SaveSettings(Device.app()).GetData("try"));
        assertEquals(CleanerMainService.class.getName(),
                shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());

        trySwitch.setChecked(true);
        assertEquals("true", new SaveSettings(Device.app()).GetData("try"));
        assertTrue(Device.trayServiceStarted());
    }

    @Test
    public void withoutSubscriptionThePaywallLaunchesTheBillingFlowForTheFetchedDetails() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // No purchase is set, so queryPurchases reports none and the paywall must be the latest
        // dialog.
        AlertDialog paywall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(paywall.isShowing());
        assertEquals(main.getString(R.string.pay_alert_title),
                ((TextView) paywall.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(R.string.pay_alert_text),
                ((TextView) paywall.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so back or a tap outside cannot dismiss it.
        assertFalse(shadowOf((Dialog) paywall).isCancelable());

        // The negative button starts the purchase. Idling runs BillingClient's posted connection
        // and details answers. launchBillingFlow then returns BILLING_UNAVAILABLE, and the
        // activity logs its message under this tag.
        paywall.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // BillingClient builds this message from the SkuDetails given to launchBillingFlow, so it
        // proves those fetched details, for sub_exp_1, were passed on.
        assertEquals("No Play Store here: sub_exp_1 was not bought",
                ShadowLog.getLogsForTag("%%%%>").get(0).msg);
    }

    @Test
    public void heldSubscriptionShowsNoPaywall() {
        // One held purchase makes queryPurchases report a subscription, so no dialog may appear.
        BillingClient.setPurchasedForTest("sub_exp_1");

        Robolectric.setupActivity(MainActivity.class);

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tapOnTheTemperatureLinePrintsTheDeviceProperties() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The print is captured by swapping System.out. The finally restores it, so a failing
        // click does not leave later output redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            main.findViewById(R.id.analize_tmpproc).performClick();
        } finally {
            System.setOut(out);
        }

        // Reads the host machine's own /proc, so this test needs a Linux host. The printed line
        // must carry the same kernel.ostype value.
        String ostype = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/ostype"))).trim();
        assertTrue(printed.toString().contains("[kernel.ostype]: [" + ostype + "]"));
    }
}
