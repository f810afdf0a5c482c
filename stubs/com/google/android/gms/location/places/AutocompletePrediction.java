package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

/**
 * STAND-IN for AutocompletePrediction of play-services-places (not served): one suggestion, with
 * the place's name as primary text and its address as secondary text. The given style is laid
 * over the whole text.
 */
public class AutocompletePrediction implements Freezable<AutocompletePrediction> {
    private final String primaryText;
    private final String secondaryText;

    AutocompletePrediction(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    public CharSequence getSecondaryText(CharacterStyle style) {
        return styled(secondaryText, style);
    }

    private static CharSequence styled(String text, CharacterStyle style) {
        if (style == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        // Styles the whole text, while the Places library styles only the parts that match the
        // query.
        s.setSpan(CharacterStyle.wrap(style), 0, text.length(), 0);
        return s;
    }

    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
