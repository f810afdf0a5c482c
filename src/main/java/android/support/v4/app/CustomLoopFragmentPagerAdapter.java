/*
 * Maps a pager's positions onto a smaller set of real pages so that paging can wrap around. With
 * looping on, the count given to the pager is the real page count times MAX_LOOP, and every
 * position-based call is reduced modulo onGetTotalPage() before it reaches the superclass or the
 * subclass hooks. With looping off, positions pass through unchanged.
 */
package android.support.v4.app;

import android.util.Log;
import android.view.ViewGroup;

public abstract class CustomLoopFragmentPagerAdapter extends
		CustomFragmentPagerAdapter {
	protected boolean mHasLoop = true;
	// How many times the real pages are repeated when looping is enabled
	private final static int MAX_LOOP = 1000;

	public CustomLoopFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setEnableLoop(boolean hasLoop) {
		mHasLoop = hasLoop;
	}

	@Override
	public Fragment getItem(int i) {
		Log.d(getClass().getSimpleName(), "getFragment at index: " + i);
		// With looping on, onGetTotalPage() must be above zero, since each modulo here divides by
		// it. Example: with 5 real pages, position 1237 gives 1237 % 5 = 2. A fragment the
		// superclass already holds for index 2 is reused; otherwise a new one is created.
		if (mHasLoop) {
			i = i % onGetTotalPage();
			Log.d(getClass().getSimpleName() ,  "This is adapter loop, getFragment at real index: " + i);
			Fragment f = super.getFragmentAt(i);
			if (f != null)
				return f;
		}
		return onCreateFragmentPageAt(i);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, mHasLoop ? position
				% onGetTotalPage() : position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, mHasLoop ? position % onGetTotalPage()
				: position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, mHasLoop ? position % onGetTotalPage()
				: position, object);
	}

	@Override
	public int getCount() {
		if (mHasLoop)
			return onGetTotalPage() * MAX_LOOP;
		return onGetTotalPage();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return onGetPageTitle(mHasLoop ? position % onGetTotalPage() : position);
	}

	public int getRealPosition(int position) {
		return mHasLoop ? position % onGetTotalPage() : position;
	}

	@Override
	public Fragment getFragmentAt(int position) {
		return super.getFragmentAt(mHasLoop ? position % onGetTotalPage()
				: position);
	}

	public int getRealCount() {
		return onGetTotalPage();
	}

	protected abstract String onGetPageTitle(int position);

	protected abstract Fragment onCreateFragmentPageAt(int i);

	protected abstract int onGetTotalPage();
}
