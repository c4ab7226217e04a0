/*
 * Lets the user replace the MPIN. The button checks that the current and new MPIN are both filled
 * and exactly five characters, then ChangePassword passes both through CheckConnection.EncryptMPIN
 * and sends them in one GET. On response code 100 the encoded new MPIN is written to shared
 * preferences under MPIN, where the other screens read the value they send, and the dashboard
 * replaces this screen. Other codes show the server's message.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class Fragment_ChangePassword extends Fragment {

    private SharedPreferences preferences;
    private Button btChange;
    private EditText etCMPIN, etNMPIN;

    private String user_number, mpin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.frag_changepassword, container, false);

        etCMPIN=(EditText) rootView.findViewById(R.id.etCMPIN);
        etNMPIN=(EditText) rootView.findViewById(R.id.etNMPIN);
        btChange=(Button) rootView.findViewById(R.id.btChange);

        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty checks come before length checks, so an empty field reports Required
                // rather than the length rule. Only the first failing check is shown per tap.
                if (etCMPIN.getText().toString().equals("")) {
                    etCMPIN.setError("Current MPIN is Required.");
                }
                else if (etNMPIN.getText().toString().equals("")) {
                    etNMPIN.setError("New MPIN is Required.");
                }
                else if (etCMPIN.getText().length()!=5){
                    etCMPIN.setError("MPIN Length Must be 5");
                }
                else if (etNMPIN.getText().length()!=5){
                    etNMPIN.setError("MPIN Length Must be 5");
                }
                else {
                    // v is the tapped button, and ChangePassword uses only its context.
                    ChangePassword(v);
                }
            }
        });
        return rootView;
    }

    public void ChangePassword(final View rootView){

        // The button is not disabled here, so each tap that passes the checks starts its own
        // request.
        final ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        preferences = this.getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, rootView.getContext().MODE_PRIVATE);
        user_number = preferences.getString("MobileNo", "");
        mpin = preferences.getString("MPIN", "");

        // Both MPINs are taken from the form and encoded, while the mobile number comes from
        // preferences. An absent number is sent as an empty string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url + "Update_Change_MPIN?Mobile_No=" + user_number + "&OldMPin=" + CheckConnection.EncryptMPIN(etCMPIN.getText().toString()) + "&NewMPin=" + CheckConnection.EncryptMPIN(etNMPIN.getText().toString()) + "&DBName=" + LoginActivity.DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a Table array whose first element carries Response_Code and,
                            // on failure, Message. An empty array goes to the Invalid Response
                            // branch.
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            jsonObject=jsonArray.getJSONObject(0);

                            String responsecode=jsonObject.getString("Response_Code");


                            if (responsecode.equals("100")) {
                                progressDialog.dismiss();
                                // Stored in encoded form, since the other screens append the
                                // stored MPIN to their URLs unchanged. The field is read again
                                // here, so its text when the reply arrives is what gets saved.
                                preferences.edit().putString("MPIN",CheckConnection.EncryptMPIN(etNMPIN.getText().toString())).apply();
                                Toast.makeText(rootView.getContext(),"MPIN Changed Successfully.",Toast.LENGTH_SHORT).show();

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
                // Any Volley error, including a timeout after 90 seconds with no retry, shows the
                // same toast and leaves the stored MPIN unchanged.
                Toast.makeText(rootView.getContext(),"No Internet!",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        RequestQueue requestQueue = CheckConnection.getRequestQueue(rootView.getContext());
        // No retry: a retry of a change that went through is refused for the old MPIN.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
