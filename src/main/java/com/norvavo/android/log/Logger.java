package com.norvavo.android.log;

import com.norvavo.android.common.DebugInfo;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.util.Common;
import com.norvavo.android.util.Protocol;
import com.norvavo.android.util.Strings;

/**
 * Turns log calls into LogModel entries in the active client's session, filtered by the bootstrap
 * minimum log level.
 */
public class Logger implements LoggerInterface {
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int VERBOSE = 2;
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int DEBUG   = 3;
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int INFO    = 4;
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int WARN    = 5;
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int ERROR   = 6;
    /** Priority constant, same value as in {@link android.util.Log} */
    public static final int ASSERT  = 7;

    /**
     * Determines whether a log of the given priority reaches the minimum
     * log level of the bootstrap configuration.
     *
     * @param priority A log level to check.
     */
    @Override
    public boolean isLoggable(String tag, int priority) {
        Protocol.MC.LogLevel level = mapLogLevelFromInt(priority);
        
        BootstrapConfiguration configuration =
                DaggerInjector
                        .get()
                        .getBootstrapConfiguration();

        // The tag is ignored; only the mapped level is compared with the configured minimum.
        return BootstrapConfiguration.isLevelAtLeast(
                level.level,
                configuration.getMinLogLevel());
    }

    /** {@inheritDoc} */
    @Override
    public void putLog(String level, String tag, String msg, Throwable throwable) {
        level = Strings.ensure(level);
        tag = Strings.ensure(tag);
        msg = Strings.ensure(msg);
        DebugInfo debugInfo = DebugInfo.fromThrowable(throwable);
        log(level, tag, msg, debugInfo);
    }

    /**
     * Maps an integer log level to its log level
     * @param level the integer level
     * @return the mapped log level
     */
    public static Protocol.MC.LogLevel mapLogLevelFromInt(int level)
    {
        Protocol.MC.LogLevel logLevel;

        // VERBOSE and DEBUG both become VERBOSE, as does any unknown priority such as 0 or 8.
        // Filtering therefore cannot separate debug from verbose output.
        switch (level)
        {
            case ASSERT:
                logLevel = Protocol.MC.LogLevel.FATAL;
                break;
            case VERBOSE:
            case DEBUG:
                logLevel = Protocol.MC.LogLevel.VERBOSE;
                break;
            case INFO:
                logLevel = Protocol.MC.LogLevel.INFO;
                break;
            case WARN:
                logLevel = Protocol.MC.LogLevel.WARNING;
                break;
            case ERROR:
                logLevel = Protocol.MC.LogLevel.ERROR;
                break;
            default:
                logLevel = Protocol.MC.LogLevel.VERBOSE;
                break;
        }

        return logLevel;
    }

    /**
     * Stores a log with a tag.
     * @param level the level of the log
     * @param tag the tag of the log
     * @param message the message of the log
     * @param debugInfo the throwable information of the log
     */
    void log(String level, String tag, String message, DebugInfo debugInfo) {
        // Send this log to the client to record
        final long timestamp = Common.getCurrentTimestamp();
        AbstractClient client =
                DaggerInjector
                        .get()
                        .getAbstractClient();

        // The client checks the log permission and minimum level again and may drop the entry.
        client.putLog(timestamp, level, message, tag, debugInfo);
    }
}
