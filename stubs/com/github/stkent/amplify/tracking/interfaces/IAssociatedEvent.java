// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking.interfaces;

/**
 * An event that belongs to another one: its rules also apply when a prompt is asked for the
 * associated event.
 */
public interface IAssociatedEvent extends IEvent {

    IEvent getAssociatedEvent();

    void setAssociatedEvent(IEvent associatedEvent);
}
