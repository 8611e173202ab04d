/*
 * Text field that, when the back key is released with the soft keyboard up, hides the keyboard,
 * drops focus and has its host fragment submit payment info. The fragment must be set through
 * setFragment first; until then, back passes through with no extra action.
 */
package com.dralevan.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.AppUtils;
import unnamed.HostFragment;

public class    LockEditText extends EditText {
    public HostFragment fragment;
    public LockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(HostFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of back acts, so one press submits once and not twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(this.fragment != null)
            {
                AppUtils.hideKeyboard(this.fragment.getActivity());
                this.clearFocus();
                this.fragment.submitPaymentInfo();
            }
        }
        // The event goes on through the pre-IME chain after the hide, so back handling further up
        // still runs.
        return super.onKeyPreIme(keyCode, event);
    }
}
