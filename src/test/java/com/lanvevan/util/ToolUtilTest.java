/*
 * Checks that ToolUtil.sendCharacteristicCMD cuts a 100-character hex frame (50 bytes) into writes
 * of 40 characters (20 bytes), sent in order, and that Band puts them back together as the whole
 * frame under "832F". The test waits up to 5000 ms for that frame instead of checking right after
 * the call.
 */
package com.lanvevan.util;

import static org.junit.Assert.assertEquals;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.standin.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {

    @Test
    public void sendCharacteristicCMD_writesALongFrameIn20BytePiecesInOrder() {
        final Band band = Band.connectedGuest();
        band.clearFrames();

        final String frame = BlEProxHelper.fitble_setPerInfo(1, 7, 30, 1, 0x3E, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 172, 68, 70, 90, 10000, 1);
        assertEquals(100, frame.length());
        ToolUtil.sendCharacteristicCMD(frame);
        Band.await(() -> !band.frames("832F").isEmpty(), 5000);

        List<String> writes = band.writes();
        // The first piece is looked up instead of assumed at index 0, since the write list may
        // hold earlier writes, and the expected pieces are upper-cased to match how Band records
        // them.
        int at = writes.indexOf(frame.substring(0, 40).toUpperCase());
        assertEquals(frame.substring(40, 80).toUpperCase(), writes.get(at + 1));
        assertEquals(frame.substring(80).toUpperCase(), writes.get(at + 2));
        assertEquals(frame.toUpperCase(), band.frames("832F").get(0));
    }
}
