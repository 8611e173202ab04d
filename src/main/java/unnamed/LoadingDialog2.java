package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * An alert of one of five kinds: error (1), success (2), warning (3) and progress (5), or a plain
 * one (0). Each kind but progress shows a coloured mark; the dialog has a title, a content text and
 * a confirm button, and on request a cancel button that closes it. A confirm button without a
 * listener closes it too.
 */
public class LoadingDialog2 extends AppCompatDialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public final TextView titleView, contentView;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final Button confirmButton, cancelButton;
    public OnConfirmListener confirmListener;
    public int type;

    /** Called when a button of the dialog is tapped. */
    public interface OnConfirmListener {
        void onClick(LoadingDialog2 dialog);
    }

    /** The progress spinner's colour. */
    public class ProgressHelper {
        public void setBarColor(int color) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    public LoadingDialog2(Context context, int type) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        iconView = new ImageView(context);
        root.addView(iconView, new LinearLayout.LayoutParams(padding * 4, padding * 4));
        progressBar = new ProgressBar(context);
        root.addView(progressBar);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextColor(Color.GRAY);
        contentView.setGravity(Gravity.CENTER);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        changeAlertType(type);
    }

    public void click(OnConfirmListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public void changeAlertType(int type) {
        this.type = type;
        boolean progress = type == PROGRESS_TYPE;
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        iconView.setVisibility(progress || type == NORMAL_TYPE ? View.GONE : View.VISIBLE);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(type == ERROR_TYPE ? 0xFFE53935 : type == SUCCESS_TYPE ? 0xFF43A047 : 0xFFFB8C00);
        iconView.setImageDrawable(mark);
    }

    public LoadingDialog2 setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public LoadingDialog2 setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog2 setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /** Names the cancel button and shows it. */
    public LoadingDialog2 setCancelText(String text) {
        cancelButton.setText(text);
        return showCancelButton(true);
    }

    public LoadingDialog2 showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public LoadingDialog2 setConfirmClickListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return new ProgressHelper();
    }

    public TextView getMessageView() {
        return contentView;
    }
}
