/*
 * Collects the paying account, number and amount for a top-up or recharge and hands them to
 * Fragment_Confirmation. The arguments' "type" is passed on unchanged, and viewType decides
 * whether the number field is shown and required. The account spinner is filled through
 * Fragment_BalanceTransfer.load_Data. Proceed checks the fields, then replaces this screen with
 * the confirmation.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Top-up and bill payment form: the paying account, the number (mobile, landline or CAS id) and
 * the amount. Proceed opens Fragment_Confirmation with "type", "viewtype", "accno", "number" and
 * "amount".
 */
public class Fragment_Topup extends Fragment {

    private Spinner etAccountNo;
    private EditText etNumber, etAmount;
    private Button btProceed;
    // "Topup" asks for a number; Fragment_Recharge buys a card for none.
    protected String viewType = "Topup";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.frag_topup, container, false);

        etAccountNo = (Spinner) rootView.findViewById(R.id.etAccountNo);
        etNumber = (EditText) rootView.findViewById(R.id.etNumber);
        etAmount = (EditText) rootView.findViewById(R.id.etAmount);
        btProceed = (Button) rootView.findViewById(R.id.btProceed);

        // The caller must set arguments; without them this throws when the view is created.
        final String Type = getArguments().getString("type");
        // Subclasses set viewType in their constructor, before this runs, so Fragment_Recharge
        // gets the number field hidden.
        if (!viewType.equals("Topup")) {
            etNumber.setVisibility(View.GONE);
        }
        Fragment_BalanceTransfer.load_Data(this, rootView, etAccountNo);

        btProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked only in Topup mode. The amount is checked in every mode,
                // after the number.
                if (viewType.equals("Topup") && etNumber.getText().toString().equals("")) {
                    etNumber.setError("Number is Required.");
                }
                else if (etAmount.getText().toString().equals("")) {
                    etAmount.setError("Amount is Required.");
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", Type);
                    bundle.putString("viewtype", viewType);
                    // With an empty spinner getSelectedItem returns null, and String.valueOf turns
                    // it into the text "null".
                    bundle.putString("accno", String.valueOf(etAccountNo.getSelectedItem()));
                    // Sent even when the field is hidden, as an empty string in Recharge mode.
                    bundle.putString("number", etNumber.getText().toString());
                    bundle.putString("amount", etAmount.getText().toString());
                    Fragment_Confirmation confirmation = new Fragment_Confirmation();
                    confirmation.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.frame_container, confirmation).commit();
                }
            }
        });

        return rootView;
    }
}
