/*
 * Tests ZdJoySDK's login, real-name, age-rule and privacy dialogs by filling in their fields and
 * clicking their buttons on a fresh activity. Each test resets the static flags in ZdjoyUtil and
 * ZdJoySDK.result, because they persist between tests in the same JVM. Server-backed steps run on
 * worker threads. The tests wait on the callback list got, on toasts or on a dialog closing, using
 * TestSupport.await with a 10 s bound. Accounts come from the test server through user(), and ID
 * numbers with a valid check character come from id().
 */
package com.renretro.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.TestSupport;
import com.fenvovio.renretro1.R;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.renretro.login.util.HttpUtil;
import com.renretro.login.util.ZdjoyUtil;
import com.renretro.login.view.ZdjoyLoginDialog;
import com.renretro.login.view.ZdjoyPrivacyDialog;
import com.renretro.login.view.ZdjoyRealNameDialog;
import com.renretro.login.view.ZdjoysTipsDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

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
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J16: the older facade ZdJoySDK and its dialogs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OlderFacadeTest {
    private Activity game;
    private final List<String> got = new ArrayList<>();
    /**
     * Records each callback as "ok:data", so a result is asserted as one string such as "false:"
     * plus the message.
     */
    private final ZdJoyCallbackListener<String> cb = (ok, data) -> got.add(ok + ":" + data);

    @Before
    public void setUp() {
        ZdjoyUtil.setLogin(false);
        ZdjoyUtil.setAgree(false);
        ZdjoyUtil.setHoliday(false);
        // Cleared so the calendar waits only pass once the lookup started by this test's initSDK
        // has written a value.
        ZdJoySDK.result = "";
        TestSupport.exitStatus = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZdJoySDK.getInstance().initSDK(game, 5100, "7", "game");
    }

    /** A valid ID number (check character by PreventlndulgeUtil.isSFZ's rule) for this birth date. */
    static String id(LocalDate birth) {
        // Builds 17 digits: the fixed six-digit prefix, the birth date as yyyyMMdd, and "123".
        String s = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Forms a weighted digit sum. The remainder mod 11, from 0 to 10, indexes the
        // check-character table, so the ID is always 18 characters.
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    private static String user() throws Exception {
        // nanoTime gives a fresh name on every call, so reruns never collide with an existing
        // account.
        String name = "t" + System.nanoTime();
        // Creates the account on the test server with the password "123456", which the tests then
        // log in with.
        TestSupport.call("https://ssl.sdk-one.example/ZGame/accmng.php?acc=" + name + "&pswd=123456&plat=game&iscreate=1");
        return name;
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private void login(String name, String pw) {
        ZdJoySDK.getInstance().showLogin(game, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ZdjoyLoginDialog);
        type(d, R.id.at_account, name);
        type(d, R.id.et_password, pw);
        d.findViewById(R.id.b_login).performClick();
        // Returns once any callback has arrived. Callers that log in a second time must clear got
        // first, or this returns at once.
        TestSupport.await("login answer", 10, () -> !got.isEmpty());
    }

    private void submitRealName(String name, String idNum) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ZdjoyRealNameDialog);
        type(d, R.id.at_name, name);
        type(d, R.id.at_name_card, idNum);
        d.findViewById(R.id.b_submit).performClick();
        // Ends on either outcome. The dialog closes on success; on failure it stays open and shows
        // the failure toast.
        TestSupport.await("real-name answer", 10, () -> !d.isShowing()
                || "实名认证失败请检查名字及身份证".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void initSdkKeepsScreenAndHolidayAndToasts() {
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, ZdjoyUtil.getWidth());
        assertEquals(5100, ZdjoyUtil.getGameid());
        assertEquals("7", ZdjoyUtil.getChannelID());
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        // The test expects initSDK's calendar lookup to set the holiday flag exactly on Friday,
        // Saturday and Sunday.
        boolean holiday = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        TestSupport.await("calendar", 10, () -> !ZdJoySDK.result.isEmpty() && ZdjoyUtil.getHoliday() == holiday);
        ZdJoySDK.getInstance().showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginDialogOneKeyRegisterLoginAndRealName() {
        ZdJoySDK.getInstance().showLogin(game, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView account = (TextView) d.findViewById(R.id.at_account);
        d.findViewById(R.id.b_register_one_key).performClick();
        // The one-key button fills the account field asynchronously, so the test waits for a
        // non-empty name.
        TestSupport.await("one-key account", 10, () -> account.getText().length() > 0);
        String name = account.getText().toString();
        assertEquals(6, ((TextView) d.findViewById(R.id.et_password)).getText().length());
        d.findViewById(R.id.b_login).performClick();
        TestSupport.await("login answer", 10, () -> !got.isEmpty());
        assertEquals("true:登录成功;" + name, got.get(0));
        assertTrue(ZdjoyUtil.isLogin());
        // A successful login stores the name in the "zdjoy" preferences.
        assertEquals(name, game.getSharedPreferences("zdjoy", 0).getString("user_name", ""));
        assertFalse(d.isShowing());

        String idNum = id(LocalDate.now().minusYears(30));
        submitRealName("张三", idNum);
        SharedPreferences sp = game.getSharedPreferences("realnamesp", 0);
        assertEquals(idNum, sp.getString(name + "_id", ""));
        assertEquals("张三", sp.getString(name + "_name", ""));
        // Stores under the account name, in "realnamesp", the ID, the real name and a status that
        // is 2 for this 30-year-old. An adult ends with is_adult 1 and pay stage 3.
        assertEquals(2, sp.getInt(name, 0));
        assertEquals(1, ZdjoyUtil.getIs_adult());
        assertEquals(3, ZdjoyUtil.getPayStage());
        // No log line may contain the full ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(idNum));
        }
    }

    @Test
    public void loginDialogEmptyFieldsRefusedLoginAndTakenName() throws Exception {
        ZdJoySDK.getInstance().showLogin(game, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.at_account, "");
        type(d, R.id.et_password, "123456");
        d.findViewById(R.id.b_login).performClick();
        assertEquals("账号为空", ShadowToast.getTextOfLatestToast());
        type(d, R.id.at_account, "someone");
        type(d, R.id.et_password, "");
        d.findViewById(R.id.b_login).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        // Runs any posted work, to show that the refused attempts never reached the callback.
        shadowOf(game.getMainLooper()).idle();
        assertTrue(got.isEmpty());

        String name = user();
        type(d, R.id.at_account, name);
        type(d, R.id.et_password, "654321");
        d.findViewById(R.id.b_login).performClick();
        TestSupport.await("login answer", 10, () -> !got.isEmpty());
        // The account was created with "123456", so "654321" gets a failure callback and the login
        // flag stays false.
        assertEquals("false:密码错误", got.get(0));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ZdjoyUtil.isLogin());

        d.findViewById(R.id.b_register).performClick();
        // The name now exists, so registering it again must fail with the failure toast.
        TestSupport.await("register answer", 10, () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void realNameRejectedThenSkipped() throws Exception {
        login(user(), "123456");
        Dialog d = ShadowDialog.getLatestDialog();
        // "123" fails the ID check. The dialog stays open with its error line visible.
        submitRealName("张三", "123");
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_commonError).getVisibility());
        // Skipping closes the form and leaves a non-adult with pay stage 4.
        d.findViewById(R.id.b_jump).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, ZdjoyUtil.getIs_adult());
        assertEquals(4, ZdjoyUtil.getPayStage());
        // the adult check's service unreachable: no answer (0), not a crash
        TestSupport.offline = true;
        // While offline, CheckAdult must return 0 instead of throwing. The finally block clears
        // the flag, because it is static and would refuse every later connection.
        try {
            assertEquals(0, HttpUtil.CheckAdult(game, "someone"));
        } finally {
            TestSupport.offline = false;
        }
    }

    @Test
    public void minorAgeRulesAndTips() throws Exception {
        // Waits for the calendar lookup before forcing the holiday flag off, so that lookup cannot
        // overwrite it later.
        TestSupport.await("calendar", 10, () -> !ZdJoySDK.result.isEmpty());
        ZdjoyUtil.setHoliday(false);
        String name = user();
        login(name, "123456");
        submitRealName("李四", id(LocalDate.now().minusYears(10)));
        // A 10-year-old is stored with status 1 and gets pay stage 1, then a tips dialog.
        assertEquals(1, game.getSharedPreferences("realnamesp", 0).getInt(name, 0));
        assertEquals(1, ZdjoyUtil.getRealnameStatic());
        assertEquals(1, ZdjoyUtil.getPayStage());
        Dialog tips1 = ShadowDialog.getLatestDialog();
        assertTrue(tips1 instanceof ZdjoysTipsDialog);
        try {
            // This close button calls System.exit(0). The trap turns that into ExitCalled and
            // records 0.
            tips1.findViewById(R.id.unadult_btn_close1).performClick();
            fail("the closing tip ends the game");
        } catch (TestSupport.ExitCalled e) {
            assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
        }

        // Stored real name: the next login goes to the age rules, on a holiday the first tip
        ZdjoyUtil.setHoliday(true);
        got.clear();
        // The real name is now stored, so the second login skips the form and goes straight to the
        // age rules. With the holiday flag on, it shows a tip with non-empty text.
        login(name, "123456");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof ZdjoysTipsDialog);
        assertTrue(((TextView) tips.findViewById(R.id.unadult_tipscontent)).getText().length() > 0);
        tips.findViewById(R.id.unadult_btn_close).performClick();
        assertFalse(tips.isShowing());
        // Whether closing the tip opens another dialog depends on the current hour: it does
        // exactly when the hour is not 20.
        assertEquals(LocalTime.now().getHour() != 20, ShadowDialog.getLatestDialog() != tips);

        // Birthday later this year: the younger stage; the test-account lists
        ZdJoySDK sdk = ZdJoySDK.getInstance();
        LocalDate later = LocalDate.now().plusDays(1);
        // The birthday is tomorrow, so an ID dated eight years back gives someone who is still
        // seven today. That means pay stage 0, stored in "paystage" with realname 1. By the same
        // rule, the 16- and 18-year-back IDs give ages 15 and 17, that is stages 1 and 2.
        sdk.checkAdult(name, id(later.minusYears(8)));
        assertEquals(0, ZdjoyUtil.getPayStage());
        SharedPreferences stages = game.getSharedPreferences("paystage", 0);
        assertEquals(0, stages.getInt(name, -1));
        assertEquals(1, stages.getInt(name + "_realname", -1));
        sdk.checkAdult(name, id(later.minusYears(16)));
        assertEquals(1, ZdjoyUtil.getPayStage());
        sdk.checkAdult(name, id(later.minusYears(18)));
        assertEquals(1, ZdjoyUtil.getRealnameStatic());
        assertEquals(2, ZdjoyUtil.getPayStage());
        // These two names with ID "0" give stage 1 and then realname 2 with stage 3. The entries
        // stored under the logged-in name follow them.
        sdk.checkAdult("opfjksd", "0");
        assertEquals(1, ZdjoyUtil.getPayStage());
        sdk.checkAdult("dasdaw", "0");
        assertEquals(2, ZdjoyUtil.getRealnameStatic());
        assertEquals(3, ZdjoyUtil.getPayStage());
        assertEquals(3, stages.getInt(name, -1));
        assertEquals(2, stages.getInt(name + "_realname", -1));
    }

    @Test
    public void privacyPolicyAgreeDisagreeDetails() {
        ZdJoySDK sdk = ZdJoySDK.getInstance();
        sdk.showPrivatePolicy(game, false, cb);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof ZdjoyPrivacyDialog);
        // The details link opens a second dialog on top. Its confirm button closes only that
        // dialog, leaving the policy dialog usable.
        policy.findViewById(R.id.show_policy_details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details != policy && details.findViewById(R.id.b_sure) != null);
        details.findViewById(R.id.b_sure).performClick();
        policy.findViewById(R.id.b_disagree).performClick();
        // Disagreeing reports false/false and leaves the agree flag off.
        assertEquals("false:false", got.get(0));
        assertFalse(ZdjoyUtil.getAgree());

        sdk.showPrivatePolicy(game, false, cb);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.b_agree).performClick();
        assertEquals("true:true", got.get(1));
        assertTrue(ZdjoyUtil.getAgree());
        sdk.showPrivatePolicy(game, true, cb);
        // After agreeing, a call with true opens no new dialog; the newest dialog is still the
        // earlier one.
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }
}
