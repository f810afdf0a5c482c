/*
 * On each edit, strips everything but digits and rebuilds the text with a dot before the 5th and
 * the 8th digit.
 */
package it.mahd.taxidriver.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups a phone number with dots as it is typed, 4-3-3 ("0912345678" shows as "0912.345.678");
 * callers strip the dots before use.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private final EditText editText;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder digits = new StringBuilder();
        for (char c : s.toString().toCharArray()) {
            if (Character.isDigit(c)) digits.append(c);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // There are only ever two dots: 11 digits give "0912.345.6789", and 4 or fewer digits
            // get none.
            if (i == 4 || i == 7) out.append('.');
            out.append(digits.charAt(i));
        }
        String text = out.toString();
        // Returning here when the text is already right avoids a needless write.
        if (text.equals(s.toString())) {
            return;
        }
        editText.removeTextChangedListener(this);
        editText.setText(text);
        // The cursor always goes to the end, even after an edit in the middle.
        editText.setSelection(text.length());
        editText.addTextChangedListener(this);
    }
}
