/*
 * Appends one line per call to zdjoysdk.log at the root of external storage: a timestamp, five
 * spaces, str, "============", data, then a newline. When storage is not mounted it logs a debug
 * message and returns without writing.
 */
package com.fenvovio.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Zdjoywrite {

    /* 写sd卡 write to sd */
    public static void writeFileToSD(String str, String data) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile",
                    "SD card is not avaiable/writeable right now.");
            return;
        }
        // Declared outside the try so the catch block can close it.
        RandomAccessFile raf = null;
        try {
            // 保存文件的地址
            String pathName = Environment.getExternalStorageDirectory().getPath() + "/";
            // 文件名称
            String fileName = "zdjoysdk.log";
            File pathFile = new File(pathName);
            File file = new File(pathName + fileName);
            if (!pathFile.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                // mkdir creates only the last directory in the path.
                pathFile.mkdir();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes every write an append.
            raf.seek(file.length());
            // writeBytes keeps only the low byte of each char, while the getBytes calls below use
            // the platform default charset.
            raf.writeBytes(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "     ");
            raf.write((str + "============").getBytes());
            raf.write(data.getBytes());
            raf.writeBytes("\n");
            raf.close();
        } catch (Exception e) {
            // Any failure closes the file if it is open and logs a fixed message; the caller gets
            // no error.
            try { if (raf != null) raf.close(); } catch (Exception e1) { }
            Log.e("TestFile", "Error on writeFilToSD.");
        }
    }

}
