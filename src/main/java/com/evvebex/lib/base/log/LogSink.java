/*
 * Receiver for log messages at three levels, each tagged with the object that logged it.
 */
package com.evvebex.lib.base.log;

public interface LogSink {
    void verbose(Object caller, Object... message);//详情

    void warning(Object caller, Object... message);//警告

    void error(Object caller, Object... message);
}
