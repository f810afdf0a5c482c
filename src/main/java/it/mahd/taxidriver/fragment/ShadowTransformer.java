package it.mahd.taxidriver.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Raises the card in front while the user swipes: its elevation goes up towards
 * eight times the base (CardPagerAdapter leaves room for that) and, with scaling on, it grows by up to 10%. The card being
 * left goes back down by the same amount.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private static final float SCALE = 0.1f;
    private static final int MAX_ELEVATION_FACTOR = 8;
    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    /**
     * The offset from the previous callback, compared with the new one to tell the swipe
     * direction.
     */
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        // With an empty adapter no card is asked for.
        CardView currentCard = mAdapter.getCount() > 0 ? mAdapter.getCardViewAt(mViewPager.getCurrentItem()) : null;
        // Only a real change of the setting animates, so the card settles at 1.1 when scaling is
        // on and at 1 when it is off.
        if (currentCard != null && mScalingEnabled != enable) {
            float scale = enable ? 1 + SCALE : 1;
            currentCard.animate().scaleX(scale).scaleY(scale);
        }
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        // ViewPager reports the left page and an offset from 0 to 1 towards the next page. A
        // falling offset means a swipe back, so the card being left is position + 1.
        boolean goingLeft = mLastOffset > positionOffset;
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }
        mLastOffset = positionOffset;
        // At the last page there is no next card, so nothing is raised.
        if (nextPosition > mAdapter.getCount() - 1 || realCurrentPosition > mAdapter.getCount() - 1) {
            return;
        }
        // The two lifts always add up to 1: as the next card rises, the current one sinks by the
        // same amount.
        raise(mAdapter.getCardViewAt(realCurrentPosition), 1 - realOffset);
        raise(mAdapter.getCardViewAt(nextPosition), realOffset);
    }

    /** lift 0 leaves the card at rest, 1 raises it fully. */
    private void raise(CardView card, float lift) {
        if (card == null) {
            return;
        }
        if (mScalingEnabled) {
            card.setScaleX(1 + SCALE * lift);
            card.setScaleY(1 + SCALE * lift);
        }
        float base = mAdapter.getBaseElevation();
        // With base 2, a card at rest has elevation 2 and a fully raised one has 2 + 2 * 7 * 1 =
        // 16.
        card.setCardElevation(base + base * (MAX_ELEVATION_FACTOR - 1) * lift);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
