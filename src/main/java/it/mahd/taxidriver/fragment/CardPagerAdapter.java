/*
 * Supplies a ViewPager with one inflated card per added CardItem and tracks which CardView backs
 * each page, so CardAdapter callers can fetch cards by position. instantiateItem fills a page's
 * slot in mViews and destroyItem sets it back to null.
 */
package it.mahd.taxidriver.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.mahd.taxidriver.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mItems;
    private List<CardView> mViews;
    private float mBaseElevation;

    public CardPagerAdapter() {
        mItems = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCard(CardItem item) {
        mItems.add(item);
        // The null placeholder keeps mViews the same length as mItems, so mViews.set(position,
        // ...) in instantiateItem stays in range.
        mViews.add(null);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that has not been instantiated yet or has already been
        // destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the inflated view itself, because that view is the object
        // instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.cardview_select_type_item, container, false);

        container.addView(view);
        bind(mItems.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Zero means the value has not been captured yet, so it is read from the first card
        // inflated; a card elevation of 2 gives every card a maximum of 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        mViews.set(position, cardView);
        return view;
    }

    private void bind(CardItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView iconType = (ImageView) view.findViewById(R.id.iconType);
        titleTextView.setText(item.getTitle());
        iconType.setImageResource(item.getImageResource());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

}
