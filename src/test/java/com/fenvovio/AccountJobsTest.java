/*
 * Robolectric tests that drive ZdJoyInstance's account flows through their real screens and check
 * the state those flows leave in ZdjoyUtil, ZdJoyInstance and the preferences. That state is
 * static and carries over between tests, so setUp resets it and re-runs Init each time. Callback
 * answers collect in got as "ok:info" strings. Screens are found by draining the Intents the game
 * activity started and rebuilding them with Robolectric. Work that finishes on other threads is
 * awaited by polling with TestSupport.await.
 */
package com.fenvovio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.renretro.ZdJoyExittipsActivity;
import com.fenvovio.renretro.ZdJoyFullinfoActivity;
import com.fenvovio.renretro.ZdJoyLoginActivity;
import com.fenvovio.renretro.ZdJoyPolicyDetails;
import com.fenvovio.renretro.ZdJoyPrivacyPolicy;
import com.fenvovio.renretro.ZdJoyRegisterActivity;
import com.fenvovio.renretro.ZdJoyVisitorActivity;
import com.fenvovio.renretro.ZdJoyVisitortipsActivity;
import com.fenvovio.renretro.ZdJoyunadult1Activity;
import com.fenvovio.renretro.ZdJoyunadult2Activity;
import com.fenvovio.renretro.ZdJoyunadultActivity;
import com.fenvovio.renretro1.R;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.renretro.login.util.ZdjoyUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs J1–J8 of ZdJoyInstance against the stand-in server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * TestSupport.await reads this list while callbacks add to it. A copy-on-write list gives
     * every read a consistent snapshot.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final ZdJoyCallbackListener<String> cb = (ok, info) -> got.add(ok + ":" + info);
    /**
     * Intents already taken off Robolectric's started-activity queue but not yet handed out by
     * drain.
     */
    private final List<Intent> started = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Init reads now for the holiday rule, so a fixed date from an earlier test must not leak
        // into this one.
        ZdJoyInstance.now = new Date();
        ZdJoyInstance.isvisitor = true;
        ZdJoyInstance.is_visitor_exit = false;
        ZdJoyInstance.isadultcanplay = true;
        ZdJoyInstance.username = "";
        ZdjoyUtil.setLogin(false);
        ShadowToast.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZdJoyInstance.Init(game, 5100, 1, "game");
        ZdJoyInstance.logincallback = cb;
    }

    @After
    public void hideFloatButton() {
        ZdjoyUtil.setLogin(true); // else FloatView's timer removes it from the next test's window manager
        ZdJoyInstance.removeFloatView(game);
        ZdjoyUtil.setLogin(false);
    }

    @Test
    public void setupJob() {
        // Tests that need a given day set now before calling Init again.
        ZdJoyInstance.now = date(2024, 6, 17); // a Monday, a workday in the calendar
        ZdJoyInstance.Init(game, 77, 9, "g");
        // Init records the display size of the activity it is given.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, ZdjoyUtil.getWidth());
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, ZdjoyUtil.getHeight());
        assertEquals(77, ZdjoyUtil.getGameid());
        // The channel number is kept as text.
        assertEquals("9", ZdjoyUtil.getChannelID());
        assertFalse(ZdJoyInstance.isholiday);
    }

    @Test
    public void holidayRule() {
        // A Friday counts as a holiday.
        ZdJoyInstance.now = date(2024, 6, 14); // Friday
        ZdJoyInstance.Init(game, 5100, 1, "g");
        assertTrue(ZdJoyInstance.isholiday);
        ZdJoyInstance.now = date(2024, 6, 15); // Saturday: the calendar answers type 1
        ZdJoyInstance.Init(game, 5100, 1, "g");
        assertTrue(ZdJoyInstance.isholiday);
        Calendar c = new GregorianCalendar(10000, 0, 1); // a date the calendar can't answer
        // Moved off a Friday, so only the calendar's lack of an answer decides the result, and
        // that must come out as a workday.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            c.add(Calendar.DATE, 1);
        }
        ZdJoyInstance.now = c.getTime();
        ZdJoyInstance.Init(game, 5100, 1, "g");
        assertFalse(ZdJoyInstance.isholiday);
    }

    @Test
    public void loginJob() throws Exception {
        // A 30-year-old ID with a correct check character, so the age rules treat it as an adult.
        String acc = account("secret1"), id = idBorn(30, true);
        // Status 2 with a stored name and ID makes the login skip the real-name form and run the
        // age rules on the stored ID.
        ZdJoyInstance.namesp.edit().putInt(acc, 2).putString(acc + "_name", "张三")
                .putString(acc + "_id", id).commit();
        ZdJoyLoginActivity a = loginScreen();
        login(a, acc, "secret1");
        // Waits for both the answer and the finishing screen, because the login answer comes back
        // from a worker thread.
        TestSupport.await("login", 10, () -> !got.isEmpty() && a.isFinishing());
        assertEquals(List.of("true:登录成功;" + acc), got);
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) { // the real name and ID stay out of the log
            assertFalse(l.msg, l.msg.contains(id) || l.msg.contains("张三"));
        }
        SharedPreferences kept = game.getSharedPreferences("zdjoy", 0);
        assertEquals(acc, kept.getString("user_name", ""));
        assertEquals("secret1", kept.getString("pass_word", ""));
        assertTrue(ZdjoyUtil.isLogin());
        assertEquals(acc, ZdjoyUtil.getUser_name());
        // Pay stage 3 is what the age rules give the adult ID stored above.
        assertEquals(3, ZdjoyUtil.getPayStage());
        assertTrue(a.isFinishing());
        got.clear();
        // While already logged in, Login answers at once with the current token and opens no
        // screen, before the call returns.
        ZdJoyInstance.Login(game, false, (ok, info) -> got.add("again:" + ok + ":" + info));
        assertEquals(List.of("again:true:" + ZdjoyUtil.getToken()), got);
    }

    @Test
    public void loginAnswersAndButtons() throws Exception {
        String acc = account("secret1");
        ZdJoyLoginActivity a = loginScreen();
        login(a, acc, "wrong11"); // answer 2
        // Every refused login shows the same toast, but the callback gets the service's own
        // message.
        toast("登录失败");
        assertEquals(List.of("false:密码错误"), got);
        assertFalse(ZdjoyUtil.isLogin());
        got.clear();
        login(a, "n" + System.nanoTime(), "secret1"); // answer 5
        toast("登录失败");
        assertEquals(List.of("false:账号不存在"), got);
        got.clear();
        login(a, "", "secret1"); // the service would answer 6; the screen asks nothing
        toast("账号为空");
        // A single space is trimmed to empty, so it counts as no password.
        login(a, acc, " ");
        toast("密码为空");
        // Neither empty-field case reaches the callback.
        assertTrue(got.isEmpty());
        EditText pw = a.findViewById(R.id.et_password);
        // Each tap toggles the password field between visible and hidden text.
        a.findViewById(R.id.b_showPW).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        a.findViewById(R.id.b_showPW).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
        a.findViewById(R.id.b_clearAccountName).performClick();
        assertEquals("", text(a, R.id.at_account));
        login(a, acc, "secret1"); // no real name yet: the real-name form
        opened(ZdJoyFullinfoActivity.class);
        assertTrue(ZdjoyUtil.isLogin());
    }

    @Test
    public void registerJob() throws Exception {
        ZdJoyLoginActivity login = loginScreen();
        // The login screen's Register button opens the separate register screen.
        login.findViewById(R.id.b_register).performClick();
        ZdJoyRegisterActivity r = open(ZdJoyRegisterActivity.class);
        String acc = "t" + System.nanoTime();
        // Accounts shorter than 8 characters and passwords shorter than 6 are refused on the
        // screen with a toast, before any service call.
        register(r, "short", "secret1");
        toast("帐号长度需要大于等于8位");
        register(r, acc, "12345");
        toast("密码长度需要大于等于6位");
        // A new account is registered, saved as the last account, logged in and sent on to the
        // real-name form.
        register(r, acc, "secret1");
        opened(ZdJoyFullinfoActivity.class);
        assertEquals(acc, game.getSharedPreferences("zdjoy", 0).getString("user_name", ""));
        assertTrue(ZdjoyUtil.isLogin());
        assertEquals(acc, ZdjoyUtil.getUser_name());
        register(r, acc, "secret1"); // the service answers 1: taken
        toast("注册失败");
        // A failed register goes back to the login screen, answers false to the callback and
        // clears the login.
        opened(ZdJoyLoginActivity.class);
        assertEquals(List.of("false:注册失败"), got);
        assertFalse(ZdjoyUtil.isLogin());
        r.findViewById(R.id.b_to_login).performClick();
        opened(ZdJoyLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the register worker outlives its toast
        // Waits for register's threads to end, so a late toast from them can't be taken for the
        // one-key answer checked below.
        TestSupport.await("register's workers end", 10, () -> !TestSupport.running(ZdJoyRegisterActivity.class));

        login.findViewById(R.id.b_register_one_key).performClick();
        // A one-key account name is 14 digits and its password 6 digits; both are written into the
        // login screen's fields.
        TestSupport.await("one-key account", 10, () -> text(login, R.id.at_account).matches("\\d{14}"));
        String made = text(login, R.id.at_account), pw = text(login, R.id.et_password);
        assertTrue(pw.matches("\\d{6}"));
        assertEquals(made, game.getSharedPreferences("zdjoy", 0).getString("user_name", ""));
        // iscreate=0 checks the made pair at the account service, and result 0 means the pair
        // matches.
        assertTrue(TestSupport.call(accmng(made, pw, 0)).startsWith("{\"result\":0"));
        long now = System.currentTimeMillis(); // take the names of the next seconds: the service answers 1
        for (int s = 0; s < 10; s++) {
            // Each name is the yyyyMMddHHmmss stamp of one of the next ten seconds, the same
            // 14-digit form as a one-key name. The next one-key register therefore finds its name
            // taken and fails.
            TestSupport.call(accmng(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now + s * 1000L)), "x1", 1));
        }
        login.findViewById(R.id.b_register_one_key).performClick();
        toast("注册失败");
    }

    @Test
    public void realNameJob() {
        String acc = "t" + System.nanoTime();
        ZdjoyUtil.setUser_name(acc);
        // The form reads the logged-in account and token from ZdjoyUtil, so they are set by hand
        // here.
        ZdjoyUtil.setLogin(true);
        ZdjoyUtil.setToken("tok");
        // Not a holiday, so an accepted minor is sent to the ZdJoyunadult1Activity screen.
        ZdJoyInstance.isholiday = false;
        ZdJoyFullinfoActivity f = Robolectric.buildActivity(ZdJoyFullinfoActivity.class).setup().get();
        // A 12-year-old ID with a wrong check character is refused, which shows the error text.
        submit(f, idBorn(12, false));
        TestSupport.await("error text", 10, () -> f.findViewById(R.id.tv_commonError).getVisibility() == View.VISIBLE);
        toast("实名认证失败请检查名字及身份证");
        String id = idBorn(12, true); // a minor: stays a minor
        submit(f, id);
        TestSupport.await("real name", 10, () -> !got.isEmpty());
        // On acceptance the form answers the login callback with the token.
        assertEquals(List.of("true:tok"), got);
        // Status 1, the minor status, is stored under the account beside the submitted ID and
        // name.
        assertEquals(1, ZdJoyInstance.namesp.getInt(acc, 0));
        assertEquals(id, ZdJoyInstance.namesp.getString(acc + "_id", ""));
        assertEquals("李四", ZdJoyInstance.namesp.getString(acc + "_name", ""));
        assertEquals(1, ZdjoyUtil.getRealnameStatic());
        // A 12-year-old gets pay stage 1.
        assertEquals(1, ZdjoyUtil.getPayStage());
        assertTrue(f.isFinishing());
        opened(ZdJoyunadult1Activity.class);

        got.clear();
        ZdJoyFullinfoActivity skip = Robolectric.buildActivity(ZdJoyFullinfoActivity.class).setup().get();
        // Skip also answers the callback with the token, marks the player as not adult with pay
        // stage 4, and leads to the visitor tips.
        skip.findViewById(R.id.b_jump).performClick();
        assertEquals(List.of("true:tok"), got);
        assertEquals(0, ZdjoyUtil.getIs_adult());
        assertEquals(4, ZdjoyUtil.getPayStage());
        opened(ZdJoyVisitortipsActivity.class);
        assertTrue(skip.isFinishing());
    }

    @Test
    public void ageBoundaries() {
        // A fixed today, so the birth dates in the cases sit exactly on or one day past each age
        // boundary.
        ZdJoyInstance.now = date(2024, 6, 15);
        ZdjoyUtil.setUser_name("a" + System.nanoTime());
        SharedPreferences kept = game.getSharedPreferences("paystage", 0);
        String[][] cases = { // birth date, real-name status, pay stage
                {"20160615", "1", "1"}, {"20160616", "1", "0"}, {"20120101", "1", "1"},
                {"20080615", "1", "2"}, {"20080616", "1", "1"},
                {"20060615", "2", "3"}, {"20060616", "1", "2"}};
        for (String[] c : cases) {
            // The account argument changes each time, but results are stored under ZdjoyUtil's
            // user name, as the reads below show. Traced cases: exactly 8 years before today gives
            // stage 1 and one day younger gives 0. Exactly 16 gives stage 2 and a day younger
            // gives 1. Exactly 18 gives status 2 and stage 3, and a day younger gives status 1 and
            // stage 2.
            ZdJoyInstance.checkAdult("p" + System.nanoTime(), "110101" + c[0] + "1234");
            assertEquals(c[0], c[1] + "/" + c[2], ZdjoyUtil.getRealnameStatic() + "/" + ZdjoyUtil.getPayStage());
            assertEquals(c[0], c[2], "" + kept.getInt(ZdjoyUtil.getUser_name(), -1)); // the pay stage is stored for the account
            assertEquals(c[0], c[1], "" + kept.getInt(ZdjoyUtil.getUser_name() + "_realname", -1)); // and its status beside it
        }
        ZdJoyInstance.checkAdult("opfjksd", "0"); // a listed 8-15 account
        assertEquals(1, kept.getInt(ZdjoyUtil.getUser_name(), -1));
    }

    @Test
    public void minorScreens() throws Exception {
        // On a holiday a 10-year-old gets ZdJoyunadultActivity, whose text adds the holiday-time
        // string to the content.
        ZdJoyInstance.isholiday = true;
        ZdJoyInstance.checkAdult("p" + System.nanoTime(), "110101" + born(10) + "1234");
        ZdJoyunadultActivity u = open(ZdJoyunadultActivity.class);
        assertEquals(u.getString(R.string.anti_addiction_unadult_content) + u.getString(R.string.anti_addiction_unadult_holidaytime),
                text(u, R.id.unadult_tipscontent));
        // With isadultcanplay false, closing the tips leads to ZdJoyunadult2Activity, whose close
        // button reaches the exit path.
        ZdJoyInstance.isadultcanplay = false;
        u.findViewById(R.id.unadult_btn_close).performClick();
        assertTrue(u.isFinishing());
        ZdJoyunadult2Activity u2 = open(ZdJoyunadult2Activity.class);
        assertThrows(TestSupport.ExitCalled.class, () -> u2.findViewById(R.id.unadult_btn_close2).performClick());
        ZdJoyInstance.isadultcanplay = true;
        ZdJoyunadultActivity again = Robolectric.buildActivity(ZdJoyunadultActivity.class).setup().get();
        again.findViewById(R.id.unadult_btn_close).performClick();
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 20) { // at 20 it waits for the hour's end
            ZdJoyunadult1Activity u1 = open(ZdJoyunadult1Activity.class);
            // Cleared so the status read after the click is the one this click recorded.
            TestSupport.exitStatus = null;
            assertThrows(TestSupport.ExitCalled.class, () -> u1.findViewById(R.id.unadult_btn_close1).performClick());
            assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
            ZdJoyInstance.stopunadulttick(); // paused: no closed-hours screen until resumed
            ZdJoyInstance.UnAdult_Time_tick();
            // Longer than one tick, so a running tick would have had time to start a screen.
            Thread.sleep(1500);
            assertTrue(drain().isEmpty());
            // After resuming, the pending tick opens ZdJoyunadult1Activity.
            ZdJoyInstance.resumeunadulttick();
            opened(ZdJoyunadult1Activity.class);
        }
        // Outside a holiday a minor goes straight to ZdJoyunadult1Activity.
        ZdJoyInstance.isholiday = false;
        ZdJoyInstance.checkAdult("p" + System.nanoTime(), "110101" + born(10) + "1234");
        opened(ZdJoyunadult1Activity.class);
    }

    @Test
    public void visitorJob() throws Exception {
        String acc = account("secret1");
        ZdJoyInstance.username = acc;
        // The count starts from zero for this account.
        ZdJoyInstance.visitor_nowTime = 0;
        ZdjoyUtil.setLogin(true);
        ZdjoyUtil.setToken("tok");
        ZdJoyVisitorActivity v = Robolectric.buildActivity(ZdJoyVisitorActivity.class).setup().get();
        // Playing as a visitor answers with the token, marks the player as not adult, and starts a
        // per-second count saved under "visitor_time" plus the account.
        v.findViewById(R.id.login_visitor_sure).performClick();
        assertEquals(List.of("true:tok"), got);
        assertEquals(0, ZdjoyUtil.getIs_adult());
        assertTrue(v.isFinishing());
        SharedPreferences times = game.getSharedPreferences("visitor_time", 0);
        TestSupport.await("a second counted", 5, () -> times.getInt("visitor_time" + acc, 0) >= 1);
        ZdJoyInstance.isvisitor = false; // the ticking thread ends at its next second
        // Waits past one tick, so the count has stopped changing before it is read.
        Thread.sleep(1500);
        int counted = times.getInt("visitor_time" + acc, 0);
        ZdJoyInstance.isvisitor = true; // Back on the visitor screen logs in as a visitor and counts on too
        Robolectric.buildActivity(ZdJoyVisitorActivity.class).setup().get()
                .onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("true:tok", "true:tok"), got);
        TestSupport.await("a second counted after Back", 5, () -> times.getInt("visitor_time" + acc, 0) > counted);
        ZdJoyInstance.isvisitor = false;
        Thread.sleep(1500);
        int kept = times.getInt("visitor_time" + acc, 0);
        ZdJoyInstance.removeFloatView(game); // a new start: set up, then the same account logs in
        ZdJoyInstance.username = "";
        ZdJoyInstance.visitor_nowTime = 0;
        ZdjoyUtil.setLogin(false);
        ZdJoyInstance.Init(game, 5100, 1, "game");
        // After a new Init, the same account logging in brings back its saved visitor seconds into
        // visitor_nowTime.
        login(loginScreen(), acc, "secret1");
        opened(ZdJoyFullinfoActivity.class);
        assertEquals(kept, ZdJoyInstance.visitor_nowTime);
        // The visitor screen's register button also leads to the real-name form.
        Robolectric.buildActivity(ZdJoyVisitorActivity.class).setup().get()
                .findViewById(R.id.login_visitor_register).performClick();
        opened(ZdJoyFullinfoActivity.class);
    }

    @Test
    public void visitorLimitAndPause() throws Exception {
        String acc = "t" + System.nanoTime();
        ZdJoyInstance.username = acc;
        ZdjoyUtil.setToken("tok");
        // Paused before the tick starts, so at 3599 seconds nothing counts and no screen opens.
        ZdJoyInstance.stopvisitortick();
        ZdJoyInstance.visitor_nowTime = 3599;
        ZdJoyInstance.Visitor_Time_Tick();
        Thread.sleep(1500);
        assertEquals(3599, ZdJoyInstance.visitor_nowTime);
        assertTrue(drain().isEmpty());
        // Once resumed, one more second reaches the 3600-second limit. The count is saved, the
        // account's "canplay_sp" flag turns false, and the visitor tips open.
        ZdJoyInstance.resumevisitortick();
        ZdJoyVisitortipsActivity t = open(ZdJoyVisitortipsActivity.class);
        assertEquals(3600, ZdJoyInstance.visitor_nowTime);
        assertEquals(3600, game.getSharedPreferences("visitor_time", 0).getInt("visitor_time" + acc, 0));
        assertFalse(game.getSharedPreferences("canplay_sp", 0).getBoolean("canplay_sp" + acc, true));
        ZdJoyInstance.Visitor_Time_Tick(); // at the limit: the tips at once
        assertEquals(1, drain().size());
        t.findViewById(R.id.login_visitor_tip_register).performClick();
        opened(ZdJoyFullinfoActivity.class);
        // The tips' sure button reaches the exit path, and got still holds only its single answer.
        assertThrows(TestSupport.ExitCalled.class, () -> t.findViewById(R.id.login_visitor_tip_sure).performClick());
        assertEquals(List.of("true:tok"), got);
    }

    @Test
    public void privacyJob() {
        // In the dialog form, details open a second dialog. Agree and disagree close the dialog
        // and answer true:true or false:false.
        ZdJoyInstance.PrivacyPolicy(game, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.com_zdjoy_pivacy_policy_content), ((TextView) d.findViewById(R.id.content_text)).getText().toString());
        d.findViewById(R.id.show_policy_details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertNotSame(d, details);
        details.findViewById(R.id.b_sure).performClick();
        assertFalse(details.isShowing());
        d.findViewById(R.id.b_agree).performClick();
        assertFalse(d.isShowing());
        ZdJoyInstance.PrivacyPolicy(game, cb);
        ShadowDialog.getLatestDialog().findViewById(R.id.b_disagree).performClick();
        assertEquals(List.of("true:true", "false:false"), got);

        // Id 1 shows the privacy policy title and content, and id 2 the agreement; the other
        // section is hidden.
        for (int id = 1; id <= 2; id++) {
            ZdJoyInstance.PrivacyDetail(id, game);
            ZdJoyPolicyDetails p = open(ZdJoyPolicyDetails.class);
            assertEquals(p.getString(id == 1 ? R.string.com_zdjoy_pivacy_policy_string : R.string.com_zdjoy_agreement_string),
                    text(p, R.id.common_title_text));
            assertEquals(id == 1 ? View.VISIBLE : View.INVISIBLE, p.findViewById(R.id.privacy_policy_content_content).getVisibility());
            assertEquals(id == 2 ? View.VISIBLE : View.INVISIBLE, p.findViewById(R.id.privacy_policy_agreement_content).getVisibility());
            p.findViewById(R.id.b_sure).performClick();
            assertTrue(p.isFinishing());
        }

        got.clear();
        // The activity form reports through this static field.
        ZdJoyInstance.privacypolicycallback = cb;
        ZdJoyPrivacyPolicy policy = Robolectric.buildActivity(ZdJoyPrivacyPolicy.class).setup().get();
        assertFalse(text(policy, R.id.content_text).isEmpty());
        policy.findViewById(R.id.show_policy_details).performClick();
        opened(ZdJoyPolicyDetails.class);
        policy.findViewById(R.id.b_agree).performClick();
        assertEquals(List.of("true:true"), got);
        assertTrue(policy.isFinishing());
        ZdJoyPrivacyPolicy other = Robolectric.buildActivity(ZdJoyPrivacyPolicy.class).setup().get();
        // In the activity form, disagree reaches the exit path instead of answering.
        assertThrows(TestSupport.ExitCalled.class, () -> other.findViewById(R.id.b_disagree).performClick());
    }

    @Test
    public void exitJob() {
        // Sure answers true:exit and cancel answers false:unexit, and the screen finishes.
        ZdJoyInstance.GameExit_Dialog(game, cb);
        ZdJoyExittipsActivity e = open(ZdJoyExittipsActivity.class);
        e.findViewById(R.id.exit_sure).performClick();
        e.findViewById(R.id.exit_cancel).performClick();
        assertEquals(List.of("true:exit", "false:unexit"), got);
        assertTrue(e.isFinishing());
    }

    private ZdJoyLoginActivity loginScreen() {
        // Opens the login screen through the public Login call, then builds it from the Intent
        // that call started.
        ZdJoyInstance.Login(game, false, cb);
        return open(ZdJoyLoginActivity.class);
    }

    /**
     * Fills both fields and taps login. The screen trims the fields, so a single space counts as
     * empty.
     */
    private static void login(Activity a, String acc, String pw) {
        ((TextView) a.findViewById(R.id.at_account)).setText(acc);
        ((TextView) a.findViewById(R.id.et_password)).setText(pw);
        a.findViewById(R.id.b_login).performClick();
    }

    private static void register(Activity r, String acc, String pw) {
        ((TextView) r.findViewById(R.id.at_register_account)).setText(acc);
        ((TextView) r.findViewById(R.id.et_register_password)).setText(pw);
        r.findViewById(R.id.b_register_all).performClick();
    }

    private static void submit(Activity f, String id) {
        ((TextView) f.findViewById(R.id.at_name)).setText("李四");
        ((TextView) f.findViewById(R.id.at_name_card)).setText(id);
        f.findViewById(R.id.b_submit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // Waits for this exact text as the latest toast, then resets, so the next wait can't match
        // an old toast.
        TestSupport.await("toast " + text, 10, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static String accmng(String acc, String pw, int create) {
        // iscreate 1 makes the account at the service and 0 checks an existing pair.
        return "https://ssl.sdk-one.example/ZGame/accmng.php?acc=" + acc + "&pswd=" + pw + "&iscreate=" + create;
    }

    /** An account made at the account service. */
    private static String account(String pw) throws Exception {
        // The nanosecond stamp keeps account names distinct across tests and runs.
        String acc = "t" + System.nanoTime();
        TestSupport.call(accmng(acc, pw, 1));
        return acc;
    }

    /** Every screen started so far, taken off Robolectric's list. */
    private List<Intent> drain() {
        // Robolectric hands each started Intent out only once, so they are kept in started until
        // drain returns and clears them.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        List<Intent> all = new ArrayList<>(started);
        started.clear();
        return all;
    }

    /** Waits until a screen of this class is started; answers its Intent (others started are dropped). */
    private Intent opened(Class<?> c) {
        // A one-element array, because the lambda can't assign a local variable. When several
        // matches turn up, the last one wins.
        Intent[] found = new Intent[1];
        TestSupport.await(c.getSimpleName(), 10, () -> {
            for (Intent i : drain()) {
                if (c.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T extends Activity> T open(Class<T> c) {
        // Building from the started Intent passes its extras on to the activity, as a real start
        // would.
        return Robolectric.buildActivity(c, opened(c)).setup().get();
    }

    private static Date date(int y, int m, int d) {
        // Calendar months count from 0, so m - 1 lets callers write months as usual; for example,
        // 6 becomes index 5.
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    private static String born(int yearsAgo) {
        // Counts back whole years from the real clock, not from ZdJoyInstance.now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** An ID number born that many years ago today, with a right or wrong check character. */
    private static String idBorn(int yearsAgo, boolean valid) {
        // Six digits, the 8-digit birth date and 3 more digits make the 17 digits that the check
        // character covers.
        String s = "110101" + born(yearsAgo) + "123";
        // Each of the 17 digits is multiplied by its weight and the products are summed. The sum
        // modulo 11 picks the check character from the string below.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int t = 0;
        for (int i = 0; i < 17; i++) {
            t += (s.charAt(i) - '0') * w[i];
        }
        char check = "10X98765432".charAt(t % 11);
        // For a wrong ID the check character is replaced by '1', or by '2' when it already is '1',
        // so it always differs from the right one.
        return s + (valid ? check : check == '1' ? '2' : '1');
    }
}
