/*
 * Static logging front that forwards each call to the shared sink, or drops the message when no
 * sink is set.
 */
package com.evvebex.lib.base.log;

@SuppressWarnings("UnusedDeclaration")
public class Logger {

    /**
     * Null until assigned; while null, every log call does nothing.
     */
    public static LogSink sink;

    public static void error(Object caller, Object... message) {
        // Read into a local so that a concurrent reset to null between the check and the call
        // cannot throw a NullPointerException.
        LogSink sink = Logger.sink;
        if (sink != null) {
            sink.error(caller, message);
        }
    }

    public static void warning(Object caller, Object... message) {//警告
        LogSink sink = Logger.sink;
        if (sink != null) {
            sink.warning(caller, message);
        }
    }

    public static void verbose(Object caller, Object... message) {//详情
        LogSink sink = Logger.sink;
        if (sink != null) {
            sink.verbose(caller, message);
        }
    }
}
