/*
 * Robolectric tests drive the anti-addiction flow: each one sets a runid on
 * ZdJoyPreventIndugeInfo, calls ZdJoyInstance.ShowPreventIndulge, and then fills and clicks the
 * dialogs that PreventIndulgeActivity shows. They assert toasts, alert messages, the "ok:data"
 * callback strings and the rows kept in a per-account SQLite store. Static state in ZdjoyUtil, the
 * shared countdown timer, breakState and RealName.nowtime outlives a test, so setUp resets it and
 * settle waits for worker threads to go quiet. Countdowns are moved forward with the shadow system
 * clock instead of real waiting. Every check polls through await for up to ten seconds, because
 * the panels answer from worker threads.
 */
package com.fenvovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvovio.renretro.PreventIndulgeActivity;
import com.fenvovio.renretro.PreventIndulgeDialog;
import com.fenvovio.renretro.ScreenAccountActivity;
import com.fenvovio.renretro1.R;
import com.fenvovio.util.MyDatabaseHelper;
import com.fenvovio.util.RealName;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyPreventIndugeInfo;
import com.renretro.login.util.ZdjoyUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.fenvovio.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J13–J15: the anti-addiction panels by runid, real name and play time, the checks. */
@RunWith(RobolectricTestRunner.class)
public class PreventIndulgeJobsTest {
    /**
     * The account service request that tests extend with iscreate, acc and pswd to create or query
     * an account directly, outside the panels.
     */
    private static final String ACC = "http://ssl.game-accounts.example/ZGame/accmng.php?plat=standin&game=5100&mark=2";
    /**
     * Holds each ShowPreventIndulge callback as "ok:data". It is a copy-on-write list because
     * callbacks may be added off the test thread while await polls it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Holds each canbuycallback answer as "ok:code". buy() clears it before a request and reads
     * only the first entry.
     */
    private final List<String> buys = new CopyOnWriteArrayList<>();
    /**
     * The host activity, built fresh for each test. Panels start from it, and the
     * SharedPreferences and per-account databases are opened through it.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity to the resumed state, so it can start PreventIndulgeActivity
        // and its started activities can be peeked.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // 5100 matches game=5100 in ACC and plat_name=5100 in the id-card requests, so all
        // requests concern the same game.
        ZdjoyUtil.setGameid(5100);
        // Switch 0 is the default. Tests that need the switch-on paths, such as the visitor trial
        // or a countdown after registering, set 1 themselves.
        ZdjoyUtil.setPreventionSwitch(0);
        // The user, password and pre-account fields are static. Clearing them keeps an account
        // from an earlier test from being prefilled or used as the store key.
        ZdjoyUtil.setUser_name(null);
        ZdjoyUtil.setPassword(null);
        ZdjoyUtil.setPreAccount(null);
        ZdjoyUtil.setRealnameStatic(0);
        ZdJoyPreventIndugeInfo.setPlat("standin");
        // Value 1 keeps a kept account from logging in at once. loginPanel sets 0 to reach that
        // path.
        PreventIndulgeActivity.changeAccountState = 1;
        // The timer is static and may still be ticking from an earlier test. Cancelling it stops
        // late ticks from writing to another store or reopening a panel.
        if (PreventIndulgeActivity.CountDownTimer != null) {
            PreventIndulgeActivity.CountDownTimer.cancel();
            // Nulling it lets each await("countdown") see only a timer started by the current
            // test.
            PreventIndulgeActivity.CountDownTimer = null;
        }
        // breakState is private and static, so reflection is the only way to reset it. Resetting
        // it to false means no value carries over from an earlier test.
        Field breakState = PreventIndulgeDialog.class.getDeclaredField("breakState");
        breakState.setAccessible(true);
        breakState.set(null, false);
        // Clears the clock hour that minorAllowance sets to choose the curfew case, so later tests
        // do not inherit 23:00 or 12:00.
        RealName.nowtime = 0;
        // Tests detect an exit by this becoming non-null, so it must start as null.
        TestSupport.exitStatus = null;
        // Records each can-buy answer in buys, for example "false:1" for a refusal.
        ZdJoyInstance.canbuycallback = (ok, code) -> buys.add(ok + ":" + code);
    }

    /**
     * Lets this test's anti-addiction workers finish what they do (each is then done or waits in its looper), for at
     * most ten seconds, so that none acts on the next test's state (a late countdown for its account, say).
     */
    @After
    public void settle() throws InterruptedException {
        // The deadline uses real time, not the shadow clock, so advancing the clock in a test
        // cannot end the wait early.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && busy()) {
            // Running the main looper lets posted work finish. The sleep gives worker threads time
            // to reach their own loopers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Scans every live thread's stack. A thread counts as ours when any frame is in a
     * PreventIndulge class or in RealName. It counts as waiting when a frame is MessageQueue.next,
     * meaning it is parked in its looper. The first thread that is ours and not waiting makes this
     * return true.
     */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean ours = false, waiting = false;
            for (StackTraceElement f : t.getValue()) {
                ours |= f.getClassName().startsWith("com.fenvovio.renretro.PreventIndulge") || f.getClassName().startsWith("com.fenvovio.util.RealName");
                waiting |= f.getClassName().equals("android.os.MessageQueue") && f.getMethodName().equals("next");
            }
            // The current thread is skipped so the test thread running settle is never counted.
            if (ours && !waiting && t.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The runid is static, so it must be set before ShowPreventIndulge for the activity to read
     * it. null is also accepted, and loginPanel shows it opening the login panel. Each call passes
     * a new info object. The callback appends to calls, and the started PreventIndulgeActivity is
     * returned.
     */
    private PreventIndulgeActivity open(String runid) {
        ZdJoyPreventIndugeInfo.setRunid(runid);
        ZdJoyInstance.ShowPreventIndulge(game, new ZdJoyPreventIndugeInfo(), (ok, data) -> calls.add(ok + ":" + data));
        return TestSupport.next(game, PreventIndulgeActivity.class);
    }

    /** The panel a countdown's end opened on the game. */
    private void reopened(String runid) {
        // Waits for the countdown's end to start an activity on the game. The runid check confirms
        // which panel the end chose before the activity is launched.
        await("runid " + runid, 10, () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(runid, ZdJoyPreventIndugeInfo.getRunid());
        TestSupport.next(game, PreventIndulgeActivity.class);
    }

    /** The dialog shown last, once it holds the given view. */
    private static Dialog shown(int viewId) {
        // The view check tells apart panels that replace one another. Without it, an older dialog
        // still marked as latest could pass.
        await("dialog with view " + viewId, 10, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tipShown(int text) {
        Dialog tip = shown(R.id.tipscontent);
        // Compares the shown text with the string resource, so the check holds in any locale the
        // resources provide.
        assertEquals(tip.getContext().getString(text), ((TextView) tip.findViewById(R.id.tipscontent)).getText().toString());
    }

    /**
     * Sets the text directly, without key events, so no input filters or watchers are exercised.
     */
    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static void click(Dialog d, int id) {
        // Idling after the click runs the handlers it posts, so the next assertion sees their
        // effect.
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Only the latest toast is compared. A later toast would hide an earlier one, so each
        // expected toast must be awaited before the next click.
        await("toast " + text, 10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void called(String what) {
        await("callback " + what, 10, () -> calls.contains(what));
    }

    private static AlertDialog alert(String message) {
        // The positive button exists only once the alert is built and shown, so callers can press
        // it right away.
        await("alert " + message, 10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString())
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Moving the shadow clock and then idling runs the delayed messages now due. This is what
     * fires the countdown ticks without real waiting.
     */
    private static void advance(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 18-character ID with a valid check character for someone the given years old. */
    private static String id(int years) {
        // The ID has the standard 18-character layout: a "110101" area code, then a birth date
        // `years` years and one more day ago, so the birthday has just passed and the age is
        // exactly `years`. Then comes "123" and a check character. id(0) describes someone one day
        // old.
        String s = "110101" + LocalDate.now().minusYears(years).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // The check character is found by weighting the 17 digits, taking the sum modulo 11 and
        // indexing "10X98765432". For example, a remainder of 2 selects 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }

    /**
     * Each account has its own database file, account + ".db", at version 1. A new helper is
     * opened on every call.
     */
    private SQLiteDatabase store(String account) {
        return new MyDatabaseHelper(game, account + ".db", null, 1).getWritableDatabase();
    }

    /**
     * pairs alternates column name and value, and every value is stored as a string. An odd count
     * throws on the missing value.
     */
    private void seed(String account, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        store(account).insert("zdpreventindulge", null, values);
    }

    private String stored(String account, String column) {
        // Only the first row is read, and an empty table yields "no row". A column that is not in
        // the table makes getString fail on index -1.
        try (Cursor c = store(account).query("zdpreventindulge", null, null, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : "no row";
        }
    }

    private static String day(int daysAgo) {
        // The ISO yyyy-MM-dd form, which is the form the code writes and compares in the day and
        // buyday columns.
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    // J13: runid "4" opens the login panel; a short account is refused; the service's answers; the stored account.
    @Test
    public void loginPanel() throws Exception {
        // nanoTime makes the name unique, so accounts left on the service by earlier runs do not
        // collide.
        String user = "t" + System.nanoTime();
        // Creates the account with password secret1 before the panel opens. The successful login
        // below depends on it.
        TestSupport.call(ACC + "&iscreate=1&acc=" + user + "&pswd=secret1");
        open("4");
        // The login panel is recognised by its login button.
        final Dialog panel = shown(R.id.login_login);
        // Five characters, below the 8–20 range that the toast states.
        type(panel, R.id.login_account, "short");
        type(panel, R.id.login_password, "secret1");
        click(panel, R.id.login_login);
        toast("帐号长度为8-20");
        // A name one character longer than the created one, so it is not known to the service.
        type(panel, R.id.login_account, user + "x");
        click(panel, R.id.login_login);
        toast("账号不存在");
        type(panel, R.id.login_account, user);
        type(panel, R.id.login_password, "wrong12");
        click(panel, R.id.login_login);
        toast("密码错误");
        type(panel, R.id.login_password, "secret1");
        click(panel, R.id.login_login);
        // A successful login reports "true:true" and keeps the account in the accid preferences
        // under a null key.
        called("true:true");
        assertEquals(user, game.getSharedPreferences("accid", 0).getString(null, "null"));

        // runid unset means "4": the panel is filled from the user and password in ZdjoyUtil
        open(null);
        // The old panel may still be the latest dialog, so this waits until a different dialog
        // replaces it before reading fields.
        await("new panel", 10, () -> ShadowDialog.getLatestDialog() != panel);
        assertEquals(user, ((TextView) shown(R.id.login_account).findViewById(R.id.login_account)).getText().toString());
        assertEquals("secret1", ((TextView) shown(R.id.login_password).findViewById(R.id.login_password)).getText().toString());

        // the first time in a process, a kept account logs in at once
        calls.clear();
        // Value 0 makes the next open, with an account kept in ZdjoyUtil, log in without showing
        // the panel.
        PreventIndulgeActivity.changeAccountState = 0;
        PreventIndulgeActivity again = open(null);
        toast("帐号登录成功");
        // Exactly one callback arrives, so the immediate login does not report twice.
        assertEquals("[true:true]", calls.toString());
        assertTrue(again.isFinishing());
        assertEquals(user, ZdjoyUtil.getUser_name());
    }

    // J13 register: passwords that differ, created (switch on, no countdown yet), a taken name.
    @Test
    public void registerPanel() {
        // With the switch on, registering starts a play-time countdown for the new account.
        ZdjoyUtil.setPreventionSwitch(1);
        PreventIndulgeActivity activity = open("4");
        // The register button on the login panel switches to the register dialog.
        click(shown(R.id.login_login), R.id.login_register);
        Dialog register = shown(R.id.login_register_sure);
        String user = "r" + System.nanoTime();
        type(register, R.id.login_account2, user);
        type(register, R.id.login_password2, "secret1");
        type(register, R.id.login_check_password, "secret2");
        // Confirmation secret2 differs from secret1, so the request is refused locally with a
        // toast.
        click(register, R.id.login_register_sure);
        toast("密码不一致请重新输入");
        type(register, R.id.login_check_password, "secret1");
        click(register, R.id.login_register_sure);
        // Only the success panel's button completes registration and reports the callback.
        click(shown(R.id.register_success_btn), R.id.register_success_btn);
        called("true:true");
        assertTrue(activity.isFinishing());
        assertEquals(user, game.getSharedPreferences("accid", 0).getString(null, "null"));

        // the countdown started for the new account ends in the time-used-up tip
        await("countdown", 10, () -> PreventIndulgeActivity.CountDownTimer != null);
        // 5400 seconds is 90 minutes, enough for the new account's countdown to end and reopen on
        // runid "8".
        advance(5400);
        reopened("8");
        tipShown(R.string.anti_addiction_overtime);

        // Registering the same name a second time is refused by the service as taken.
        open("4");
        click(shown(R.id.login_login), R.id.login_register);
        register = shown(R.id.login_register_sure);
        type(register, R.id.login_account2, user);
        type(register, R.id.login_password2, "secret1");
        type(register, R.id.login_check_password, "secret1");
        click(register, R.id.login_register_sure);
        toast("账号已存在");
    }

    // J13 visitor with the switch on: the trial kept in the store, counted down, the rules tip; then runid "6".
    @Test
    public void visitorTrial() {
        String visitor = "v" + System.nanoTime();
        // The visitor's store and countdown are keyed by the pre-account, so each run gets a new
        // name.
        ZdjoyUtil.setPreAccount(visitor);
        ZdjoyUtil.setPreventionSwitch(1);
        open("4");
        // With the switch on, the visitor button shows a confirm panel, not a quick register.
        click(shown(R.id.login_login), R.id.login_visitor);
        Dialog panel = shown(R.id.login_visitor_sure);
        assertEquals(game.getString(R.string.login_visitor_content1), ((TextView) panel.findViewById(R.id.tipscontent)).getText().toString());
        click(panel, R.id.login_visitor_sure);
        tipShown(R.string.anti_addiction_content);
        // A visitor trial is kept as limit0. It starts near 300 seconds, so the bound above 290
        // allows for ticks that have already run.
        assertEquals("limit0", stored(visitor, "limitstate"));
        assertTrue(Integer.parseInt(stored(visitor, "limittime")) > 290);
        assertEquals(day(0), stored(visitor, "day")); // in the form a returning visitor's day is read
        click(ShadowDialog.getLatestDialog(), R.id.rule_show);
        click(shown(R.id.rule_sure_btn), R.id.rule_sure_btn);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Sixty seconds of idling runs sixty ticks, taking about 300 down to at most 240.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(Integer.parseInt(stored(visitor, "limittime")) <= 240);
        // Cancelling leaves the stored seconds at their current value, so visitorAgain starts a
        // new timer that resumes from at most 240.
        PreventIndulgeActivity.CountDownTimer.cancel(); // a later start the same day goes on from the time left
        visitorAgain();
        // Three hundred seconds is more than the time left, so the stored seconds reach 0 and the
        // end reopens on runid "6".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals("0", stored(visitor, "limittime"));
        reopened("6");
        Dialog overtime = shown(R.id.login_visitor_sure);
        assertEquals(game.getString(R.string.anti_addiction_visitor_overtime), ((TextView) overtime.findViewById(R.id.tipscontent)).getText().toString());
        // The sure button on the overtime panel ends the game. This surfaces as ExitCalled
        // carrying status 0, which the test expects.
        try {
            click(overtime, R.id.login_visitor_sure);
            fail("sure on the overtime panel ends the game");
        } catch (TestSupport.ExitCalled e) {
            assertEquals(0, e.status);
        }
        ContentValues old = new ContentValues(); // 15 days on, a new trial stamped today
        // A day 16 days back is outside the 15-day window, so the next start stamps today and
        // grants a fresh trial above 290 seconds.
        old.put("day", day(16));
        store(visitor).update("zdpreventindulge", old, null, null);
        visitorAgain();
        assertEquals(day(0), stored(visitor, "day"));
        assertTrue(Integer.parseInt(stored(visitor, "limittime")) > 290);
    }

    /**
     * A returning visitor's path from the login panel to the rules tip, which is where the
     * countdown is running again.
     */
    private void visitorAgain() {
        open("4");
        click(shown(R.id.login_login), R.id.login_visitor);
        click(shown(R.id.login_visitor_sure), R.id.login_visitor_sure);
        tipShown(R.string.anti_addiction_content);
    }

    // J13 visitor with the switch off: quick register, ScreenAccountActivity with account and password; runid "9".
    @Test
    public void quickRegisterAndScreenshot() throws Exception {
        // With the switch off, from setUp, the visitor button quick-registers at once and reports
        // "true:true".
        PreventIndulgeActivity activity = open("4");
        click(shown(R.id.login_login), R.id.login_visitor);
        called("true:true");
        String account = game.getSharedPreferences("accid", 0).getString(null, "null");
        String password = game.getSharedPreferences("accid", 0).getString("password", "null");
        // The quick-registered account and password, read back from preferences, log in at the
        // service with result 0.
        assertTrue(TestSupport.call(ACC + "&iscreate=0&acc=" + account + "&pswd=" + password).startsWith("{\"result\":0"));
        // the new account's play time is counted from its stored row
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("countdown", 10, () -> PreventIndulgeActivity.CountDownTimer != null);
        advance(10);
        // A value below 5400 shows that ticks are written back to the account's stored row.
        await("stored seconds", 10, () -> Integer.parseInt(stored(account, "limittime")) < 5400);
        // After a quick register, the activity also starts ScreenAccountActivity to show the new
        // credentials.
        ScreenAccountActivity screen = TestSupport.next(activity, ScreenAccountActivity.class);
        // The view ids are looked up by name at runtime.
        assertEquals(account, ((TextView) screen.findViewById(screen.getResources().getIdentifier("tv_account", "id", screen.getPackageName()))).getText().toString());
        assertEquals(password, ((TextView) screen.findViewById(screen.getResources().getIdentifier("tv_password", "id", screen.getPackageName()))).getText().toString());
        // Idling lets the screenshot work finish and post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        // the shot is taken and saved under the storage root's DCIM/Camera
        assertEquals("截图成功，已保存至相册", ShadowToast.getTextOfLatestToast());

        // Runid "9" finishes at once and opens the credentials screen again.
        activity = open("9");
        assertTrue(activity.isFinishing());
        TestSupport.next(activity, ScreenAccountActivity.class);

        // another device's quick register, in the same hour, gets an account and password of its own
        game.getSharedPreferences("PreventInduge", 0).edit().clear().commit();
        calls.clear();
        open("4");
        click(shown(R.id.login_login), R.id.login_visitor);
        called("true:true");
        // The second quick register must produce both a different account and a different
        // password.
        assertTrue(!account.equals(game.getSharedPreferences("accid", 0).getString(null, "null")));
        assertTrue(!password.equals(game.getSharedPreferences("accid", 0).getString("password", "null")));
    }

    // J14 runid "30": ID length, accepted, rejected; back to the choice panel; quick and skip.
    @Test
    public void realNameDialog() {
        String user = "n" + System.nanoTime();
        ZdjoyUtil.setUser_name(user);
        PreventIndulgeActivity activity = open("30");
        Dialog form = shown(R.id.realname_register_sure);
        // Name and number are checked together. A five-digit number is refused locally with the ID
        // format toast.
        type(form, R.id.text_name, "张三");
        type(form, R.id.text_idnumber, "12345");
        click(form, R.id.realname_register_sure);
        toast("身份证输入有误，请输入正确的第二代身份证");
        String bad = id(30);
        // Replaces the valid check character with one that always differs: '1' becomes '2',
        // anything else becomes '1'. This gets the verification-failed toast.
        type(form, R.id.text_idnumber, bad.substring(0, 17) + (bad.charAt(17) == '1' ? '2' : '1'));
        click(form, R.id.realname_register_sure);
        toast("实名认证失败请检查名字及身份证");
        // A valid ID for a 30-year-old succeeds. Status 2 is then kept both in the realnamesp
        // preferences and in ZdjoyUtil.
        type(form, R.id.text_idnumber, id(30));
        click(form, R.id.realname_register_sure);
        toast("实名认证成功");
        await("closed", 10, activity::isFinishing);
        assertEquals(2, game.getSharedPreferences("realnamesp", 0).getInt("realname", 0));
        assertEquals(2, ZdjoyUtil.getRealnameStatic());

        open("30");
        // Back on the form leads to the choice panel, and quick leads back to the form. The test
        // walks both ways before skipping.
        click(shown(R.id.realname_register_sure), R.id.realname_register_back);
        click(shown(R.id.realname_register_skip), R.id.realname_register_quick);
        click(shown(R.id.realname_register_sure), R.id.realname_register_back);
        // Skipping shows the rules tip and leaves the status at 0.
        click(shown(R.id.realname_register_skip), R.id.realname_register_skip);
        tipShown(R.string.anti_addiction_content);
        assertEquals(0, ZdjoyUtil.getRealnameStatic());
    }

    // J14 runid "31": a known account keeps its status and closes; an unknown one gets the choice panel.
    @Test
    public void knownRealName() throws Exception {
        String user = "k" + System.nanoTime();
        ZdjoyUtil.setUser_name(user);
        PreventIndulgeActivity activity = open("31");
        // An unknown user gets the choice panel, and the activity stays open while it waits for
        // input.
        shown(R.id.realname_register_skip);
        assertTrue(!activity.isFinishing());

        // Registers an adult ID for a key made from the user name padded with 'z' and cut to 32
        // characters. The next open for this user must find it, since it closes with status 2.
        TestSupport.call("http://manage.sdk-one.example/api/id_card_check?plat_name=5100&name=x&ai_si_di="
                + (user + "zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz").substring(0, 32) + "&idNum=" + id(30));
        activity = open("31");
        await("closed", 10, activity::isFinishing);
        assertEquals(2, ZdjoyUtil.getRealnameStatic());
    }

    // J14 guest allowance: counted down per account and stored, the tip when it ends; used up inside / outside 15 days.
    @Test
    public void guestAllowance() {
        String user = "g" + System.nanoTime();
        ZdjoyUtil.setUser_name(user);
        // Opens a runid "12" panel, which closes at once, before realNameLogin starts the guest
        // countdown.
        open("12");
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("countdown", 10, () -> PreventIndulgeActivity.CountDownTimer != null);
        // A guest account's row starts with 3600 seconds, one hour.
        assertEquals("3600", stored(user, "limittime"));
        advance(600);
        // After 600 seconds the stored value must be at most 3000, which shows the ticks are
        // written back.
        await("stored seconds", 10, () -> Integer.parseInt(stored(user, "limittime")) <= 3000);
        // The remaining 3000 seconds end the hour. The alert appears and the stored value is
        // exactly 0.
        advance(3000);
        AlertDialog tip = alert("游客模式下的账号15天仅能体验一个小时，体验时间已结束，请点击确定进行实名认证，点击取消返回登录界面");
        assertEquals("0", stored(user, "limittime"));
        // The cancel button reports "true:true", the same result a login returns.
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        called("true:true");

        ZdJoyInstance.realNameLogin(game, 5100, 0);
        // A later login with nothing left shows the alert again, now with a different closing
        // clause for the cancel button.
        alert("游客模式下的账号15天仅能体验一个小时，体验时间已结束，请点击确定进行实名认证，点击取消退出游戏");

        ContentValues old = new ContentValues();
        old.put("day", day(16));
        // A day 16 days back is outside the window, so the next login stamps today and restores
        // 3600 seconds.
        store(user).update("zdpreventindulge", old, null, null);
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("a fresh hour", 10, () -> "3600".equals(stored(user, "limittime")) && day(0).equals(stored(user, "day")));
        old.put("limittime", 100); // time left from an earlier window: a fresh hour too
        store(user).update("zdpreventindulge", old, null, null);
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("a fresh hour, not the time left", 10, () -> "3600".equals(stored(user, "limittime")) && day(0).equals(stored(user, "day")));
    }

    // J14 minor allowance: resumed from the stored seconds; closed hours by RealName.nowtime; used up inside / outside its day.
    @Test
    public void minorAllowance() {
        String user = "m" + System.nanoTime();
        ZdjoyUtil.setUser_name(user);
        // Status 1 chooses the minor rules, with 5400 seconds a day.
        ZdjoyUtil.setRealnameStatic(1);
        open("12");
        // The seeded row leaves 100 seconds for today.
        seed(user, "state", 1, "limittime", 100, "day", day(0));
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("countdown", 10, () -> PreventIndulgeActivity.CountDownTimer != null);
        advance(50);
        // At most 50 left after 50 seconds shows the countdown resumed from the stored 100, not
        // from 5400.
        await("resumed", 10, () -> Integer.parseInt(stored(user, "limittime")) <= 50);
        // Epoch seconds of 23:00 today, local time, inside the closed hours. The cast to int holds
        // for dates before 2038.
        RealName.nowtime = (int) LocalDate.now().atTime(23, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        advance(5);
        // The curfew alert's positive button reports "true:true".
        alert("未成年用户无法在每日22：00-次日8：00进行游戏，点击确定返回登录界面").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        called("true:true");

        // Noon is outside the closed hours, so the next alert comes only from the stored 0 seconds
        // for today.
        RealName.nowtime = (int) LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        ContentValues used = new ContentValues();
        used.put("limittime", 0);
        store(user).update("zdpreventindulge", used, null, null);
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        alert("未成年每日最多游戏90分钟，请明日继续游戏，点击确定返回登录界面");
        used.put("day", day(1)); // used up yesterday, or time left from yesterday: a fresh day
        store(user).update("zdpreventindulge", used, null, null);
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        // A row dated yesterday is replaced with 5400 seconds and today's date.
        await("a fresh day", 10, () -> "5400".equals(stored(user, "limittime")) && day(0).equals(stored(user, "day")));
        used.put("limittime", 100);
        store(user).update("zdpreventindulge", used, null, null);
        ZdJoyInstance.realNameLogin(game, 5100, 0);
        await("a fresh day, not the time left", 10, () -> "5400".equals(stored(user, "limittime")) && day(0).equals(stored(user, "day")));
    }

    // J15 runid "1": the figures go to save_data; 200 closes and ends the game.
    @Test
    public void saveData() {
        ZdjoyUtil.setUser_name("s" + System.nanoTime());
        // The fee and online time are the figures that runid "1" sends.
        ZdJoyPreventIndugeInfo.setPayfree("6");
        ZdJoyPreventIndugeInfo.setOnlinetime("120");
        PreventIndulgeActivity activity = open("1");
        // An exit with status 0 is awaited because it follows the service's answer on a worker
        // thread.
        await("exit", 10, () -> TestSupport.exitStatus != null);
        assertEquals(0, (int) TestSupport.exitStatus);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the account whose store is read and the fee, opens runid "2", and returns the first
     * answer. For example, "true:0" means the purchase is allowed.
     */
    private String buy(String account, String fee) {
        buys.clear();
        ZdjoyUtil.setPreAccount(account);
        ZdJoyPreventIndugeInfo.setPayfree(fee);
        open("2");
        await("can-buy answer", 10, () -> !buys.isEmpty());
        return buys.get(0);
    }

    // J15 runid "2": each stored state with a fee of 0, within, over the payment cap, over the month; the month's reset.
    @Test
    public void canBuyLimits() {
        String guest = "b" + System.nanoTime();
        // A guest (limit0) is refused even at fee 0 and shown the no-payment tip.
        seed(guest, "limitstate", "limit0");
        assertEquals("false:1", buy(guest, "0"));
        tipShown(R.string.anti_addiction_without_pay);
        assertEquals("false:1", buy(guest, "6"));
        String child = "c" + System.nanoTime();
        seed(child, "limitstate", "limit8");
        assertEquals("false:1", buy(child, "6"));
        // An account with no stored row is refused just as a guest is.
        assertEquals("false:1", buy("nobody" + System.nanoTime(), "6"));
        tipShown(R.string.anti_addiction_without_pay);

        String teen = "d" + System.nanoTime();
        // The stored buyamount is what is left this month. Together with the assertions this gives
        // a limit16 account a payment cap of 50 and a monthly 200.
        seed(teen, "limitstate", "limit16", "buyday", day(0), "buyamount", 60);
        assertEquals("true:0", buy(teen, "0"));
        // 51 is over the 50 payment cap, even though 60 is left.
        assertEquals("false:1", buy(teen, "51"));
        assertEquals("true:0", buy(teen, "50"));
        // 60 left minus 50 bought leaves 10.
        assertEquals("10", stored(teen, "buyamount"));
        // 20 is over the 10 left.
        assertEquals("false:1", buy(teen, "20"));
        ContentValues lastMonth = new ContentValues();
        lastMonth.put("buyday", LocalDate.now().minusMonths(1).toString());
        store(teen).update("zdpreventindulge", lastMonth, null, null);
        // A buyday from last month resets the allowance: 200 minus 20 leaves 180, and buyday
        // becomes today.
        assertEquals("true:0", buy(teen, "20"));
        assertEquals("180", stored(teen, "buyamount"));
        assertEquals(day(0), stored(teen, "buyday"));

        String older = "e" + System.nanoTime();
        // A limit18 account with a buyday from last year starts from a fresh month: the cap is 100
        // per payment and the month allows 400.
        seed(older, "limitstate", "limit18", "buyday", LocalDate.now().minusYears(1).toString(), "buyamount", 0);
        assertEquals("false:1", buy(older, "101"));
        assertEquals("true:0", buy(older, "100"));
        // 400 minus 100 leaves 300. Three more payments of 100 take it to 0, so a fee of 1 is
        // refused.
        assertEquals("300", stored(older, "buyamount"));
        assertEquals("true:0", buy(older, "100"));
        assertEquals("true:0", buy(older, "100"));
        assertEquals("true:0", buy(older, "100"));
        assertEquals("false:1", buy(older, "1"));

        String adult = "f" + System.nanoTime();
        seed(adult, "limitstate", "unlimited");
        // An unlimited account can buy any fee, here 648.
        assertEquals("true:0", buy(adult, "648"));
    }

    // J15 runid "3": unknown player → register panel; a minor's state is stored, the countdown ends in runid "8",
    // the month's amount is there to buy; under a year old → register panel; an adult closes at once and can buy.
    @Test
    public void canLogin() throws Exception {
        // With the switch on, a limited result starts a countdown for the pre-account.
        ZdjoyUtil.setPreventionSwitch(1);
        String account = "q" + System.nanoTime();
        ZdjoyUtil.setPreAccount(account);
        // The seeded row leaves 30 seconds, so the countdown ends quickly.
        seed(account, "limitstate", "limit8", "limittime", 30);
        String player = "p" + System.nanoTime();
        ZdJoyPreventIndugeInfo.setPlayerid(player);
        open("3");
        // A player unknown to the id-card service gets the register panel.
        shown(R.id.login_register_sure);

        // A 10-year-old's ID makes the next check close and store limit16 for the pre-account.
        TestSupport.call("http://manage.sdk-one.example/api/id_card_check?plat_name=5100&name=x&ai_si_di=" + player + "&idNum=" + id(10));
        PreventIndulgeActivity activity = open("3");
        await("closed", 10, activity::isFinishing);
        assertEquals("limit16", stored(account, "limitstate"));
        await("countdown", 10, () -> PreventIndulgeActivity.CountDownTimer != null);
        advance(9);
        // The countdown resumes from the stored 30 seconds: 30 minus 9 leaves at most 21, and 30
        // more seconds reach 0 and runid "8".
        await("stored seconds", 10, () -> Integer.parseInt(stored(account, "limittime")) <= 21);
        advance(30);
        reopened("8");
        tipShown(R.string.anti_addiction_overtime);
        assertEquals("0", stored(account, "limittime"));
        assertEquals("true:0", buy(account, "50"));
        // A new limit16 month: 200 minus 50 leaves 150.
        assertEquals("150", stored(account, "buyamount"));

        String baby = "i" + System.nanoTime();
        ZdJoyPreventIndugeInfo.setPlayerid(baby);
        // A one-day-old ID stores limit0 and shows the register panel again.
        TestSupport.call("http://manage.sdk-one.example/api/id_card_check?plat_name=5100&name=x&ai_si_di=" + baby + "&idNum=" + id(0));
        open("3");
        Dialog register = shown(R.id.login_register_sure);
        assertEquals("limit0", stored(account, "limitstate"));
        // Clicking back must close the panel, which shows it takes input.
        click(register, R.id.login_register_back); // the panel takes input
        assertTrue(!register.isShowing());

        String adult = "a" + System.nanoTime();
        ZdJoyPreventIndugeInfo.setPlayerid(adult);
        // An adult ID stores unlimited and closes at once.
        TestSupport.call("http://manage.sdk-one.example/api/id_card_check?plat_name=5100&name=x&ai_si_di=" + adult + "&idNum=" + id(30));
        activity = open("3");
        await("closed", 10, activity::isFinishing);
        assertEquals("unlimited", stored(account, "limitstate"));
        assertEquals("true:0", buy(account, "648"));

        // a limited player with no stored row yet gets a minor's full day, counted from now
        String fresh = "w" + System.nanoTime();
        ZdjoyUtil.setPreAccount(fresh);
        ZdJoyPreventIndugeInfo.setPlayerid(player);
        // The player from the first case, a 10-year-old, now checked against a pre-account with no
        // row.
        activity = open("3");
        await("closed", 10, activity::isFinishing);
        assertEquals("1", stored(fresh, "state"));
        assertEquals(day(0), stored(fresh, "day"));
        advance(9);
        // The row starts at 5400 seconds and counts from now: 5400 minus 9 gives 5391.
        await("stored seconds", 10, () -> Integer.parseInt(stored(fresh, "limittime")) <= 5391);
    }

    // J15 runid "10" and "3" with the services unreachable: each check closes instead of staying open with nothing shown.
    @Test
    public void checksUnreachable() {
        // The finally block restores the flag even when an await fails, so later tests reach the
        // services.
        TestSupport.offline = true;
        try {
            PreventIndulgeActivity bind = open("10");
            PreventIndulgeActivity login = open("3");
            await("bind check closed", 10, bind::isFinishing);
            // Both checks must finish their activities, not leave them open with no dialog.
            await("login check closed", 10, login::isFinishing);
        } finally {
            TestSupport.offline = false;
        }
    }

    // J15 tips: "6", "7", "8" with the rules; "11"; "12" closes; the back key asks before leaving.
    @Test
    public void tips() {
        open("7");
        tipShown(R.string.anti_addiction_cant_time);
        open("8");
        tipShown(R.string.anti_addiction_overtime);
        // The overtime tip links to the rules, and the rules close with their own button.
        click(ShadowDialog.getLatestDialog(), R.id.rule_show);
        click(shown(R.id.rule_sure_btn), R.id.rule_sure_btn);
        PreventIndulgeActivity activity = open("11");
        click(shown(R.id.btn_close), R.id.btn_close);
        assertTrue(activity.isFinishing());
        // Runid "12" finishes as soon as it opens.
        assertTrue(open("12").isFinishing());

        open("6");
        Dialog overtime = shown(R.id.login_visitor_sure);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key is handled, shown by the true return, and opens a confirm alert instead of
        // closing the panel.
        assertTrue(overtime.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗？", shadowOf(confirm).getTitle().toString());
        // The negative button keeps the game running, so no exit is recorded.
        click(confirm, android.R.id.button2);
        assertNull(TestSupport.exitStatus);
        overtime.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        try {
            // The positive button of a second confirm ends the game with status 0.
            click(ShadowDialog.getLatestDialog(), android.R.id.button1);
            fail("confirm ends the game");
        } catch (TestSupport.ExitCalled e) {
            assertEquals(0, e.status);
        }
    }

    // J15 runid "10": the bind dialog; a bad mobile and a wrong code get the service's message; the right code binds.
    @Test
    public void bindMobile() throws Exception {
        String user = "u" + System.nanoTime();
        // The account to bind is kept under the null key in the accid preferences, where the bind
        // panel reads it.
        game.getSharedPreferences("accid", 0).edit().putString(null, user).commit();
        PreventIndulgeActivity activity = open("10");
        Dialog bind = shown(R.id.mobile_sure);
        type(bind, R.id.login_mobile, "123");
        click(bind, R.id.sendcode_button);
        // The error text comes from the service's answer.
        toast("not an 11-digit mobile number");
        // "139" plus eight digits of nanoTime gives an 11-digit number that differs between runs.
        String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(bind, R.id.login_mobile, mobile);
        click(bind, R.id.sendcode_button);
        toast("发送成功");
        type(bind, R.id.Verification_Code, "abc");
        click(bind, R.id.mobile_sure);
        toast("wrong verification code");
        // The sent code is read from the log under target, using the "SMS to <mobile>: <digits>"
        // line.
        Matcher code = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(new String(Files.readAllBytes(Paths.get("target/standin.log")), "UTF-8"));
        assertTrue(code.find());
        type(bind, R.id.Verification_Code, code.group(1));
        click(bind, R.id.mobile_sure);
        toast("绑定成功");
        called("true:true");
        // Binding reports "true:true" and keeps the number under "mobile" in the accid
        // preferences.
        assertEquals(mobile, game.getSharedPreferences("accid", 0).getString("mobile", null));
        await("closed", 10, activity::isFinishing);

        activity = open("10");
        // A second bind for the same account shows the number with its middle four digits masked
        // and closes.
        toast("mobile already bound: " + mobile.substring(0, 3) + "****" + mobile.substring(7));
        await("closed", 10, activity::isFinishing);
    }
}
