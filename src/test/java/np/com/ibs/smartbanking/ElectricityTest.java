/*
 * Checks electricity bill payment from the counter list through lookup to confirmation, against
 * AppDriver's test server. openCounters signs in and opens the counter list. lookUp fills the two
 * fields, taps a counter and waits for the confirm screen with its accounts loaded.
 */
package np.com.ibs.smartbanking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElectricityTest extends AppDriver {

    /** Signs in as the customer and opens Home > NEA's counters. */
    private void openCounters(String mobile) {
        signIn(mobile);
        open(R.id.btPayments, Fragment_Home.class);
        open(R.id.ll_NEA, Fragment_NeaCounters.class);
        waitForList(R.id.list_counter);
    }

    /** Looks up the bill of a counter row and waits for its confirmation screen. */
    private void lookUp(int row, String scNo, String customerId) {
        type(R.id.etSCNo, scNo);
        type(R.id.etCustomerID, customerId);
        tapRow(R.id.list_counter, row);
        waitForScreen(Fragment_NeaConfirm.class);
        // Waits for the confirm screen's account spinner, so Confirm is tapped only after the
        // spinner has been filled.
        waitForAccounts(R.id.etAccountNo);
    }

    @Test
    public void payingABillDebitsTheAccountAndLeavesNothingDue() {
        openCounters("9841000001");
        lookUp(0, "012.34.056", "1001234");
        assertEquals("Kathmandu", text(R.id.etNeaCounter));
        assertEquals("Ram Bahadur Thapa", text(R.id.etCustomerName));
        assertEquals("1265", text(R.id.etTotalAmt));

        open(R.id.btConfirm, Fragment_Home.class);
        // 25000.00 less the 1265 due leaves 23735.00.
        assertEquals("23735.00", api.balance("10010001"));

        open(R.id.ll_NEA, Fragment_NeaCounters.class);
        waitForList(R.id.list_counter);
        lookUp(0, "012.34.056", "1001234");
        // Once the bill is paid, the same lookup shows nothing due, and confirming a zero amount
        // is refused.
        click(R.id.btConfirm);
        waitForToast("Amount 0 is Not Allowed.");
    }

    @Test
    public void billsThatCannotBePaidAreRefused() {
        openCounters("9841000001");
        type(R.id.etCustomerID, "2005678");
        tapRow(R.id.list_counter, 1);
        // The SC No. check runs in the app, so its error is set without any request.
        assertEquals("SC No. is Required.", error(R.id.etSCNo));

        lookUp(1, "045.01.102", "2005678");
        click(R.id.btConfirm);
        waitForToast("Request Not Allowed, Try Again Later.");
        // The refusal leaves the balance untouched.
        assertEquals("25000.00", api.balance("10010001"));
    }

    @Test
    public void confirmingWithNoAccountToPayFromIsRefused() {
        // This customer has no account that payments may use, so the account list is empty.
        openCounters("9861000003");
        lookUp(2, "007.22.310", "3009012");
        click(R.id.btConfirm);
        waitForToast("Invalid Account No.");
    }
}
