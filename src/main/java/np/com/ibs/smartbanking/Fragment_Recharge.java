package np.com.ibs.smartbanking;

/**
 * Recharge card purchase: the top-up form without a number, confirmed as a card purchase.
 */
public class Fragment_Recharge extends Fragment_Topup {

    public Fragment_Recharge() {
        viewType = "Recharge";
    }
}
