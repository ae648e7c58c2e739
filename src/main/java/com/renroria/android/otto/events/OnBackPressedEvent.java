/*
 * Event carrying an optional class, left null by the no-argument constructor.
 */
package com.renroria.android.otto.events;

public class OnBackPressedEvent {
    public Class clazz;

    public OnBackPressedEvent() {
    }

    public OnBackPressedEvent(Class clazz) {
        this.clazz = clazz;
    }
}
