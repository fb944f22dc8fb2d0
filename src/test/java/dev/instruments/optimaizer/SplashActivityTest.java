/*
 * Each test first creates the manifest's content providers, as a device does at process start, and
 * then launches the app from its launcher intent. With nothing stored, SplashActivity must store
 * "false", open MainActivity, finish and start no tray service. A stored "TRUE" must still start
 * the service, so the value is compared without regard to case.
 */
package dev.instruments.optimaizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Providers must exist before the launch, as they do on a device before any activity runs.
        Device.startProviders();
    }

    @Test
    public void firstLaunchStoresTryOffAndOpensTheDashboard() throws Exception {
        SplashActivity splash = (SplashActivity) Device.launch();

        assertEquals("false", new SaveSettings(Device.app()).GetData("try"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Device.trayServiceStarted());
    }

    @Test
    public void storedTryTrueInAnyCaseStartsTheTrayService() throws Exception {
        // Upper case, to check that the stored value is read without regard to case.
        new SaveSettings(Device.app()).SaveData("try", "TRUE");

        SplashActivity splash = (SplashActivity) Device.launch();

        assertTrue(Device.trayServiceStarted());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
