/*
 * Tests the floating user button that ZdJoySDK and ZdJoyInstance add to the application's window
 * manager, and the user-centre screens it leads to. shown() reads the views added to the shadow
 * window manager, icon() reports which drawable resource a button shows, and touch() feeds it raw
 * motion events. FloatView keeps static state: is_show, width and windowManagerParams. setUp
 * resets is_show through reflection, and the tests read the other two directly. Login, visitor and
 * adult flags live in ZdjoyUtil and ZdJoyInstance statics, set before each action.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvovio.TestSupport;
import com.fenvovio.renretro.ZdJoyFloatViewActivity;
import com.fenvovio.renretro.ZdJoyFullinfoActivity;
import com.fenvovio.renretro.ZdJoyUserInfoActivity;
import com.fenvovio.renretro1.R;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.ZdJoySDK;
import com.renretro.login.util.ZdjoyUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the float button and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new window manager with no views. A static is_show left true by an
        // earlier test would make the show calls do nothing.
        Field shown = FloatView.class.getDeclaredField("is_show"); // the window manager is new in each test
        shown.setAccessible(true);
        shown.setBoolean(null, false);
        ZdjoyUtil.setLogin(false);
        ZdjoyUtil.setIs_adult(0);
        ZdJoyInstance.isvisitor = true;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Init runs after the static flags are reset, so it starts from the visitor state.
        ZdJoyInstance.Init(game, 5100, 7, "game");
    }

    @After
    public void tearDown() {
        ZdjoyUtil.setLogin(false);
    }

    private List<FloatView> shown() {
        WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<FloatView> views = new ArrayList<>();
        // Only FloatViews are kept; other windows the SDK may add are ignored.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatView) views.add((FloatView) v);
        }
        return views;
    }

    private static int icon(FloatView v) {
        // Reads the resource id the current drawable was inflated from, so icon switches can be
        // compared by resource.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void touch(FloatView v, int action, float x, float y) {
        // Event times are 0; only the action and coordinates matter to the drag and tap handling.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void shownOnlyWhenLoggedInIconByAdultStateAndGoneAfterLogout() {
        ZdJoySDK.showFloatView(game);
        // The button is not added while logged out.
        assertTrue(shown().isEmpty());

        ZdjoyUtil.setLogin(true);
        ZdJoyInstance.isvisitor = false;
        ZdJoyInstance.showFloatView(game);
        // Through ZdJoyInstance, a logged-in user who is not a visitor gets no button. A visitor
        // gets one button with icon_3, and the two Charge calls switch between the two icons.
        assertTrue(shown().isEmpty());
        ZdJoyInstance.isvisitor = true;
        ZdJoyInstance.showFloatView(game);
        assertEquals(1, shown().size());
        FloatView v = shown().get(0);
        assertEquals(R.drawable.com_zdjoy_user_icon_3, icon(v));
        ZdJoySDK.ChargeImageNormal(game);
        assertEquals(R.drawable.com_zdjoy_user_icon, icon(v));
        ZdJoySDK.ChargeImageView(game);
        assertEquals(R.drawable.com_zdjoy_user_icon_3, icon(v));
        ZdJoySDK.removeFloatView(game);
        assertTrue(shown().isEmpty());

        ZdjoyUtil.setIs_adult(1);
        ZdJoySDK.showFloatView(game);
        assertEquals(R.drawable.com_zdjoy_user_icon, icon(shown().get(0)));
        ZdjoyUtil.setLogin(false);
        // Nothing is called after logout; a periodic check in the SDK has to remove the button, so
        // the test waits up to 5 s.
        TestSupport.await("the check to remove it", 5, () -> shown().isEmpty());
    }

    @Test
    public void tapOpensRealNameDialogDragMovesAndSnaps() {
        ZdjoyUtil.setLogin(true);
        ZdJoySDK.showFloatView(game);
        FloatView v = shown().get(0);
        int w = FloatView.width;

        touch(v, MotionEvent.ACTION_DOWN, 20, 100);
        touch(v, MotionEvent.ACTION_MOVE, w * 3 / 4, 150);
        // While dragging, x follows the finger minus the press offset. With w = 1080, moving to
        // 810 after pressing at 20 gives 790.
        assertEquals(w * 3 / 4 - 20, FloatView.windowManagerParams.x);
        touch(v, MotionEvent.ACTION_UP, w * 3 / 4, 150);
        // On release the button snaps to the nearer edge: past half the width to w, otherwise to
        // 0.
        assertEquals(w, FloatView.windowManagerParams.x);
        touch(v, MotionEvent.ACTION_DOWN, w - 10, 150);
        touch(v, MotionEvent.ACTION_MOVE, w / 4, 200);
        touch(v, MotionEvent.ACTION_UP, w / 4, 200);
        assertEquals(0, FloatView.windowManagerParams.x);
        // Drags do not count as taps, so no dialog has opened.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        touch(v, MotionEvent.ACTION_DOWN, 30, 300);
        // A 3-pixel move counts as a tap and opens the real-name form.
        touch(v, MotionEvent.ACTION_UP, 33, 303);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZdjoyRealNameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // an accepted adult ID: no longer a visitor, the normal icon
        ZdjoyUtil.setUser_name("u3");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.at_name)).setText("张三");
        ((TextView) d.findViewById(R.id.at_name_card)).setText("110101200001011101");
        d.findViewById(R.id.b_submit).performClick();
        TestSupport.await("the real name accepted", 10, () -> !d.isShowing());
        // Once the form is accepted, the user is no longer a visitor and the button switches to
        // the normal icon.
        assertFalse(ZdJoyInstance.isvisitor);
        assertEquals(R.drawable.com_zdjoy_user_icon, icon(v));
    }

    @Test
    public void userCentreWithRealNameMasksLastFour() {
        ZdjoyUtil.setUser_name("u1");
        ZdjoyUtil.setIs_adult(1);
        ZdjoyUtil.setP_name("张三");
        ZdjoyUtil.setP_card("110101200001011101");
        ZdJoyUserInfoActivity a = Robolectric.buildActivity(ZdJoyUserInfoActivity.class).setup().get();
        assertEquals("u1", ((TextView) a.findViewById(R.id.at_account)).getText().toString());
        assertEquals("张三", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        // The 18-character ID shows its first 14 characters and four asterisks.
        assertEquals("11010120000101****", ((TextView) a.findViewById(R.id.et_namecard)).getText().toString());
        // The completion button is hidden for a user who already has a real name.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.b_login).getVisibility());
        a.findViewById(R.id.b_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userCentreWithoutRealNameOffersTheForm() {
        ZdjoyUtil.setUser_name("u2");
        ZdjoyUtil.setIs_adult(0);
        ZdJoyUserInfoActivity a = Robolectric.buildActivity(ZdJoyUserInfoActivity.class).setup().get();
        assertEquals("未完善", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("未完善", ((TextView) a.findViewById(R.id.et_namecard)).getText().toString());
        a.findViewById(R.id.b_login).performClick();
        // The button starts the full-info screen from a worker, so both the start and the finish
        // are awaited.
        TestSupport.await("the form started", 5, () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZdJoyFullinfoActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.await("the user centre closed", 5, a::isFinishing);
        // Waits until the screen's inner-class worker has left every thread stack, so it cannot
        // act during the next test.
        TestSupport.await("its worker ended", 5, () -> !TestSupport.running(ZdJoyUserInfoActivity.class));
    }

    @Test
    public void floatViewPageAndItsBackAndCloseButtons() {
        ZdJoyFloatViewActivity a = Robolectric.buildActivity(ZdJoyFloatViewActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.float_web_view);
        // The page loads a fixed URL on creation.
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.dk_iv_payment_back).performClick();
        assertTrue(a.isFinishing());
        ZdJoyFloatViewActivity b = Robolectric.buildActivity(ZdJoyFloatViewActivity.class).setup().get();
        assertFalse(b.isFinishing());
        b.findViewById(R.id.dk_payment_iv_close).performClick();
        assertTrue(b.isFinishing());
    }
}
