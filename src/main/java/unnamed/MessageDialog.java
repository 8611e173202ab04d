/*
 * Builds its content in code: a message text and a button, added in that order to the root from
 * BaseFragment.pageRoot, so the button sits below the text.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with one button under its title. */
public class MessageDialog extends Dialog {
    public final TextView messageView;
    public final Button button;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = BaseFragment.pageRoot(context);
        messageView = new TextView(context);
        root.addView(messageView);
        button = new Button(context);
        // The button reads "OK" until setButton replaces its label.
        button.setText("OK");
        root.addView(button);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButton(String text) {
        button.setText(text);
    }

    /**
     * Nothing here dismisses the dialog on a click, so the listener has to call dismiss itself if
     * the dialog should close.
     */
    public void setButtonListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
