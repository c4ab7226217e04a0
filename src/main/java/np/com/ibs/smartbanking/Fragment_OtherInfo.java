/*
 * Fetches the bank's other-information lines from the API and shows one per list row. onCreateView
 * clears the shared list, starts load_InfoData and attaches the adapter. The asynchronous reply
 * fills the list and notifies the adapter, and a failed request shows "No Internet!".
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import np.com.ibs.smartbanking.adapters.ExtraData_Adapter;
import np.com.ibs.smartbanking.dModel.ExtraDataDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bank's other information, one text line a row.
 */
public class Fragment_OtherInfo extends Fragment {

    private ListView info_list_view;
    private ExtraData_Adapter extraData_adapter;

    /**
     * Backs extraData_adapter and is kept when the view is re-created, so onCreateView clears it
     * first to avoid duplicated rows.
     */
    private List<ExtraDataDBModel> extraDataModel = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_otherinfo, container, false);

        info_list_view = (ListView) rootView.findViewById(R.id.list_info);
        extraDataModel.clear();
        // The reply is delivered only after this method returns, so extraData_adapter is assigned
        // before the listener uses it.
        load_InfoData(rootView);
        extraData_adapter = new ExtraData_Adapter(extraDataModel, rootView.getContext());
        info_list_view.setAdapter(extraData_adapter);
        return rootView;
    }

    public void load_InfoData(final View rootView) {
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url + "Get_OtherInfo?DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes whether parsing succeeds or not.
                        progressDialog.dismiss();
                        try {
                            // Lines are read from "Table1", one from each entry's "Info" value.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("Table1");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                extraDataModel.add(new ExtraDataDBModel(jsonArray.getJSONObject(i).getString("Info")));
                            }
                        }
                        catch (JSONException e) {
                            // The dialog was already dismissed above; a malformed reply simply
                            // keeps the rows read so far.
                            progressDialog.dismiss();
                        }
                        // Also runs after a parse failure, so entries before the bad one are
                        // shown: with three entries and the third lacking "Info", two rows appear.
                        extraData_adapter.notifyDataSetChanged();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(rootView.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // 30 * 3000 = 90000 ms per attempt, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
