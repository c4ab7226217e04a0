/*
 * Confirms and submits an electricity bill payment. onCreateView fills the labels from the
 * arguments Bundle, computes the total as due amount plus service charge, and passes the account
 * spinner to Fragment_BalanceTransfer.load_Data. On Confirm, the payment is refused on the device
 * when allowTran is "0" or the total is not positive; otherwise the button is disabled and one GET
 * is sent with the login token, session id, total and selected account. A rescode of "100" in
 * Table1[0] shows success and returns to Fragment_Home, while any other non-empty code shows
 * resmsg.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_NeaConfirm extends Fragment {

    /**
     * These fields only display values from the arguments, but etTotalAmt is also read back as the
     * amount to pay.
     */
    private TextView etNeaCounter,etDueAmt,etSCharge,etTotalAmt,etCustomerName;

    private Button btConfirm;

    private SharedPreferences preferences;
    private String user_number,mpin;

    /**
     * The value comes from the arguments: "0" blocks submission, and any other value leaves the
     * decision to the amount check.
     */
    private String AllowTran;

    private Spinner etAccountNo;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_neaconfirm,container,false);

        btConfirm = (Button) view.findViewById(R.id.btConfirm);
        etNeaCounter = (TextView) view.findViewById(R.id.etNeaCounter);
        etDueAmt = (TextView) view.findViewById(R.id.etDueAmt);
        etSCharge = (TextView) view.findViewById(R.id.etSCharge);
        etTotalAmt = (TextView) view.findViewById(R.id.etTotalAmt);
        etAccountNo = (Spinner) view.findViewById(R.id.etAccountNo);
        etCustomerName = (TextView) view.findViewById(R.id.etCustomerName);


        Bundle bundle = getArguments();
        // The session id comes from the arguments and goes into the sid parameter of the payment
        // request; it is final so that the click listener can use it.
        final String SessionId = bundle.getString("sessionId");

        etNeaCounter.setText(bundle.getString("neaName"));
        etCustomerName.setText(bundle.getString("customerName"));
        etDueAmt.setText(bundle.getString("dueAmt"));
        AllowTran = bundle.getString("allowTran");
        etSCharge.setText(bundle.getString("scAmt"));
        // Both strings must parse as whole numbers: dueAmt "500" and scAmt "20" show "520", while
        // a value such as "500.5" or a missing key makes parseInt throw, and then the view is
        // never built.
        etTotalAmt.setText(""+(Integer.parseInt(bundle.getString("dueAmt"))+Integer.parseInt(bundle.getString("scAmt"))));

        // This is called with the onCreateView container, not with the inflated view.
        load_Data(container);

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check comes before the amount check, so a disallowed request never reaches
                // the network.
                if(AllowTran.equals("0")){
                    Toast.makeText(container.getContext(),"Request Not Allowed, Try Again Later.",Toast.LENGTH_SHORT).show();
                }else if(Integer.parseInt(etTotalAmt.getText().toString())<=0){
                    Toast.makeText(container.getContext(),"Amount 0 is Not Allowed.",Toast.LENGTH_SHORT).show();
                }else {
                    // Off until the reply, so a second tap sends no second payment.
                    btConfirm.setEnabled(false);
                    final ProgressDialog loading = new ProgressDialog(container.getContext());
                    loading.setMessage("Loading...");
                    loading.show();
                    preferences = getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, Context.MODE_PRIVATE);
                    user_number = preferences.getString("MobileNo","");
                    mpin = preferences.getString("MPIN", "");


                    // getSelectedItem() is joined in by its string form, so the selected spinner
                    // entry's text is what is sent as acno.
                    String CompletePayment = LoginActivity.Main_Url+"GetNeaMakePayment?token="+LoginActivity.Token+"&sid="+SessionId+"&amt="+etTotalAmt.getText().toString()+"&acno="+etAccountNo.getSelectedItem()+"&dbn="+LoginActivity.DBName;


                    StringRequest stringRequest = new StringRequest(Request.Method.GET, CompletePayment,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    // The button is enabled again on any reply, success or not, so
                                    // the user can try again after a failure message.
                                    btConfirm.setEnabled(true);


                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray resAr = jsonObject.getJSONArray("Table1");
                                        // Only the first row of Table1 is read; an empty array
                                        // throws JSONException and ends in the invalid-response
                                        // toast.
                                        JSONObject resOb = resAr.getJSONObject(0);

                                        String rescode = resOb.getString("rescode");
                                        String resmsg = resOb.getString("resmsg");

                                        // An empty rescode skips both toasts; the dialog was
                                        // already dismissed above, so the screen simply stays as
                                        // it is.
                                        if (!rescode.equals("")){

                                            if(rescode.equals("100")){

                                                Toast.makeText(container.getContext(),"Request Completed Successfully.", Toast.LENGTH_SHORT).show();

                                                Fragment_Home homefrag = new Fragment_Home ();
                                                FragmentManager fm = getFragmentManager();
                                                // Not if the screen was left meanwhile.
                                                if (isAdded())
                                                    fm.beginTransaction().replace(R.id.frame_container,homefrag).commitAllowingStateLoss();

                                            }else {
                                                Toast.makeText(container.getContext(),resmsg, Toast.LENGTH_SHORT).show();
                                            }


                                            loading.dismiss();
                                        }

                                    } catch (JSONException e) {
                                        Toast.makeText(container.getContext(),"Invalid Response.", Toast.LENGTH_SHORT).show();
                                        loading.dismiss();
                                    }


                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network failure or timeout, the button is enabled again
                                    // so that another attempt is possible.
                                    btConfirm.setEnabled(true);
                                    Toast.makeText(container.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                                    loading.dismiss();
                                }
                            });


                    RequestQueue requestQueue = CheckConnection.getRequestQueue(container.getContext());
                    // No retry: a retry would resend the payment.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);

                }





            }
        });




        return view;
    }

    /**
     * Does no work itself: Fragment_BalanceTransfer.load_Data receives this fragment, the
     * container and the account spinner whose selection becomes acno in the payment URL.
     */
    public void load_Data(final View container ) {
        Fragment_BalanceTransfer.load_Data(this, container, etAccountNo);
    }

}
