/*
 * Covers the start-up path under Robolectric: SplashScreen's update check and sign-in dialog,
 * sign-in with a saved account, MainActivity's menu rows, and the boot receiver's runOnStartUp
 * setting. Started activities are read from the shadow application's queue of intents and dialogs
 * from the latest AlertDialog recorded, so each read sees what the last action produced. Both
 * click and waitFor run the main looper's pending tasks, which is how posted work reaches the UI
 * before the next check.
 */
package com.britetro.apxtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britetro.apxtv.fragment.MoviesFragment;
import com.britetro.apxtv.fragment.OnDemandFragment;
import com.britetro.apxtv.fragment.SeriesFragment;
import com.britetro.apxtv.fragment.UserInfoFragment;
import com.britetro.apxtv.fragment.UserSettingsFragment;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // SplashScreen and the settings calls reach the server, so it runs before every test.
        StubServer.start();
    }

    @Test
    public void firstRunSignsInThroughTheDialogAndARefusalKeepsIt() throws Exception {
        // Without this the installed version counts as older and the update dialog comes before
        // sign-in.
        upToDate();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> dialog() != null);
        AlertDialog signIn = dialog();
        // An empty password is refused on the spot with the fill-in toast.
        signIn(signIn, "demo", "");
        assertEquals(app.getString(R.string.fill_in_sign_in), ShadowToast.getTextOfLatestToast());
        signIn(signIn, "demo", "wrong");
        // A refused sign-in arrives later, so the toast is awaited, and the dialog must stay open
        // for another try.
        waitFor(() -> app.getString(R.string.sign_in_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signIn.isShowing());
        signIn(signIn, "demo", "demo123");
        // Correct details open MainActivity, finish the splash and save the account details read
        // below.
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(splash.isFinishing());
        assertEquals("demo", AppUtils.preferences.getString("username", ""));
        // Expiry date and trial flag are joined with a space so one assertion checks both.
        assertEquals("2028-01-01 No", AppUtils.preferences.getString("exp_date", "") + " "
                + AppUtils.preferences.getString("is_trial", ""));
    }

    @Test
    public void theSavedAccountSignsInByItselfAndARefusedOneAsks() throws Exception {
        upToDate();
        AppUtils.editor.putString("username", "demo").putString("password", "demo123").commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity());
        // A saved, accepted account signs in with no dialog at all.
        assertNull(dialog());
        AppUtils.editor.putString("password", "changed").commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // After the saved password changes, the dialog that appears must be the sign-in one, told
        // apart by its sign_in button.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.sign_in) != null);
    }

    @Test
    public void anOlderVersionGetsTheUpdateDialogWhoseCancelGoesOnToSignIn() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> dialog() != null);
        // Cancel is expected to move on to sign-in instead of closing the app.
        click(dialog().findViewById(R.id.cancel_button));
        waitFor(() -> dialog().findViewById(R.id.sign_in) != null);

        Robolectric.buildActivity(SplashScreen.class).setup();
        // The version was not changed, so a fresh SplashScreen shows the update dialog again.
        waitFor(() -> dialog().findViewById(R.id.yes_button) != null);
        click(dialog().findViewById(R.id.yes_button));
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Yes queues the APK with the system DownloadManager; request 0 is the first it received.
        assertEquals("https://updates.example/app/apk/update.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void theMenuRowsOpenTheirScreens() throws Exception {
        AppUtils.editor.putString("exp_date", "2028-01-01").commit();
        AppUtils.username = "demo";
        AppUtils.password = "demo123";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account line is built from the stored exp_date.
        assertEquals("Valid until 2028-01-01", ((TextView) main.findViewById(R.id.account_valid)).getText().toString());
        assertTrue(main.findViewById(R.id.lil_live).isFocused());
        click(main.findViewById(R.id.lil_live));
        assertEquals(LiveActivity.class.getName(), nextActivity());
        assertShows(main, R.id.lil_movies, MoviesFragment.class);
        assertShows(main, R.id.lil_series, SeriesFragment.class);
        assertShows(main, R.id.lil_ondemand, OnDemandFragment.class);
        // Settings shows UserInfoFragment first and UserSettingsFragment second, so the list is
        // kept for the second check.
        List<Fragment> settings = assertShows(main, R.id.lil_settings, UserInfoFragment.class);
        assertTrue(settings.get(1) instanceof UserSettingsFragment);
        click(main.findViewById(R.id.lil_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bootStartsTheAppOnlyWithRunOnStartOn() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so idle() lets the receiver run before the
        // check.
        idle();
        // With runOnStartUp never stored, boot starts SplashScreen.
        assertEquals(SplashScreen.class.getName(), nextActivity());
        AppUtils.editor.putBoolean("runOnStartUp", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With it false, no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private List<Fragment> assertShows(MainActivity main, int row, Class<?> fragment) {
        click(main.findViewById(row));
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // Only the first fragment is checked; the list is returned for any further checks.
        assertTrue(fragment.isInstance(shown.get(0)));
        return shown;
    }

    private void upToDate() {
        // Version 2 counts as up to date for the update check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
    }

    private static void signIn(AlertDialog dialog, String username, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText(username);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        click(dialog.findViewById(R.id.sign_in));
    }

    private String nextActivity() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start, while the peek above waits without consuming.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(View view) {
        // Runs the main looper after the click so the work it posted is done before the next
        // check.
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Same polling as in LiveActivityTest, but running every pending task instead of
            // advancing the clock.
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
