package com.renbevia.velderioModule.utils;

import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.FormatTypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A class for utils which receive the date in unixDate and returns it formatted
 */
public class DateUtils {

    /**
     * Results are kept in shared static fields, so each getter returns the value from the latest
     * setDataTime call.
     */
    private static String formattedDateFull = "";
    private static String formattedTime = "";
    private static String formattedDay = "";

    /**
     * Formats the given unix time into full date, time and day strings
     *
     * @param dateToSet - The date in unixDate (seconds)
     */
    public static void setDataTime(long dateToSet) {

        // Input is in seconds while Date takes milliseconds, e.g. 1700000000 becomes
        // 1700000000000.
        Date date = new Date(dateToSet * 1000);
        String formatterString = DataController.getInstance().getAppConfig().getMain().getDateFormat24Hour();

        String appConfigPMAM = DataController.getInstance().getAppConfig().getMain().getDateFormat12Hour();
        SimpleDateFormat formatHour;
        SimpleDateFormat timeFormatter = null;

        // The full-date pattern comes from app config, while the hour-only pattern is fixed to
        // "HH:mm" or "h:mm a" for the chosen format.
        if (DataController.appSettings.getCurrentFormatType() == FormatTypes.HOURS24) {
            timeFormatter = new SimpleDateFormat(formatterString);
            formatHour = new SimpleDateFormat("HH:mm");
        } else {
            timeFormatter = new SimpleDateFormat(appConfigPMAM);
            formatHour = new SimpleDateFormat("h:mm a");
        }

        timeFormatter.setTimeZone(TimeZone.getDefault());
        formatHour.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd/MM/yyyy");
        dayFormatter.setTimeZone(TimeZone.getDefault());
        formattedDateFull = timeFormatter.format(date);
        formattedTime = formatHour.format(date);
        formattedDay = dayFormatter.format(date);
    }

    public static String getFormattedDateFull() {
        return formattedDateFull;
    }

    public static String getFormattedDay() {
        return formattedDay;
    }

    public static String getFormattedTime() {
        return formattedTime;
    }


    /**
     * This method return formatted time minutes
     * @param date in dd/MM/yyyy HH:mm:ss format
     * @return unix time in minutes
     */
    public static long getFormattedUnixTime(String date){
        // "HH" is the 0 to 23 hour, so "12" is noon.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure date1 stays null and this line throws NullPointerException. Dividing
        // by 60000 gives whole minutes, e.g. 120000 ms is 2.
        return (date1.getTime() / 60000);
    }

}
