package com.brilenia.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Every method does nothing while logstatus is false.
 */
public class Logger {
    /**
     * Public and mutable: setting it to false silences all output from this class.
     */
    public static boolean logstatus = true;
    /**
     * Default tag for every overload that takes no tag argument. It is public and can be
     * reassigned.
     */
    public static String TAG = Logger.class.getSimpleName();

    /**
     * Static-only class. The private constructor blocks instantiation.
     */
    private Logger() {

    }

    /**
     * Warn log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void warn(final String msg) {

        if (logstatus) {
            // The overloads without a tag parameter all log under the static TAG.
            Log.w(TAG, msg);
        }
    }

    /**
     * Warn log message with exception
     *
     * @param msg
     *            Message to be displayed as log
     * @param throwable
     *            {@link Throwable} Object to log
     */
    public static void warn(final String msg, final Throwable throwable) {

        if (logstatus) {
            Log.w(TAG, msg, throwable);
        }
    }

    /**
     * Warn log message with exception
     *
     * @param throwable
     *            {@link Throwable} Object to log
     */
    public static void warn(final Throwable throwable) {

        if (logstatus) {
            // Logs the throwable with no message text.
            Log.w(TAG, throwable);
        }
    }

    /**
     * Verbose log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void verbose(final String msg) {
        if (logstatus) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Debug log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void debug(final String msg) {
        if (logstatus) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Info log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void info(final String msg) {
        if (logstatus) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Info log message with exception
     *
     * @param msg
     *            Message to be displayed as log
     * @param throwable
     *            {@link Throwable} Object to log
     */
    public static void info(final String msg, final Throwable throwable) {

        if (logstatus) {
            Log.i(TAG, msg, throwable);
        }
    }

    /**
     * Error log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void error(final String msg) {
        if (logstatus) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Error log message with exception
     *
     * @param throwable
     *            {@link Throwable} Object to log
     */
    public static void error(final Throwable throwable) {

        if (logstatus) {
            // The message argument is null, so only the throwable carries information.
            Log.e(TAG, null, throwable);
        }
    }

    /**
     * Error log message with exception
     *
     * @param msg
     *            Message to be displayed as log
     * @param throwable
     *            {@link Throwable} Object to log
     */
    public static void error(final String msg, final Throwable throwable) {

        if (logstatus) {
            Log.e(TAG, msg, throwable);
        }
    }

    /**
     * Error log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void e(final String msg) {
        if (logstatus) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Warning message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void w(final String msg) {
        if (logstatus) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Information log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void i(final String msg) {
        if (logstatus) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Verbose log message
     *
     * @param msg
     *            Message to be displayed as log
     */
    public static void v(final String msg) {
        if (logstatus) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Error log message
     *
     * @param TAG
     *            Tag for log message tag
     * @param msg
     *            Message to be displayed as log
     */
    public static void e(final String TAG, final String msg) {
        // The TAG parameter shadows the static field. This overload and the other two-argument
        // ones log under the caller's tag.
        if (logstatus) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Debug log message
     *
     * @param TAG
     *            Tag for log message tag
     * @param msg
     *            Message to be displayed as log
     */
    public static void d(final String TAG, final String msg) {
        if (logstatus) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Warn log message
     *
     * @param TAG
     *            Tag for log message tag
     * @param msg
     *            Message to be displayed as log
     */
    public static void w(final String TAG, final String msg) {
        if (logstatus) {
            Log.w(TAG, msg);
        }
    }

    /**
     * info log message
     *
     * @param TAG
     *            Tag for log message tag
     * @param msg
     *            Message to be displayed as log
     */
    public static void i(final String TAG, final String msg) {
        if (logstatus) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Verbose log message
     *
     * @param TAG
     *            Tag for log message tag
     * @param msg
     *            Message to be displayed as log
     */
    public static void v(final String TAG, final String msg) {
        if (logstatus) {
            Log.v(TAG, msg);
        }
    }

}
