/*
 * Tests iconad_isopen.init end to end against the test server: it fetches two switch values into
 * static fields and posts request statistics that the server collects. The test first sets the
 * switches on the server and fixes the telephony device id and ANDROID_ID. It then waits for the
 * fields and checks that getDeviceId equals an MD5 computed here with parts() and md5(). Finally
 * it reads back the posted fields and timings and checks that Exit clears abort.
 */
package com.util.game;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvovio.TestSupport;
import com.util.game.iconad.iconad_isopen;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: iconad_isopen.init fetches the ad switches and posts the request stats through OkHttpClientManager. */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchesTest {
    /** "35" and the 13 digits of the device's Build fields, as both device-id helpers build them. */
    public static String parts() {
        // Each Build field adds its length mod 10. A 12-character field adds "2", so the result is
        // always 15 characters.
        String d = "35";
        for (String s : new String[]{Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY, Build.HOST,
                Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER}) {
            d += s.length() % 10;
        }
        return d;
    }

    public static String md5(String s) throws Exception {
        // %032X gives uppercase hex, zero-padded to 32 characters, so a digest with leading zero
        // bytes keeps its full length.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * iconad_isopen's threads can start once per JVM, so this one test does the whole init. The unreachable case
     * can't be had while the stand-in listens for this JVM; what it would leave (the switches as they start, "0")
     * is checked before init.
     */
    @Test
    public void initFetchesSwitchesAndPostsStats() throws Exception {
        // Both switches start at "0" before init has run.
        assertEquals("0", iconad_isopen.worldpaystr);
        assertEquals("0", iconad_isopen.icon_ad);
        String standin = "http://comm.gamesdk.example/standin/";
        // Sets on the server the values that init should fetch into worldpaystr and icon_ad.
        TestSupport.call(standin + "setSwitch?game_id=tankio&channel_id=zdjoy&key=WorldPay&value=2");
        TestSupport.call(standin + "setSwitch?game_id=44&channel_id=zdjoy&key=13&value=1");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        iconad_isopen.init(app);
        TestSupport.await("the switches", 20, () -> "2".equals(iconad_isopen.worldpaystr) && "1".equals(iconad_isopen.icon_ad));
        String id = iconad_isopen.getDeviceId();
        // The expected id is the MD5 of the device id, then the Build digits, then ANDROID_ID.
        // Asking twice must give the same value.
        assertEquals(md5("860000000000001" + parts() + "a1b2c3"), id);
        assertEquals(id, iconad_isopen.getDeviceId());

        String[] posted = {""};
        TestSupport.await("the stats", 20, () -> {
            try {
                // The statistics are posted asynchronously, so the collected body is polled until
                // it contains this device's id.
                posted[0] = TestSupport.call(standin + "collected");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return posted[0].contains("device_id=" + id);
        });
        for (String field : new String[]{"game_id=56", "channel_id=zdjoy", "success=1"}) {
            assertTrue(posted[0], posted[0].contains(field));
        }
        Matcher t = Pattern.compile("t_(start|end|cost)=(\\d+)").matcher(posted[0]);
        long[] v = new long[3];
        while (t.find()) {
            // The first letter of the key picks the slot: s goes to 0, e to 1, c to 2. An absent
            // key leaves 0, which the next check rejects.
            v["sec".indexOf(t.group(1).charAt(0))] = Long.parseLong(t.group(2));
        }
        assertTrue(posted[0], v[0] > 0 && v[1] >= v[0]);
        // The reported cost must equal end minus start.
        assertEquals(v[1] - v[0], v[2]);

        iconad_isopen.abort = "on";
        iconad_isopen.Exit();
        // Exit resets abort to the empty string.
        assertEquals("", iconad_isopen.abort);
    }
}
