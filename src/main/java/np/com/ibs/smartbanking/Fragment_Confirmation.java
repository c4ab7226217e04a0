/*
 * Shows a top-up or recharge-card request for the user to confirm, then sends it to the server and
 * acts on the reply. onCreateView reads the caller's arguments, fills the labels and sets ApiType
 * from the type and view type. The Proceed click then calls PostTopup_Data or PostRecharge_Data,
 * and both build their query through buildJsonData from the values shown on screen. Each post
 * shows a progress dialog and keeps Proceed disabled until Volley answers. On rescode 100 it
 * replaces the frame_container content with the home screen, or with Fragment_RechargeDetl
 * carrying the returned serial and pin; any other reply is shown as a toast.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Fragment_Confirmation extends Fragment {
    private Button btBack,btProceed;
    private LinearLayout ll_TopupNumber;
    private TextView tvAccountNo,tvNumber,tvAmount,tvAmountTitle,tvTypeTitle,tvNumberTitle;
    /**
     * Type value sent to the server in the request body, set in onCreateView from Type and
     * ViewType; for example, top-up types CDMA and NTC both give Ntc.
     */
    private String ApiType="";
    /**
     * Caller's type key as received; it is also passed on to Fragment_RechargeDetl under "type".
     */
    private String Type="";
    /**
     * "Topup" selects the top-up layout and PostTopup_Data; any other value selects the
     * recharge-card path.
     */
    private String ViewType="";
    private ImageView img ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_confirmation,container,false);
        btBack=(Button)view.findViewById(R.id.btBack);
        btProceed=(Button)view.findViewById(R.id.btProceed);
        ll_TopupNumber=(LinearLayout)view.findViewById(R.id.ll_TopupNumber);
        tvAccountNo=(TextView)view.findViewById(R.id.tvAccountNo);
        tvNumber=(TextView)view.findViewById(R.id.tvNumber);
        tvAmount=(TextView)view.findViewById(R.id.tvAmount);
        tvNumberTitle=(TextView)view.findViewById(R.id.tvNumberTitle);
        tvAmountTitle=(TextView)view.findViewById(R.id.tvAmountTitle);
        tvTypeTitle=(TextView)view.findViewById(R.id.tvTypeTitle);
        img=(ImageView)view.findViewById(R.id.imgSrc);

        // getArguments() must be set with "type" and "viewtype" present, since both are compared
        // with equals; in the NTC and CDMA branches "number" must also be non-null for startsWith.
        Bundle args = getArguments();
        Type=args.getString("type");
        ViewType=args.getString("viewtype");
        String ACCNO=args.getString("accno");
        String Number=args.getString("number");
        String Amount=args.getString("amount");
        // Top-up branch: shows the number row and maps Type to image, title and ApiType; an
        // unrecognised Type falls through to the landline case with ApiType PSTN.
        if (ViewType.equals("Topup")){
            ll_TopupNumber.setVisibility(View.VISIBLE);

            if (Type.equals("NTC")){
                img.setImageResource(R.drawable.img_ntc1);
                ApiType="Ntc";
                // A number beginning 9851 gets the postpaid title and any other number the prepaid
                // one; only the title changes, and ApiType stays Ntc either way.
                if (Number.startsWith("9851"))
                    tvTypeTitle.setText("NTC Pospaid");
                else
                    tvTypeTitle.setText("NTC Prepaid");

            }
            else if (Type.equals("CDMA")){
                img.setImageResource(R.drawable.img_cdma);
                // CDMA shares ApiType Ntc with NTC; only the image and title tell them apart.
                ApiType="Ntc";
                if (Number.startsWith("9751"))
                    tvTypeTitle.setText("NT CDMA Pospaid");
                else
                    tvTypeTitle.setText("NT CDMA Prepaid");
            }
            else if (Type.equals("Ncell")){
                img.setImageResource(R.drawable.img_ncell);
                tvTypeTitle.setText("Ncell Topup");
                ApiType="Ncell";
            }
            else if (Type.equals("Smart")){
                img.setImageResource(R.drawable.img_smartcell);
                tvTypeTitle.setText("Smart Cell Topup");
                ApiType="SmartCell";
            }
            else if(Type.equals("DishHome")){
                img.setImageResource(R.drawable.img_dishhome);
                tvTypeTitle.setText("DishHome Topup");
                // Only DishHome relabels the number row; other types keep the layout's default
                // title.
                tvNumberTitle.setText("CAS Id.");
                ApiType="DishHome";
            }
            else if(Type.equals("ADSLVL")){
                img.setImageResource(R.drawable.img_pstn);
                tvTypeTitle.setText("ADSL Volume Based");
                ApiType="ADSL-VL";
            }
            else if(Type.equals("ADSLUL")){
                img.setImageResource(R.drawable.img_pstn);
                tvTypeTitle.setText("ADSL Unlimited");
                ApiType="ADSL-UL";
            }
            else{
                img.setImageResource(R.drawable.img_pstn);
                tvTypeTitle.setText("Landline Bill Payment");
                ApiType="PSTN";
            }

        }
        else{
            // Recharge-card branch: the number row is hidden, and any Type other than Ntc or Smart
            // is treated as DishHome. The key matched here is Ntc, not the NTC used in the top-up
            // branch.
            ll_TopupNumber.setVisibility(View.GONE);
            if (Type.equals("Ntc")){
                img.setImageResource(R.drawable.img_ntc1);
                ApiType="Ntc";
                tvTypeTitle.setText("NT Recharge Card");
            }
            else if (Type.equals("Smart")) {
                img.setImageResource(R.drawable.img_smartcell);
                tvTypeTitle.setText("Smart Cell Recharge Card");
                ApiType="SmartCell";
            }
            else{
                img.setImageResource(R.drawable.img_dishhome);
                tvTypeTitle.setText("DishHome Recharge Card");
                ApiType="DishHome";
            }
        }

        // These labels double as the data source: buildJsonData later reads the account, amount
        // and number back from these views.
        tvNumber.setText(Number);
        tvAmount.setText(Amount);
        tvAccountNo.setText(ACCNO);


        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back drops the confirmation and shows a new Fragment_Home; the transaction is
                // not added to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.frame_container,new Fragment_Home()).commit();
            }
        });

        btProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off until the reply, so a second tap sends no second payment.
                btProceed.setEnabled(false);
                if (ViewType.equals("Topup")){
                    PostTopup_Data(v);
                }
                else{
                    PostRecharge_Data(v);
                }
            }
        });

        return view;
    }
    /**
     * Builds the query parameter as jsonData= followed by the URL-encoded text of {"Data":[{Token,
     * DBName, Type, AccNo, Amt, MobileNo}]}, with MobileNo only when withNumber is true. For
     * withNumber false, AccNo 123 and Amt 100, the array holds one object with the five other
     * keys. Both checked exceptions are rethrown unchecked; UTF-8 is a charset every Java platform
     * must support.
     */
    private String buildJsonData(boolean withNumber){
        try{
            JSONObject data=new JSONObject();
            data.put("Token",String.valueOf(LoginActivity.Token));
            data.put("DBName",String.valueOf(LoginActivity.DBName));
            data.put("Type",ApiType);
            data.put("AccNo",tvAccountNo.getText().toString());
            data.put("Amt",tvAmount.getText().toString());
            if (withNumber)
                data.put("MobileNo",tvNumber.getText().toString());
            JSONObject root=new JSONObject();
            root.put("Data",new JSONArray().put(data));
            return "jsonData="+URLEncoder.encode(root.toString(),"UTF-8");
        }catch (JSONException e){
            throw new IllegalStateException(e);
        }catch (UnsupportedEncodingException e){
            throw new IllegalStateException(e);
        }
    }
    /**
     * Sends the top-up as an HTTP GET to Main_Url plus PostTopupRecharge, with the JSON in the
     * query string. The view passed in supplies the context for the dialog, the toasts and the
     * request queue.
     */
    public void PostTopup_Data(final View v){

        final ProgressDialog progressDialog= new ProgressDialog(v.getContext()); //getting context through view
        progressDialog.setMessage("Processing...");
        progressDialog.show();

// Preparing parameter with needed values
        String jsonData=buildJsonData(true);
        String api="PostTopupRecharge?";

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url+api+jsonData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response ) {
// JSONArray Response and Display the response
                        btProceed.setEnabled(true);
                        // Both stay empty if Table1 has no rows, and the check below reports that
                        // as an invalid response.
                        String rescode="";
                        String resmsg = "";
                        try{
                            JSONObject s=new JSONObject(response);
                            JSONArray jsonArray=s.getJSONArray("Table1");

                            // Each row overwrites the previous values, so with several rows only
                            // the last one decides the outcome; a row missing either key throws
                            // JSONException.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                rescode=jsonObject.getString("rescode");
                                resmsg=jsonObject.getString("resmsg");
                            }
                            // An empty rescode is answered as an invalid response.
                            if (!rescode.equals("")){
                                // Only rescode 100 counts as success. For any other code the
                                // server's resmsg is shown and the screen stays, with Proceed
                                // enabled again.
                                if (rescode.equals("100")){
                                    Toast.makeText(v.getContext(),"Request Completed Successfully.",Toast.LENGTH_SHORT).show();
                                    Fragment_Home home=new Fragment_Home();
                                    // Not if the screen was left meanwhile.
                                    if (isAdded())
                                        getFragmentManager().beginTransaction().replace(R.id.frame_container,home).commitAllowingStateLoss();
                                }
                                else {
                                    Toast.makeText(v.getContext(),resmsg,Toast.LENGTH_SHORT).show();
                                }
                                progressDialog.dismiss();
                            }
                            else {
                                Toast.makeText(v.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }catch (JSONException e){
                            // Malformed JSON, a missing Table1 and a missing key all end here with
                            // the same message.
                            Toast.makeText(v.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including the timeout and HTTP error statuses, is reported
                // as no connection.
                btProceed.setEnabled(true);
                Toast.makeText(v.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
        );
// Instantiate the RequestQueue.
        RequestQueue queue = CheckConnection.getRequestQueue(v.getContext());
        // Timeout 90000 ms and no retry: a retry would resend the payment.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }
    /**
     * Same flow as PostTopup_Data, but it calls PostGetRechargeCard without MobileNo, and a
     * success reply also carries the card's serial and pin.
     */
    public void PostRecharge_Data(final View v){

        final ProgressDialog progressDialog= new ProgressDialog(v.getContext()); //getting context through view

        progressDialog.setMessage("Processing...");
        progressDialog.show();

        // Preparing parameter with needed values
        String jsonData=buildJsonData(false);
        String api="PostGetRechargeCard?";

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LoginActivity.Main_Url+api+jsonData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response ) {
// JSONArray Response and Display the response
                        btProceed.setEnabled(true);
                        String rescode="";
                        String resmsg = "";
                        String serial = "";
                        String pin = "";
                        try{
                            JSONObject s=new JSONObject(response);
                            JSONArray jsonArray=s.getJSONArray("Table1");
                            // As in the top-up reply, the last row wins. Here serial and pin are
                            // required keys too, so a row lacking them goes to the catch instead
                            // of showing resmsg.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                rescode=jsonObject.getString("rescode");
                                resmsg=jsonObject.getString("resmsg");
                                serial=jsonObject.getString("serial");
                                pin=jsonObject.getString("pin");
                            }
                            if (!rescode.equals("")){
                                if (rescode.equals("100")){
                                    Fragment_RechargeDetl frg_rechargedetl=new Fragment_RechargeDetl();
                                    FragmentManager fragmentManager=getFragmentManager();
                                    // The detail screen gets the amount from the label, not from
                                    // the reply, together with the caller's Type.
                                    Bundle bundle=new Bundle();
                                    bundle.putString("serial",serial);
                                    bundle.putString("pin",pin);
                                    bundle.putString("amt",tvAmount.getText().toString());
                                    bundle.putString("type",Type);
                                    frg_rechargedetl.setArguments(bundle);
                                    // Same guard as in the top-up path against committing after
                                    // the screen was left.
                                    if (isAdded())
                                        fragmentManager.beginTransaction().replace(R.id.frame_container,frg_rechargedetl).commitAllowingStateLoss();
                                }
                                else {
                                    Toast.makeText(v.getContext(),resmsg,Toast.LENGTH_SHORT).show();
                                }
                                progressDialog.dismiss();
                            }
                            else {
                                Toast.makeText(v.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }catch (JSONException e){
                            Toast.makeText(v.getContext(),"Invalid Response.",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btProceed.setEnabled(true);
                Toast.makeText(v.getContext(), "No Internet!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
        );
// Instantiate the RequestQueue.
        RequestQueue queue = CheckConnection.getRequestQueue(v.getContext());
        // Same single-attempt policy with a 90000 ms timeout as the top-up request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }
}
