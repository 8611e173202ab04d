/*
 * Shows a card entry form in an alert dialog. Pressing OK checks the entered card and tells the
 * hosting PaymentActivity to mark its card step done or not done.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.dralevan.view.product.PaymentActivity;

/**
 * The card details of a card payment. Done checks them: the payment page marks the card step
 * done when they are valid, and not done otherwise.
 */
public class CreditCardFragment extends DialogFragment {
    public CreditCardForm form;
    public boolean valid;

    public boolean isCardValid() {
        return valid;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = new CreditCardForm(getActivity());
        // Converts 16 density-independent pixels to pixels: at a density of 2.0 the padding is 32
        // pixels. The bottom gets none.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, 0);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Card")
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // valid keeps the outcome of the last OK press and stays false before any
                    // press. Cancel leaves it, and the payment page, unchanged.
                    valid = form.isCreditCardValid();
                    // The host must be a PaymentActivity, or this cast throws.
                    PaymentActivity payment = (PaymentActivity) getActivity();
                    if (valid) {
                        payment.setCreditCardChecked();
                    } else {
                        payment.setCreditCardUnchecked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
