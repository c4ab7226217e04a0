/*
 * Hosts every screen in frame_container. It starts on the dashboard and swaps in the dashboard,
 * payments or alerts fragment when the matching button is tapped.
 */
package np.com.ibs.smartbanking;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Holds frame_container, where every screen is a Fragment. It opens on the dashboard; its buttons
 * lead to the dashboard, the payments (Fragment_Home) and the alerts.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs only on first creation. After recreation the fragment manager restores the screen
        // that was showing, which this call would otherwise replace.
        if (savedInstanceState == null) {
            show(new Fragment_Dashboard());
        }
        findViewById(R.id.btDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Fragment_Dashboard());
            }
        });
        findViewById(R.id.btPayments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Fragment_Home());
            }
        });
        findViewById(R.id.btAlerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Fragment_AlertMessage());
            }
        });
    }

    /**
     * Each call gets a new fragment and replaces the current one without a back-stack entry.
     */
    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
