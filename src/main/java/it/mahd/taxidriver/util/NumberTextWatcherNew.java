/*
 * Cuts the text at the first '.', keeps only its digits and regroups them with commas, so the
 * field holds whole amounts. The listener is called on every edit, even when the text needed no
 * change.
 */
package it.mahd.taxidriver.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Keeps an amount field grouped in the "#,###" US form the screens display, and reports the
 * amount it now holds (and whether the field has focus) to a listener on each change.
 */
public class NumberTextWatcherNew implements TextWatcher {

    public interface EditTextListener {
        void onTextChanged(double value, boolean isRequestFocus);
    }

    private final EditText editText;
    private final EditTextListener listener;
    private final DecimalFormat format;

    public NumberTextWatcherNew(EditText editText, EditTextListener listener) {
        this.editText = editText;
        this.listener = listener;
        format = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        format.applyPattern("#,###");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String raw = s.toString();
        int dot = raw.indexOf('.');
        if (dot >= 0) {
            raw = raw.substring(0, dot);
        }
        StringBuilder digits = new StringBuilder();
        for (char c : raw.toCharArray()) {
            if (Character.isDigit(c)) digits.append(c);
        }
        // With no digits, the value is 0 and the field is empty; "1,234.56" gives 1234 and shows
        // "1,234".
        double value = digits.length() == 0 ? 0 : Double.parseDouble(digits.toString());
        String text = digits.length() == 0 ? "" : format.format(value);
        if (!text.equals(s.toString())) {
            // The cursor keeps its distance from the end, clamped to the bounds of the new text.
            int fromEnd = s.length() - editText.getSelectionEnd();
            // The watcher is removed during setText so its own write does not run it again.
            editText.removeTextChangedListener(this);
            editText.setText(text);
            editText.setSelection(Math.max(0, Math.min(text.length(), text.length() - fromEnd)));
            editText.addTextChangedListener(this);
        }
        if (listener != null) {
            // This runs after any rewrite and passes on the value of the digits that were kept.
            listener.onTextChanged(value, editText.hasFocus());
        }
    }
}
