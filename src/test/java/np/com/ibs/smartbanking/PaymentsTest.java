package np.com.ibs.smartbanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;

public class PaymentsTest extends AppDriver {

    @Before
    public void openPayments() {
        signIn();
        open(R.id.btPayments, Fragment_Home.class);
    }

    /** Fills the top-up form of a Home tile and proceeds to the confirmation. */
    private void topUp(int tile, String number, String amount) {
        open(tile, Fragment_Topup.class);
        waitForAccounts(R.id.etAccountNo);
        type(R.id.etNumber, number);
        type(R.id.etAmount, amount);
        open(R.id.btProceed, Fragment_Confirmation.class);
    }

    @Test
    public void topUpDebitsTheAccountAndReturnsHome() {
        topUp(R.id.ll_TNCell, "9801234567", "100");
        assertEquals("Ncell Topup", text(R.id.tvTypeTitle));

        open(R.id.btProceed, Fragment_Home.class);
        assertEquals("24900.00", api.balance("10010001"));
    }

    @Test
    public void aPendingTopUpIsSentOnceAndSurvivesLeavingItsScreen() {
        topUp(R.id.ll_TNCell, "9801234567", "100");
        whileTheApiWaits(() -> {
            tap(R.id.btProceed);
            tap(R.id.btProceed);
            open(R.id.btAlerts, Fragment_AlertMessage.class);
        });
        waitForToast("Request Completed Successfully.");
        assertEquals("24900.00", api.balance("10010001"));
        assertTrue(waitForScreen(Fragment_AlertMessage.class).isVisible());
    }

    @Test
    public void rechargeCardShowsTheCardBought() {
        open(R.id.ll_RNTC, Fragment_Recharge.class);
        waitForAccounts(R.id.etAccountNo);
        type(R.id.etAmount, "500");
        open(R.id.btProceed, Fragment_Confirmation.class);
        assertEquals("NT Recharge Card", text(R.id.tvTypeTitle));
        assertEquals(View.GONE, view(R.id.ll_TopupNumber).getVisibility());

        open(R.id.btProceed, Fragment_RechargeDetl.class);
        String[] card = api.lastCard();
        assertEquals("Serial No.: " + card[0], text(R.id.tvSerial));
        assertEquals("PIN: " + card[1], text(R.id.tvPin));
        assertEquals("24500.00", api.balance("10010001"));
    }

    @Test
    public void topUpFormAndConfirmationRules() {
        open(R.id.ll_TNtc, Fragment_Topup.class);
        type(R.id.etNumber, "9841000001");
        click(R.id.btProceed);
        assertEquals("Amount is Required.", error(R.id.etAmount));
        open(R.id.btPayments, Fragment_Home.class);

        topUp(R.id.ll_TNtc, "9851000002", "25000.01");
        assertEquals("NTC Pospaid", text(R.id.tvTypeTitle));
        click(R.id.btProceed);
        waitForToast("Insufficient Balance.");
        assertEquals("25000.00", api.balance("10010001"));

        open(R.id.btBack, Fragment_Home.class);
        topUp(R.id.ll_TNtc, "9841000001", "100");
        assertEquals("NTC Prepaid", text(R.id.tvTypeTitle));
    }

    @Test
    public void tilesWithoutAServiceSayComingSoon() {
        for (int tile : new int[]{R.id.ll_Subisu, R.id.ll_Vianet, R.id.ll_Worldlink}) {
            click(R.id.btAlerts);
            open(R.id.btPayments, Fragment_Home.class);
            click(tile);
            waitForToast("Comming Soon...");
            assertTrue(waitForScreen(Fragment_Home.class).isVisible());
        }
    }
}
