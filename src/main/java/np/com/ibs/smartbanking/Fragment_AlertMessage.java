/*
 * Lists the user's notifications, each with its text, status and time. onCreateView clears the
 * backing list, starts an asynchronous GET for the notifications using the mobile number and MPIN
 * from shared preferences, and binds an adapter to the same list. The reply appends one entry per
 * element of its Table1 array and refreshes the adapter. A network error shows a toast.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import np.com.ibs.smartbanking.adapters.AlertMessage_Adapter;
import np.com.ibs.smartbanking.dModel.AlertDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_AlertMessage extends Fragment {

    private SharedPreferences preferences;
    private LinearLayout list_layout;
    private ListView alert_list_view;
    private AlertMessage_Adapter alertMessage_adapter;
    private String message_Text, message_Status, message_Date;

    /**
     * Held by reference in the adapter, so rows appended by the reply appear after
     * notifyDataSetChanged.
     */
    private List<AlertDBModel> alertMessageDataModel = new ArrayList<>();

    private String user_number, mpin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_alertmessage, container, false);

        list_layout = (LinearLayout) rootView.findViewById(R.id.list_layout);
        alert_list_view = (ListView) rootView.findViewById(R.id.list_statement);
        // The list outlives the view, and clearing it keeps a view created again from repeating
        // every message.
        alertMessageDataModel.clear();
        // This only queues the request. The reply runs on the main thread after this method
        // returns, by which time the adapter below is already set.
        load_MessageData(rootView);
        alertMessage_adapter = new AlertMessage_Adapter(alertMessageDataModel, rootView.getContext());
        alert_list_view.setAdapter(alertMessage_adapter);
        alertMessage_adapter.notifyDataSetChanged();
        return rootView;

    }

    public void load_MessageData(final View rootView) {
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        preferences = this.getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, rootView.getContext().MODE_PRIVATE);
        user_number = preferences.getString("MobileNo", "");
        mpin = preferences.getString("MPIN", "");

        // Each element of the reply's Table1 array must carry Notification, status and realtime.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,LoginActivity.Main_Url+"Get_Notification?Mobile_No=" + user_number + "&MPin=" + mpin + "&DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table1");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                jsonObject = jsonArray.getJSONObject(i);
                                message_Text = jsonObject.getString("Notification");
                                message_Status = jsonObject.getString("status");
                                message_Date = jsonObject.getString("realtime");
                                // String.replace swaps every T, so an ISO-style timestamp with T
                                // between date and time is shown with a space there instead.
                                message_Date=message_Date.replace("T", " ");

                                // The constructor takes the date before the status, the reverse of
                                // the order the values were read in.
                                AlertDBModel dataDB = new AlertDBModel(message_Text, message_Date, message_Status);
                                alertMessageDataModel.add(dataDB);
                            }

                            if (alertMessage_adapter != null) {
                                progressDialog.dismiss();
                            }

                        }
                        catch (JSONException e){
                            // Bad JSON or a missing key is dropped without a message. Messages
                            // parsed before the failure stay in the list and are still shown by
                            // the refresh below.
                            progressDialog.dismiss();
                        }
                        alertMessage_adapter.notifyDataSetChanged();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(rootView.getContext(),"No Internet!",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        RequestQueue requestQueue= CheckConnection.getRequestQueue(rootView.getContext());
        // Initial timeout is 30 * 3000 = 90000 ms, with default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
