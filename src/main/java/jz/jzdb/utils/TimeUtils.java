/*
 * Formats, parses and compares date-time strings, and builds a week of selectable time slots. Most
 * methods create a new SimpleDateFormat on each call in the device's default locale. Most also
 * absorb parse errors by returning a fixed fallback: the input, true, false or 0, depending on the
 * method. Several methods first replace the T between date and time with a space, since incoming
 * timestamps carry one.
 */
package jz.jzdb.utils;

import android.text.format.DateFormat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static TimeUtils mTimeUtils = new TimeUtils();

    /**
     * Returns the instance created at class load. The null check only matters if the field were
     * cleared.
     */
    public static TimeUtils getInstatnce() {
        if (mTimeUtils==null)
            mTimeUtils=new TimeUtils();
        return mTimeUtils;
    }

    /**
     * 获取当前时间
     * @return
     */
    public String getCurrentTime(){
        // Uses the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }
    /**
     * 生成可选时间段列表
     *
     * @return
     */
    public ArrayList<String> updateDateControl() {
        Calendar calendar = Calendar.getInstance();
        // calendar starts at the current moment and moves forward one day in each later loop
        // iteration.
        calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());

        long tmills = Calendar.getInstance().getTimeInMillis();
        Date date = new Date(tmills);
        SimpleDateFormat format = new SimpleDateFormat("HH");
        String timestring = format.format(date);
        // Hour of day in 24-hour form, 0 to 23.
        int timeHour = Integer.parseInt(timestring);

        LogUtils.d("timestring----->" + timestring);

        ArrayList<String> mList = new ArrayList<String>();
        // Covers seven days, starting today. At 10 o'clock, today gets both slots and six more
        // days add two each, giving 14 entries. At 15 o'clock, today keeps only the afternoon
        // slot, giving 13. From 18 o'clock on, today's afternoon slot is still listed.
        for (int i = 0; i < 7; i++) {
            if (i == 0 && timeHour < 14) {
                mList.add(DateFormat.format("MM月dd日 EEEE", calendar).toString() + "  09:00-14:00");
                mList.add(DateFormat.format("MM月dd日 EEEE", calendar).toString() + "  14:00-18:00");
            } else if (i == 0 && timeHour >= 14) {
                mList.add(DateFormat.format("MM月dd日 EEEE", calendar).toString() + "  14:00-18:00");
            } else {
                // The date is advanced before formatting, so iteration 1 is tomorrow and iteration
                // 6 is six days ahead.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                mList.add(DateFormat.format("MM月dd日 EEEE", calendar).toString() + "  09:00-14:00");
                mList.add(DateFormat.format("MM月dd日 EEEE", calendar).toString() + "  14:00-18:00");
            }
        }
        return mList;
    }

    /**
     * 格式化时间
     *
     * @param dateTime
     * @return
     */
    public  String formatDate(String dateTime) {
        String resultDate = dateTime.replace("T", " ");
        // Drops the last four characters, so yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss.
        // Input shorter than four characters throws.
        return resultDate.substring(0, resultDate.length() - 4);
    }

    /**
     * 自定义格式化时间
     * @param date
     * @return
     */
    public String formatDataBySelf(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        String source = date.replace("T", " ");
        try {
            // DateFormat.parse ignores text after the minutes, so seconds are accepted. The output
            // keeps only two year digits, turning yyyy-MM-dd HH:mm:ss into yy-MM-dd HH:mm. Input
            // that cannot be parsed comes back with only the T replaced.
            return sdf.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(source));
        } catch (ParseException e) {
            return source;
        }
    }

    /**
     * 格式化时间 yyy-MM-dd HH:mm:ss
     * @param date
     * @return
     */
    public static String formatDataByDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     *  yyy-MM-dd
     * @param date
     * @return
     */
    public String formatDataYMD(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }
    /**
     * 根据Long获取时间
     *
     * @param date
     * @return
     */
    public String getFormat(Long date, String pattern) {
        Date dates = new Date(date);
        // A null pattern falls back to yyyy-MM-dd HH:mm. date must not be null, because it is
        // unboxed here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern);
        return dateFormat.format(dates);
    }

    /**
     * 将服务器时间多余的时间格式化
     *
     * @param date
     * @return
     */
    public String formatDataMonth(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Month = null;
        try {
            // Parsing and then formatting normalizes the text to yyyy-MM-dd HH:mm, dropping any
            // seconds.
            Month = df.format(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Cuts the leading "yyyy-", leaving "MM-dd HH:mm". Input that does not parse is returned
        // unchanged.
        return Month == null ? date : Month.substring(5);
    }

    /**
     * 时间比较
     *
     * @param date1
     * @return
     */
    public String compareDate(String date1) {

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = df.parse(date1);
            Date d2 = new Date(System.currentTimeMillis());

            // diff is negative when date1 is in the past. Each division truncates toward zero, so
            // each unit holds what remains after the larger ones. For 90 minutes ago, diff is
            // -5400000, days 0, hours -1 and minutes -30, so the result reads 1小时前.
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

            // Units are checked from largest down, so only the largest nonzero one is shown. A
            // future time, or less than a minute ago, gives 刚刚.
            if (-days > 0) {
                date1 = -days + "天前";
            } else if (-hours > 0) {
                date1 = -hours + "小时前";
            } else if (-minutes > 0) {
                date1 = -minutes + "分钟前";
            } else if (-minutes <= 0) {
                date1 = "刚刚";
            }
        } catch (Exception e) {
            // If date1 cannot be parsed, it is returned as given.
            LogUtils.d(e.getMessage());
            e.printStackTrace();
        }
        return date1;
    }


    /**
     * @Title:compardDateBigger
     * @Description:日期比较：date1早于date2返回true,否则返回false（yyyy-MM-dd HH:mm）
     * @Param:@param date1
     * @Param:@param date2
     * @Param:@return
     */
    public boolean compardDateBigger(String date1, String date2) {
        LogUtils.d(date1 + "结束时间" + date2);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            LogUtils.d(dt1.getTime() + "-------------" + dt2.getTime());
            // Equal times give false, while a parse failure gives true.
            if (dt1.before(dt2)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * @Title:compardDate
     * @Description:日期比较：date1<=date2返回true,否则返回false（yyyy-MM-dd）
     * @param date1
     * @param date2
     * @return
     */
    public boolean compardDate(String date1, String date2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            // Unlike compardDateBigger, equal dates give true here. A parse failure also gives
            // true.
            if (dt1.getTime() > dt2.getTime()) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return true;
    }


    /**
     * @Title:compareTime
     * @Description:判断时间:yyyy-MM-dd HH:mm
     * @Param:@param startTime
     * @Param:@param endTime
     * @Param:@return
     */
    public boolean compareTime(String startTime, String endTime) {

        boolean flag = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            Date d1 = sdf.parse(endTime);
            Date d2 = sdf.parse(startTime);
            long diff = d1.getTime() - d2.getTime();
            // True only when endTime is strictly after startTime. Equal or unparseable times give
            // false.
            if (diff > 0) {

                flag = true;

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return flag;

    }
    /**
     * @Title: timeFormat
     * @Description: 以某种形式格式化时间
     * @param: @param timeMillis 要格式化的时间，单位ms
     * @param: @param pattern 格式化的样式
     * @param: @return
     */

    public static String timeFormat(long timeMillis, String pattern) {
        // Locale.CHINA fixes month and weekday names regardless of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(timeMillis));
    }


    /**
     * @Title: formatPhotoDate
     * @Description: 根据时间返回格式为yyyy-MM-dd的日期
     * @param: @param time 要转换的时间，单位ms
     * @param: @return
     */
    public static String formatPhotoDate(long time) {
        return timeFormat(time, "yyyy-MM-dd");
    }
    /**
     * @Title: formatPhotoDate
     * @Description: 根据文件路径返回格式为yyyy-MM-dd的日期
     * @param: @param path 文件路径
     * @param: @return
     */

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        // A missing file yields this fixed text instead of a modification date.
        String dateString = "1970-01-01";
        if (file.exists()) {
            long time = file.lastModified();
            dateString = formatPhotoDate(time);
        }
        return dateString;
    }

    /**
     * @param str
     * @return
     * @Title:getTimeMillis
     * @Description:获取时间戳
     * @Param:@param str
     * @Param:@return
     */
    public static long getTimeMillis(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long millionSeconds = 0;
        try {
            // An unparseable string leaves 0, which the caller cannot tell apart from a real zero
            // timestamp.
            millionSeconds = sdf.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return millionSeconds;
    }


    /**
     * @param totalSeconds
     * @return
     * @Title:formatDuring
     * @Description:计算相差多少天天多少小时多少分
     * @Param:@param totalSeconds 时长，单位秒
     * @Param:@return
     */
    public static String formatDuring(long totalSeconds) {
        // 90061 seconds gives 1 day, 3661 left over is 1 hour, 61 seconds past the hour is 1
        // minute, and 1 second remains.
        long days = totalSeconds / (60 * 60 * 24);
        long hours = (totalSeconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (totalSeconds % (60 * 60)) / 60;
        long seconds = totalSeconds % 60;
        return days + " 天 " + hours + " 小时 " + minutes + " 分 " + seconds
                + " 秒 ";
    }

    /**
     * 去除日期中的T
     *
     * @param date
     * @return
     */
    public static String replaceSeconds(String date) {
        // Keeps the first 19 characters, the yyyy-MM-dd HH:mm:ss part, dropping any fraction or
        // zone. Shorter input throws.
        return date.replace("T", " ").substring(0, 19);
    }

}
