/*
 * Robolectric tests that drive the app's helper classes from one activity built in setUp. They
 * check what each helper visibly does: the view tree and toasts, files written under the shadowed
 * external storage, Settings values read back, a Binder round trip, an SQLite-backed account
 * table, and string and date utilities. Inputs come from framework shadows (Settings,
 * ShadowEnvironment, the main Looper, SystemClock), not mocks, so the order of state changes
 * inside a test matters. For example, storage is mounted again before the log writes, and
 * auto-rotate is set before handler messages are delivered.
 */
package com.fenvovio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.db.ZdjoyUserInfoDB;
import com.fenvovio.eatblock.ChangeOrientationHandler;
import com.fenvovio.eatblock.INotificationService;
import com.fenvovio.util.PageTabsView;
import com.fenvovio.util.PreventlndulgeUtil;
import com.fenvovio.util.ScreenShotUtils;
import com.fenvovio.util.Zdjoywrite;
import com.renretro.login.util.DeviceUtil;
import com.util.game.AdSwitchesTest;
import com.util.game.tt.utils.StringUtils;
import com.util.game.tt.utils.TToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the controls and helpers, each run the way a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * A fresh activity for every test. The helpers use it as their Context and as the place where
     * toasts, started intents and orientation requests land.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test because the DeviceUtil calls below pass no Context of their own.
        DeviceUtil.init(activity);
    }

    /**
     * Follows a path of child indexes from v. For example, child(tabs, 0, 1, 1) is the second
     * child of the second child of the tabs' first child. Every step except the last must land on
     * a ViewGroup, or the cast throws.
     */
    private static View child(View v, int... path) {
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    @Test
    public void pageTabs() {
        PageTabsView tabs = new PageTabsView(activity);
        activity.setContentView(tabs);
        List<Integer> clicked = new ArrayList<>();
        // The listener records each index it is handed, so the list shows both which tab fired and
        // how many times.
        tabs.setOnClickListener2Tabs(clicked::add);
        tabs.setTabsText(new String[]{"一", "二", "三"});
        // The row of tab cells sits at tabs→0→0, and each cell holds its TextView as child 0.
        ViewGroup row = (ViewGroup) child(tabs, 0, 0);
        TextView[] tab = new TextView[3];
        for (int i = 0; i < 3; i++) {
            tab[i] = (TextView) child(row, i, 0);
            assertEquals("一二三".substring(i, i + 1), tab[i].getText().toString());
        }
        // Three tabs share the screen width, so base is one tab's width in pixels. Blue marks the
        // selected tab, which starts as tab 0.
        int blue = Color.rgb(0, 122, 255), base = activity.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(3, row.getChildCount());
        assertEquals(blue, tab[0].getCurrentTextColor());
        View slider = child(tabs, 0, 1, 1);
        RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
        // The slider is two thirds of a tab wide and centred in it, using integer division. With
        // base 360 the width is 240 and the left margin (360-240)/2 = 60.
        assertEquals(base * 2 / 3, sp.width);
        assertEquals((base - base * 2 / 3) / 2, sp.leftMargin);

        // Clicking tab 2 reports index 2, swaps the text colours and starts a 200 ms slide
        // animation on the slider.
        tab[2].performClick();
        assertEquals(List.of(2), clicked);
        assertEquals(Color.BLACK, tab[0].getCurrentTextColor());
        assertEquals(blue, tab[2].getCurrentTextColor());
        Animation slide = slider.getAnimation();
        assertEquals(200, slide.getDuration());
        Transformation end = new Transformation();
        // initialize plus setStartTime(0) lets getTransformation(200) read the final frame. There
        // the X translation is two tab widths: the distance from tab 0 to tab 2.
        slide.initialize(10, 3, base * 3, 3);
        slide.setStartTime(0);
        slide.getTransformation(200, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        assertEquals(base * 2, m[Matrix.MTRANS_X], 0.5);
        // A second click on the tab that is already selected is dropped until
        // setCanRepeatClick(true) is called.
        tab[2].performClick();
        assertEquals(List.of(2), clicked);
        tabs.setCanRepeatClick(true);
        tab[2].performClick();
        assertEquals(List.of(2, 2), clicked);

        // A second setTabsText is refused with a toast, and the first titles stay in place.
        tabs.setTabsText(new String[]{"四"});
        assertEquals("您设置了两次标题，只有第一次的设置会生效", ShadowToast.getTextOfLatestToast());
        assertEquals("一", tab[0].getText().toString());
        int icon = android.R.drawable.ic_menu_add;
        // Images are assigned by index, so two images cover tabs 0 and 1 and tab 2 keeps no
        // background.
        tabs.setTabsBackgroundImgs(new int[]{icon, icon});
        assertEquals(icon, shadowOf(tab[1].getBackground()).getCreatedFromResId());
        assertNull(tab[2].getBackground());
        // The negative size is ignored, so the 24 sp set just before stays. It is compared in
        // pixels through applyDimension with the same display metrics.
        tabs.setTabsTextSize(24);
        tabs.setTabsTextSize(-1);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics()),
                tab[1].getTextSize(), 0.01);
        // The -1 width does not replace the earlier 100 px. Both calls give every tab a height of
        // 50.
        tabs.setTabsSize(100, 50);
        tabs.setTabsSize(-1, 50);
        assertEquals(100, tab[0].getLayoutParams().width);
        assertEquals(50, tab[2].getLayoutParams().height);
        // setSliderVisible drives the slider's parent at tabs→0→1: 8 gives GONE, 4 and 1 give
        // INVISIBLE, and 0 gives VISIBLE.
        View divider = child(tabs, 0, 1);
        int[][] visible = {{8, View.GONE}, {4, View.INVISIBLE}, {1, View.INVISIBLE}, {0, View.VISIBLE}};
        for (int[] v : visible) {
            tabs.setSliderVisible(v[0]);
            assertEquals(v[1], divider.getVisibility());
        }
        // sp is the LayoutParams object read earlier, and the new width shows up in it. A 90 px
        // slider is centred in the current tab, tab 2, so its left margin is 2*base + (base-90)/2.
        tabs.setSliderWidth(90);
        assertEquals(90, sp.width);
        assertEquals(base * 2 + (base - 90) / 2, sp.leftMargin);

        PageTabsView images = new PageTabsView(activity); // tabs from images only: the slider fits their width too
        images.setTabsBackgroundImgs(new int[]{icon, icon});
        // Two image tabs split the width in halves, so the slider gets two thirds of half the
        // screen, centred the same way as above.
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        RelativeLayout.LayoutParams isp = (RelativeLayout.LayoutParams) child(images, 0, 1, 1).getLayoutParams();
        assertEquals(half * 2 / 3, isp.width);
        assertEquals((half - half * 2 / 3) / 2, isp.leftMargin);
    }

    @Test
    public void orientationFollowsTheAngleOnlyWithAutoRotate() {
        ChangeOrientationHandler handler = new ChangeOrientationHandler(activity);
        ContentResolver cr = activity.getContentResolver();
        // The first requested orientation is kept so the auto-rotate-off case can show that
        // nothing changed.
        int unset = activity.getRequestedOrientation();
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Message 888 carries the angle in arg1. With ACCELEROMETER_ROTATION at 0 the handler
        // leaves the orientation alone.
        handler.obtainMessage(888, 90, 0).sendToTarget();
        // sendToTarget only queues the message. Idling the main looper delivers it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unset, activity.getRequestedOrientation());
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        // 8 and 0 are the values of SCREEN_ORIENTATION_REVERSE_LANDSCAPE and
        // SCREEN_ORIENTATION_LANDSCAPE. So 45, 90, 100 and 180 degrees give reverse landscape,
        // while 135, 270 and 315 give landscape.
        int[][] turns = {{90, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE}, {180, 8}, {45, 8},
                {270, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {135, 0}, {315, 0}, {100, 8}};
        for (int[] t : turns) {
            handler.obtainMessage(888, t[0], 0).sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("angle " + t[0], t[1], activity.getRequestedOrientation());
        }
    }

    @Test
    public void notificationCallReachesTheStub() throws Exception {
        List<Object> got = new ArrayList<>();
        // A local Stub that logs each call as a string, so the call order and the argument values
        // can be compared at the end.
        INotificationService.Stub service = new INotificationService.Stub() {
            public void invokeAddMessage(String title, String text, int second, boolean repeat) {
                got.add(title + "|" + text + "|" + second + "|" + repeat);
            }

            public void invokeStartNotificationService() {
                got.add("start");
            }

            public void invokeStopNotificationService() {
                got.add("stop");
            }
        };
        IBinder remote = new Binder() { // another process's binder: no local interface, calls go through transact
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // asInterface finds no local interface on this binder and wraps it in a proxy. Each call
        // below is therefore written to a Parcel, sent through transact, and unpacked by the
        // Stub's onTransact.
        INotificationService proxy = INotificationService.Stub.asInterface(remote);
        assertTrue(proxy != service);
        proxy.invokeStartNotificationService();
        proxy.invokeAddMessage("体力已满", "回来玩吧", 3600, true);
        proxy.invokeStopNotificationService();
        // The log shows the strings, the int and the boolean all survived the parcel round trip,
        // in call order.
        assertEquals(List.of("start", "体力已满|回来玩吧|3600|true", "stop"), got);
        // Given the Stub itself, asInterface hands back the same object rather than a proxy.
        assertEquals(service, INotificationService.Stub.asInterface(service));
    }

    @Test
    public void toastAndSizes() {
        TToast.show(activity, "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // bytesToHuman steps by 1024 and keeps at most two decimals, dropping trailing zeros. So
        // 1536/1024 gives 1.5 KB, 1100/1024 ≈ 1.074 gives 1.07, 1025/1024 ≈ 1.001 gives 1, and
        // 1258291/1048576 ≈ 1.19999 rounds to 1.2 MB.
        String[][] sizes = {{"0", "0 B"}, {"1023", "1023 B"}, {"1536", "1.5 KB"}, {"1258291", "1.2 MB"},
                {"3221225472", "3 GB"}, {"1649267441664", "1.5 TB"}, {"1025", "1 KB"}, {"1100", "1.07 KB"}};
        for (String[] s : sizes) {
            assertEquals(s[1], StringUtils.bytesToHuman(Long.parseLong(s[0])));
        }
    }

    @Test
    public void screenshotAndLogFiles() throws Exception {
        Path ext = Environment.getExternalStorageDirectory().toPath(); // the storage root; no camera folder yet
        Path camera = ext.resolve("DCIM/Camera");
        // shotScreen saves a PNG into DCIM/Camera under the storage root and toasts on success.
        // The folder held nothing before, so exactly one file must appear.
        assertTrue(ScreenShotUtils.shotScreen(activity));
        assertEquals("截图成功，已保存至相册", ShadowToast.getTextOfLatestToast());
        File[] shots = camera.toFile().listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png"));
        // The first four bytes are read as ISO-8859-1, which maps each byte to one char, and must
        // match the start of the PNG signature.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(shots[0].toPath()), 0, 4, StandardCharsets.ISO_8859_1));

        // With storage unmounted, both writers must write nothing. The file checks below expect
        // exactly two lines, so a stray "off" line would fail them. getSDPath gives null in this
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Zdjoywrite.writeFileToSD("login", "off");
        DeviceUtil.writeFileToSD("login", "off");
        assertNull(DeviceUtil.getSDPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each writer appends one line per call to its own file in the storage root: Zdjoywrite to
        // zdjoysdk.log, DeviceUtil to userlog.log.
        for (String line : new String[]{"a", "b"}) {
            Zdjoywrite.writeFileToSD("login", line);
            DeviceUtil.writeFileToSD("pay", line);
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (String[] f : new String[][]{{"zdjoysdk.log", "login"}, {"userlog.log", "pay"}}) {
            List<String> lines = Files.readAllLines(ext.resolve(f[0]));
            assertEquals(2, lines.size());
            // Each line is today's date, the time as HH:mm:ss, five spaces, the tag, twelve '='
            // signs, and then the text.
            assertTrue(lines.get(0), lines.get(0).matches(day + " \\d\\d:\\d\\d:\\d\\d     " + f[1] + "============a"));
            assertTrue(lines.get(1), lines.get(1).endsWith(f[1] + "============b"));
        }
    }

    @Test
    public void deviceUtil() throws Exception {
        ContentResolver cr = activity.getContentResolver();
        String first = null;
        for (int i = 0; first == null || i < 40; i++) { // ids until one whose MD5 holds a byte 0x0f
            Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "id" + i);
            // The expected id is the MD5 of three parts joined in this order: "null",
            // AdSwitchesTest.parts(), and the Android id.
            String want = AdSwitchesTest.md5("null" + AdSwitchesTest.parts() + "id" + i); // the code starts from a null id
            // ANDROID_ID changes on every pass and the result follows it, so the id is not held
            // over from an earlier pass. The repeated call checks that calls in a row agree.
            assertEquals(want, DeviceUtil.getDeviceId());
            assertEquals(want, DeviceUtil.getDeviceId());
            // (..)* only moves in pairs of hex characters, so 0F matches only as a whole byte. The
            // loop ends once one such id was seen and at least 40 ids were tried.
            if (want.matches("(..)*0F.*")) {
                first = want;
            }
        }
        assertEquals(1, DeviceUtil.getVersionCode());
        assertEquals("1.0", DeviceUtil.getVersionName());
        assertEquals(activity.getApplicationInfo().sourceDir, DeviceUtil.getAPKPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getSDPath returns the storage root without a trailing slash.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath().replaceAll("/$", ""), DeviceUtil.getSDPath());
        DeviceUtil.openURL("http://community.gamesdk.example/help");
        // openURL must start an ACTION_VIEW intent for the address. It is read back from the
        // activity's queue of started intents.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://community.gamesdk.example/help"), web.getData());
    }

    @Test
    public void savedAccounts() {
        ZdjoyUserInfoDB db = new ZdjoyUserInfoDB(activity);
        // nanoTime makes the names unique, so rows left over from other runs cannot match. b
        // starts with a, which is why the last check looks for b alone.
        String a = "t" + System.nanoTime(), b = a + "b";
        db.insert(a, "pass11");
        db.insert(b, "pass22");
        // update replaces a's password and delete removes b entirely. select must then return a
        // with the new password and no row for b.
        db.update(a, "pass33");
        db.delete(b);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.select()) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex(ZdjoyUserInfoDB.USER_NAME)) + "/" + c.getString(c.getColumnIndex(ZdjoyUserInfoDB.USER_PAS)));
            }
        }
        assertTrue(rows.toString(), rows.contains(a + "/pass33"));
        assertFalse(rows.toString(), rows.toString().contains(b));
    }

    @Test
    public void idsTextAndAssets() throws Exception {
        // isSFZ wants 18 characters: 17 digits and then a check digit or X, in either case. The
        // check digit is verified, since ...002X passes and ...0021 fails. A 17-character id
        // fails, and so do letters inside the digits.
        String[][] ids = {{"11010519491231002X", "true"}, {"11010519491231002x", "true"}, {"110105194912310021", "false"},
                {"11010519491231002", "false"}, {"1101051949123100AX", "false"}, {"440524188001010014", "true"}};
        for (String[] id : ids) {
            assertEquals(id[0], Boolean.parseBoolean(id[1]), PreventlndulgeUtil.isSFZ(id[0], activity));
        }
        // Only digit strings pass, and the empty string counts as numeric. A sign, a decimal point
        // or a letter makes it fail.
        assertTrue(PreventlndulgeUtil.isNumeric("0123") && PreventlndulgeUtil.isNumeric(""));
        assertFalse(PreventlndulgeUtil.isNumeric("-1") || PreventlndulgeUtil.isNumeric("1.5") || PreventlndulgeUtil.isNumeric("12a"));
        // Only the three Chinese characters are counted; Latin letters and digits are skipped.
        assertEquals(3, PreventlndulgeUtil.getChineseCount("张三abc丰1"));
        String asset = "geoid_map/README.md"; // a text asset every app's AssetManager holds
        try (InputStream in = activity.getAssets().open(asset)) {
            // getJson returns the asset text with line breaks removed, and an empty string when
            // the asset does not exist.
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\r?\n", ""),
                    PreventlndulgeUtil.getJson(asset, activity));
        }
        assertEquals("", PreventlndulgeUtil.getJson("none.json", activity));

        // Each failed check returns false and shows a toast naming the allowed length: 8–20
        // characters for the account and 6–20 for the password.
        assertFalse(PreventlndulgeUtil.check_login_content("short", "123456", activity));
        assertEquals("帐号长度为8-20", ShadowToast.getTextOfLatestToast());
        assertFalse(PreventlndulgeUtil.check_register_content("account1", "12345", activity));
        assertEquals("密码长度为6-20", ShadowToast.getTextOfLatestToast());
        // Valid input shows no toast, so the toast count must not move.
        int shown = ShadowToast.shownToastCount();
        assertTrue(PreventlndulgeUtil.check_login_content("account1", "123456", activity)
                && PreventlndulgeUtil.check_register_content("account1", "123456", activity));
        assertEquals(shown, ShadowToast.shownToastCount());
        // getlimit(0) is left to issue 6, which makes it "limit0"
        int[] ages = {30, 18, 17, 16, 15, 8, 7, 1, -1};
        String[] limits = {"unlimited", "unlimited", "limit18", "limit18", "limit16", "limit16", "limit8", "limit8", "limit8"};
        for (int i = 0; i < ages.length; i++) {
            assertEquals("age " + ages[i], limits[i], PreventlndulgeUtil.getlimit(ages[i]));
        }
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so results are exact. The month is taken
        // 1-based and shifted to Calendar's 0-based month.
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** Tomorrow at the given time (the test clock only runs forward). */
    private static long tomorrow(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Adding a day through Calendar rolls the month and year over when needed.
        c.add(Calendar.DATE, 1);
        return at(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), hour, minute);
    }

    @Test
    @Config(instrumentedPackages = "com.fenvovio.util") // so its System.currentTimeMillis reads the test clock
    public void datesAndClosedHours() throws Exception {
        // getDifferMonth counts whole months from year and month alone, whichever date comes
        // first. May vs February 2024 gives 3, November 2022 to February 2024 gives 15, and 31 Dec
        // to 1 Jan gives 1. An unparsable date gives 0.
        assertEquals(3, PreventlndulgeUtil.getDifferMonth("2024-05-31", new java.util.Date(at(2024, 2, 1, 0, 0))));
        assertEquals(15, PreventlndulgeUtil.getDifferMonth("2022-11-20", new java.util.Date(at(2024, 2, 1, 0, 0))));
        assertEquals(1, PreventlndulgeUtil.getDifferMonth("2023-12-31", new java.util.Date(at(2024, 1, 1, 0, 0))));
        assertEquals(0, PreventlndulgeUtil.getDifferMonth("bad", new java.util.Date()));
        // getGapCount counts calendar days, not 24-hour spans. Two minutes across midnight count
        // as 1. An earlier second date gives a negative count: 1 Mar back to 28 Feb in leap-year
        // 2024 is -2.
        assertEquals(1, PreventlndulgeUtil.getGapCount(new java.util.Date(at(2024, 2, 28, 23, 59)), new java.util.Date(at(2024, 2, 29, 0, 1))));
        assertEquals(-2, PreventlndulgeUtil.getGapCount(new java.util.Date(at(2024, 3, 1, 8, 0)), new java.util.Date(at(2024, 2, 28, 9, 0))));
        // closed from 22:00 to 08:00
        int[][] times = {{7, 59, 1}, {8, 0, 0}, {21, 59, 0}, {22, 0, 1}, {22, 30, 1}};
        for (int[] t : times) {
            long when = tomorrow(t[0], t[1]);
            assertTrue(android.os.SystemClock.setCurrentTimeMillis(when));
            // Both forms must agree. One reads the current time; the other is given the same
            // instant in seconds. The closed span includes 22:00 and ends at 08:00, and scope 2 is
            // never closed.
            assertEquals(t[0] + ":" + t[1], t[2] == 1, PreventlndulgeUtil.isCurrentInTimeScope(1));
            assertEquals(t[0] + ":" + t[1], t[2] == 1, PreventlndulgeUtil.isCurrentInTimeScope(1, (int) (when / 1000)));
            assertFalse(PreventlndulgeUtil.isCurrentInTimeScope(2) || PreventlndulgeUtil.isCurrentInTimeScope(2, (int) (when / 1000)));
        }
        // The no-argument form is false even with the clock still at 22:30 from the last pass.
        assertFalse(PreventlndulgeUtil.isCurrentInTimeScope());
    }
}
