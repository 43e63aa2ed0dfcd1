/*
 * Drives the payment screens from start to end. Each test calls a ZdJoyInstance entry point from a
 * plain game activity, opens the screen that call started from the recorded intent, clicks or
 * presses back, and closes the screen the way the framework would. It then checks the sequence of
 * true/false results sent to the callback. setUp resets the static pay flags and ZdJoyPayInfo
 * fields so each test starts from the same state, and gives each test its own order id.
 */
package com.fenvovio;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovio.renretro.ZdJoyCHPayActivity;
import com.fenvovio.renretro.ZdJoyPayActivity;
import com.fenvovio.renretro.ZdJoyUnadultCantPayActivity;
import com.fenvovio.renretro.ZdJoypayunadultActivity;
import com.fenvovio.renretro1.R;
import com.fenvovio.util.RealName;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;
import com.renretro.login.util.ZdjoyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 pay, J10 cashier pay, J11 pay-limit tips, against the stand-in server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Every callback result in arrival order. The list is synchronized and reported is volatile
     * because the reports are awaited asynchronously, not read right after the click.
     */
    private final List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
    /**
     * The last data passed to the callback; expect checks that it is the same info object given to
     * Pay.
     */
    private volatile ZdJoyPayInfo reported;
    private final ZdJoyCallbackListener<ZdJoyPayInfo> cb = (ok, data) -> {
        reported = data;
        results.add(ok);
    };
    private final ZdJoyPayInfo info = new ZdJoyPayInfo();
    private Activity game;
    private String order;

    @Before
    public void setUp() {
        // These statics persist between tests in one JVM, so each is put back to a known value
        // before every test.
        standin.Billing.paid = false;
        ZdJoyPayActivity.isalipaying = false;
        ZdJoyPayActivity.pay_info = false;
        ZdJoyCHPayActivity.pay_type = null;
        ZdJoyPayInfo.setPay_channel(null);
        // A unique order id per test, so checkOrder answers only for this test's order.
        order = "t" + System.nanoTime();
        ZdJoyPayInfo.setOrder_id(order);
        ZdJoyPayInfo.setSubject("60 gems");
        ZdJoyPayInfo.setBody("gems");
        ZdJoyPayInfo.setPrice("6");
        ZdJoyPayInfo.setPlatId("1");
        ZdJoyPayInfo.setServerId("s1");
        ZdJoyPayInfo.setLoginId("u1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        standin.Billing.paid = false;
        ZdJoyPayInfo.setPay_channel(null);
    }

    @Test
    public void payRecordsTheOrderShowsItAndChannelsAnswerUnpaid() {
        // Pay only starts ZdJoyPayActivity. open takes that intent and builds the screen from it.
        ZdJoyInstance.Pay(game, info, cb);
        ActivityController<ZdJoyPayActivity> pay = open(ZdJoyPayActivity.class);
        assertEquals("60 gems", text(pay.get(), R.id.username_text));
        assertEquals("6 元", text(pay.get(), R.id.price_text));
        // The order is recorded asynchronously, so this polls for up to 10 s until checkOrder
        // returns status 0 for it.
        TestSupport.await("order recorded", 10, () -> checkOrder(order).equals("{\"status\":\"0\"}"));
        // Choosing zhifubao_text answers unpaid, giving one false report.
        pay.get().findViewById(R.id.zhifubao_text).performClick();
        expect(false);

        ZdJoyInstance.Pay(game, info, cb);
        pay = open(ZdJoyPayActivity.class);
        // unicon_text reports unpaid and finishes the screen. close checks that before destroying
        // it.
        pay.get().findViewById(R.id.unicon_text).performClick();
        close(pay);
        expect(false, false);
    }

    @Test
    public void paymentMadePaidByTheTestReportsTrue() {
        standin.Billing.paid = true; // this test's own call: the channel answers paid
        ZdJoyInstance.Pay(game, info, cb);
        ActivityController<ZdJoyPayActivity> pay = open(ZdJoyPayActivity.class);
        pay.get().findViewById(R.id.unicon_text).performClick();
        close(pay);
        expect(true);
    }

    @Test
    public void backIconReportsUnpaidBeforeAndAfterAnAlipayAttempt() {
        ZdJoyInstance.Pay(game, info, cb);
        ActivityController<ZdJoyPayActivity> pay = open(ZdJoyPayActivity.class);
        // The back icon on its own reports false and finishes the screen.
        pay.get().findViewById(R.id.goback_icon).performClick();
        close(pay);
        expect(false);

        ZdJoyInstance.Pay(game, info, cb);
        pay = open(ZdJoyPayActivity.class);
        pay.get().findViewById(R.id.zhifubao_text).performClick();
        pay.get().findViewById(R.id.goback_icon).performClick();
        close(pay);
        expect(false, false); // Alipay answered; leaving adds no second report

        ZdJoyInstance.Pay(game, info, cb);
        pay = open(ZdJoyPayActivity.class);
        pay.get().findViewById(R.id.goback_icon).performClick();
        close(pay);
        // A fresh Pay after the zhifubao attempt again reports a single false on back.
        expect(false, false, false);
    }

    @Test
    public void presetChannelGoesStraightToIt() {
        // With a preset channel, the screen skips the list of choices (zhifubao_text is absent)
        // and runs that channel at once, reporting false. After "alipay" the screen stays open;
        // after "weixin" it finishes.
        ZdJoyPayInfo.setPay_channel("alipay");
        ZdJoyInstance.Pay(game, info, cb);
        ActivityController<ZdJoyPayActivity> pay = open(ZdJoyPayActivity.class);
        assertNull(pay.get().findViewById(R.id.zhifubao_text));
        expect(false);

        ZdJoyPayInfo.setPay_channel("weixin");
        ZdJoyInstance.Pay(game, info, cb);
        pay = open(ZdJoyPayActivity.class);
        assertNull(pay.get().findViewById(R.id.zhifubao_text));
        close(pay);
        expect(false, false);
    }

    @Test
    public void cashierShowsThePageAndReportsTheCheckedOrder() {
        ZdJoyInstance.initCHPay(game, "wx-test");
        ZdJoyInstance.CHPay(game, info, cb);
        ActivityController<ZdJoyCHPayActivity> ch = open(ZdJoyCHPayActivity.class);
        assertEquals("60 gems", text(ch.get(), R.id.username_text));
        assertEquals("6 元", text(ch.get(), R.id.price_text));
        ch.get().findViewById(R.id.zhifubao_text).performClick();
        // Choosing zhifubao attaches the shared static WebView tbsContent2 to this screen's
        // pay_layout. It loads a page that shows the order id and the amount.
        assertSame(ch.get().findViewById(R.id.pay_layout), ZdJoyCHPayActivity.tbsContent2.getParent());
        String page = shadowOf(ZdJoyCHPayActivity.tbsContent2).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Order: " + order) && page.contains("Amount: 6"));
        // With checkActivities(true), starting an intent that no app handles fails. The WebView
        // client must still take the alipays: URL and return true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Alipay app installed
        assertTrue(shadowOf(ZdJoyCHPayActivity.tbsContent2).getWebViewClient()
                .shouldOverrideUrlLoading(ZdJoyCHPayActivity.tbsContent2, "alipays://platformapi/startapp?appId=1"));
        // On back the order is checked. It was never marked paid, so the result is a failure toast
        // and a false report.
        back(ch);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        expect(false);
    }

    @Test
    public void leavingTheCashierReportsPaidAndUnknownOrders() throws Exception {
        ZdJoyInstance.CHPay(game, info, cb);
        ActivityController<ZdJoyCHPayActivity> ch = open(ZdJoyCHPayActivity.class);
        ch.get().findViewById(R.id.zhifubao_text).performClick();
        // Marking the order paid before back lets the back-key check find it paid: a success toast
        // and true.
        assertEquals("{\"ok\":1}", TestSupport.call("http://uc.pay-portal.example/standin/markPaid?order=" + order));
        back(ch);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        expect(true);

        ZdJoyPayInfo.setOrder_id("t" + System.nanoTime()); // never posted: checkOrder does not know it
        ZdJoyInstance.CHPay(game, info, cb);
        ch = open(ZdJoyCHPayActivity.class);
        back(ch);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        expect(true, false);
    }

    @Test
    public void cashierWeChatRefusedAndServiceUnreachableReportUnpaid() throws Exception {
        ZdJoyInstance.initCHPay(game, "wx-test");
        ZdJoyInstance.CHPay(game, info, cb);
        ActivityController<ZdJoyCHPayActivity> ch = open(ZdJoyCHPayActivity.class);
        // The wechat option answers unpaid straight away and reports false without closing the
        // screen.
        ch.get().findViewById(R.id.wechat_text).performClick();
        expect(false);
        assertSame(ZdJoyInstance.payManager, ZdJoyCHPayActivity.payManager); // the one made with the game's key

        ZdJoyInstance.CHPay(game, info, cb); // the next payment gets its own screen
        ActivityController<ZdJoyCHPayActivity> ch2 = open(ZdJoyCHPayActivity.class);
        // The second screen is not finishing because of the first screen's result.
        assertFalse(ch2.get().isFinishing());
        assertEquals("{\"ok\":1}", TestSupport.call("http://uc.pay-portal.example/standin/markPaid?order=" + order));
        TestSupport.offline = true; // the order service unreachable: its paid state is never seen
        try {
            back(ch2);
        } finally {
            TestSupport.offline = false;
        }
        // Two falses: the refused wechat choice, then back with the service offline, even though
        // the order was marked paid.
        expect(false, false);
    }

    @Test
    public void payLimitTipsAndCheckCanBuy() {
        // Stage 0 shows the tips8 text, and the close button finishes the screen.
        ZdjoyUtil.setPayStage(0);
        Activity tip = Robolectric.buildActivity(ZdJoypayunadultActivity.class).setup().get();
        assertTrue(texts(tip).contains(tip.getString(R.string.pay_unadult_tips8)));
        tip.findViewById(R.id.unadultpay_btn_close1).performClick();
        assertTrue(tip.isFinishing());

        Activity cant = Robolectric.buildActivity(ZdJoyUnadultCantPayActivity.class).setup().get();
        assertTrue(texts(cant).contains(cant.getString(R.string.pay_unadult_tips)));
        cant.findViewById(R.id.unadultpay_btn_close1).performClick();
        assertTrue(cant.isFinishing());

        ShadowAlertDialog.reset();
        // Real-name status 1 blocks buying and shows an alert. Status 2 allows it and shows no
        // dialog.
        ZdjoyUtil.setRealnameStatic(1);
        assertFalse(RealName.checkCanBuy(game));
        assertEquals("未成年用户及游客用户无法进行充值业务",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        ZdjoyUtil.setRealnameStatic(2);
        assertTrue(RealName.checkCanBuy(game));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void payLimitTipPerPayStage() {
        int[] all = {R.string.pay_unadult_tips8, R.string.pay_unadult_tips16, R.string.pay_unadult_tips18,
                R.string.pay_unadult_tips, R.string.pay_visitor_tips};
        // Pairs of stage and index into all. Exactly one tip is shown per stage, and stage -1
        // falls back to index 3, pay_unadult_tips.
        int[][] stageTip = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {-1, 3}};
        for (int[] st : stageTip) {
            ZdjoyUtil.setPayStage(st[0]);
            Activity tip = Robolectric.buildActivity(ZdJoypayunadultActivity.class).setup().get();
            String shown = texts(tip);
            for (int i = 0; i < all.length; i++) {
                assertEquals("stage " + st[0] + " tip " + i, i == st[1], shown.contains(tip.getString(all[i])));
            }
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Takes the next intent the game started, checks it targets the expected screen, and
        // builds that screen with it so the screen sees the same extras. It fails if nothing was
        // started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** What the framework does with a finished screen. */
    private static void close(ActivityController<? extends Activity> screen) {
        assertTrue(screen.get().isFinishing());
        // Only a screen that finished itself is torn down. pause, stop and destroy run in that
        // order so the lifecycle callbacks run as they would on a device.
        screen.pause().stop().destroy();
    }

    private static void back(ActivityController<ZdJoyCHPayActivity> ch) {
        // The back key goes straight to onKeyDown, which must finish the screen or close fails.
        ch.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        close(ch);
    }

    /** Waits for the reports, lets any late ones come in, then checks them all. */
    private void expect(Boolean... want) {
        // Waits up to 10 s for at least as many reports as expected, then 700 ms more. An extra
        // late report would then fail the list comparison.
        TestSupport.await(want.length + " pay reports", 10, () -> results.size() >= want.length);
        long end = System.currentTimeMillis() + 700;
        TestSupport.await("late reports", 2, () -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList(want), results);
        assertSame(info, reported);
    }

    private static String checkOrder(String id) {
        try {
            // The exception text is returned instead of thrown, so a polling condition simply
            // stays false and tries again.
            return TestSupport.call("http://uc.pay-portal.example/index.php/LookRecharge/checkOrder?order=" + id);
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        // Joins the text of every TextView under the window's decor view, one per line, so a test
        // can look for a string anywhere on the screen.
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Depth-first over the whole tree. A view that is both a TextView and a ViewGroup would
        // add its own text and then its children's text.
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
