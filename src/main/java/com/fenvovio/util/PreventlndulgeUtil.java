/*
 * Stateless static helpers: month and day gaps between dates, night-window checks (22:00 to 08:00
 * local time) for mode 1, an 18-character ID checksum test, a digits-only test, reading an asset
 * file into one string, counting CJK characters, minimum-length checks for login and registration
 * that show toasts, and mapping an age to a limit label. Each method works only on its arguments,
 * the current time, the default time zone or the given Context.
 */
package com.fenvovio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreventlndulgeUtil {
	/**
	 * 获取两个时间相差的月份，本质是取两个时间的年、月分量
	 *
	 * @return 月
	 */
	public static long getDifferMonth(String startTime, Date endTime) throws ParseException {
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		int startYear, endYear;
		long days = 0;
		try {
			// Only the date part of startTime is parsed, and days are ignored, so 2020-01-31 to a
			// Feb 1 end in 2020 counts as 1.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			startCalendar.setTime(sdf.parse(startTime));
			endCalendar.setTime(endTime);
			startYear = startCalendar.get(Calendar.YEAR);
			endYear = endCalendar.get(Calendar.YEAR);
			if (startYear == endYear) {
				// Same year: absolute difference of the month indexes.
				days = Math.abs(startCalendar.get(Calendar.MONTH) - endCalendar.get(Calendar.MONTH));
			}else{
				// Different years: months after the start month, plus months up to the end month,
				// plus 12 per year between. E.g. 2020-11 to 2022-02: (12 - 11) + 2 + 12*1 = 15.
				days = 12 - (startCalendar.get(Calendar.MONTH) + 1) + (endCalendar.get(Calendar.MONTH) + 1) + 12 * Math.abs((endYear - startYear - 1));
			}

		} catch (ParseException e) {
			// A parse failure is caught here, so the method returns 0 instead of throwing.
			e.printStackTrace();
		}
		return days;
	}
    public static boolean isCurrentInTimeScope(int prevent_youth) {
        boolean result = false;
        final long aDayInMillis = 1000*60*60*24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        // startTime and endTime become today's 22:00 and 08:00; only hour and minute are replaced,
        // so the seconds carry over from now.
        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = 22;
        startTime.minute = 00;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = 8;
        endTime.minute = 0;
    switch (prevent_youth){
        case 1:
            // Both bounds fall on the same day with 22:00 after 08:00, so this test is false and
            // the overnight branch runs.
            if(startTime.before(endTime)){
                result = (!now.before(startTime)) && (!now.after(endTime));
            }else {
                // 区间跨天：昨天22点到今天8点，或今天22点之后
                Time startTimeYesterday = new Time();
                startTimeYesterday.set(startTime.toMillis(true) - aDayInMillis);

                // True from yesterday 22:00 up to, but not including, today 08:00.
                result = (!now.before(startTimeYesterday)) && now.before(endTime);

                Time startTimeToday = new Time();
                startTimeToday.set(startTimeYesterday.toMillis(true) + aDayInMillis);

                // Also true from today 22:00 onward; e.g. 07:59 and 23:10 give true, while 08:00
                // and 21:59 give false.
                if(!now.before(startTimeToday)){
                    result = true;
                }
            }
            break;
        case 2:
            // Mode 2 and any other mode return false.
            break;

    }
        return result;
    }

    /**
     * current_time is in Unix seconds. Only the local hour is compared: hours 8 through 21 return
     * false.
     */
    public static boolean isCurrentInTimeScope(int prevent_youth,int current_time) {
        boolean result = false;
        switch (prevent_youth){
            case 1:
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
                // Multiplying by 1000L widens to long before scaling, avoiding int overflow; the
                // hour is read in the default time zone.
                int time= Integer.parseInt(simpleDateFormat.format(new Date(current_time * 1000L)));
                // The hour is turned into minutes: 480 is 08:00 and 1320 is 22:00. E.g. hour 23
                // gives 1380, outside the range, so the result is true.
                if (time*60 >= 480 && time*60 < 1320) {
                    result = false;
                }else{
                    result = true;
                }
                break;
            case 2:
                break;

        }
        return result;
    }

	public static boolean isSFZ(String str,Context mContext){
		try {
			if (str.length() != 18)
				return false;
			String jiaoyanArr[] = {"1","0","x","9","8","7","6","5","4","3","2"};

			int jiaoyanall = 0;
			for (int i = 0; i < str.length() - 1; i++) {
				// The first 17 characters must be digits, each weighted by 2^(17 - i); a non-digit
				// throws and the catch returns false.
				jiaoyanall += Integer.parseInt(str.charAt(i) + "") * (Math.pow(2, 18 - 1 - i));

			}
			// The weighted sum mod 11 picks the expected last character from jiaoyanArr, compared
			// ignoring case so x and X both match.
			if ((str.charAt(str.length() - 1) + "").equalsIgnoreCase(jiaoyanArr[jiaoyanall % 11])) {
				return true;
			} else {
				return false;
			}
		}catch (Exception e){
			return false;
		}
	}

		//2是结束日期
	public static int getGapCount(Date startDate, Date endDate) {
		Log.e("toCalendar.getTime(", String.valueOf(startDate));
		Log.e("toCalendar.getTime(", String.valueOf(endDate));
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		// Both dates are truncated to local midnight so only calendar days count.
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		// Rounding absorbs 23- or 25-hour days at daylight-saving changes. E.g. Mar 1 18:00 to Mar
		// 3 02:00 gives 2; an earlier endDate gives a negative count.
		return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
	}

	public static boolean isNumeric(String str){
		// The * quantifier also matches the empty string, so "" counts as numeric; signs and
		// decimal points do not.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
		    return false; 
		} 
		return true; 
	}

	public static String getJson(String fileName,Context mContext) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager =mContext.getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)));
			String line;
			// Lines are appended without separators, so line breaks are dropped.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
		} catch (IOException e) {
			// On a read failure the text read so far is returned, possibly empty.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	public static int getChineseCount(String str)
	{
		int count = 0;
		// Counts each character in U+4E00 to U+9FA5 separately.
		String regex = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		while(m.find())
		{
			count++;
		}
		return count;
	}
	public static boolean check_login_content(String username, String password, Context mContext){
		// Both checks always run, so a short username and a short password show two toasts; true
		// only with at least 8 username and 6 password characters.
		boolean tf =true;
		//判断
		if(username.length()<8){
			Toast.makeText(mContext,"帐号长度为8-20",Toast.LENGTH_SHORT).show();
			tf=false;
		}
		if(password.length()<6){
			Toast.makeText(mContext,"密码长度为6-20",Toast.LENGTH_SHORT).show();
			tf=false;
		}
		return tf;
	}
	public static boolean check_register_content(String username, String password, Context mContext){
		// Same rules and messages as check_login_content.
		boolean tf =true;
		//判断
		if(username.length()<8){
			Toast.makeText(mContext,"帐号长度为8-20",Toast.LENGTH_SHORT).show();
			tf=false;
		}
		if(password.length()<6){
			Toast.makeText(mContext,"密码长度为6-20",Toast.LENGTH_SHORT).show();
			tf=false;
		}
		return tf;
	}
	public static String getlimit(int age){
		// 16–17 maps to limit18 and 8–15 to limit16. Exactly 0 gives limit0, and 1–7 or negative ages
		// give limit8.
		if (age>=18){
			return "unlimited";
		}else if (age>=16&&age<=17) {
			return "limit18";
		}else if (age>=8&&age<=15){
			return "limit16";
		}else if (age==0){
			return "limit0";
		}else {
			return "limit8";
		}
	}
	public static boolean isCurrentInTimeScope() {
		// Takes no mode or time and returns false unconditionally.
		return false;
	}
}
