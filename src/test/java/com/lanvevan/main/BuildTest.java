/*
 * Pins two fixed outputs: the device-parameter frame built by BlEProxHelper, and the resolved
 * app-name resource and server address.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;

import com.lanvevan.bluetooth.ble.BlEProxHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void devicePar_frameCarriesFifteenBytesAndTheirCheck() {
        // right hand, 24 h, raise-to-light on, do-not-disturb 22:00 to 07:00
        assertEquals("9B0F01000001010001000116000700000111",
                BlEProxHelper.fitble_setDevicePar(1, 1, 1, 1, 22, 0, 7, 0));
    }

    @Test
    public void pinnedResourceResolvesByItsRJavaValue() {
        // Comparing against a fixed number makes the test fail if resource ids are renumbered.
        assertEquals(2131099648, R.string.app_name);
        assertEquals("Wristband", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals("127.0.0.1", com.lanvevan.constants.HttpUrlHelper.SERVICE_IP);
    }
}
