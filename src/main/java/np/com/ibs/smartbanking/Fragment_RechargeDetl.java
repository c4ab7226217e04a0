/*
 * Displays the details of a purchased recharge card, passed as fragment arguments under "type",
 * "amt", "serial" and "pin".
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the recharge card that Fragment_Confirmation bought: its "type", "amt", "serial" and "pin".
 */
public class Fragment_RechargeDetl extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rechargedetl, container, false);

        // Arguments must have been set before the view is created. A missing amount, serial or pin
        // prints as "null" after its label, for example "PIN: null".
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tvType)).setText(args.getString("type"));
        ((TextView) view.findViewById(R.id.tvAmount)).setText("Rs. " + args.getString("amt"));
        ((TextView) view.findViewById(R.id.tvSerial)).setText("Serial No.: " + args.getString("serial"));
        ((TextView) view.findViewById(R.id.tvPin)).setText("PIN: " + args.getString("pin"));
        return view;
    }
}
