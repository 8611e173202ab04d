package unnamed;

import android.content.Context;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * sweet-alert's dialog of one of its kinds: plain (0), error (1), success (2), warning (3) or
 * progress (5), with the listener type the screens implement and setters that chain on this type.
 */
public class LoadingDialog2 extends SweetAlertDialog {

    /** Called when the confirm button is tapped; without one the button closes the dialog. */
    public interface OnConfirmListener {
        void onClick(LoadingDialog2 dialog);
    }

    public LoadingDialog2(Context context, int type) {
        super(context, type);
    }

    /**
     * These overrides narrow the return type so calls chain on LoadingDialog2 without a cast.
     */
    @Override
    public LoadingDialog2 setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public LoadingDialog2 setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public LoadingDialog2 setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public LoadingDialog2 setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public LoadingDialog2 showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    public LoadingDialog2 setConfirmClickListener(final OnConfirmListener listener) {
        // Once a listener is set, the button calls it instead of closing, so the listener must
        // dismiss the dialog itself. A null listener throws when the button is tapped.
        super.setConfirmClickListener(new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                listener.onClick(LoadingDialog2.this);
            }
        });
        return this;
    }

    /** The content text's view, which the dialog builds on its creation. */
    public TextView getMessageView() {
        // create() builds the views if show() has not yet done so, and builds them only once;
        // before that findViewById finds nothing.
        create();
        return (TextView) findViewById(R.id.content_text);
    }
}
