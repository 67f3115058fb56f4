/*
 * Turns a Throwable into a text block of a GMT timestamp, the message, and one line per stack
 * frame.
 */
package app.util3;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class ExceptionFormatter {

    private static File appDirectory = new File(Environment.getExternalStorageDirectory() + "/Seeing Assistant Move");

    public static String formatStackTrace(Throwable e) {
        long myTime = System.currentTimeMillis();
        Date myDate = new Date(myTime);
        String date = myDate.toGMTString() + " \n ";
        date += e.getMessage() + " \n ";
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (StackTraceElement element : stackTrace) {
            // Only this throwable's own frames are included; causes and suppressed exceptions are
            // not.
            date += element.toString() + " \n";
        }
        return date;
    }
}
