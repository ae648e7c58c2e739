package com.norvavo.android.common;

import com.norvavo.android.protocol.model.Version;

/**
 * The host application as the SDK shows it: its name, its version and the key it runs with.
 */
public class AppInfo {

    private final String name;
    private final Version version;
    private final String apiKey;

    public AppInfo(String name, Version version, String apiKey) {
        this.name = name;
        this.version = version;
        this.apiKey = apiKey;
    }

    /**
     * The name followed by the version, e.g. "My App 1.2"; the name alone when the version is
     * unknown.
     */
    public String getFullName() {
        return version == null ? name : name + " " + version;
    }

    public Version getVersion() {
        return version;
    }
}
