package np.com.ibs.smartbanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import np.com.ibs.smartbanking.dModel.ExtraDataDBModel;

public class SettingsTest extends AppDriver {

    @Before
    public void signInFirst() {
        signIn();
        waitForScreen(Fragment_Dashboard.class);
    }

    /** Opens Setting > Change MPIN and types the current and new MPIN. */
    private void changeMpinScreen(String current, String next) {
        open(R.id.btSetting, Fragment_Settings.class);
        open(R.id.btChangeMPIN, Fragment_ChangePassword.class);
        type(R.id.etCMPIN, current);
        type(R.id.etNMPIN, next);
    }

    @Test
    public void otherInfoListsTheBanksLines() {
        open(R.id.btOtherInfo, Fragment_OtherInfo.class);
        ListView info = waitForList(R.id.list_info);
        assertEquals(4, info.getAdapter().getCount());
        assertEquals("Head office: Putalisadak, Kathmandu.", ((ExtraDataDBModel) info.getAdapter().getItem(2)).getItem_Text());
    }

    @Test
    public void changedMpinIsUsedByTheNextScreens() {
        changeMpinScreen("12345", "67890");
        open(R.id.btChange, Fragment_Dashboard.class);
        assertEquals(CheckConnection.EncryptMPIN("67890"), api.mpin("9841000001"));

        open(R.id.btMiniStatement, Fragment_AccountList.class);
        assertEquals(4, waitForList(R.id.list_statement).getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheChangeIsAnsweredStillKeepsTheNewMpin() {
        changeMpinScreen("12345", "67890");
        whileTheApiWaits(() -> {
            click(R.id.btChange);
            open(R.id.btAlerts, Fragment_AlertMessage.class);
        });
        waitForToast("MPIN Changed Successfully.");
        assertEquals(CheckConnection.EncryptMPIN("67890"), activity.getSharedPreferences(LoginActivity.PrefusrDetl, Context.MODE_PRIVATE).getString("MPIN", ""));
        assertTrue(waitForScreen(Fragment_AlertMessage.class).isVisible());
    }

    @Test
    public void aWrongOrShortMpinIsRefused() {
        changeMpinScreen("1234", "67890");
        click(R.id.btChange);
        assertEquals("MPIN Length Must be 5", error(R.id.etCMPIN));

        type(R.id.etCMPIN, "54321");
        click(R.id.btChange);
        waitForToast("Current MPIN is Incorrect.");
        assertEquals(CheckConnection.EncryptMPIN("12345"), api.mpin("9841000001"));
    }
}
