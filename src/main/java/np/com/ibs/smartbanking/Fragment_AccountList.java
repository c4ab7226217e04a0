/*
 * Shows the user's accounts as a list and opens the mini statement for a tapped account.
 * onCreateView empties the backing list, starts an asynchronous GET for the accounts using the
 * mobile number and MPIN from shared preferences, then binds an adapter to that same list. The
 * reply fills the list and refreshes the adapter. Tapping a row hands its account number to the
 * mini statement fragment under the key AccNo and swaps that fragment into frame_container.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import np.com.ibs.smartbanking.adapters.AccountList_Adapter;
import np.com.ibs.smartbanking.dModel.AccountListDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_AccountList extends Fragment {

    private SharedPreferences preferences;
    private LinearLayout list_layout;
    private ListView account_list_view;
    private AccountList_Adapter account_adapter;
    private String SN, AccountNo, Balance, ACTYPE;
    /**
     * Created once with this fragment and reused as the target of every row tap.
     */
    private Fragment_MiniStatement miniStatement=new Fragment_MiniStatement();

    /**
     * Shared by reference with the adapter, so rows that the reply adds show up after
     * notifyDataSetChanged.
     */
    private List<AccountListDBModel> accountDataModel = new ArrayList<>();

    private String user_number, mpin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_accountlist, container, false);

        list_layout = (LinearLayout) rootView.findViewById(R.id.list_layout);
        account_list_view = (ListView) rootView.findViewById(R.id.list_statement);
        // The list lives as long as the fragment, not the view. Without clearing, a view created
        // again would list each account twice.
        accountDataModel.clear();
        // This only queues the request. Volley delivers the reply on the main thread after
        // onCreateView returns, so the adapter assigned below already exists when onResponse calls
        // notifyDataSetChanged.
        load_Data(rootView);
        account_adapter = new AccountList_Adapter(accountDataModel, rootView.getContext());
        account_list_view.setAdapter(account_adapter);
        account_adapter.notifyDataSetChanged();
        account_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountListDBModel dataModel = (AccountListDBModel) parent.getItemAtPosition(position);

                FragmentManager fragmentManager = getFragmentManager();

                Bundle bundle = new Bundle();
                bundle.putString("AccNo", dataModel.getAccountNo());
                miniStatement.setArguments(bundle);

                fragmentManager.beginTransaction().replace(R.id.frame_container, miniStatement).commit();
            }
        });
        return rootView;

    }

    public void load_Data(final View rootView) {
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        preferences = this.getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, rootView.getContext().MODE_PRIVATE);
        user_number = preferences.getString("MobileNo", "");
        mpin = preferences.getString("MPIN", "");

        // The query is built from the stored mobile number and MPIN and the database name held by
        // LoginActivity. The reply must be a JSON object with a Table1 array whose elements carry
        // ACNO, balance and ACTYPE.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url + "Get_AccountList?Mobile_No=" + user_number + "&MPin=" + mpin + "&DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table1");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                jsonObject = jsonArray.getJSONObject(i);
                                // Row numbers are 1-based: the first element, i = 0, gets SN 1.
                                SN = i + 1 + "";
                                AccountNo = jsonObject.getString("ACNO");
                                Balance = jsonObject.getString("balance");
                                ACTYPE = jsonObject.getString("ACTYPE");

                                AccountListDBModel dataDB = new AccountListDBModel(SN, AccountNo, Balance, ACTYPE);
                                accountDataModel.add(dataDB);
                            }

                            if (account_adapter != null) {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            // A missing key or bad JSON lands here. Rows added before the failing
                            // element stay in the list and are still shown by the refresh below.
                            Toast.makeText(rootView.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                        account_adapter.notifyDataSetChanged();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(rootView.getContext(),"No Internet!",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        });
        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // Initial timeout is 30 * 3000 = 90000 ms, about 90 seconds, with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
