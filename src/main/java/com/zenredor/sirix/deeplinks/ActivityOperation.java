/*
 * Deferred action that runs once a Context is available; DeepLinksManager queues these and replays
 * them.
 */
package com.zenredor.sirix.deeplinks;

import android.content.Context;

public interface ActivityOperation {
    void runOperation(Context context);
}
