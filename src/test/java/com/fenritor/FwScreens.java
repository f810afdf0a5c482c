/*
 * Test fixtures that build a tiny app on the framework's base classes. HostActivity takes its root
 * fragment from a static field. TextScreen shows its class name and records what a screen opened
 * over it returns. NamesScreen loads two fixed rows and counts load-more requests. A test assigns
 * HostActivity.root before creating the activity, drives the screens, and uses waitFor to let
 * main-looper work finish.
 */
package com.fenritor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.ui.app.kbase.KBaseActivity;
import com.fenritor.ui.app.kbase.KBaseScreenFragment;
import com.fenritor.ui.app.kframework.KBaseListFragment;
import com.fenritor.ui.app.kframework.KLoadingMoreArrayListCallback;
import com.fenritor.views.adapter.BaseItemViewHolder;
import com.fenritor.views.adapter.BaseViewHolderAdapter;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A small app on the framework, as a library user writes it: an activity and its screens. */
public final class FwScreens {

    private FwScreens() {
    }

    /** Idles the main looper until done() holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each pass idles first and then tests done(), so a
        // condition met by work already queued passes on the first pass. The 20 ms sleep lets
        // background threads progress between passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The root screen comes from {@link #root} (a plain text screen when null). */
    public static class HostActivity extends KBaseActivity {
        /**
         * Being static, it is read whenever any HostActivity builds its root, so it must be set
         * before the activity is created; it stays set for later activities until replaced.
         */
        public static Fragment root;

        @Override
        public Fragment onCreateRootFragment() {
            return root != null ? root : new TextScreen();
        }
    }

    /** A screen showing one text; remembers what came back from the screen opened over it. */
    public static class TextScreen extends KBaseScreenFragment {
        public int backRequestCode;
        public Object backData;

        @Override
        protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            // Showing the runtime class name lets a test tell subclasses apart on screen.
            text.setText(getClass().getSimpleName());
            return text;
        }

        @Override
        public void onBackFromNextFragment(int requestCode, Object resultData) {
            super.onBackFromNextFragment(requestCode, resultData);
            // Each return overwrites both fields, so only the latest result is kept.
            backRequestCode = requestCode;
            backData = resultData;
        }
    }

    /** A list screen: two rows loaded in the background, pages of more rows on request. */
    public static class NamesScreen extends KBaseListFragment<String> {
        /**
         * Only counts the calls; onLoadMore adds no rows here.
         */
        public int loadMoreRequests;

        public android.widget.ListView list() {
            return mAdapterView;
        }

        @Override
        protected List<String> onLoadListData(BaseAsyncTask task) {
            // A new mutable list is returned on each load; the task argument is not used.
            return new ArrayList<>(Arrays.asList("Ann", "Bob"));
        }

        @Override
        protected void onLoadMore() {
            loadMoreRequests++;
        }

        @Override
        protected BaseItemViewHolder<String> onCreateItemViewHolder(String name, int position,
                                                                    BaseViewHolderAdapter<String> adapter) {
            BaseItemViewHolder<String> holder = new BaseItemViewHolder<String>(getActivity()) {
                @Override
                protected void onUpdateData(String data, int pos, BaseAdapter a) {
                    ((TextView) getContainView()).setText(data);
                }
            };
            // onUpdateData casts the contain view to TextView, so it must be set here before the
            // adapter binds any data.
            holder.setContainView(new TextView(getActivity()));
            return holder;
        }

        /**
         * Builds one page for the load-more callback: page(false, "Cy") holds one name and marks
         * that no further page follows.
         */
        public static KLoadingMoreArrayListCallback<String> page(boolean more, String... names) {
            KLoadingMoreArrayListCallback<String> page = new KLoadingMoreArrayListCallback<>();
            page.addAll(Arrays.asList(names));
            page.setHasLoadingMore(more);
            return page;
        }
    }
}
