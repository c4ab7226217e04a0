/*
 * Shows a mini statement for one account. onCreateView reads the account number from the arguments
 * and calls SetDataOnListView, which clears the row list, starts a Volley GET through load_Data
 * and binds a Statement_Adapter to that same list. The request runs asynchronously: when the reply
 * arrives, onResponse appends one StatementDBModel per entry of the Table1 array and tells the
 * adapter to refresh. The shared list statementDataModel links the two steps, since the adapter
 * holds it and the callback fills it.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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

import np.com.ibs.smartbanking.adapters.Statement_Adapter;
import np.com.ibs.smartbanking.dModel.StatementDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MiniStatement extends Fragment {

    private ListView statement_list_view;
    /**
     * This list is handed to the adapter, and rows are added to it in place, so the adapter sees
     * them after notifyDataSetChanged.
     */
    private List<StatementDBModel> statementDataModel = new ArrayList<StatementDBModel>();
    private Statement_Adapter statement_adapter;
    private SharedPreferences preferences;
    /**
     * SN through Credit are overwritten for every parsed row and afterwards hold only the last
     * one; each row's values live on in its StatementDBModel.
     */
    private String user_number,mpin,SN,Miti,TranType,Debit,Credit;

    private LinearLayout list_layout;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_ministatement,container,false);

        list_layout = (LinearLayout) view.findViewById(R.id.list_layout);
        statement_list_view = (ListView) view.findViewById(R.id.list_statement);

        // Requires arguments that carry AccNo; if the fragment was created without a Bundle,
        // getArguments() returns null and this call throws.
        String AccNo = getArguments().getString("AccNo"); // Get the value from Bundle


        SetDataOnListView(AccNo,view);
        return view;
    }

    public void load_Data(final View container, String AcNo ) {


        final ProgressDialog loading = new ProgressDialog(container.getContext());
        loading.setMessage("Loading...");
        loading.show();

        preferences = getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, Context.MODE_PRIVATE);
        user_number = preferences.getString("MobileNo", "");
        mpin = preferences.getString("MPIN", "");

        // Missing preferences fall back to "", which gives an empty parameter such as MPin= rather
        // than leaving the parameter out.
        String Get_Ministatement = LoginActivity.Main_Url + "Get_MiniStatement?Mobile_No=" + user_number + "&MPin=" + mpin + "&AcNo=" + AcNo + "&DBName=" + LoginActivity.DBName ;



        StringRequest stringRequest = new StringRequest(Request.Method.GET, Get_Ministatement,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If Table1 is absent, getJSONArray throws JSONException, which lands
                            // in the catch below and shows the invalid-response toast.
                            JSONArray statementArray = jsonObject.getJSONArray("Table1");
                            for (int i = 0; i < statementArray.length(); i++) {

                                JSONObject statementObject = statementArray.getJSONObject(i);
                                // The serial number is 1-based: the entry at i = 0 becomes "1" and
                                // the entry at i = 2 becomes "3".
                                SN = "" + (i+1);
                                Miti = statementObject.getString("miti");
                                TranType = statementObject.getString("TransType");
                                Debit = statementObject.getString("debit");
                                Credit = statementObject.getString("credit");


                                StatementDBModel statementDataModel1 = new StatementDBModel(SN, Miti, TranType, Debit, Credit);
                                statementDataModel.add(statementDataModel1);

                            }

                            if (statement_adapter != null) loading.dismiss();

                        } catch (JSONException e) {
                            Toast.makeText(container.getContext(), "Invalid Response.", Toast.LENGTH_SHORT).show();
                            loading.dismiss();

                        }

                        // This runs after parsing whether or not parsing failed, so rows added
                        // before an error stay in the list and are shown.
                        statement_adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(container.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                    }
                });

        RequestQueue requestQueue = CheckConnection.getRequestQueue(container.getContext());
        // Each attempt gets a 90-second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void SetDataOnListView(String AccNo,View container) {
        // Clearing first keeps rows from an earlier call out of the new list.
        statementDataModel.clear();
        load_Data(container, AccNo);
        // The adapter is created after load_Data returns but before any reply can be handled,
        // because Volley delivers responses on the main thread, which is still busy running this
        // method.
        statement_adapter = new Statement_Adapter(this.statementDataModel, container.getContext());
        statement_list_view.setAdapter(statement_adapter);
        statement_adapter.notifyDataSetChanged();
    }
}
