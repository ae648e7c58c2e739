package com.norvavo.android.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The throwable attached to a log, kept as the text of its stack trace (class name and message
 * first, then the frames and causes).
 */
public class DebugInfo {

    private final String stackTrace;

    DebugInfo(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * Returns null for a null throwable, since a log need not carry one.
     */
    public static DebugInfo fromThrowable(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return new DebugInfo(writer.toString());
    }

    @Override
    public String toString() {
        return stackTrace;
    }
}
