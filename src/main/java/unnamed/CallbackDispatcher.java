/*
 * Delivers a completion result to every callback queued in a CallbackHolder, then empties that
 * queue and clears the holder's saved state.
 */
package unnamed;

import java.util.LinkedList;

public final class CallbackDispatcher implements CompletionListener {
    public final CallbackHolder holder;

    public CallbackDispatcher(CallbackHolder callbackHolder) {
        this.holder = callbackHolder;
    }

    @Override
    public final void onComplete(CompletionResult completionResult) {
        // The result is stored first, so each callback reads it back through the holder, and it
        // stays there after the queue is cleared.
        CallbackHolder.setResult(this.holder, completionResult);
        for (CallbackHolder.Callback i : (LinkedList<CallbackHolder.Callback>) CallbackHolder.getCallbacks(this.holder)) {
            i.run(CallbackHolder.getResult(this.holder));
        }
        CallbackHolder.getCallbacks(this.holder).clear();
        CallbackHolder.setSavedState(this.holder, null);
    }
}
