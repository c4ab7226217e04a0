package np.com.ibs.smartbanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

public class SignInTest extends AppDriver {

    @Test
    public void signInStoresTheCustomerAndOpensTheMainActivity() {
        Intent next = signIn();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences(LoginActivity.PrefusrDetl, Context.MODE_PRIVATE);
        assertEquals("9841000001", prefs.getString("MobileNo", ""));
        assertEquals(CheckConnection.EncryptMPIN("12345"), prefs.getString("MPIN", ""));
        assertEquals("Ram Bahadur Thapa", prefs.getString("CustName", ""));
        assertEquals("173250.75", prefs.getString("Total_deposit", ""));
        assertEquals("150000.00", prefs.getString("Total_loan", ""));
        assertFalse(LoginActivity.Token.isEmpty());
    }

    @Test
    public void aWrongMpinShowsTheServersMessage() {
        LoginActivity login = login("9841000001", "54321");
        waitForToast("Invalid Mobile No. or MPIN.");
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrShortFieldsAreMarked() {
        login("", "12345");
        assertEquals("Mobile No. is Required.", error(R.id.etMobileNo));
        type(R.id.etMobileNo, "9841000001");
        type(R.id.etMPIN, "");
        click(R.id.btLogin);
        assertEquals("MPIN is Required.", error(R.id.etMPIN));
        type(R.id.etMPIN, "1234");
        click(R.id.btLogin);
        assertEquals("MPIN Length Must be 5", error(R.id.etMPIN));
        assertFalse(activity.isFinishing());
    }
}
