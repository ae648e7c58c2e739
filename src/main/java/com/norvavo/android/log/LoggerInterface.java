package com.norvavo.android.log;

/**
 * Stores the host application's logs in the active session.
 */
public interface LoggerInterface {

    /**
     * @param priority an {@link android.util.Log} priority
     * @return true when a log of this priority reaches the bootstrap's minimum log level
     */
    boolean isLoggable(String tag, int priority);

    /**
     * @param level     a log level name, as in {@code Protocol.MC.LogLevel.level}
     * @param throwable may be null
     */
    void putLog(String level, String tag, String msg, Throwable throwable);
}
