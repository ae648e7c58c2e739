package com.renroria.android.constants;

/**
 * Keys of the outside services the app reports to.
 */
public class Config {

    /**
     * The Mixpanel project token that Analytics.init hands to MixpanelAPI. A placeholder, like
     * ApiHeaders.APP_ID: the real project's token goes here.
     */
    public static final String MIX_PANEL_API_KEY = "YOUR_MIXPANEL_TOKEN";
}
