// A stand-in for the Urban Airship SDK (com.urbanairship, 8.x), which is not served. Push is a
// service that can't be had here: this plain stand-in lets the app's code run.
package com.urbanairship.push;

import com.urbanairship.Logger;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the push settings the app gives it. With no push service there is no channel and no
 * registration token, so both stay null.
 */
public class PushManager {

    private DefaultNotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private boolean channelTagRegistrationEnabled = true;
    private String alias;
    private Set<String> tags = new HashSet<>();

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        this.channelTagRegistrationEnabled = enabled;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = new HashSet<>(tags);
    }

    public String getChannelId() {
        return null;
    }

    public String getRegistrationToken() {
        return null;
    }

    /**
     * There is no push service to send the registration to; it is only logged.
     */
    public void updateRegistration() {
        Logger.info("Registration not sent (no push service): alias " + alias + ", tags "
                + (channelTagRegistrationEnabled ? tags : "off") + ", notifications "
                + userNotificationsEnabled + ", factory " + (notificationFactory != null));
    }
}
