/*
 * Fragment holding a two-tab TabLayout whose selection swaps one child fragment into the
 * container. Tab 0 loads CuocTrongCa and tab 1 LichSuChotCaFragment, each built fresh with empty
 * arguments on every selection.
 */
package it.mahd.taxidriver.DongHo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mahd.taxidriver.R;

/**
 * The shift screen of the drawer entry "info_ca": one tab with the trips of the open shift
 * (CuocTrongCa, where the shift is closed) and one with the closed shifts (LichSuChotCaFragment).
 */
public class ThongTinCaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thong_tin_ca, container, false);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        // The first addTab selects its tab before the listener is attached, so no callback loads
        // the first page.
        tabs.addTab(tabs.newTab().setText(R.string.hist_cuoc_trong_ca));
        tabs.addTab(tabs.newTab().setText(R.string.hist_lich_su_chot_ca));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the child fragment manager restores the shown child by itself; replacing
        // it here would throw away that restored state.
        if (savedInstanceState == null) {
            show(0);
        }
        return view;
    }

    private void show(int tab) {
        // replace drops the previous child, and nothing goes onto the back stack.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, tab == 0 ? CuocTrongCa.newInstance("", "") : LichSuChotCaFragment.newInstance("", ""))
                .commit();
    }
}
