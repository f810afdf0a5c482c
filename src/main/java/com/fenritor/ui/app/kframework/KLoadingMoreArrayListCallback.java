package com.fenritor.ui.app.kframework;

import java.util.ArrayList;

/**
 * One page of list data that also tells whether more pages can be loaded; the pages that come
 * later are joined onto the first one (see KBaseAdapterLoaderFragment.updateListData).
 */
public class KLoadingMoreArrayListCallback<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /**
     * False until set: a page that says nothing ends the loading.
     */
    private boolean mHasLoadingMore = false;

    public boolean hasLoadingMore() {
        return mHasLoadingMore;
    }

    public void setHasLoadingMore(boolean hasLoadingMore) {
        this.mHasLoadingMore = hasLoadingMore;
    }

    /**
     * Appends the next page; whether still more can be loaded is now what that page says.
     */
    public void joinList(KLoadingMoreArrayListCallback<T> nextPage) {
        // A missing page ends the loading and leaves this list as it is.
        if (nextPage == null) {
            mHasLoadingMore = false;
            return;
        }
        addAll(nextPage);
        // The flag follows the last page joined, e.g. pages saying true then false end at false.
        mHasLoadingMore = nextPage.hasLoadingMore();
    }
}
