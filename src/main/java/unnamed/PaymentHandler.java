/*
 * On the main thread, each message with what 1 calls goBack on the owner; all other messages are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Takes its web page back one step on message 1. */
public class PaymentHandler extends Handler {
    public final WebViewCallbacks owner;

    public PaymentHandler(WebViewCallbacks owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.goBack();
        }
    }
}
