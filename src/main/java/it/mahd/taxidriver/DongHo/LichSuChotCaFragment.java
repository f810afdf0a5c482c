/*
 * Shows the saved shift-closing history as a vertical list grouped by day, newest day first, with
 * a dated header above each group. Each time the view is built or the fragment resumes, the items
 * are read from the application object and passed to showHistory. showHistory fills the shared
 * listCuoc and sections lists in place, so the inner adapter and the sectioned wrapper built in
 * onCreateView must exist before it runs. The delete button clears the stored history and reloads
 * it through the same path.
 */
package it.mahd.taxidriver.DongHo;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.history.ChotCaItem;
import it.mahd.taxidriver.history.SimpleSectionedRecyclerViewAdapter;
import it.mahd.taxidriver.util.UtilView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LichSuChotCaFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = CuocTrongCa.class.getSimpleName();
    private Dialog dialogLoading;

    private RecyclerView recList;
    private List<ChotCaItem> listCuoc;

    public Map<Date, ArrayList<ChotCaItem>> ListCuocbyDate = new HashMap<>();

    private String mParam1;
    private String mParam2;

    private Button btnDelete;
    private ChotCaRecyclerViewAdapter ca;
    private OnFragmentInteractionListener mListener;
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;

    public LichSuChotCaFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static LichSuChotCaFragment newInstance(String param1, String param2) {
        LichSuChotCaFragment fragment = new LichSuChotCaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lich_su_chot_ca, container, false);

        recList = (RecyclerView) view.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // The inner adapter keeps a reference to listCuoc, and showHistory later clears and
        // refills that same list instead of replacing it, so the adapter sees the new rows.
        sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
        listCuoc = new ArrayList<>();
        ca = new ChotCaRecyclerViewAdapter(listCuoc);
        // The array has the same size as sections (zero here), so toArray fills it and the wrapper
        // starts with no headers.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

        mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.section, R.id.section_text, ca);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        recList.setAdapter(mSectionedAdapter);

        btnDelete = (Button) view.findViewById(R.id.btnXoa);
        btnDelete.setOnClickListener(this);

        dialogLoading = UtilView.getDialogLoading(getActivity());

        recList.setVisibility(View.VISIBLE);
        // The list is filled here so it has content on first display; onResume fills it again
        // through refresh.
        showHistory(getApp().getArrayChotCaItem());

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private DDApplication getApp() {
        return (DDApplication) getActivity().getApplication();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh shows the list and button again before reloading, so history added while the
        // fragment was paused reappears even if an earlier empty load hid them.
        refresh();
        Log.d(TAG, "dang active lai man hinh chot ca");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnXoa:
                // Xoa tat ca Ca
                getApp().ArrayChotCa.setValue("");
                showHistory(getApp().getArrayChotCaItem());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void refresh() {
        recList.setVisibility(View.VISIBLE);
        // The delete button is shown here and hidden again in the empty branch of showHistory.
        btnDelete.setVisibility(View.VISIBLE);
        showHistory(getApp().getArrayChotCaItem());

    }

    private void showHistory(ArrayList<ChotCaItem> arrayChotCa) {
        Log.d("Lichsuchotca", arrayChotCa.toString());
        if (arrayChotCa.size() > 0) {
            // The map is rebuilt from scratch on each non-empty load, so days from an earlier call
            // never carry over.
            ListCuocbyDate.clear();

            //Tách List ra nhiều List theo ngày
            for (ChotCaItem cuoc : arrayChotCa) {
                // Items are keyed by the Date parsed from their begin time with StringToDate3.
                // Date equality compares milliseconds, so two items share a group only when they
                // parse to the same instant.
                if (ListCuocbyDate.get(UtilView.StringToDate3(cuoc.getBeginTime())) == null) {
                    ArrayList<ChotCaItem> newListCuoc = new ArrayList<>();
                    newListCuoc.add(cuoc);
                    ListCuocbyDate.put(UtilView.StringToDate3(cuoc.getBeginTime()), newListCuoc);
                } else {
                    ListCuocbyDate.get(UtilView.StringToDate3(cuoc.getBeginTime())).add(cuoc);
                }
            }

            //sắp xếp list theo Key ngày
            List keylist = new ArrayList(ListCuocbyDate.keySet());
            listCuoc.clear();
            sections.clear();
            if (keylist.size() > 0) {

                // Reversing the ascending DateComparator sorts the keys newest day first.
                Collections.sort(keylist, Collections.reverseOrder(new DateComparator()));

                for (Object date : (List) keylist) {
                    List<ChotCaItem> newlist = ListCuocbyDate.get(date);
                    //Sắp xếp lại thứ tự giờ của các ca trong Map
                    Collections.sort(newlist, Collections.reverseOrder(new ChotCaComparator()));
                    //Nếu list có phần tử thì mới add vào listCuoc
                    if (newlist != null && newlist.size() > 0) {
                        // The header position is the number of rows added so far. For example,
                        // with two items on the newest day and three on the next, the headers sit
                        // at positions 0 and 2.
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(listCuoc.size(), "Ngày " + UtilView.getCurentTime_Date().format((Date) date)));
                        for (ChotCaItem cuoc1 : newlist) {
                            listCuoc.add(cuoc1);
                        }
                    }
                }

                Log.d(TAG, "so phan tu co: ");
                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                // The inner adapter is notified before the new headers are set, and the wrapper is
                // notified last, so it redraws with both the rows and the headers up to date.
                ca.notifyDataSetChanged();
                mSectionedAdapter.setSections(sections.toArray(dummy));
                mSectionedAdapter.notifyDataSetChanged();
            }
        } else {
            // In this branch only the views are hidden. listCuoc and sections keep their previous
            // contents.
            recList.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

    }

    /**
     * Orders items by parsed begin time in ascending order. showHistory wraps it in reverseOrder
     * to put the newest items first.
     */
    public class ChotCaComparator implements Comparator<ChotCaItem> {
        @Override
        public int compare(ChotCaItem m1, ChotCaItem m2) {
            return UtilView.StringToDate5(m1.getBeginTime()).compareTo(UtilView.StringToDate5(m2.getBeginTime()));
        }

    }

    /**
     * Natural ascending order of Date, used only through reverseOrder when the day keys are
     * sorted.
     */
    class DateComparator implements Comparator<Date> {
        @Override
        public int compare(Date d1, Date d2) {
            return d1.compareTo(d2);
        }
    }

}
