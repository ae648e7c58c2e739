// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking.interfaces;

import androidx.annotation.NonNull;

public interface IEventListener {

    void notifyEventTriggered(@NonNull IEvent event);
}
