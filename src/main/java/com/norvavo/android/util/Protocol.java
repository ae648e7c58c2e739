package com.norvavo.android.util;

/**
 * Constants of the SDK's protocol with its server: MC for what the client sends, SC for what the
 * server answers.
 */
public class Protocol {

    private Protocol() {
    }

    /**
     * Message constants, sent by the client.
     */
    public static class MC {

        private MC() {
        }

        /**
         * Log levels, from the least to the most severe. {@link #level} is the value sent in log
         * messages and compared with the bootstrap's minimum log level.
         */
        public enum LogLevel {
            VERBOSE("verbose"),
            INFO("info"),
            WARNING("warning"),
            ERROR("error"),
            FATAL("fatal");

            public final String level;

            LogLevel(String level) {
                this.level = level;
            }
        }
    }

    /**
     * Server constants, answered by the server.
     */
    public static class SC {

        private SC() {
        }

        /**
         * The status of a packet response. UNKNOWN stands for a missing or unrecognised status.
         */
        public enum StatusType {
            OK,
            BAD_SESSION,
            INTERNAL_ERROR,
            UNKNOWN;

            /**
             * Matches the name, ignoring case; null or any other value gives UNKNOWN.
             */
            public static StatusType fromString(String status) {
                if (status != null) {
                    for (StatusType type : values()) {
                        if (type.name().equalsIgnoreCase(status)) {
                            return type;
                        }
                    }
                }
                return UNKNOWN;
            }
        }
    }
}
