/*
 * Captures the activity's window as a PNG saved under the external DCIM/Camera folder, then asks
 * the media scanner to index the file. It shows a Toast with the outcome and returns true only
 * when the bitmap was written.
 */
package com.fenvovio.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtils {

    public  static  boolean shotScreen(Activity activity) {
        String sdpath = Environment.getExternalStorageDirectory().getPath();
        // The current time in milliseconds names the file, so each capture gets its own file.
        String fileName = sdpath + "/DCIM/Camera/"+System.currentTimeMillis()+".png";
        //以当前时间作为输出文件的名字
        File file = new File(fileName);
        // Creates DCIM/Camera if it is missing so that opening the stream does not fail.
        file.getParentFile().mkdirs();
        View decorview = activity.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(false);
        decorview.buildDrawingCache();
        // Copies the drawing-cache bitmap of the whole decor view, status bar area included.
        Bitmap bitmap = Bitmap.createBitmap(decorview.getDrawingCache());
        Log.e("shotScreen",String.valueOf(bitmap));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports success; that value alone decides the return value and the Toast.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress returned false, since it comes before
            // the check.
            activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if(saved){
                Toast.makeText(activity,"截图成功，已保存至相册",Toast.LENGTH_SHORT).show();
                return true;
            }else{
                Toast.makeText(activity,"截图失败",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            // Closes the stream if it was opened; an error from close is ignored so the failure
            // path still returns false.
            try { if (out != null) out.close(); } catch (Exception e1) { }
            Log.e("shotScreen",e.getMessage());
            Toast.makeText(activity,"截图失败",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }

    }
}
