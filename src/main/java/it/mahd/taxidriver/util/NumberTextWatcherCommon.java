/*
 * Runs after each edit: it drops the grouping separators, regroups the digits before the decimal
 * separator and appends the decimal part as typed. It writes the field only when the result
 * differs.
 */
package it.mahd.taxidriver.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Keeps an amount field grouped as it is typed ("1500000" shows as "1,500,000" with the default
 * locale's separators, the pattern the screens parse back with "#,###.##").
 */
public class NumberTextWatcherCommon implements TextWatcher {
    private final EditText editText;
    private final DecimalFormat intFormat;
    private final char groupSep;
    private final char decimalSep;

    public NumberTextWatcherCommon(EditText editText) {
        this.editText = editText;
        intFormat = new DecimalFormat("#,###");
        DecimalFormatSymbols symbols = intFormat.getDecimalFormatSymbols();
        groupSep = symbols.getGroupingSeparator();
        decimalSep = symbols.getDecimalSeparator();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String raw = s.toString().replace(String.valueOf(groupSep), "");
        if (raw.isEmpty()) {
            return;
        }
        int dot = raw.indexOf(decimalSep);
        String intPart = dot >= 0 ? raw.substring(0, dot) : raw;
        String decPart = dot >= 0 ? raw.substring(dot) : "";
        StringBuilder digits = new StringBuilder();
        for (char c : intPart.toCharArray()) {
            if (Character.isDigit(c)) digits.append(c);
        }
        // E.g. "15000.5" gives "15,000" plus ".5"; with no digits before the separator, only the
        // decimal part is left.
        String formatted = digits.length() == 0 ? "" : intFormat.format(Long.parseLong(digits.toString()));
        String text = formatted + decPart;
        // When the text is already grouped, nothing is written, so the cursor stays where the user
        // put it.
        if (text.equals(s.toString())) {
            return;
        }
        // The cursor keeps the same distance from the end. Typing the last digit of "12345" at the
        // end gives fromEnd 0, so the cursor stays after "12,345".
        int fromEnd = s.length() - editText.getSelectionEnd();
        // The watcher is detached while writing, or setText would call it again.
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.setSelection(Math.max(0, Math.min(text.length(), text.length() - fromEnd)));
        editText.addTextChangedListener(this);
    }
}
