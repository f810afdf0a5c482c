package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are fragments (made by getItem) that stay in the fragment manager,
 * detached while off screen, like FragmentPagerAdapter; it also gives access to the fragment of a
 * page with getFragmentAt.
 */
public abstract class CustomFragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;
	/**
	 * Last fragment handed out for each position. destroyItem only detaches a fragment, so its
	 * entry stays here.
	 */
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public CustomFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * The fragment of a page, made when the page is first shown.
	 */
	public abstract Fragment getItem(int position);

	/**
	 * The fragment now standing for a page, or null when none was made yet.
	 */
	public Fragment getFragmentAt(int position) {
		return mFragments.get(position);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// Pages are added to the container by its id and tagged with it (makeFragmentName), so a
		// pager without an id cannot host them.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One transaction gathers the adds, attaches and detaches of an update pass, and
		// finishUpdate commits it.
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String name = makeFragmentName(container.getId(), position);
		// After re-creation the fragment manager may still hold the page's fragment under this
		// tag. Reattaching it keeps its state, and getItem is not called again.
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		mFragments.put(position, fragment);
		// Only the primary page may show its menu or count as visible to the user.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// The commit runs at once, so the fragments' views exist when the pager calls
			// isViewFromObject. Allowing state loss avoids an exception when this runs after the
			// activity saved its state.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * For view id 5 and position 2 this gives "android:switcher:5:2". Changing the form orphans
	 * fragments already saved under the old tags.
	 */
	private static String makeFragmentName(int viewId, int position) {
		return "android:switcher:" + viewId + ":" + position;
	}
}
