/*
 * Checks UserSettingsFragment in a plain FragmentActivity: changing the app password, the
 * run-on-start checkbox, the update check with its download and install, and the reset that wipes
 * preferences and stored channel settings. Each action clicks a view and runs the main looper,
 * then the result is read from the latest toast, the latest AlertDialog or the next started
 * activity, so actions and reads must come in that order. waitFor polls up to 500 rounds of 20 ms
 * for work that ends off the main thread.
 */
package com.britetro.apxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsFragmentTest {
    private FragmentActivity activity;

    @Before
    public void showFragment() {
        // The update check contacts the server, so it must be running before the fragment is
        // shown.
        StubServer.start();
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserSettingsFragment()).commitNow();
    }

    @Test
    public void badPasswordsAreRefusedAndAGoodOneSaved() {
        AppUtils.editor.putString("user_password", "11111").commit();
        // The old password is wrong, so this fails even though the new pair matches.
        savePassword("22222", "abcde", "abcde", R.string.wrong_old_password);
        savePassword("11111", "", "abcde", R.string.pass_not_empty);
        savePassword("11111", "abc", "abc", R.string.pass_only_5_digits);
        savePassword("11111", "abcde", "abcdf", R.string.pass_must_be_same);
        savePassword("11111", "abcde", "abcde", R.string.password_saved);
        assertEquals("abcde", AppUtils.preferences.getString("user_password", ""));
        // After a save all three fields are expected to be emptied; adding their lengths checks
        // them at once.
        assertEquals(0, view(R.id.old_password).length() + view(R.id.password).length() + view(R.id.confirm_password).length());
    }

    @Test
    public void runOnStartShowsAndStoresTheSetting() {
        // Checked when runOnStartUp has never been stored.
        assertTrue(((CheckBox) view(R.id.runOnStart)).isChecked());
        click(view(R.id.runOnStart));
        // The default passed here is true, so false proves the unchecked state was stored.
        assertFalse(AppUtils.preferences.getBoolean("runOnStartUp", true));
    }

    @Test
    public void olderVersionDownloadsAndInstallsElseAToastSaysWhy() throws Exception {
        // Download/ at the storage root (provider_paths)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        checkUpdate();
        // The installed version is older, so the first check shows the update dialog; cancel
        // closes it.
        press(R.id.cancel_button);
        assertFalse(dialog().isShowing());
        checkUpdate();
        press(R.id.yes_button);
        assertFalse(dialog().isShowing());
        // Yes closes the dialog, shows the loading view and queues the APK download.
        assertTrue(activity.findViewById(R.id.loading).isShown());
        ShadowRequest request = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals("https://updates.example/app/apk/update.apk", request.getUri().toString());
        // The request is marked successful and then announced with id 0, the same number used to
        // fetch it above.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idleMainLooper();
        // The completion is expected to start an installer VIEW on a content URI under the app's
        // provider authority.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.studio.lucplayclb.provider/downloads/update.apk", installer.getData().toString());

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        checkUpdate();
        assertEquals("The app is up to date (version 2)", toast());
        // Resetting the toasts makes toast() null again, so the next checkUpdate waits for a new
        // one.
        ShadowToast.reset();
        System.setProperty("https.proxyHost", "127.0.0.1"); // a proxy on a closed port
        System.setProperty("https.proxyPort", "1");
        // With HTTPS pointed at a closed port the check cannot connect, and the failure toast is
        // expected.
        checkUpdate();
        System.clearProperty("https.proxyHost");
        assertEquals(activity.getString(R.string.update_check_failed), toast());
    }

    @Test
    public void resetAsksThePasswordAndWipesAndRestartsOnConfirm() throws Exception {
        ChannelSettingDao dao = ((QuickPlayerApp) activity.getApplication()).getDatabase().channelSettingDao();
        // A channel setting of type 1 is written off the main thread, so the wipe can be checked
        // at the end.
        CompletableFuture.runAsync(() -> dao.insert(Arrays.asList(new ChannelSetting("101", 0, true, true, 1)))).get();
        AppUtils.editor.putString("user_password", "11111").commit();
        click(view(R.id.reset_btn));
        TextView psw = dialog().findViewById(R.id.password);
        psw.setText("22222");
        press(R.id.enter_password);
        // A wrong password only toasts; the right one leads to the reset dialog, whose cancel must
        // change nothing.
        assertEquals(activity.getString(R.string.wrong_password), toast());
        psw.setText("11111");
        press(R.id.enter_password);
        press(R.id.cancel_button);
        assertFalse(dialog().isShowing());
        assertEquals("11111", AppUtils.preferences.getString("user_password", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no password: straight to the reset dialog
        AppUtils.editor.putString("user_password", "").commit();
        click(view(R.id.reset_btn));
        press(R.id.yes_button);
        // Confirming empties all preferences and is expected to start SplashScreen.
        assertTrue(AppUtils.preferences.getAll().isEmpty());
        assertEquals("com.britetro.apxtv.activities.SplashScreen",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The table is polled off the main thread because the delete may finish after the restart
        // intent.
        waitFor(() -> CompletableFuture.supplyAsync(() -> dao.getByType(1).isEmpty()).get());
    }

    private void savePassword(String old, String password, String confirm, int message) {
        view(R.id.old_password).setText(old);
        view(R.id.password).setText(password);
        view(R.id.confirm_password).setText(confirm);
        click(view(R.id.save_password));
        // Every attempt must end with exactly this latest toast.
        assertEquals(activity.getString(message), toast());
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void checkUpdate() throws Exception {
        click(view(R.id.update_btn));
        // Either outcome ends the wait: any toast, or a shown dialog; && binds tighter than ||.
        waitFor(() -> toast() != null || dialog() != null && dialog().isShowing());
    }

    private static void press(int buttonId) {
        // Clicks a button of the latest dialog, so it must follow the action that opened it.
        click(dialog().findViewById(buttonId));
    }

    private static void click(TextView view) {
        view.performClick();
        idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of at least 20 ms give about ten seconds before the final check decides.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
