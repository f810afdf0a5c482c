/*
 * Robolectric tests for the framework's fragment bases: a paged list with load-more, cursor-backed
 * rows, a web page, a video player and a preference screen. Each test hosts its fragment in
 * FwScreens.HostActivity through host(), which hands the fragment over in the static
 * HostActivity.root. It then drives the fragment through its listeners or shadows and checks what
 * the views and stores hold. tearDown clears root after each test so one test's fragment is not
 * hosted by the next. Work the fragments post runs only when the paused main looper is idled, so
 * several steps idle it before asserting.
 */
package com.fenritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenritor.FwScreens.HostActivity;
import com.fenritor.FwScreens.NamesScreen;
import com.fenritor.ui.app.kbase.KBasePreferenceFragment;
import com.fenritor.ui.app.kbase.KBaseWebViewFragment;
import com.fenritor.ui.app.kframework.KBaseVideoPlayerFragment;
import com.fenritor.ui.app.kframework.item.ICursorItemViewable;
import com.fenritor.ui.app.kframework.item.SimpleItemCursorViewHolder;
import com.fenritor.views.adapter.BaseCursorItemViewHolder;
import com.fenritor.views.adapter.BaseViewHolderCursorAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Framework jobs F4 (list with load-more, cursor rows), F5 (web page), F6 (video player), F7 (preferences). */
@RunWith(RobolectricTestRunner.class)
public class FwScreensTest {

    @After
    public void tearDown() {
        // root is static, so it would outlive the test without this reset.
        HostActivity.root = null;
    }

    private static HostActivity host(android.support.v4.app.Fragment root) {
        HostActivity.root = root;
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Setup leaves posted work queued on the paused main looper, and idling runs it so the
        // fragment's views exist before the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listLoadsInBackgroundAndJoinsNextPage() throws Exception {
        NamesScreen names = new NamesScreen();
        names.setHasUseAutoLoadListData(true);
        names.setHasUseLoadingMore(true);
        host(names);
        // Auto-load fills the list in the background, so the test polls until the two loaded items
        // are in rather than asserting at once.
        assertTrue(FwScreens.waitFor(() -> names.getListData() != null && names.getListData().size() == 2));

        // Ann and Bob become the first page, so the join below has two rows to extend.
        names.updateListData(NamesScreen.page(true, "Ann", "Bob"));
        ListView list = names.list();
        // The touch-scroll state is reported before onScroll, as a real drag would report it.
        names.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A first visible row of 1 plus 2 visible rows reaches the total of 3, so the last row is
        // on screen and exactly one load-more request is counted.
        names.onScroll(list, 1, 2, 3);
        assertEquals(1, names.loadMoreRequests);
        names.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page is joined onto the first: 2 rows plus 1 gives the 3 expected below, with
        // Cid at index 2.
        names.updateListData(NamesScreen.page(false, "Cid"));
        shadowOf(Looper.getMainLooper()).idle();

        // Footer views are subtracted from the adapter count so only data rows are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Cid", names.getItemData(2));
    }

    /** A cursor row showing the image resource of its first column (0 for none). */
    public static class ImageRow implements ICursorItemViewable {
        private int image;

        public void initFromCursor(Cursor cursor) {
            // Column 0 of the test cursor is the image column; a 0 there means the row has no
            // image.
            image = cursor.getInt(0);
        }

        public int getImageResource() {
            return image;
        }

        public String getImagePath() {
            return "";
        }

        public int getRightImageResource() {
            return 0;
        }

        public String getTitle() {
            return null;
        }

        public String getSummary() {
            return null;
        }
    }

    @Test
    public void aRecycledCursorRowWithoutAnImageShowsNone() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView thumb = new ImageView(context);
        // CursorAdapter requires an _id column, so one is added beside the image column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"image", "_id"});
        // Row 0 carries a real drawable and row 1 carries 0, so reusing row 0's view for row 1
        // must clear the image.
        cursor.addRow(new Object[]{android.R.drawable.star_on, 1});
        cursor.addRow(new Object[]{0, 2});
        BaseViewHolderCursorAdapter<ICursorItemViewable> adapter = new BaseViewHolderCursorAdapter<ICursorItemViewable>(context, cursor) {
            @Override
            protected BaseCursorItemViewHolder<ICursorItemViewable> onCreateItemViewHolder(int position, BaseViewHolderCursorAdapter<ICursorItemViewable> a) {
                return new SimpleItemCursorViewHolder(context, android.R.layout.simple_list_item_1, ImageRow.class, null) {
                    {
                        // The instance initializer points the holder's image view at thumb, so the
                        // test can read what each bind leaves in it.
                        mImageView = thumb;
                    }
                };
            }
        };
        ListView list = new ListView(context);
        View row = adapter.getView(0, null, list);
        assertNotNull(thumb.getDrawable());
        // Passing row as convertView reuses the holder bound to row 0, and the null drawable
        // afterwards shows the star was not kept.
        adapter.getView(1, row, list);
        assertNull(thumb.getDrawable());
    }

    public static class WebScreen extends KBaseWebViewFragment {
        @Override
        protected String onCreateWebViewURL() {
            return "http://127.0.0.1:8080/help.html";
        }
    }

    @Test
    public void webScreenLoadsItsPageWithProgress() {
        WebScreen web = new WebScreen();
        host(web);
        WebView webView = web.getWebView();

        // The shadow records the URL the fragment loaded while being created.
        assertEquals("http://127.0.0.1:8080/help.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The installed WebViewClient is called directly to simulate the page starting and
        // finishing, which toggles the progress bar.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:8080/help.html", null);
        assertTrue(web.isShowingProgressBar());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8080/help.html");
        assertFalse(web.isShowingProgressBar());
    }

    public static class VideoScreen extends KBaseVideoPlayerFragment {
        /**
         * The path is static so the test can set it before host() creates the fragment.
         */
        static String path;

        @Override
        protected String getVideoFilePath() {
            return path;
        }

        boolean isVideoPlaying() {
            return mVideoPlayerView.isPlaying();
        }

        int videoDuration() {
            return mVideoPlayerView.getDuration();
        }
    }

    @Test
    public void videoScreenPlaysFileOncePrepared() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        VideoScreen.path = video.getAbsolutePath();
        // Media info for the path must be registered before the player is given it: 5000 is the
        // duration and 0 the preparation delay, so preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoScreen.path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoScreen screen = new VideoScreen();
        host(screen);

        // The player's SurfaceView is the first child of the fragment's body view.
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) screen.getBodyView()).getChildAt(0);
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told it was created, which lets playback start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isVideoPlaying());
        // The duration read from the player equals the 5000 registered above.
        assertEquals(5000, screen.videoDuration());
    }

    public static class SettingsScreen extends KBasePreferenceFragment {
    }

    @Test
    public void preferenceScreenStoresCheckedValue() {
        SettingsScreen settings = new SettingsScreen();
        HostActivity activity = host(settings);
        // The screen can only be built after hosting, since it needs the fragment's
        // PreferenceManager and the activity as context.
        PreferenceScreen screen = settings.getPreferenceManager().createPreferenceScreen(activity);
        CheckBoxPreference night = new CheckBoxPreference(activity);
        night.setKey("night_mode");
        night.setTitle("Night mode");
        screen.addPreference(night);
        settings.setPreferenceScreen(screen);

        ListView list = (ListView) settings.getBodyView();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only row toggles the unchecked box, which writes true under night_mode.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The checkbox persists to the default shared preferences, so reading them back proves the
        // click was stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("night_mode", false));
    }
}
