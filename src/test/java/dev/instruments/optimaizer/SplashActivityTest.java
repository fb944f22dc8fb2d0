package dev.instruments.optimaizer;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.startProviders();
    }

    private SplashActivity launch() {
        Intent launcher = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        return controller.setup().get();
    }

    @Test
    public void firstLaunchStoresTryOffAndOpensTheDashboard() {
        SplashActivity splash = launch();

        assertEquals("false", new SaveSettings(Device.app()).GetData("try"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Device.trayServiceStarted());
    }

    @Test
    public void storedTryTrueInAnyCaseStartsTheTrayService() {
        new SaveSettings(Device.app()).SaveData("try", "TRUE");

        SplashActivity splash = launch();

        assertTrue(Device.trayServiceStarted());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
