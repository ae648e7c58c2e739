/*
 * Event whose only data is a public origin class, null unless assigned.
 */
package com.renroria.android.otto.events;

public class RefreshEvent {

    public Class origin;
}
