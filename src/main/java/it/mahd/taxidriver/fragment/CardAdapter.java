package it.mahd.taxidriver.fragment;

import android.support.v7.widget.CardView;

/**
 * What ShadowTransformer needs from a card pager adapter.
 */
public interface CardAdapter {
    /**
     * Elevation of a card at rest; ShadowTransformer raises it up to eight times this.
     */
    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
