/*
 * Lists electricity counters fetched from the bank API. When a row is tapped with both SC No. and
 * Customer ID filled in, it fetches that bill and opens Fragment_NeaConfirm with it. onCreateView
 * wires the views and starts load_Data, whose reply fills counterDataModel, the same list the
 * adapter shows; the tap handler checks the fields and calls load_BillDetail. Both requests go
 * through send, which shows a progress dialog, sets a 90-second timeout and hands a successful
 * reply to the caller's listener. Replies arrive later on the main thread, after onCreateView has
 * returned and the adapter exists.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import np.com.ibs.smartbanking.adapters.NeaCounter_Adapter;
import np.com.ibs.smartbanking.dModel.NeaCounterListDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Electricity bill: lists the counters; tapping one looks up the bill of the SC No. and Customer
 * ID entered and opens Fragment_NeaConfirm with it.
 */
public class Fragment_NeaCounters extends Fragment {

    private ListView counter_list_view;
    private EditText etSCNo, etCustomerID;
    private NeaCounter_Adapter counter_adapter;

    /**
     * counter_adapter reads this list directly, so rows added in load_Data appear after
     * notifyDataSetChanged. The list outlives the view, which is why onCreateView clears it.
     */
    private List<NeaCounterListDBModel> counterDataModel = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_neacounters, container, false);

        etSCNo = (EditText) rootView.findViewById(R.id.etSCNo);
        etCustomerID = (EditText) rootView.findViewById(R.id.etCustomerID);
        counter_list_view = (ListView) rootView.findViewById(R.id.list_counter);
        // The fragment object can outlive its view, so without clearing, returning to this screen
        // would append a second copy of every counter.
        counterDataModel.clear();
        // Starts the request before the adapter exists. This works because Volley delivers the
        // reply only after this method has returned, by which time counter_adapter is set.
        load_Data(rootView);
        counter_adapter = new NeaCounter_Adapter(counterDataModel, rootView.getContext());
        counter_list_view.setAdapter(counter_adapter);
        counter_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model supplies the counter name and value sent with the lookup.
                NeaCounterListDBModel dataModel = (NeaCounterListDBModel) parent.getItemAtPosition(position);

                // Fields are checked in order and one error is shown per tap: with both empty,
                // only SC No. gets an error. No request is sent until both are filled.
                if (etSCNo.getText().toString().equals("")) {
                    etSCNo.setError("SC No. is Required.");
                }
                else if (etCustomerID.getText().toString().equals("")) {
                    etCustomerID.setError("Customer ID is Required.");
                }
                else {
                    // The AdapterView is passed as the view only to serve as the Context for
                    // dialogs and toasts.
                    load_BillDetail(parent, dataModel);
                }
            }
        });
        return rootView;
    }

    public void load_Data(final View rootView) {
        send(rootView, LoginActivity.Main_Url + "Get_NeaCounters?DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The counters are expected under "Table1". A missing key or a
                            // non-JSON body throws and leaves the list as it was.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("Table1");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The first field is a 1-based row number as text: entry 0 becomes
                                // "1", entry 1 becomes "2".
                                counterDataModel.add(new NeaCounterListDBModel(i + 1 + "", jsonObject.getString("CounterName"), jsonObject.getString("CounterValue")));
                            }
                        } catch (JSONException e) {
                            // A malformed reply adds no counter.
                        }
                        // Also runs after a parse failure, so counters read before the failing
                        // entry stay shown: if entry 2 lacks CounterValue, rows "1" and "2"
                        // remain.
                        counter_adapter.notifyDataSetChanged();
                    }
                });
    }

    public void load_BillDetail(final View rootView, final NeaCounterListDBModel counter) {
        // Only the typed SC No. and Customer ID are URL-encoded; the token, counter value and
        // database name are inserted as they are. Token is the value sign-in set in LoginActivity.
        String BillDetail = LoginActivity.Main_Url + "GetNeaBillDetail?token=" + LoginActivity.Token + "&counter=" + counter.getCounterValue() + "&scno=" + Uri.encode(etSCNo.getText().toString()) + "&cid=" + Uri.encode(etCustomerID.getText().toString()) + "&dbn=" + LoginActivity.DBName;

        send(rootView, BillDetail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first row of "Table1" is read.
                            JSONObject jsonObject = new JSONObject(response).getJSONArray("Table1").getJSONObject(0);

                            // "100" marks a bill that was found; any other code shows the server's
                            // resmsg instead.
                            if (jsonObject.getString("rescode").equals("100")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("neaName", counter.getCounterName());
                                // Each of these keys must be present. A missing one throws before
                                // the confirm screen is built, so nothing opens.
                                for (String key : new String[]{"sessionId", "customerName", "dueAmt", "scAmt", "allowTran"}) {
                                    bundle.putString(key, jsonObject.getString(key));
                                }
                                Fragment_NeaConfirm neaConfirm = new Fragment_NeaConfirm();
                                neaConfirm.setArguments(bundle);
                                // Not if the screen was left meanwhile.
                                if (isAdded())
                                    getFragmentManager().beginTransaction().replace(R.id.frame_container, neaConfirm).commitAllowingStateLoss();
                            }
                            else {
                                Toast.makeText(rootView.getContext(), jsonObject.getString("resmsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply opens nothing.
                        }
                    }
                });
    }

    /**
     * Sends one GET, showing "Loading..." until the reply reaches the listener; a failed request
     * toasts "No Internet!".
     */
    private void send(final View rootView, String url, final Response.Listener<String> listener) {
        // Each request gets its own dialog. Both listeners dismiss it, so it stays up only while
        // the request is pending.
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before the caller's listener runs, so it closes
                        // even when that listener fails to parse the reply.
                        progressDialog.dismiss();
                        listener.onResponse(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure lands here, including timeouts and error status codes, and
                // each shows the same toast. The caller's listener is not called.
                Toast.makeText(rootView.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        // Requests go through the queue that CheckConnection.getRequestQueue returns for this
        // context.
        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // Allows 90000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
