/*
 * Shows the trips of the current shift as a list grouped into dated sections, with a trip count
 * and money total, and lets the driver send the shift-closing command. refresh posts a read
 * Command and shows a loading dialog while Bluetooth is connected. The reply arrives as a sticky
 * ArrayList<CuocModel> event, is filtered by Util.filterCuocTrongCa and goes through reloadData to
 * showHistory. showHistory rebuilds listCuoc and sections, which both adapters draw from. Command
 * events drive snackbars, and an ACTION_UPDATE_CHOTCA broadcast empties the list once closing
 * succeeds.
 */
package it.mahd.taxidriver.DongHo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.history.SimpleSectionedRecyclerViewAdapter;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass that lists the trips of the current shift.
 * Use the {@link CuocTrongCa#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CuocTrongCa extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    private static final String TAG = CuocTrongCa.class.getSimpleName();
    /**
     * A sender must attach the boolean extra "Extra_Data"; only true shows the success dialog and
     * empties the list.
     */
    public static final String ACTION_UPDATE_CHOTCA = "action_update_chot_ca";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recList;
    /**
     * Trips keyed by the Date that UtilView.StringToDate2 gives for their begin time; showHistory
     * clears and rebuilds it on every call.
     */
    public  Map<java.util.Date, ArrayList<CuocModel>> ListCuocbyDate = new HashMap<>();
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    private CuocRecyclerViewAdapter ca;
    /**
     * This is the same list object CuocRecyclerViewAdapter holds, and sections store start
     * positions into it. showHistory edits both in place, so the adapters see changes without
     * being recreated.
     */
    private List<CuocModel> listCuoc;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private TextView txtComment;
    private TextView txtSum;
    private Button btnChotca;
    private View rootView;
    private Spinner spinner;
    private EditText edtNumberPage;
    /**
     * Shown by refresh and dismissed when a trip list or a READ2 command arrives, or after one
     * minute by delayTimeout.
     */
    private Dialog dialogLoading;
    @Override
    public void onStart(){
        super.onStart();
        // Registering delivers any sticky trip list already posted to onEvent(ArrayList), before
        // refresh asks for a new one.
        EventBus.getDefault().register(this);
        refresh();
    }
    
    @Override
    public void onStop(){
        super.onStop();
        // While unregistered, neither onEvent handler runs. A sticky list is still delivered at
        // the next onStart.
        EventBus.getDefault().unregister(this);
        
    }
    
    public CuocTrongCa(){
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CuocTrongCa.
     */
    public static CuocTrongCa newInstance(String param1,String param2){
        CuocTrongCa  fragment = new CuocTrongCa ();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private static IntentFilter makeGattUpdateIntentFilterService() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_CHOTCA);
        return intentFilter;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_cuoc_trong_ca, container, false);

        recList = (RecyclerView) rootView.findViewById(R.id.cardList);
        // Kept hidden until reloadData gets a non-empty list.
        recList.setVisibility(View.INVISIBLE);
        txtComment  = (TextView) rootView.findViewById(R.id.txtComment);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();

        listCuoc = new ArrayList<>();
        ca = new CuocRecyclerViewAdapter(listCuoc);
        //Add your adapter to the sectionAdapter
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(),R.layout.section,R.id.section_text,ca);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        recList.setAdapter(mSectionedAdapter);
        btnChotca = (Button) rootView.findViewById(R.id.btnChotca);
        txtSum = (TextView) rootView.findViewById(R.id.txtSum);
        edtNumberPage = (EditText) rootView.findViewById(R.id.edtNumber);
        btnChotca.setOnClickListener(this);
        txtSum.setVisibility(View.GONE);
        dialogLoading = UtilView.getDialogLoadingDotWithCancel(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.number_page));
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        // Every spinner selection calls refresh, so changing the page triggers a new read.
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(0);
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(mDataUpdateReceiver, makeGattUpdateIntentFilterService());
        return rootView;
    }
    /**
     * Dismisses the loading dialog after 60 * 1000 ms, one minute, if nothing has closed it by
     * then.
     */
    private void delayTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dialogLoading !=null && dialogLoading.isShowing())
                {
                    dialogLoading.dismiss();
                }
            }
        }, 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mDataUpdateReceiver);
    }

    private final BroadcastReceiver mDataUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only a true Extra_Data counts; false or missing leaves the list untouched.
            if (ACTION_UPDATE_CHOTCA.equals(action)) {
               boolean value =  intent.getBooleanExtra("Extra_Data",false);
                if(value){
                    UtilView.showDialogState(getActivity(),value,"Chốt ca thành công");
                    // This local list is empty, so reloadData hides the trips and the sum once
                    // closing succeeds.
                    ArrayList<CuocModel> listCuoc = new ArrayList<>();
                    reloadData(listCuoc);
                }
            } 
        }
    }; 
   
    public void onButtonPressed(Uri uri){
        if(mListener != null){
            mListener.onFragmentInteraction(uri);
        }
    }
    
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
    
    @Override
    public void onDetach(){
        super.onDetach();
        mListener = null;
    }
    /**
     * Sticky, main-thread delivery: a list posted before registration is still received, and views
     * are touched on the UI thread. The dialog is dismissed before filtering, so it closes even
     * when the filtered list is empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<CuocModel> listCuoc){
        if(dialogLoading !=null && dialogLoading.isShowing())
        {
            dialogLoading.dismiss();
        }
        ArrayList<CuocModel> filter = Util.filterCuocTrongCa(listCuoc);
        reloadData(filter);
    }
    /**
     * For a non-empty list it shows the list, the sum and the close-shift button. For null or
     * empty it hides the list and sum but leaves the button's visibility as it was.
     */
    private void reloadData(ArrayList<CuocModel> listCuoc) {
        if(listCuoc !=null && listCuoc.size()>0)
        {
            recList.setVisibility(View.VISIBLE);
            txtSum.setVisibility(View.VISIBLE);
            btnChotca.setVisibility(View.VISIBLE);
            showHistory(listCuoc);
            Log.d(TAG,"thong tin cuoc gui len"+new Gson().toJson(listCuoc));
        }else {
            recList.setVisibility(View.INVISIBLE);
            txtSum.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(Command command){
        switch (command.getCmd()){
            case "*$$$$$$,METER|READ1|224#\r\n":
                if(command.getType() ==1)
                {

                }else if(command.getType() ==2)
                {

                }
                break;
            // This is the same literal that onClick posts. Type 1 is reported as a failed send and
            // type 2 as sent.
            case "*$$$$$$,METER|DELETE|086#\r\n":
                if(command.getType() ==1)
                {
                    Snackbar.make(rootView,"Gửi lệnh chốt ca không thành công", Snackbar.LENGTH_LONG).show();
                }else if(command.getType() ==2)
                {
                    Snackbar.make(rootView,"Đã gửi lệnh chốt ca", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
        // Matched by prefix rather than exactly, so any command starting with the READ2 text
        // closes the loading dialog.
        if(command.getCmd().contains("*$$$$$$,METER|READ2|"))
        {
            if(dialogLoading !=null && dialogLoading.isShowing())
            {
                dialogLoading.dismiss();
            }
        }

    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.btnChotca){
            // The warning says the shift data in the meter will be erased, so the command is
            // posted only from the dialog's listener.
            UtilView.showDialogComfirm(getActivity(), "Thông báo", "Bạn chắc chắn muốn chốt ca, thông tin ca trong đồng hồ sẽ bị xóa", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both dialog buttons share this listener; only "Xác nhận" closes the shift.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    Command data = new Command();
                    data.setCmd("*$$$$$$,METER|DELETE|086#\r\n");
                    // The snackbars in onEvent(Command) and the ACTION_UPDATE_CHOTCA receiver
                    // report what follows this post.
                    EventBus.getDefault().post(data);
                }
            });
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private DDApplication getApp() {
        // Needs an attached activity whose Application is DDApplication.
        return ((DDApplication) getActivity().getApplication());
    }

    /**
     * Asks for a fresh trip list only when the root taxi model exists and reports a Bluetooth
     * connection; otherwise txtComment explains that reading needs Bluetooth. On a request it
     * hides the list and sum and shows the loading dialog until onEvent(ArrayList), a READ2
     * command or the timeout dismisses it.
     */
    public void refresh() {
        if(getApp().getRootTaxiModel()!=null
                && getApp().getRootTaxiModel().isConnectBT()) {
                try {
                    spinner.getSelectedItemPosition();
                    Command data =new Command();
                    data.setCmd("*$$$$$$,METER|READ1|224#\r\n");
                    EventBus.getDefault().post(data);
                    recList.setVisibility(View.INVISIBLE);
                    txtSum.setVisibility(View.GONE);
                    dialogLoading.show();
                }catch (Exception e)
                {
                    txtComment.setText("Số trang không hợp lệ vui lòng chọn số trang khác");
                }

            }else {
                txtComment.setText("Không thể đọc cuốc nếu không có kết nối bluetooth");
            }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        refresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * Groups trips by their StringToDate2 key, orders the keys newest first, and orders each
     * group's trips newest first by StringToDate6. It then flattens them into listCuoc with one
     * section header per key. Each section starts at listCuoc.size() before its trips are added,
     * so keys with 3 and 2 trips give headers at positions 0 and 3.
     */
    private void showHistory(ArrayList<CuocModel> listData){
        if(listData.size()>0)
        {
            ListCuocbyDate.clear();
            double totalMoney = 0;
            for(CuocModel moder : listData)
            {
                if(ListCuocbyDate.get(UtilView.StringToDate2(moder.getBeginTime())) ==null)
                {
                    ArrayList<CuocModel> list = new ArrayList<>();
                    list.add(moder);
                    ListCuocbyDate.put(UtilView.StringToDate2(moder.getBeginTime()), list);
                }else {
                    ListCuocbyDate.get(UtilView.StringToDate2(moder.getBeginTime())).add(moder);
                }
                // Summed over every trip in listData before the sections are built, so the total
                // covers all of them.
                totalMoney +=Double.valueOf(moder.getMoney());
            }

            List<Date> keyList = new ArrayList<>(ListCuocbyDate.keySet());
            listCuoc.clear();
            sections.clear();
            if(keyList.size()>0)

            {
                // reverseOrder over ascending Date order puts the latest key first.
                Collections.sort(keyList, Collections.reverseOrder(new DateComparator()));
                for(java.util.Date key : keyList)
                {
                    List<CuocModel> list = ListCuocbyDate.get(key);
                    Collections.sort(list, Collections.reverseOrder(new CuocComparator()));
                    if(list !=null && list.size()>0)
                    {
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(listCuoc.size(), "Ngày "+UtilView.getCurentTime_Date().format(key)));
                        for (CuocModel moderCa : list) {
                            listCuoc.add(moderCa);
                        }
                    }
                }
                Log.d(TAG, "so phan tu co: ");
                SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                ca.notifyDataSetChanged();
                // The sections array is rebuilt from the new positions before the sectioned
                // adapter redraws; otherwise headers would point into the old list.
                mSectionedAdapter.setSections(sections.toArray(dummy));
                mSectionedAdapter.notifyDataSetChanged();
            }
            // listCuoc.size() here equals listData.size(), since every trip lands in exactly one
            // group.
            txtSum.setText("Tổng cuốc: "+listCuoc.size()+", Tổng tiền: "+UtilView.getFormatNumble().format(totalMoney));
        }else {
            recList.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(),"Không có dữ liệu trong thời gian trên.",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Ascending Date order; showHistory wraps it in reverseOrder.
     */
    class DateComparator implements Comparator<Date> {
        @Override
        public int compare(Date o1, Date o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Orders trips in ascending order of the Date StringToDate6 parses from their begin times;
     * showHistory reverses it so later trips come first.
     */
    public class CuocComparator implements Comparator<CuocModel>{

        @Override
        public int compare(CuocModel x, CuocModel y) {
            Date date1 = UtilView.StringToDate6(x.getBeginTime());
            Date date2 = UtilView.StringToDate6(y.getBeginTime());
            return date1.compareTo(date2);
        }
    }
}
