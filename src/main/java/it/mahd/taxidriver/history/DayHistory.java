/*
 * Loads the driver's trip history from the server for a time range and shows it in a RecyclerView,
 * grouped into one header section per day, with a trip count and money total above it. The first
 * three radio buttons each pick a start at midnight (today, Util.getFirstDayOfWeek or
 * Util.getFirstDayOfMonth) and call getHistoryNgay with no end, so the range runs to 23:59:59
 * today. The fourth radio button reveals two date-time pickers, and the view button requests that
 * custom range. getHistoryNgay sends the range with the app token, parses the JSON reply into
 * CuocHistoryModel objects and passes the result of Util.filterHistory to showHistory. showHistory
 * refills listHistotyFinal and sections in place; DayHistoryAdapter and the sectioned adapter read
 * these, so both adapters must be notified after each refill.
 */
package it.mahd.taxidriver.history;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;
import it.mahd.taxidriver.util.widget.CustomDateTimePicker;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayHistory extends Fragment implements RadioButton.OnCheckedChangeListener {


    /**
     * Log tag; getHistoryNgay uses it to log the raw server response.
     */
    private static final String TAG = DayHistory.class.getSimpleName();
    private static final String INTRO_SUM = "intro_sum";
    private static final String INTRO_XEM = "intro_xem";
    private static final String INTRO_CHOSE_TIME = "intro_chose_time";
    private static final String INTRO_BEGIN_TIME = "intro_begin_time";
    private static final String INTRO_END_TIME = "intro_end_time";
    private RecyclerView recList;
    private DayHistoryAdapter ca;
    private SegmentedGroup segmentedGroup;
    private RadioButton btnNgay, btnTuan, btnThang, btnKhac;
    private LinearLayout llSetTime;
    private Button btnSetStartTime, btnSetEndTime, btnXem;
    /**
     * The same list instance is handed to DayHistoryAdapter in onCreateView, so showHistory must
     * clear and refill it rather than assign a new list, or the adapter would keep showing the old
     * rows.
     */
    private List<CuocHistoryModel> listHistotyFinal;
    /**
     * Trips grouped by the Date that UtilView.StringToDate gives for each trip's start time;
     * showHistory clears it at the start of every refill.
     */
    public Map<Date, ArrayList<CuocHistoryModel>> ListCuocbyDate = new HashMap<>();
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    /**
     * Header positions for the sectioned adapter; each Section's first argument is the index in
     * listHistotyFinal where that day's trips begin.
     */
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    /**
     * Created in onCreateView before the first getHistoryNgay call, which shows it right away;
     * calling getHistoryNgay before that point would hit a null dialog.
     */
    private Dialog loadingDialog;
    private TextView txtSum;
    /**
     * Custom range bounds set by the two pickers and reset to null when the fourth radio button is
     * unchecked; the view button needs both to be non-null.
     */
    private Date beginDate, endDate;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.day_history, container, false);


        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        txtSum = (TextView) rootView.findViewById(R.id.txtSum);
        segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmented2);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Starts empty, so the sectioned adapter first shows no headers until showHistory fills
        // it.
        sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();

        listHistotyFinal = new ArrayList<>();

        // The adapter keeps a reference to listHistotyFinal, not a copy.
        ca = new DayHistoryAdapter(listHistotyFinal);
        //This is the code to provide a sectioned list
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];


        // Wraps ca and inserts header rows inflated from R.layout.section, with the day text
        // written into section_text.
        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.section, R.id.section_text, ca);
        // With sections empty, toArray fills the zero-length array and no headers are set.
        mSectionedAdapter.setSections(sections.toArray(dummy));
        recList.setAdapter(mSectionedAdapter);

        // Both callbacks have empty bodies, so taps and long presses on rows do nothing.
        recList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        btnNgay = (RadioButton) rootView.findViewById(R.id.btnNgay);
        btnTuan = (RadioButton) rootView.findViewById(R.id.btnTuan);
        btnThang = (RadioButton) rootView.findViewById(R.id.btnThang);
        btnKhac = (RadioButton) rootView.findViewById(R.id.btnKhac);
        llSetTime = (LinearLayout) rootView.findViewById(R.id.llSetTime);
        btnSetStartTime = (Button) rootView.findViewById(R.id.btnSetStartTime);
        btnXem = (Button) rootView.findViewById(R.id.btn_xem_history);

        // Checked before the listeners are attached at the bottom of this method, so it does not
        // fire onCheckedChanged; the first load is done explicitly near the end instead.
        btnNgay.setChecked(true);

        // The picker row stays hidden until the fourth radio button is checked.
        llSetTime.setVisibility(View.GONE);
        btnSetStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time in 24-hour mode; the chosen value only
                // takes effect in onSet, and onCancel leaves beginDate unchanged.
                new CustomDateTimePicker(getActivity(),
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date, String weekDayFullName,
                                              String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM) {

                                // Minutes are zero-padded for the button label only, so 9 h 5 min
                                // shows as "9:05".
                                String minutes;
                                if (min < 10)
                                    minutes = "0" + min;
                                else
                                    minutes = String.valueOf(min);

                                // monthNumber is raised by one for display, so a monthNumber of 3
                                // is written as 4.
                                btnSetStartTime
                                        .setText(hour24
                                                + ":"
                                                + minutes
                                                + " "
                                                + date
                                                + "/"
                                                + (monthNumber + 1)
                                                + "/"
                                                + year);
                                // Built from the same fields but with min unpadded, then parsed by
                                // Util.StringtoDate1 into beginDate.
                                String dateSel = hour24
                                        + ":"
                                        + min
                                        + " "
                                        + date
                                        + "/"
                                        + (monthNumber + 1)
                                        + "/"
                                        + year;
                                beginDate = Util.StringtoDate1(dateSel);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        /**
                         * Pass Directly current time format it will return AM and PM
                         * if you set false
                         */
                        .set24HourFormat(true)
                        /**
                         * Pass Directly current data and time to show when it pop up
                         */
                        .setDate(Calendar.getInstance())
                        .showDialog();
            }
        });

        btnSetEndTime = (Button) rootView.findViewById(R.id.btnSetEndTime);
        btnSetEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-time picker above but writes to btnSetEndTime and endDate.
                new CustomDateTimePicker(getActivity(),
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date, String weekDayFullName,
                                              String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM) {

                                String minutes;
                                if (min < 10)
                                    minutes = "0" + min;
                                else
                                    minutes = String.valueOf(min);

                                btnSetEndTime
                                        .setText(hour24
                                                + ":"
                                                + minutes
                                                + " "
                                                + date
                                                + "/"
                                                + (monthNumber + 1)
                                                + "/"
                                                + year);
                                String dateSel = hour24
                                        + ":"
                                        + min
                                        + " "
                                        + date
                                        + "/"
                                        + (monthNumber + 1)
                                        + "/"
                                        + year;
                                // Only a confirmed pick sets endDate; cancelling keeps the earlier
                                // value.
                                endDate = Util.StringtoDate1(dateSel);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        /**
                         * Pass Directly current time format it will return AM and PM
                         * if you set false
                         */
                        .set24HourFormat(true)
                        /**
                         * Pass Directly current data and time to show when it pop up
                         */
                        .setDate(Calendar.getInstance())
                        .showDialog();
            }
        });

        btnXem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bounds are required; if either is missing, a toast is shown and no request
                // is sent.
                if (beginDate != null && endDate != null) {
                    // check : khong vuot qua 1 tuan
                    long soNgayTre = Util.differenceTwoDate(beginDate, endDate);
                    if (soNgayTre < 7)
                        getHistoryNgay(beginDate, endDate);
                    else
                        Toast.makeText(getContext(), "Vui lòng chọn khoảng thời gian không quá 1 tuần.", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getContext(), "Vui lòng chọn đầy đủ ngày bắt đầu và ngày kết thúc.", Toast.LENGTH_LONG).show();
            }
        });


        // All four buttons share this fragment's onCheckedChanged; they are attached after btnNgay
        // was checked so that setup triggers no load.
        btnNgay.setOnCheckedChangeListener(this);
        btnTuan.setOnCheckedChangeListener(this);
        btnThang.setOnCheckedChangeListener(this);
        btnKhac.setOnCheckedChangeListener(this);

        // Must run before the getHistoryNgay call below, which shows this dialog.
        loadingDialog = UtilView.getDialogLoadingDot(getContext());

        // mac dinh hien thi lich su trong ngay
        String ngay = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Cuts the current time down to midnight: today's date is formatted as yyyy-MM-dd,
        // "T00:00:00" is appended, and the string is parsed back to a Date.
        String ngayStart = ngay + "T" + "00:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date d = sdf.parse(ngayStart);
            // A null end tells getHistoryNgay to use the end of today.
            getHistoryNgay(d, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return rootView;
    }


    /**
     * Returns size entries that all carry the same fixed values; a size of 0 or less gives an
     * empty list.
     */
    private List<DayHistoryModel> createList(int size) {

        List<DayHistoryModel> result = new ArrayList<DayHistoryModel>();
        for (int i = 1; i <= size; i++) {
            DayHistoryModel ci = new DayHistoryModel();
            ci.setTime("18/04/2017 11:32");
            ci.setPhone("0900000000");
            ci.setDistance(100);
            ci.setMoney(50000);
            result.add(ci);

        }

        return result;
    }


    /**
     * Fires for both the button being checked and the one being unchecked; the first three cases
     * act only on the checked one, each reloading from midnight of its start date to the end of
     * today.
     */
    @Override
    public void onCheckedChanged(CompoundButton btnradio, boolean isChecked) {
        switch (btnradio.getId()) {
            case R.id.btnNgay:
                if (isChecked) {
                    String ngay = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                    String ngayStart = ngay + "T" + "00:00:00";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        Date d = sdf.parse(ngayStart);
                        getHistoryNgay(d, null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btnTuan:
                if (isChecked) {
                    // Same midnight truncation as for today, applied to the date from
                    // Util.getFirstDayOfWeek.
                    String ngay = new SimpleDateFormat("yyyy-MM-dd").format(Util.getFirstDayOfWeek());
                    String ngayStart = ngay + "T" + "00:00:00";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        Date d = sdf.parse(ngayStart);
                        getHistoryNgay(d, null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btnThang:
                if (isChecked) {
                    // Same truncation, applied to the date from Util.getFirstDayOfMonth.
                    String ngay = new SimpleDateFormat("yyyy-MM-dd").format(Util.getFirstDayOfMonth());
                    String ngayStart = ngay + "T" + "00:00:00";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        Date d = sdf.parse(ngayStart);
                        getHistoryNgay(d, null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btnKhac:
                // Checking only reveals the pickers; nothing loads until the view button is
                // pressed.
                if (isChecked) {
                    llSetTime.setVisibility(View.VISIBLE);

                } else {
                    // Leaving this option hides the pickers, drops any chosen range and restores
                    // the default labels, so a later return starts with no dates set.
                    llSetTime.setVisibility(View.GONE);
                    beginDate = null;
                    endDate = null;
                    btnSetStartTime.setText("Bắt đầu");
                    btnSetEndTime.setText("Kết thúc");
                }
                break;
        }

    }

    /**
     * Casts the host activity's Application; valid only while the fragment is attached, since
     * getActivity is used.
     */
    public DDApplication getApp() {
        return (DDApplication) getActivity().getApplication();
    }

    /**
     * begin must be non-null; a null end is replaced by 23:59:59 of today. The dialog shown here
     * is dismissed in showHistory, or directly when the response is null.
     */
    private void getHistoryNgay(final Date begin, Date end) {

        loadingDialog.show();

        // without an end date, the range runs to the end of today
        if (end == null) {
            // If parsing fails, end stays at the current moment rather than 23:59:59.
            end = Calendar.getInstance().getTime();
            String ngay = new SimpleDateFormat("yyyy-MM-dd").format(end);
            String ngayEnd = ngay + "T" + "23:59:59";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date d = sdf.parse(ngayEnd);
                end = d;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Both bounds are sent in the same pattern, formatted in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateBegin = df.format(begin);
        String dateEnd = df.format(end);

        HttpParamsList getParams = new HttpParamsList();
        // The token goes into the get parameters, and the range goes into the post parameters.
        getParams.put("token", getApp().Token.getValue());
        HttpParamsList postParams = new HttpParamsList();
        postParams.put("begin", dateBegin);
        postParams.put("end", dateEnd);
        RequestServer requestServer = new RequestServer(1, getParams, null, postParams, 30 * 1000, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String s) {
                Log.d(TAG, "ket qua request la :" + s);
                // A null response only dismisses the dialog, so the list from the previous load
                // stays on screen.
                if (s != null) {
                    Gson gson = new Gson();
                    // A TypeToken is needed because Gson cannot recover the element type of a
                    // generic ArrayList on its own.
                    Type listType = new TypeToken<ArrayList<CuocHistoryModel>>() {
                    }.getType();
                    ArrayList<CuocHistoryModel> history = gson.fromJson(s, listType);
                    ArrayList<CuocHistoryModel> finalHistory = Util.filterHistory(history);
                    showHistory(finalHistory);
                } else {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }
        });
        // Runs on the shared thread-pool executor rather than AsyncTask's default serial one, so
        // this request does not wait behind other tasks; the address comes from Url.getHistory.
        requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Url.getHistory(getContext())});

    }


    /**
     * An empty list hides the RecyclerView and total and shows a toast; otherwise the list is
     * rebuilt grouped by day, newest first, and the dialog is dismissed.
     */
    private void showHistory(List<CuocHistoryModel> listData) {
        if (listData.size() > 0) {
            recList.setVisibility(View.VISIBLE);
            txtSum.setVisibility(View.VISIBLE);

            // A single pass groups the trips by day and adds up tongTien from getMoney; for
            // example, trips of 50000 and 30000 give 80000.
            ListCuocbyDate.clear();
            double tongTien = 0;
            for (CuocHistoryModel item : listData) {
                // Trips whose start times map to equal Date values share one list, so the key's
                // precision decides what counts as the same day.
                if (ListCuocbyDate.get(UtilView.StringToDate(item.getTimeBegin())) == null) {
                    ArrayList<CuocHistoryModel> cuoc = new ArrayList<>();
                    cuoc.add(item);
                    ListCuocbyDate.put(UtilView.StringToDate(item.getTimeBegin()), cuoc);
                } else
                    ListCuocbyDate.get(UtilView.StringToDate(item.getTimeBegin())).add(item);
                tongTien = tongTien + item.getMoney();
            }

            // The keys are copied into a list so they can be sorted, since a HashMap keeps no
            // order.
            List<Date> dates = new ArrayList<Date>(ListCuocbyDate.keySet());
            listHistotyFinal.clear();
            sections.clear();


            if (dates.size() > 0) {
                // newest day first, one section per day
                Collections.sort(dates, Collections.reverseOrder(new DateComparator()));
                for (Date d : dates) {
                    List<CuocHistoryModel> lich = ListCuocbyDate.get(d);
                    // Within a day, trips are ordered newest first by start time.
                    Collections.sort(lich, Collections.reverseOrder(new HistoryComparator()));
                    if (lich == null || (lich != null && lich.size() < 1))
                        continue;
                    // The header index is the list size before this day's trips are added; for
                    // example, if the first day has 3 trips, the headers go at 0 and 3.
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(listHistotyFinal.size(), "Ngày " + UtilView.getCurentTime_Date().format(d)));

                    for (CuocHistoryModel cuoc : lich) {
                        listHistotyFinal.add(cuoc);
                    }
                }
                Log.d(TAG, "so phan tu co: ");
                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];


                // ca is notified first, then the new headers are set and the wrapper is notified,
                // so the header positions match the refilled list.
                ca.notifyDataSetChanged();
                //This is the code to provide a sectioned list
                mSectionedAdapter.setSections(sections.toArray(dummy));
                mSectionedAdapter.notifyDataSetChanged();
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // The count is listData.size(), which is the number of trips after
                // Util.filterHistory, and the total is tongTien formatted by
                // UtilView.getFormatNumble.
                txtSum.setText(listData.size() + " Cuốc, " + UtilView.getFormatNumble().format(tongTien) + " đồng");
            }
        } else {
            // The old rows are hidden, but listHistotyFinal and sections are not cleared in this
            // branch.
            recList.setVisibility(View.GONE);
            txtSum.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Không có dữ liệu trong thời gian trên.", Toast.LENGTH_LONG).show();

        }
        // Dismisses the dialog on every path, including the empty-list branch that does not
        // dismiss it earlier.
        loadingDialog.dismiss();
    }


    /**
     * Orders trips by start time parsed with UtilView.StringToDate4, oldest first; showHistory
     * reverses it.
     */
    public class HistoryComparator implements Comparator<CuocHistoryModel> {
        @Override
        public int compare(CuocHistoryModel left, CuocHistoryModel right) {

            Date d1 = UtilView.StringToDate4(left.getTimeBegin());
            Date d2 = UtilView.StringToDate4(right.getTimeBegin());

            return d1.compareTo(d2);

        }
    }

    /**
     * Natural ascending Date order; showHistory wraps it in reverseOrder to put the newest day
     * first.
     */
    class DateComparator implements Comparator<Date> {

        @Override
        public int compare(Date o1, Date o2) {

            return o1.compareTo(o2);
        }
    }


}
