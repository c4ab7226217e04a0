/*
 * Sign-in screen that checks the mobile number and a five-character MPIN, then calls the Get_Login
 * API. On success it saves the customer's details to the PrefusrDetl preferences, keeps the
 * session token in the static Token field and starts MainActivity. Other screens read the static
 * Main_Url, ServerUrl and DBName to build their requests, so changing them here changes every
 * call. The request runs on the Volley queue, and its reply arrives asynchronously on the main
 * thread.
 */
package np.com.ibs.smartbanking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

/**
 * Launcher: signs in with mobile no. and MPIN, stores what the screens read in the PrefusrDetl
 * preferences and opens MainActivity.
 */
public class LoginActivity extends Activity {

    /**
     * Name of the private preferences file that holds the signed-in customer's details.
     */
    public static final String PrefusrDetl = "PrefusrDetl";
    // Settings: the bank API and the base of its slider images, on this machine.
    public static String Main_Url = "http://127.0.0.1:8080/";
    public static String ServerUrl = "http://127.0.0.1:8080/";
    /**
     * Sent as a parameter on every API call.
     */
    public static String DBName = "SmartBank";
    // Set by sign-in; the payment calls send it.
    public static String Token;

    private EditText etMobileNo, etMPIN;
    private Button btLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etMPIN = (EditText) findViewById(R.id.etMPIN);
        btLogin = (Button) findViewById(R.id.btLogin);

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, with one error per tap. The connectivity check runs
                // only after both fields pass.
                if (etMobileNo.getText().toString().equals("")) {
                    etMobileNo.setError("Mobile No. is Required.");
                }
                else if (etMPIN.getText().toString().equals("")) {
                    etMPIN.setError("MPIN is Required.");
                }
                else if (etMPIN.getText().length() != 5) {
                    etMPIN.setError("MPIN Length Must be 5");
                }
                else if (!CheckConnection.checkInternetConnection(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Login();
                }
            }
        });
    }

    public void Login() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        final String user_number = etMobileNo.getText().toString();
        // The value returned by EncryptMPIN, not the typed digits, is both sent and stored.
        final String mpin = CheckConnection.EncryptMPIN(etMPIN.getText().toString());

        // Only the mobile number is URL-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Main_Url + "Get_Login?Mobile_No=" + Uri.encode(user_number) + "&MPin=" + mpin + "&DBName=" + DBName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Sign-in replies use "Table", not the "Table1" of the other calls;
                            // only its first row is read.
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            jsonObject = jsonArray.getJSONObject(0);

                            // "100" means success; any other code shows the server's Message.
                            if (jsonObject.getString("Response_Code").equals("100")) {
                                SharedPreferences.Editor editor = getSharedPreferences(PrefusrDetl, MODE_PRIVATE).edit();
                                editor.putString("MobileNo", user_number);
                                editor.putString("MPIN", mpin);
                                // A missing key throws before apply, so nothing is saved, no token
                                // is set and the user stays on this screen.
                                for (String key : new String[]{"CustName", "Total_deposit", "Total_dep_int", "Total_loan", "Total_loan_int", "Notice"}) {
                                    editor.putString(key, jsonObject.getString(key));
                                }
                                editor.apply();
                                // Set only after the preferences are saved.
                                Token = jsonObject.getString("Token");

                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing removes this screen, so Back from MainActivity does
                                // not return to sign-in.
                                finish();
                            }
                            else {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // The dialog is already dismissed; a malformed reply leaves the form
                            // as it was, with no message.
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        RequestQueue requestQueue = CheckConnection.getRequestQueue(this);
        // 30 * 3000 = 90000 ms per attempt, with the default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
