/*
 * Carries no data; posting an instance only signals subscribers of this type.
 */
package com.renroria.android.otto.events;

public class AnimateNavIconEvent {
}
