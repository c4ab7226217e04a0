package np.com.ibs.smartbanking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BankApi;

/** Drives the app in Robolectric, as a person would, against the bank API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected BankApi api;
    protected Activity activity;

    @Before
    public void startApi() throws IOException {
        api = BankApi.start(0);
        LoginActivity.Main_Url = LoginActivity.ServerUrl = "http://127.0.0.1:" + api.port() + "/";
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Opens the launcher, types the mobile no. and MPIN and taps Login. */
    protected LoginActivity login(String mobile, String mpin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity = login;
        type(R.id.etMobileNo, mobile);
        type(R.id.etMPIN, mpin);
        click(R.id.btLogin);
        return login;
    }

    /** Signs in as the first customer and opens the activity that sign-in starts. */
    protected Intent signIn() {
        return signIn("9841000001");
    }

    /** Signs in as the customer (MPIN 12345) and opens the activity that sign-in starts. */
    protected Intent signIn(String mobile) {
        LoginActivity login = login(mobile, "12345");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return next;
    }

    protected void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000L);
            idle();
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps the view as a finger does, which a disabled view ignores (performClick does not). */
    protected void tap(int id) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
        idle();
    }

    /** Runs the steps while the stand-in holds its replies back: it answers under its own lock. */
    protected void whileTheApiWaits(Runnable steps) {
        synchronized (api) {
            steps.run();
        }
    }

    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.frame_container)));
        return type.cast(activity.getFragmentManager().findFragmentById(R.id.frame_container));
    }

    protected void tapRow(int listId, int row) {
        ListView list = view(listId);
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** Taps a button or tile and waits for the screen that it opens. */
    protected <T extends Fragment> T open(int id, Class<T> type) {
        click(id);
        return waitForScreen(type);
    }

    /** Waits until the account spinner has been filled from the server. */
    protected void waitForAccounts(int id) {
        waitFor(() -> ((Spinner) view(id)).getAdapter() != null);
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list shows rows, then returns it. */
    protected ListView waitForList(int id) {
        waitFor(() -> view(id) != null && ((ListView) view(id)).getAdapter().getCount() > 0);
        return view(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String error(int id) {
        return String.valueOf(((EditText) view(id)).getError());
    }
}
