package com.britetro.apxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.CompletableFuture.runAsync;
import static java.util.concurrent.CompletableFuture.supplyAsync;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Collections;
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
        StubServer.start();
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserSettingsFragment()).commitNow();
    }

    @Test
    public void badPasswordsAreRefusedAndAGoodOneSaved() {
        AppUtils.editor.putString("user_password", "11111").commit();
        assertRefused("22222", "abcde", "abcde", R.string.wrong_old_password);
        assertRefused("11111", "", "abcde", R.string.pass_not_empty);
        assertRefused("11111", "abc", "abc", R.string.pass_only_5_digits);
        assertRefused("11111", "abcde", "abcdf", R.string.pass_must_be_same);
        savePassword("11111", "abcde", "abcde");
        assertEquals(activity.getString(R.string.password_saved), toast());
        assertEquals("abcde", savedPassword());
        assertEquals("", text(R.id.old_password) + text(R.id.password) + text(R.id.confirm_password));
    }

    @Test
    public void runOnStartShowsAndStoresTheSetting() {
        CheckBox box = (CheckBox) view(R.id.runOnStart);
        assertTrue(box.isChecked());
        click(box);
        assertFalse(AppUtils.preferences.getBoolean("runOnStartUp", true));
    }

    @Test
    public void olderVersionDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        // Download/ under the storage root, as on a device and in provider_paths
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        checkUpdate();
        click(dialog().findViewById(R.id.cancel_button));
        assertFalse(dialog().isShowing());
        checkUpdate();
        click(dialog().findViewById(R.id.yes_button));
        assertFalse(dialog().isShowing());
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        ShadowRequest request = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals("http://updates.example/app/apk/update.apk", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk").createNewFile();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.studio.lucplayclb.provider/downloads/update.apk", installer.getData().toString());
    }

    @Test
    public void upToDateVersionGetsTheServersMessage() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        checkUpdate();
        assertEquals("The app is up to date (version 2)", toast());
        assertNull(dialog());
    }

    /** A proxy on a closed port takes every connection, whether the stand-in runs or not. */
    @Test
    public void unreachableServerGetsAToast() throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            checkUpdate();
            assertEquals(activity.getString(R.string.update_check_failed), toast());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void confirmedResetWipesAndRestarts() throws Exception {
        ChannelSettingDao dao = ((QuickPlayerApp) activity.getApplication()).getDatabase().channelSettingDao();
        runAsync(() -> dao.insert(Collections.singletonList(new ChannelSetting("101", 0, true, true, 1)))).get();
        AppUtils.editor.putBoolean("runOnStartUp", false).commit();
        click(view(R.id.reset_btn));
        click(dialog().findViewById(R.id.yes_button));
        assertFalse(dialog().isShowing());
        assertTrue(AppUtils.preferences.getAll().isEmpty());
        assertEquals("com.britetro.apxtv.activities.SplashScreen",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> supplyAsync(() -> dao.getByType(1).isEmpty()).get());
    }

    @Test
    public void passwordGuardsResetAndCancelKeepsAll() {
        AppUtils.editor.putString("user_password", "11111").commit();
        click(view(R.id.reset_btn));
        AlertDialog passwordDialog = dialog();
        EditText psw = passwordDialog.findViewById(R.id.password);
        psw.setText("22222");
        click(passwordDialog.findViewById(R.id.enter_password));
        assertEquals(activity.getString(R.string.wrong_password), toast());
        assertTrue(passwordDialog.isShowing());
        psw.setText("11111");
        click(passwordDialog.findViewById(R.id.enter_password));
        assertFalse(passwordDialog.isShowing());
        assertTrue(dialog().isShowing());
        click(dialog().findViewById(R.id.cancel_button));
        assertFalse(dialog().isShowing());
        assertEquals("11111", savedPassword());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertRefused(String old, String password, String confirm, int message) {
        savePassword(old, password, confirm);
        assertEquals(activity.getString(message), toast());
        assertEquals("11111", savedPassword());
    }

    private void savePassword(String old, String password, String confirm) {
        ((EditText) view(R.id.old_password)).setText(old);
        ((EditText) view(R.id.password)).setText(password);
        ((EditText) view(R.id.confirm_password)).setText(confirm);
        click(view(R.id.save_password));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String savedPassword() {
        return AppUtils.preferences.getString("user_password", "");
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Asks the stand-in for an update and waits for the reply's toast or dialog. */
    private void checkUpdate() throws Exception {
        click(view(R.id.update_btn));
        waitFor(() -> toast() != null || dialog() != null && dialog().isShowing());
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
