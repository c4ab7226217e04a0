/*
 * Signed-in checks of the dashboard, the account list and mini statement, balance transfers and
 * alerts, run against the test server that AppDriver starts. Each test begins on the dashboard
 * after signIn. Expected values come from that server's sample data, and balances are read back
 * from it to show what a transfer changed.
 */
package np.com.ibs.smartbanking;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Before;
import org.junit.Test;

import np.com.ibs.smartbanking.dModel.AccountListDBModel;
import np.com.ibs.smartbanking.dModel.AlertDBModel;
import np.com.ibs.smartbanking.dModel.StatementDBModel;

public class AccountsTest extends AppDriver {

    @Before
    public void signInFirst() {
        // Waiting for the dashboard fragment ensures its views exist before any assertion reads
        // them.
        signIn();
        waitForScreen(Fragment_Dashboard.class);
    }

    @Test
    public void dashboardShowsTotalsNoticeAndSlides() {
        assertEquals("Welcome Ram Bahadur Thapa", text(R.id.tvUser));
        assertEquals("Rs. 173250.75", text(R.id.tvDepositAmt));
        assertEquals("Rs. 2547.90", text(R.id.tvDepositIntAmt));
        assertEquals("Rs. 150000.00", text(R.id.tvLoanAmt));
        assertEquals("Rs. 1875.25", text(R.id.tvLoanIntAmt));
        assertEquals("Branches stay closed from 2083-06-24 to 2083-06-28 for Dashain.", text(R.id.tvNotice));

        ViewPagerEx pager = view(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // Slides load asynchronously; this waits until the slider holds three.
        waitFor(() -> ((InfinitePagerAdapter) pager.getAdapter()).getRealCount() == 3);
        String url = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter().getSliderView(0).getUrl();
        // The last five characters, the per-slide suffix, are cut off so only the common prefix is
        // compared.
        assertEquals(LoginActivity.ServerUrl + "SmartBank/slide", url.substring(0, url.length() - 5));
    }

    @Test
    public void accountListLeadsToTheMiniStatement() {
        open(R.id.btMiniStatement, Fragment_AccountList.class);
        ListView accounts = waitForList(R.id.list_statement);
        assertEquals(4, accounts.getAdapter().getCount());
        AccountListDBModel first = (AccountListDBModel) accounts.getAdapter().getItem(0);
        assertEquals("10010001", first.getAccountNo());
        assertEquals("25000.00", first.getBalance());

        // Tapping the first account opens its mini statement.
        tapRow(R.id.list_statement, 0);
        waitForScreen(Fragment_MiniStatement.class);
        ListView rows = waitForList(R.id.list_statement);
        assertEquals(3, rows.getAdapter().getCount());
        StatementDBModel row = (StatementDBModel) rows.getAdapter().getItem(1);
        assertEquals("ATM Withdrawal", row.getTranType());
        assertEquals("5000.00", row.getDebit());
    }

    @Test
    public void balanceTransferMovesTheMoneyAndReturnsToTheDashboard() {
        open(R.id.btBalTransfer, Fragment_BalanceTransfer.class);
        waitForAccounts(R.id.etFAccNo);
        type(R.id.etTAccNo, "10010002");
        type(R.id.etAmt, "1000");
        type(R.id.etDesc, "Rent");
        click(R.id.btTransfer);

        waitForScreen(Fragment_Dashboard.class);
        // 25000.00 less 1000 leaves 24000.00 on the source account; the target gains the same
        // 1000.
        assertEquals("24000.00", api.balance("10010001"));
        assertEquals("13000.00", api.balance("10010002"));
    }

    @Test
    public void transfersThatCannotBeMadeAreRefused() {
        open(R.id.btBalTransfer, Fragment_BalanceTransfer.class);
        waitForAccounts(R.id.etFAccNo);
        type(R.id.etTAccNo, "10010001");
        click(R.id.btTransfer);
        // Transferring to the same account is refused with a toast even though the amount is still
        // empty.
        waitForToast("Same Account is not Allowed.");

        type(R.id.etTAccNo, "10010002");
        click(R.id.btTransfer);
        // A missing amount is reported as an error on the field, not as a toast.
        assertEquals("Transfer Amount is Required.", error(R.id.etAmt));

        // 25000.01 is one hundredth more than the source's 25000.00 balance; the unchanged balance
        // afterwards shows nothing was debited.
        type(R.id.etAmt, "25000.01");
        type(R.id.etDesc, "Rent");
        click(R.id.btTransfer);
        waitForToast("Insufficient Balance.");
        assertEquals("25000.00", api.balance("10010001"));
    }

    @Test
    public void alertsAreListedWithTheirTime() {
        open(R.id.btAlerts, Fragment_AlertMessage.class);
        ListView alerts = waitForList(R.id.list_statement);
        assertEquals(2, alerts.getAdapter().getCount());
        AlertDBModel first = (AlertDBModel) alerts.getAdapter().getItem(0);
        assertEquals("2026-11-21 09:30:00", first.getMessage_Date());
        assertEquals("read", first.getMessage_Status());
    }
}
