/*
 * Builds a terms dialog in code: a scrolling text area that takes the space left over, an agree
 * check box, and a row with a back button and an agree button. The setters only fill in text and
 * click listeners on those views. The caller decides what ticking the box and each button do, and
 * nothing here ties the box to the buttons.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Terms to read, a box to tick that they are agreed, and a back and an agree button. */
public class TermsDialog extends Dialog {
    public final TextView contentView;
    public final CheckBox agreeCheck;
    public final Button negativeButton, positiveButton;

    public TermsDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = BaseFragment.pageRoot(context);
        ScrollView scroll = new ScrollView(context);
        contentView = new TextView(context);
        scroll.addView(contentView);
        // Height 0 with weight 1 makes the text area fill the room left after the check box and
        // buttons, so long terms scroll instead of pushing the buttons off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        agreeCheck = new CheckBox(context);
        root.addView(agreeCheck);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        buttons.addView(negativeButton);
        positiveButton = new Button(context);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /** The text beside the agree box. */
    public void setSubtitle(String subtitle) {
        agreeCheck.setText(subtitle);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
}
