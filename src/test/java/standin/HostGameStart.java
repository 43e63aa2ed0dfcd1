/*
 * Builds the host game activity under Robolectric, reads back the first activity it started and
 * builds that screen from the same intent, then prints the screen's class name and every non-empty
 * text shown in its window, walking the view tree depth first.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The start (bash run.sh start): opens the stand-in host game and prints the screen the SDK opens. */
@RunWith(RobolectricTestRunner.class)
public class HostGameStart {
    @Test
    public void start() throws Exception {
        Activity game = Robolectric.buildActivity(HostGameActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here; if the game started none, this is null and the next line throws a
        // NullPointerException.
        Intent next = shadowOf(game).getNextStartedActivity();
        // Building from the same intent gives the screen the intent's extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with all of its children, so only what a user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so they are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
