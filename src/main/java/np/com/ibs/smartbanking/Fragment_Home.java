/*
 * Builds the home screen: it inflates the home layout, greets the user by the CustName value
 * stored under LoginActivity.PrefusrDetl, and binds a click handler to each service row. Top-up
 * and internet rows put a type string into the arguments of one shared Fragment_Topup held in a
 * field. Recharge rows create a fresh Fragment_Recharge with its own type, and the electricity row
 * opens Fragment_NeaCounters with no arguments. Each of these swaps the chosen fragment into
 * R.id.frame_container without a back-stack entry, while the remaining three rows only show a
 * short coming-soon toast.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * All behaviour is set up in onCreateView; the only state kept is view references, the greeting
 * label and the shared top-up fragment.
 */
public class Fragment_Home extends Fragment {

    //TOPUP
    private LinearLayout ll_TNtc, ll_TNcell, ll_TSmart, ll_TDishHome, ll_TNTCdma, ll_TPSTN;

    //RECHARGE
    private LinearLayout ll_RDishHome, ll_RNTC, ll_RSmart;


    /**
     * The first row navigates to a new screen; the second only shows a toast.
     */
    private LinearLayout ll_NEA, ll_Subisu;

    /**
     * Both rows only show a coming-soon toast when tapped.
     */
    private LinearLayout ll_Vianet, ll_Worldlink;


    //TOPUP
    private Fragment_Topup topupFrag = new Fragment_Topup();

    //INTERNET
    private LinearLayout ll_ADSLUL, ll_ADSLVL;


    /**
     * Filled once, in onCreateView, from shared preferences.
     */
    private TextView tv_User;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // passing true would add it to container a second time.
        View view = layoutInflater.inflate(R.layout.frag_home,container,false);
        tv_User = (TextView) view.findViewById(R.id.tvUser);
        //TOPUP
        ll_TNtc = (LinearLayout) view.findViewById(R.id.ll_TNtc);
        // The view id is capitalised differently from the field name; lookup goes by the id alone,
        // so the field name has no effect.
        ll_TNcell = (LinearLayout) view.findViewById(R.id.ll_TNCell);
        ll_TSmart = (LinearLayout) view.findViewById(R.id.ll_TSmart);
        ll_TDishHome = (LinearLayout) view.findViewById(R.id.ll_TDishHome);
        ll_TNTCdma = (LinearLayout) view.findViewById(R.id.ll_TNTCdma);
        ll_TPSTN = (LinearLayout) view.findViewById(R.id.ll_TPSTN);
        //RECHARGE
        ll_RDishHome = (LinearLayout) view.findViewById(R.id.ll_RDishHome);
        ll_RNTC = (LinearLayout) view.findViewById(R.id.ll_RNTC);
        ll_RSmart = (LinearLayout) view.findViewById(R.id.ll_RSmart);

        //INTERNET
        ll_ADSLUL = (LinearLayout) view.findViewById(R.id.ll_ADSLUL);
        ll_ADSLVL = (LinearLayout) view.findViewById(R.id.ll_ADSLVL);

        ll_NEA = (LinearLayout) view.findViewById(R.id.ll_NEA);
        ll_Subisu = (LinearLayout) view.findViewById(R.id.ll_Subisu);


        ll_Vianet = (LinearLayout) view.findViewById(R.id.ll_Vianet);
        ll_Worldlink = (LinearLayout) view.findViewById(R.id.ll_Worldlink);


        // The preferences file is the one named by LoginActivity.PrefusrDetl, and MODE_PRIVATE
        // keeps it private to this app.
        SharedPreferences sP = getActivity().getSharedPreferences(LoginActivity.PrefusrDetl, Context.MODE_PRIVATE);

        // If CustName was never stored, getString returns the default "" and the label reads just
        // "Welcome ".
        tv_User.setText("Welcome "+sP.getString("CustName",""));

        //TOPUP
        ll_TNtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each top-up handler follows this pattern: the same topupFrag instance gets a new
                // Bundle whose type key names the service, and then it replaces whatever is in
                // frame_container. Because nothing is added to the back stack, the Back key does
                // not pop back to this screen through the fragment manager.
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","NTC");
                // The earlier Bundle is replaced as a whole, so a type set by a previous tap does
                // not carry over.
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });

        //TOPUP
        ll_TNTCdma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","CDMA");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });

        //TOPUP
        ll_TNcell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","Ncell");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });

        //TOPUP
        ll_TSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","Smart");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });


        //TOPUP
        ll_TDishHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","DishHome");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });

        //TOPUP
        ll_TPSTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","PSTN");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();


            }
        });


        //RECHARGE
        ll_RNTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the top-up rows, each recharge tap builds a new Fragment_Recharge, so its
                // arguments are set before that instance is ever added.
                Fragment_Recharge rechargeFrag = new Fragment_Recharge();
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                // This type value is capitalised differently from the one the first top-up row
                // sends; the receiving fragment gets exactly this string.
                bundle.putString("type","Ntc");
                rechargeFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,rechargeFrag).commit();
            }
        });

        //RECHARGE
        ll_RSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment_Recharge rechargeFrag = new Fragment_Recharge();
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","Smart");
                rechargeFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,rechargeFrag).commit();

            }
        });


        //RECHARGE
        ll_RDishHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment_Recharge rechargeFrag = new Fragment_Recharge();
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","DishHome");
                rechargeFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,rechargeFrag).commit();


            }
        });

        //INTERNET
        ll_ADSLUL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Internet rows reuse the shared top-up fragment rather than a separate screen;
                // only the type value tells them apart.
                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","ADSLUL");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();

            }
        });

        //INTERNET
        ll_ADSLVL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("type","ADSLVL");
                topupFrag.setArguments(bundle);
                fm.beginTransaction().replace(R.id.frame_container,topupFrag).commit();

            }
        });

        //ELECTRICITY
        ll_NEA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No arguments are set, so getArguments() in the opened fragment returns null.
                Fragment_NeaCounters neaCounters = new Fragment_NeaCounters();
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.frame_container,neaCounters).commit();

            }
        });

        ll_Subisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // container is the final onCreateView parameter captured by this listener, and its
                // context shows the toast; this row does not navigate anywhere.
                Toast.makeText(container.getContext(),"Comming Soon...",Toast.LENGTH_SHORT).show();

            }
        });


        ll_Vianet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(container.getContext(),"Comming Soon...",Toast.LENGTH_SHORT).show();

            }
        });


        ll_Worldlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(container.getContext(),"Comming Soon...",Toast.LENGTH_SHORT).show();


            }
        });




        // The returned view has every listener attached, and the fragment manager places it in
        // container.
        return view;
    }

}
