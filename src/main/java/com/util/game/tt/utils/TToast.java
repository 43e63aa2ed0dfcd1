/*
 * Shows toasts through one shared Toast and falls back to a log line when no toast is available.
 */
package com.util.game.tt.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class TToast
{
    private static Toast sToast;

    public static void show(Context context, String msg)
    {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration)
    {
        Toast toast = getToast(context);
        if (toast != null)
        {
            toast.setDuration(duration);
            // String.valueOf turns a null msg into the text "null".
            toast.setText(String.valueOf(msg));
            toast.show();
        }
        else
        {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    /**
     * A non-null context always builds a fresh Toast on the application context and replaces the
     * shared one. A null context reuses the last one, which is null at start or after reset, and
     * in that case show only logs.
     */
    private static Toast getToast(Context context)
    {
        if (context == null)
        {
            return sToast;
        }
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    public static void reset()
    {
        sToast = null;
    }
}
