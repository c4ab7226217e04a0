/*
 * Shows the customer's totals and notice from stored preferences, an image slider loaded from the
 * server, and four buttons that swap other screens into frame_container. onCreateView binds the
 * views, starts setSlider's request, fills the labels from the LoginActivity.PrefusrDetl
 * preferences and starts the notice animation. The slides appear only when the request answers.
 * onStop stops the slider's auto-cycling, and the slider and page-change callbacks required by the
 * two interfaces are left empty.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Dashboard extends Fragment implements BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener{
    private Button bt_MiniStatement,bt_OtherInfo,bt_Setting,bt_BalTransfer;
    private TextView tv_Deposit,tv_DepositInt,tv_Loan,tv_LoanInt,tv_User,tv_Notice;
    SliderLayout mSlider ;
    private SharedPreferences preferences;
    /**
     * One instance is created with the dashboard and reused by every Mini Statement click.
     */
    private Fragment_AccountList dashboard_accountList=new Fragment_AccountList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_dashboard,container,false);
        tv_Deposit=(TextView)view.findViewById(R.id.tvDepositAmt);
        tv_DepositInt=(TextView)view.findViewById(R.id.tvDepositIntAmt);
        tv_Loan=(TextView)view.findViewById(R.id.tvLoanAmt);
        tv_LoanInt=(TextView)view.findViewById(R.id.tvLoanIntAmt);
        tv_User=(TextView)view.findViewById(R.id.tvUser);
        tv_Notice=(TextView)view.findViewById(R.id.tvNotice);
        bt_MiniStatement=(Button)view.findViewById(R.id.btMiniStatement);
        bt_BalTransfer=(Button)view.findViewById(R.id.btBalTransfer);
        bt_OtherInfo=(Button)view.findViewById(R.id.btOtherInfo);
        bt_Setting=(Button)view.findViewById(R.id.btSetting);

        mSlider = (SliderLayout)view.findViewById(R.id.slider);
        // This only queues the request; slides are added later in the Volley callback, so the
        // slider starts empty.
        setSlider(container);

        //====================================Get Preference======================================
        SharedPreferences shared_user=getActivity().getSharedPreferences(LoginActivity.PrefusrDetl,getActivity().MODE_PRIVATE);
        tv_Deposit.setText("Rs. "+ shared_user.getString("Total_deposit","0.00"));
        tv_DepositInt.setText("Rs. "+ shared_user.getString("Total_dep_int","0.00"));
        tv_Loan.setText("Rs. "+ shared_user.getString("Total_loan","0.00"));
        tv_LoanInt.setText("Rs. "+ shared_user.getString("Total_loan_int","0.00"));
        tv_User.setText("Welcome "+ shared_user.getString("CustName",""));
        tv_Notice.setText(shared_user.getString("Notice",""));

        Animation animScrollText = AnimationUtils.loadAnimation(getActivity(), R.anim.marquee);
        tv_Notice.startAnimation(animScrollText);

        bt_MiniStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // None of the four button transactions is added to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.frame_container,dashboard_accountList).commit();
            }
        });
        bt_OtherInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_OtherInfo othrInfo = new Fragment_OtherInfo();
                getFragmentManager().beginTransaction().replace(R.id.frame_container, othrInfo).commit();
            }
        });
        bt_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_Settings set_Info=new Fragment_Settings();
                getFragmentManager().beginTransaction().replace(R.id.frame_container,set_Info).commit();
            }
        });

        bt_BalTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_BalanceTransfer balTransfer=new Fragment_BalanceTransfer();
                getFragmentManager().beginTransaction().replace(R.id.frame_container,balTransfer).commit();
            }
        });

        return view;
    }
    @Override
    public void onStop() {
        // Stops the automatic slide cycling once the fragment is no longer visible.
        mSlider.stopAutoCycle();
        super.onStop();
    }

    /**
     * Requests the slide list for the current DBName and, on success, adds one TextSliderView per
     * row, then sets the slider's transition, indicator and 4000 ms duration. The container's
     * context is captured for the slide views and the toast.
     */
    private void setSlider(final ViewGroup container){
        final Context context = container.getContext();
        // Keys are Slide0, Slide1 and so on. A HashMap keeps no insertion order, so slides are
        // added in its iteration order rather than in row order.
        final HashMap<String, String> url_maps = new HashMap<String, String>();

        final StringRequest request = new StringRequest(Request.Method.GET, LoginActivity.Main_Url+"Get_SliderImages?DBName="+LoginActivity.DBName,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject s = new JSONObject(response);
                    JSONArray jsonArray = s.getJSONArray("Table1");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each image URL is ServerUrl, then DBName, a slash and the row's path;
                        // with DBName abc and path img/1.jpg that gives ServerUrl followed by
                        // abc/img/1.jpg.
                        url_maps.put("Slide" + i , LoginActivity.ServerUrl+LoginActivity.DBName+"/"+jsonObject.getString("path"));
                    }

                    for(String name : url_maps.keySet()){
                        TextSliderView textSliderView = new TextSliderView(context);

                        textSliderView
                                .description("")
                                .image(url_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(null);
//add your extra information
                        textSliderView.bundle(new Bundle());
                        // Each slide's bundle keeps its map key, for example Slide0, under extra.
                        textSliderView.getBundle().putString("extra", name);
                        mSlider.addSlider(textSliderView);
                    }
                    // These settings run only after the slides exist; on a JSON error none of this
                    // runs and the slider stays empty.
                    mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    mSlider.setCustomAnimation(new DescriptionAnimation());
                    mSlider.setDuration(4000);
                    mSlider.addOnPageChangeListener(null);
                    mSlider.setPresetTransformer("ZoomOutSlide");
                }  catch (JSONException e) {
                    // Parse failures are only logged; nothing is shown to the user.
                    Log.e("ERROR:", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including a timeout after the default retries, shows this
                // toast.
                Toast.makeText(context,"No Internet Access.",Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = CheckConnection.getRequestQueue(container.getContext());
        // Timeout 5000 ms; the retry count and backoff are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    /**
     * Empty implementations of the page-change and slider-click interfaces; no code in this class
     * registers this fragment as either listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onSliderClick(BaseSliderView slider) {}
}
