/*
 * Looks up an Android resource id by name and type in the app's own package, returning -1 when the
 * context or type is null.
 */
package com.fenvovio.util;

import android.content.Context;

public class ResourseUtil {

    public  static  int getResource(Context context,String type,String src){
        if(context ==null || type==null) {
            return -1;
        }else{
            return context.getResources().getIdentifier(src,type,context.getPackageName());
        }
    }
}
