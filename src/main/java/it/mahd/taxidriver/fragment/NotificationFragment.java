/*
 * Fetches the driver's messages from the server, groups them by day and shows them in a sectioned
 * list with the newest day and newest message first; tapping a row opens a detail screen.
 * onCreateView builds an empty list and both adapters, then getNotification shows the loading
 * dialog and sends the token in a background request. Its callback parses the reply, numbers each
 * message by its index into hashMap, and passes the list to showHistory. showHistory rebuilds the
 * day map, the flat list and the section headers, then refreshes both adapters. The flat list and
 * section list are created once and shared with the adapters, so later loads clear and refill
 * them.
 */
package it.mahd.taxidriver.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.activity.DetailMessageActivity;
import it.mahd.taxidriver.activity.DetailMessageHTMLActivity;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.history.RecyclerTouchListener;
import it.mahd.taxidriver.history.SimpleSectionedRecyclerViewAdapter;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.UtilView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private static final String TAG = NotificationFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recList;

    private Dialog loadingDialog;
    private ArrayList<MessageImageModel> ListMessage;

    /**
     * Day buckets keyed by UtilView.StringToDate of each message's time string; two messages share
     * a bucket only when that parser returns equal Date values, since HashMap compares keys with
     * Date.equals.
     */
    public Map<Date, ArrayList<MessageImageModel>> ListCuocbyDate = new HashMap<>();
    /**
     * Wraps ca and places section header rows at the item positions given in sections.
     */
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private List<SimpleSectionedRecyclerViewAdapter.Section> sections;
    private NotificationAdapter ca;
    /**
     * Flat, display-ordered message list held by ca; it is refilled in place so the adapter keeps
     * seeing the same list object.
     */
    private List<MessageImageModel> listHistotyFinal;
    /**
     * Maps each message's index in the last server reply (0-based) to the message; the click
     * handler looks rows up here, and each load overwrites keys 0 to n-1.
     */
    private HashMap<Integer, MessageImageModel> hashMap = new HashMap<>();

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public NotificationFragment() {

    }

    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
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
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        recList = view.findViewById(R.id.cardList);
        // The list's own size does not depend on its content, so RecyclerView can skip full
        // re-measuring when items change.
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        sections = new ArrayList<>();
        listHistotyFinal = new ArrayList<>();
        ca = new NotificationAdapter(listHistotyFinal);

        // sections is still empty here, so this typed array has length zero; toArray needs it only
        // to produce a Section[] rather than an Object[].
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.section, R.id.section_text, ca);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        recList.setAdapter(mSectionedAdapter);
        // Rows are resolved through the number shown in their txtSTT view, not through the adapter
        // position, because the sectioned adapter adds header rows and shifts positions.
        recList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                TextView txtStt = view.findViewById(R.id.txtSTT);
                if (txtStt != null && !txtStt.getText().toString().isEmpty()) {
                    // The shown number minus one is the hashMap key; for example a row showing 3
                    // maps to key 2, the third message of the last reply.
                    int id = Integer.valueOf(txtStt.getText().toString()) - 1;
                    MessageImageModel messageImageModel = hashMap.get(id);
                    if (messageImageModel != null) {
                        // Messages of type 3 open the HTML detail screen; every other type opens
                        // the plain detail screen. Both receive the whole message under the key
                        // extra_data.
                        if (messageImageModel.getType() != 3) {
                            Intent intent = new Intent(getActivity(), DetailMessageActivity.class);
                            intent.putExtra("extra_data", messageImageModel);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DetailMessageHTMLActivity.class);
                            intent.putExtra("extra_data", messageImageModel);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The dialog must exist before getNotification runs, because that method shows it at once.
        loadingDialog = UtilView.getDialogLoadingDot(getContext());
        getNotification();
        return view;
    }

    public DDApplication getApp() {
        // Only works while the fragment is attached, since getActivity is null otherwise, and only
        // when the app's Application class is DDApplication.
        return ((DDApplication) this.getActivity().getApplication());
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Starts the request on a background thread and returns at once; the callback below receives
     * the raw reply string, or null when there is none.
     */
    public void getNotification() {
        loadingDialog.show();
        HttpParamsList requestParams = new HttpParamsList();
        requestParams.put("token", getApp().Token.getValue());
        RequestServer.ResultServerInterface serverInterface = new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String serverResultLogin) {
                Log.d(TAG, "ket qua request la :" + serverResultLogin);
                if (serverResultLogin != null) {
                    try {
                        JSONObject objData = new JSONObject(serverResultLogin);
                        // Only a reply with Status 1 and a non-null Data array updates the list;
                        // any other status leaves the current list untouched.
                        if (!objData.isNull("Status")) {
                            int status = objData.getInt("Status");
                            if (status == 1) {
                                if (!objData.isNull("Data")) {
                                    JSONArray arrayItem = objData.getJSONArray("Data");
                                    // Gson maps each element of the Data array onto a
                                    // MessageImageModel, using the anonymous TypeToken to keep the
                                    // generic list type.
                                    ListMessage = new Gson().fromJson(arrayItem.toString(), new TypeToken<ArrayList<MessageImageModel>>() {
                                    }.getType());
                                    if (ListMessage != null && ListMessage.size() > 0) {
                                        for (int i = 0; i < ListMessage.size(); i++) {
                                            // Ids follow the order of the server reply, before any
                                            // sorting, so they still match the hashMap keys after
                                            // showHistory reorders the list.
                                            ListMessage.get(i).setId(i);
                                            hashMap.put(i, ListMessage.get(i));
                                        }
                                    }
                                    showHistory(ListMessage);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed whatever the reply, a null one included.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        RequestServer requestServer = new RequestServer(1, requestParams, null, null, serverInterface);
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getNotification(getActivity()));
    }

    /**
     * Example: messages on day D2 (two items) and on an earlier day D1 (three items) give sections
     * at positions 0 and 2 over a flat list of five, D2's messages first.
     */
    private void showHistory(ArrayList<MessageImageModel> result) {
        if (result.size() > 0) {
            recList.setVisibility(View.VISIBLE);
            // Buckets from a previous load are dropped so old messages are not mixed into the new
            // grouping.
            ListCuocbyDate.clear();
            for (MessageImageModel item : result
                    ) {
                if (ListCuocbyDate.get(UtilView.StringToDate(item.getTime())) == null) {
                    ArrayList<MessageImageModel> listHistory = new ArrayList<>();
                    listHistory.add(item);
                    ListCuocbyDate.put(UtilView.StringToDate(item.getTime()), listHistory);
                } else {
                    ListCuocbyDate.get(UtilView.StringToDate(item.getTime())).add(item);
                }
            }
            List<Date> keys = new ArrayList<Date>(ListCuocbyDate.keySet());
            // Both lists are cleared rather than replaced because ca and the sectioned adapter
            // hold the same instances.
            listHistotyFinal.clear();
            sections.clear();
            if (keys.size() > 0) {
                // Reversing the ascending DateComparator puts the latest day first.
                Collections.sort(keys, Collections.reverseOrder(new DateComparator()));
                for (Date item : keys) {
                    List<MessageImageModel> itemResul_tDate = ListCuocbyDate.get(item);
                    // Within a day, messages are ordered newest first using the full time parsed
                    // by StringToDate4 rather than the day key.
                    Collections.sort(itemResul_tDate, Collections.reverseOrder(new HistoryComparator()));
                    if (itemResul_tDate != null && itemResul_tDate.size() > 0) {
                        // A section starts at the number of items already added, which is where
                        // this day's first message will land in the flat list.
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(listHistotyFinal.size(), "Ngày " + UtilView.getCurentTime_Date().format(item)));
                        for (MessageImageModel result_item : itemResul_tDate
                                ) {
                            listHistotyFinal.add(result_item);
                        }
                    }
                }
                Log.d(TAG, "so phan tu co: ");

                SimpleSectionedRecyclerViewAdapter.Section[] dummyy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
                // The inner adapter is refreshed first, then the new sections are set and the
                // outer adapter refreshed, so header positions are recomputed against the updated
                // list.
                ca.notifyDataSetChanged();
                mSectionedAdapter.setSections(sections.toArray(dummyy));
                mSectionedAdapter.notifyDataSetChanged();

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } else {
            // An empty reply hides the list and shows a message instead of leaving old rows on
            // screen.
            recList.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Không có dữ liệu trong thời gian trên.", Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();
    }

    /**
     * Plain ascending order of dates; callers reverse it for newest-first.
     */
    class DateComparator implements Comparator<Date> {

        @Override
        public int compare(Date o1, Date o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Orders messages by ascending time parsed with StringToDate4; callers reverse it for
     * newest-first.
     */
    public class HistoryComparator implements Comparator<MessageImageModel> {
        @Override
        public int compare(MessageImageModel o1, MessageImageModel o2) {
            Date pre = UtilView.StringToDate4(o1.getTime());
            Date post = UtilView.StringToDate4(o2.getTime());
            return pre.compareTo(post);
        }
    }
}
