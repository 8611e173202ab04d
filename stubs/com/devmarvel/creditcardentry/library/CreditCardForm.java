/*
 * Stand-in for creditcardentry's card form, which can't be had here: card number, expiry (MM/YY)
 * and security code fields, valid when the number passes the Luhn check, the expiry month has not
 * passed and the code has 3 or 4 digits.
 */
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CreditCardForm extends LinearLayout {
    public final EditText number, expiry, securityCode;

    public CreditCardForm(Context context) {
        super(context);
        setOrientation(VERTICAL);
        number = field(context, "Card number");
        expiry = field(context, "MM/YY");
        securityCode = field(context, "CVV");
    }

    public EditText field(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(field);
        return field;
    }

    public boolean isCreditCardValid() {
        return isNumberValid(number.getText().toString().replace(" ", ""))
                && isExpiryValid(expiry.getText().toString(), Calendar.getInstance())
                && securityCode.getText().toString().matches("\\d{3,4}");
    }

    public static boolean isNumberValid(String digits) {
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static boolean isExpiryValid(String expiry, Calendar now) {
        if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = 2000 + Integer.parseInt(expiry.substring(3));
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }
}
