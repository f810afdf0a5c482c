/*
 * Shows history records for a chosen date range, grouped by day under section headers in a
 * RecyclerView. Of four radio buttons, three fetch at once: from now, from
 * Util.getFirstDayOfWeek() or from Util.getFirstDayOfMonth(), each ending now. The fourth shows
 * two date-picker buttons and a button that fetches only when both dates are set and close enough
 * together. getHistoryNgay sends the token and a begin/end pair to one of two URLs chosen by type,
 * parses the reply's Data array with Gson and passes it to showHistory. showHistory rebuilds the
 * shared flat list and section positions that both adapters read.
 */
package it.mahd.taxidriver.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.history.DayHistory;
import it.mahd.taxidriver.history.DayHistoryModel;
import it.mahd.taxidriver.history.LichSuVITienAdapter;
import it.mahd.taxidriver.history.RecyclerTouchListener;
import it.mahd.taxidriver.history.SimpleSectionedRecyclerViewAdapter;
import it.mahd.taxidriver.model.LichSuViModel;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LichSuViFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = DayHistory.class.getSimpleName();
    private RecyclerView recList;
    private LinearLayout llSetTime;
    private Dialog loadingDialog;
    private Button btnSetStartTime, btnSetEndTime, btnXem;
    private Date endDate, beginDate;
    private RadioButton btnNgay;
    private RadioButton btnTuan;
    private RadioButton btnThang;
    private RadioButton btnKhac;
    private SegmentedGroup segmentedGroup;
    /**
     * Holds 0 or 1 to choose between the two URLs in getHistoryNgay; any other value sends no
     * request.
     */
    private int type;
    /**
     * Groups the last fetched records by the Date that UtilView.StringToDate parses from their
     * time; records land in one group only when those parsed Dates are equal.
     */
    public Map<Date, ArrayList<LichSuViModel>> ListCuocbyDate = new HashMap<>();
    private LichSuVITienAdapter historyAdapter;
    /**
     * The same list instance is given to historyAdapter, so showHistory clears and refills it in
     * place instead of replacing it.
     */
    private List<LichSuViModel> listHistotyViFinal;
    /**
     * Header positions into listHistotyViFinal; each one is the index of its day's first record in
     * that flat list.
     */
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;

    private static final String INTRO_XEM = "intro_xem";
    private static final String INTRO_SUM = "intro_sum";
    private static final String INTRO_BEGIN_TIME = "intro_begin_time";
    private static final String INTRO_END_TIME = "intro_end_time";
    private static final String INTRO_CHOSE_TIME = "intro_chose_time";

    /**
     * Leaves type at 0 unless the arguments set it; the system uses this no-argument constructor
     * when it recreates the fragment.
     */
    public LichSuViFragment() {

    }

    /**
     * @param i 0 or 1, selects which wallet history endpoint is queried
     */
    public LichSuViFragment(int i) {
        type = i;
        // Kept in the arguments too, so a fragment the system recreates keeps its account.
        Bundle args = new Bundle();
        args.putInt("type", i);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments take priority over the field, so a fragment recreated through the no-argument
        // constructor gets back the type passed to the other constructor.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        View v = inflater.inflate(R.layout.lichsu_vi_tien_fragment, container, false);
        recList = (RecyclerView) v.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);
        segmentedGroup = (SegmentedGroup) v.findViewById(R.id.segmented2);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        sections = new ArrayList<>();
        listHistotyViFinal = new ArrayList<>();
        historyAdapter = new LichSuVITienAdapter(listHistotyViFinal);

        // Sized to the current section count so toArray fills this array; the list is empty here,
        // so the sectioned adapter starts with no headers.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        // The sectioned adapter wraps historyAdapter and inserts R.layout.section headers between
        // its items; it is the adapter attached to the RecyclerView.
        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.section,
                R.id.section_text, historyAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        recList.setAdapter(mSectionedAdapter);

        recList.addOnItemTouchListener(new RecyclerTouchListener(getContext(),
                recList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        btnNgay = (RadioButton) v.findViewById(R.id.btnNgay);
        btnTuan = (RadioButton) v.findViewById(R.id.btnTuan);
        btnThang = (RadioButton) v.findViewById(R.id.btnThang);
        btnKhac = (RadioButton) v.findViewById(R.id.btnKhac);
        llSetTime = (LinearLayout) v.findViewById(R.id.llSetTime);
        btnSetStartTime = (Button) v.findViewById(R.id.btnSetStartTime);

        btnXem = (Button) v.findViewById(R.id.btn_xem_history);
        // btnNgay is checked before the checked-change listeners are registered below, so this
        // triggers no fetch; the first fetch is made explicitly at the end of onCreateView.
        btnNgay.setChecked(true);
        // The custom-range row stays hidden until btnKhac is checked.
        llSetTime.setVisibility(View.GONE);

        btnSetStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment(
                        new DatePickerFragment.OnDateSetListener() {
                            @Override
                            public void OnDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months are zero-based, hence month + 1: a picker
                                // month of 2 is shown and sent as 3.
                                btnSetStartTime.setText(String.valueOf(day) + "/" + String
                                        .valueOf(month + 1) + "/" + String.valueOf(year));
                                // Built as year-month-day without zero padding and parsed by
                                // Util.StringtoDate into beginDate, which the btnXem handler
                                // reads.
                                String beginDateKhaiBao = String.valueOf(year) + "-"
                                        + String.valueOf(month + 1) + "-" + String
                                        .valueOf(day);
                                beginDate = Util.StringtoDate(beginDateKhaiBao);
                            }
                        });
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }

        });

        btnSetEndTime = (Button) v.findViewById(R.id.btnSetEndTime);
        btnSetEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment(new DatePickerFragment
                        .OnDateSetListener() {
                    @Override
                    public void OnDateSet(DatePicker view, int year, int month, int day) {
                        btnSetEndTime.setText(String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String
                                .valueOf(year));
                        String endDateKhaiBao = String.valueOf(year) + "-"
                                + String.valueOf(month + 1) + "-" + String
                                .valueOf(day);
                        // Same conversion as for the start date; the result is stored in endDate.
                        endDate = Util.StringtoDate(endDateKhaiBao);
                    }
                });
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        btnXem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates must be picked, and both are reset to null whenever btnKhac is
                // unchecked.
                if (beginDate != null && endDate != null) {
                    long songay = Util.differenceTwoDate(beginDate, endDate);
                    // Fetches only when Util.differenceTwoDate returns less than 7. A result of 6
                    // sends the request, while 7 shows a toast and sends nothing.
                    if (songay < 7) {
                        getHistoryNgay(beginDate, endDate);
                    } else {
                        Toast.makeText(LichSuViFragment.this.getContext(), "Vui lòng chọn khoảng thời gian không quá 1 tuần.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LichSuViFragment.this.getContext(), "Vui lòng chọn đầy đủ ngày bắt đầu và ngày kết thúc.", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnNgay.setOnCheckedChangeListener(this);
        btnTuan.setOnCheckedChangeListener(this);
        btnThang.setOnCheckedChangeListener(this);
        btnKhac.setOnCheckedChangeListener(this);
        // Created before the fetch on the next line, because getHistoryNgay shows this dialog
        // straight away.
        loadingDialog = UtilView.getDialogLoadingDot(getContext());
        // Today's history: begin is now, and a null end is replaced by now inside getHistoryNgay.
        getHistoryNgay(Calendar.getInstance().getTime(), null);
        return v;
    }

    /**
     * Returns size DayHistoryModel entries that all carry the same fixed values; a size of zero or
     * less gives an empty list.
     */
    private List<DayHistoryModel> createList(int size) {
        List<DayHistoryModel> result = new ArrayList<>();
        for (int i = 1; i <= size; i++) {
            DayHistoryModel dayHistoryModel = new DayHistoryModel();
            dayHistoryModel.setTime("18/04/2017 11:32");
            dayHistoryModel.setPhone("0900000000");
            dayHistoryModel.setDistance(100);
            dayHistoryModel.setMoney(50000);
            result.add(dayHistoryModel);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean check) {
        // Each radio button reports both being checked and being unchecked, and only the checked
        // branch fetches, so one switch sends at most one request.
        switch (button.getId()) {
            case R.id.btnNgay:
                if (check) {
                    getHistoryNgay(Calendar.getInstance().getTime(), null);
                }
                break;
            case R.id.btnTuan:
                if (check) {
                    getHistoryNgay(Util.getFirstDayOfWeek(), null);
                }
                break;
            case R.id.btnThang:
                if (check) {
                    getHistoryNgay(Util.getFirstDayOfMonth(), null);
                }
                break;
            case R.id.btnKhac:
                // Checking btnKhac sends no request; fetching waits for btnXem.
                if (check) {
                    llSetTime.setVisibility(View.VISIBLE);
                } else {
                    // Leaving the custom range clears both dates and restores the button labels,
                    // so both dates must be picked again when btnKhac is checked later.
                    llSetTime.setVisibility(View.GONE);
                    beginDate = null;
                    endDate = null;
                    btnSetStartTime.setText("Bắt đầu");
                    btnSetEndTime.setText("Kết thúc");
                }
                break;
        }
    }

    public DDApplication getApp() {
        return (DDApplication) getActivity().getApplication();
    }

    /**
     * Fetches records from the start of begin's day to the end of end's day, where a null end
     * means now. The loading dialog is shown first and dismissed in the request callback.
     */
    private void getHistoryNgay(Date begin, Date end) {
        loadingDialog.show();
        recList.setVisibility(View.VISIBLE);
        if (end == null) {
            end = Calendar.getInstance().getTime();
        }

        // Only the local calendar date of each Date is kept, widened to T00:00:00 for begin and
        // T23:59:59 for end. A begin and end on the same day therefore cover that whole day.
        String beginTime = new SimpleDateFormat("yyyy-MM-dd")
                .format(begin) + "T00:00:00";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String endTime = format.format(end) + "T23:59:59";

        // The token and the time range are built as separate parameter lists and passed in
        // different argument positions of RequestServer.
        HttpParamsList paramToken = new HttpParamsList();
        paramToken.put("token", getApp().Token.getValue());

        HttpParamsList paramTime = new HttpParamsList();
        paramTime.put("begin", beginTime);
        paramTime.put("end", endTime);

        // The two branches are identical except for the URL: type 0 uses getLichSuThayDoiSodu and
        // type 1 uses getLichSuThayDoiSodu2.
        if (type == 0) {
            new RequestServer(1, paramToken, null,
                    paramTime, new RequestServer.ResultServerInterface() {
                @Override
                public void OnResultListener(String result) {
                    Log.d(TAG, "ket qua request la :" + result);
                    // A null result skips parsing, and the dialog is still dismissed below.
                    if (result != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);

                            // Only a status of 1 is displayed; the loading dialog is dismissed
                            // whatever the reply.
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // The Data array is turned back into a string and parsed by Gson
                                // into LichSuViModel objects; the anonymous TypeToken subclass
                                // keeps the generic element type for Gson.
                                ArrayList<LichSuViModel> histories =
                                        new Gson().fromJson(jsonArray.toString(),
                                                new TypeToken<ArrayList<LichSuViModel>>() {
                                                }
                                                        .getType());
                                showHistory(histories);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }).execute(Url.getLichSuThayDoiSodu(getContext()));
        } else if (type == 1) {
            new RequestServer(1, paramToken, null,
                    paramTime, new RequestServer.ResultServerInterface() {
                @Override
                public void OnResultListener(String result) {
                    Log.d(TAG, "ket qua request la :" + result);
                    if (result != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);

                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                ArrayList<LichSuViModel> histories =
                                        new Gson().fromJson(jsonArray.toString(),
                                                new TypeToken<ArrayList<LichSuViModel>>() {
                                                }
                                                        .getType());
                                showHistory(histories);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }).execute(Url.getLichSuThayDoiSodu2(getContext()));
        }

    }

    /**
     * Regroups records by day, orders the days newest first and each day's records newest first,
     * then flattens them with a header at the start of each day's block. Days with 2 and 3 records
     * give headers at positions 0 and 2 over a 5-item list.
     */
    private void showHistory(ArrayList<LichSuViModel> histories) {
        // An empty reply only hides the RecyclerView; the adapters keep their earlier data.
        if (histories.size() > 0) {
            ListCuocbyDate.clear();
            for (LichSuViModel model : histories) {
                if (ListCuocbyDate.get(UtilView.StringToDate(model.getTime())) == null) {
                    ArrayList<LichSuViModel> listCuoc = new
                            ArrayList<>();
                    listCuoc.add(model);
                    ListCuocbyDate.put(
                            UtilView.StringToDate
                                    (model.getTime()), listCuoc);
                } else {
                    ListCuocbyDate.get(UtilView.StringToDate
                            (model.getTime())).add(model);
                }
            }
            // The map's keys are copied into a list so they can be sorted.
            List<Date> dateList = new ArrayList<>(ListCuocbyDate.keySet());
            listHistotyViFinal.clear();
            sections.clear();
            if (dateList.size() > 0) {
                // DateComparator sorts in ascending order, and reverseOrder flips that so the
                // latest day comes first.
                Collections.sort(dateList, Collections.reverseOrder(new DateComparator()));
                for (Date date : dateList) {
                    List<LichSuViModel> listHistoryPerDate =
                            ListCuocbyDate.get(date);
                    // Records within a day are ordered by the Date that UtilView.StringToDate7
                    // parses from their time, newest first.
                    Collections.sort(listHistoryPerDate, Collections.reverseOrder(
                            new HistoryComparator()));
                    if (listHistoryPerDate != null && listHistoryPerDate.size() > 0) {
                        // The header's position is the size of the flat list before this day's
                        // records are added, which is where the day's first record will go.
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(
                                listHistotyViFinal.size(),
                                "Ngày "+UtilView.getCurentTime_Date()
                                        .format(date)));
                        for (LichSuViModel model : listHistoryPerDate) {
                            listHistotyViFinal.add(model);
                        }
                    }

                }
                Log.d(TAG, "so phan tu co: ");
                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new
                        SimpleSectionedRecyclerViewAdapter
                                .Section[sections.size()];
                // Both adapters are notified: the inner one because its list was refilled, and the
                // outer one after setSections replaces the headers.
                historyAdapter.notifyDataSetChanged();
                mSectionedAdapter.setSections(sections.toArray(dummy));
                mSectionedAdapter.notifyDataSetChanged();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } else {
            recList.setVisibility(View.GONE);
        }
        // Reached for both empty and non-empty replies, so the dialog is dismissed either way.
        loadingDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Natural ascending order of Date; showHistory reverses it.
     */
    class DateComparator implements Comparator<Date> {

        @Override
        public int compare(Date date1, Date date2) {
            return date1.compareTo(date2);
        }
    }

    /**
     * Compares records by their time as parsed by UtilView.StringToDate7, in ascending order.
     */
    public class HistoryComparator implements Comparator<LichSuViModel> {

        @Override
        public int compare(LichSuViModel cuoc1, LichSuViModel cuoc2) {
            return UtilView.StringToDate7(cuoc1.getTime())
                    .compareTo(UtilView.StringToDate7(cuoc2
                            .getTime()));
        }
    }
}
