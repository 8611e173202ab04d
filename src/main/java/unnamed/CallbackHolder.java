package unnamed;

import android.os.Bundle;

import java.util.LinkedList;

/** Holds the work queued until a result is ready, then the result. */
public final class CallbackHolder {
    public CompletionResult result;
    /**
     * Created once and never replaced; work waits here in order until a result is set.
     */
    public final LinkedList<Callback> callbacks = new LinkedList<>();
    public Bundle savedState;

    /** Work that needs the result. */
    public interface Callback {
        void run(CompletionResult result);
    }

    /**
     * Only stores the result; nothing queued is run here.
     */
    public static void setResult(CallbackHolder holder, CompletionResult result) {
        holder.result = result;
    }

    public static LinkedList<Callback> getCallbacks(CallbackHolder holder) {
        return holder.callbacks;
    }

    public static CompletionResult getResult(CallbackHolder holder) {
        return holder.result;
    }

    public static void setSavedState(CallbackHolder holder, Bundle savedState) {
        holder.savedState = savedState;
    }
}
