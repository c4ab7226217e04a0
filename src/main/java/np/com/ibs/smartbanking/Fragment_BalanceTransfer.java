/*
 * Transfers an amount from one of the user's accounts to another account number. On view creation
 * the source spinner is filled by the static load_Data, which other payment screens also call,
 * from the server's list of accounts allowed for payment. A tap on the button checks the form and,
 * if it passes, Balance_Transfer sends one GET carrying both accounts, the description and the
 * amount. Response code 100 means success and leads to the dashboard; any other code shows the
 * server's message.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_BalanceTransfer extends Fragment {

    private SharedPreferences preferences;
    private Button btTransfer;
    private EditText etTAccNo,etAmt,etDesc;
    /**
     * Spinner of source account numbers; its items are the ACNO strings from the payment-allowed
     * list.
     */
    private Spinner etFAccNo;

    private String user_number, mpin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.frag_baltransfer, container, false);

        etFAccNo=(Spinner) rootView.findViewById(R.id.etFAccNo);
        etTAccNo=(EditText) rootView.findViewById(R.id.etTAccNo);
        etAmt=(EditText) rootView.findViewById(R.id.etAmt);
        etDesc=(EditText) rootView.findViewById(R.id.etDesc);

        btTransfer=(Button) rootView.findViewById(R.id.btTransfer);
        // Starts the asynchronous spinner load. Until its reply arrives, the spinner has no items.
        load_Data(rootView);

        btTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and only the first failing one is reported per tap.
                // The selected spinner item is compared as an object with the typed text, so an
                // empty spinner gives null and never matches.
                if (etTAccNo.getText().toString().equals(etFAccNo.getSelectedItem())){
                    Toast.makeText(container.getContext(),"Same Account is not Allowed.",Toast.LENGTH_SHORT).show();
                }
                else if (etAmt.getText().toString().equals("")) {
                    etAmt.setError("Transfer Amount is Required.");
                }
                else if (etDesc.getText().toString().equals("")) {
                    etDesc.setError("Description is Required.");
                }
                else if (etTAccNo.getText().toString().equals("")) {
                    etTAccNo.setError("Account No. is Required.");
                }
                else {
                    // v is the tapped button, and Balance_Transfer uses it only for its context.
                    Balance_Transfer(v);
                }
            }
        });

        return rootView;
    }

    public void load_Data(final View rootView){
        // Instance shortcut that passes this fragment and its own spinner to the shared loader.
        load_Data(this, rootView, etFAccNo);
    }

    /**
     * Fills the spinner with the accounts that payments may use; the payment screens share it.
     */
    static void load_Data(Fragment fragment, final View rootView, final Spinner etFAccNo){

        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // The fragment is used only to reach its activity's preferences, so it must be attached
        // when this runs.
        SharedPreferences preferences = fragment.getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, rootView.getContext().MODE_PRIVATE);
        String user_number = preferences.getString("MobileNo", "");
        String mpin = preferences.getString("MPIN", "");

        // A new list is made per call. The spinner gets a fresh adapter over it only once the
        // whole array is read, so a parse failure leaves the spinner as it was.
        final List<String> accList = new ArrayList<>();

        // The reply must be an object whose Table1 elements each carry ACNO.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url + "Get_AccountPaymentAllowedList?Mobile_No=" + user_number + "&MPin=" + mpin + "&DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table1");

                            for(int i=0; i<jsonArray.length();i++){

                                jsonObject=jsonArray.getJSONObject(i);
                                accList.add(jsonObject.getString("ACNO"));
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_spinner_item,accList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etFAccNo.setAdapter(dataAdapter);

                            if (accList != null) {
                                progressDialog.dismiss();
                            }
                        }catch (JSONException e){
                            progressDialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(rootView.getContext(),"No Internet!",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // Initial timeout is 30 * 3000 = 90000 ms, with default retries and backoff, unlike the
        // transfer request below.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * rootView here is the clicked button, and only its context is read. The form fields are read
     * directly while the URL is built, so the values sent are those at the moment of the tap.
     */
    public void Balance_Transfer(final View rootView){

        // Off until the reply, so a second tap sends no second transfer.
        btTransfer.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        preferences = this.getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, rootView.getContext().MODE_PRIVATE);
        user_number = preferences.getString("MobileNo", "");
        mpin = preferences.getString("MPIN", "");

        // Typed fields go through Uri.encode, so spaces or an ampersand in a description cannot
        // break the query. The selected source account is concatenated as is, and an empty spinner
        // would put the text null there.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url + "Update_Balance_Transfer?Mobile_No=" + user_number + "&MPin=" + mpin + "&FAccNo=" + etFAccNo.getSelectedItem() + "&TAccNo=" + Uri.encode(etTAccNo.getText().toString()) + "&Desc=" + Uri.encode(etDesc.getText().toString()) + "&Amt=" + Uri.encode(etAmt.getText().toString()) + "&DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Re-enabled before parsing, so a malformed reply still frees the button.
                        btTransfer.setEnabled(true);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a Table array whose first element holds Response_Code and,
                            // on failure, Message. An empty array throws JSONException and shows
                            // Invalid Response.
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            jsonObject=jsonArray.getJSONObject(0);

                            String responsecode=jsonObject.getString("Response_Code");


                            // Codes are compared as strings, and only exactly 100 counts as
                            // success.
                            if (responsecode.equals("100")) {
                                progressDialog.dismiss();
                                Toast.makeText(rootView.getContext(),"Balance Transfered Successfully.",Toast.LENGTH_SHORT).show();

                                FragmentManager fragmentManager = getFragmentManager();
                                Fragment_Dashboard dashboard = new Fragment_Dashboard();
                                // Not if the screen was left meanwhile.
                                if (isAdded())
                                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboard).commitAllowingStateLoss();
                            }
                            else {
                                progressDialog.dismiss();
                                Toast.makeText(rootView.getContext(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            Toast.makeText(rootView.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors both end here, so every Volley error shows the same No
                // Internet toast.
                btTransfer.setEnabled(true);
                Toast.makeText(rootView.getContext(),"No Internet!",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // No retry: a retry would resend the transfer.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
