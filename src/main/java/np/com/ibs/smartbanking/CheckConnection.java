/*
 * Holds static helpers that the screens share. These are a single, lazily created Volley request
 * queue that every server call here is added to, a check of whether an active network is
 * connected, and the digit-by-digit encoding applied to an MPIN before it is sent or stored. The
 * only shared state is the cached queue.
 */
package np.com.ibs.smartbanking;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CheckConnection {

    private static RequestQueue requestQueue;

    // One queue for the whole app: each queue starts threads of its own that are never stopped.
    public static synchronized RequestQueue getRequestQueue(Context context){
        // Synchronized so that two first callers cannot both build a queue. The application
        // context keeps the cached queue from holding on to a screen's activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public static boolean checkInternetConnection(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, or when it is not available or not
        // connected. Each test calls getActiveNetworkInfo again.
        if(connectivityManager.getActiveNetworkInfo()==null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    // Maps each digit to a fixed two-letter code; any other character is dropped.
    public static String EncryptMPIN(String mpin){
        String ep_mpin="";

        // Each digit adds two characters, so a five-digit MPIN gives a ten-character string. An
        // empty input gives an empty string, and a null input throws NullPointerException at
        // toCharArray.
        for(char mpinchar: mpin.toCharArray()){

            switch (mpinchar){
                case '0' : ep_mpin=ep_mpin+"Ac";
                    break;
                case '1' : ep_mpin=ep_mpin+"Bd";
                    break;
                case '2' : ep_mpin=ep_mpin+"eF";
                    break;
                case '3' : ep_mpin=ep_mpin+"gI";
                    break;
                case '4' : ep_mpin=ep_mpin+"hK";
                    break;
                case '5' : ep_mpin=ep_mpin+"No";
                    break;
                case '6' : ep_mpin=ep_mpin+"PL";
                    break;
                case '7' : ep_mpin=ep_mpin+"tS";
                    break;
                case '8' : ep_mpin=ep_mpin+"vW";
                    break;
                case '9' : ep_mpin=ep_mpin+"yz";
                default:

            }

        }
        return ep_mpin;
    }
}
