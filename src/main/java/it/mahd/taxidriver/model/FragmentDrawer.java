/*
 * Navigation drawer fragment. It inflates a header with an avatar and a version label above a
 * RecyclerView of menu rows, turns taps on those rows into callbacks to a registered listener, and
 * ties a DrawerLayout toggle to the host's toolbar. The host has to call setDrawerListener and
 * setUp before any row is tapped, because the tap handler uses drawerListener, mDrawerLayout and
 * containerView. Titles and icons sit in static arrays that onCreate fills and getData reads,
 * while the rows actually shown come from the application's getDataMenu.
 */
package it.mahd.taxidriver.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.util.UtilView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static, so these arrays are shared by every instance and stay null until some instance's
     * onCreate runs.
     */
    private static String[] titles = null;
    private static Integer[] images = null;
    private CircularImageView imgUser;
    private FragmentDrawerListener drawerListener;
    private TextView txtVersion;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Pairs titles[i] with images[i] by index, so the string array resource and the icon list must
     * keep the same order and length. Calling it before any onCreate fails on the null arrays.
     */
    public static List<NavDrawerItem> getData() {

        List<NavDrawerItem> data = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(titles[i]);
            navItem.setImgId(images[i]);
            data.add(navItem);
        }
        return data;
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both arrays are filled before the view is built.
        titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        images = new Integer[]{R.drawable.icon_profile,
                R.drawable.icon_history,
                R.drawable.ic_notification,
                R.drawable.info_ca_icon,
                R.drawable.icon_feedback,
                R.drawable.icon_about,
                R.drawable.icon_setting_menu,
                R.drawable.icon_restart,
                R.drawable.icon_logout,
                R.drawable.icon_exit
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.toolnav_drawer, container,
                false);
        imgUser = (CircularImageView) layout.findViewById(R.id.pictureTool_iv);
        txtVersion = (TextView) layout.findViewById(R.id.txt_version);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // The adapter is fed from the application object, not from getData.
        adapter = new NavigationDrawerAdapter(getActivity(), getApp().getDataMenu());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                TextView txtTitle = (TextView) view.findViewById(R.id.title);
                // One tap sends two callbacks: first the row's title text, if the row has a view
                // with id title, then the view and position.
                if (txtTitle != null) {
                    drawerListener.onDrawerItemSelected(txtTitle.getText().toString());
                }
                drawerListener.onDrawerItemSelected(view, position);
                // mDrawerLayout and containerView are assigned only in setUp.
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The label shows a string resource followed by the version that UtilView reports.
        txtVersion.setText(getString(R.string.version_app_title) + " " + UtilView.getCurrentVersionApp(getContext()));
        txtVersion.setTextColor(getResources().getColor(R.color.white));

        return layout;
    }

    private DDApplication getApp() {
        return (DDApplication) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar from a fixed path on external storage on every resume, so an image
        // saved there shows the next time the fragment resumes. If the file is absent, the current
        // image is kept.
        File targetDirector = new File(Environment.getExternalStorageDirectory() + "/TaxiAdsun/avatar.png");
        if (targetDirector.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(targetDirector.getAbsolutePath());
            imgUser.setImageBitmap(bitmap);
        }
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Has the activity rebuild its options menu each time the drawer finishes opening
                // or closing.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer slides: slideOffset 0 gives alpha 1, and a fully
                // open drawer (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to the layout's queue, so it runs after the current pass instead of
        // inside setUp.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Reports taps and long presses on rows without consuming touches. onInterceptTouchEvent
     * always returns false, so the list still scrolls and the rows still receive events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press finds the row under the press point. A press over empty space
                    // is ignored.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every intercepted event is fed to the detector, but onClick fires only on the event
            // where it reports a single tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks the host implements. A tap calls the title form first, when a title view exists,
     * and then the position form.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);

        public void onDrawerItemSelected(String title);
    }
}
