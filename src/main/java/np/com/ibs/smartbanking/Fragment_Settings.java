/*
 * Settings screen whose Change MPIN button swaps Fragment_ChangePassword into frame_container.
 */
package np.com.ibs.smartbanking;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings: its Change MPIN button opens Fragment_ChangePassword.
 */
public class Fragment_Settings extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settings, container, false);

        view.findViewById(R.id.btChangeMPIN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen without adding a back-stack entry, so Back does not return
                // to settings.
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment_ChangePassword()).commit();
            }
        });
        return view;
    }
}
