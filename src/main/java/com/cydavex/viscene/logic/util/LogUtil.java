/*
 * Wraps android.util.Log behind the Constants.isDebug switch. Most methods pass straight through
 * to the Log method of the same name. writeLogFile(Exception) turns an exception and its causes
 * into text and hands it to writeLogFile(String, String). That method appends a timestamped entry
 * to a per-day file in the app's external "log" folder.
 */
package com.cydavex.viscene.logic.util;

import android.util.Log;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log tool. Output only happens when Constants.isDebug is set.
 */
public class LogUtil {
    private  static final String DEFAULT_TAG = "viscene";


    /**
     * @param msg The information that you need to print, logged with the default tag
     */
    public static void v(String msg) {
        if (Constants.isDebug) {
            Log.v(DEFAULT_TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (Constants.isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.v(tag, msg, tr);
        }
    }


    public static void d(String tag, String msg) {
        if (Constants.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.d(tag, msg, tr);
        }
    }


    public static void e(String tag, String msg) {
        if (Constants.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.e(tag, msg, tr);
        }
    }


    public static void i(String tag, String msg) {
        if (Constants.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (Constants.isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (Constants.isDebug) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.w(tag, msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (Constants.isDebug) {
            Log.wtf(tag, msg);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (Constants.isDebug) {
            Log.wtf(tag, tr);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (Constants.isDebug) {
            Log.wtf(tag, msg, tr);
        }
    }

    public static void getStackTraceString(Throwable tr) {
        if (Constants.isDebug) {
            Log.getStackTraceString(tr);
        }
    }

    /**
     * control log display
     */
    public static boolean isLoggable(String tag, int level) {
        // Returns false whenever debugging is off, whatever the tag and level; otherwise the
        // platform's per-tag check decides.
        if (Constants.isDebug) {
            return Log.isLoggable(tag, level);
        }
        return false;
    }

    public static void println(int priority, String tag, String msg) {
        if (Constants.isDebug) {
            Log.println(priority, tag, msg);
        }
    }

    /**
     * write log files
     *
     * @param ex the exception whose stack traces are written
     */
    public static void writeLogFile(Exception ex) {
        // The text is built even when debugging is off; only the write in writeLogFile(String,
        // String) is gated.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // Also print each nested cause
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        writeLogFile("", sw.toString());
    }

    /**
     * write log files
     */
    public static void writeLogFile(String tag, String sw) {
        if (Constants.isDebug) {
            // SimpleDateFormat is not thread-safe, so creating instances per call avoids sharing
            // one across callers.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatDate = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
            // The stored mac value goes into the file name, so logs are split per stored value and
            // per day.
            String mac = SaveSharedPreference.getPrefMac(mApplication.getContext());
            try {
                // getExternalFilesDir returns null when external storage is unavailable; the
                // exception that follows is caught below.
                File logDir = mApplication.getContext().getExternalFilesDir("log");
                File file = new File(logDir.getPath() + File.separator + "viscene_log_" + mac + "_" + format.format(new Date()) + ".txt");
                // Append mode adds to the day's file, and try-with-resources closes the writer
                // even if a write fails.
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(formatDate.format(new Date()));
                    // Each entry is the bracketed timestamp, the tag, a tab, the text and a
                    // newline. There is no separator after the timestamp, so the tag follows it
                    // directly.
                    writer.write(tag + "\t" + sw + "\n");
                    writer.flush();
                }
            } catch (Exception e) {
                // Log.e throws on a null message, as some exceptions have.
                Log.e(DEFAULT_TAG, String.valueOf(e.getMessage()));
            }
        }
    }
}
