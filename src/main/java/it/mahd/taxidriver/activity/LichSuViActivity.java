/*
 * Shows wallet history in two tabs, each backed by a LichSuViFragment whose type is the tab's
 * position (0 for the main account, 1 for the secondary one). onCreate applies the application's
 * orientation, sets up the toolbar with an up arrow, adds the tabs and shows the starting tab's
 * fragment. Each later tab selection swaps a new fragment into the container.
 */
package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.fragment.LichSuViFragment;

/**
 * Wallet history, opened from ViTienActivity: one tab per account, each showing a
 * LichSuViFragment of that type (0 the main account, 1 the secondary one).
 */
public class LichSuViActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation comes from DDApplication, so every screen that reads it there turns the
        // same way.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_lich_su_vi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Lịch sử ví");

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Tài khoản chính"));
        tabs.addTab(tabs.newTab().setText("Tài khoản phụ"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position doubles as the fragment type, so the tabs must stay in the
                // order they were added.
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tabs start again on the first one, so its fragment is created anew here.
        show(tabs.getSelectedTabPosition() < 0 ? 0 : tabs.getSelectedTabPosition());
    }

    /**
     * replace keeps one history fragment in the container at a time, and each call builds a new
     * instance rather than reusing an earlier one.
     */
    private void show(int type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new LichSuViFragment(type))
                .commit();
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the screen that started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
