/*
 * Drives LiveActivity end to end under Robolectric against StubServer, and judges playback by the
 * stream paths the server logged rather than by player state. Each test first sets saved
 * preferences or Room rows and then calls open(), which ends any earlier activity, clears the
 * server's request log, builds a fresh LiveActivity and waits for its channels. A second open() in
 * the same test is how a test checks that a setting survives a restart. Asynchronous work is
 * awaited with waitFor, which advances the main looper in small steps while real time passes, and
 * keys, taps, popups and password dialogs go through the small helpers at the end.
 */
package com.britetro.apxtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.utils.AppDownloadService;
import com.britetro.apxtv.utils.AppUtils;
import com.britetro.apxtv.utils.LinkUtils;
import com.britetro.apxtv.utils.TrackSelectionHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.studio.lucplayclb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Kept so that tearDown, and open() through it, can pause, stop and destroy the previous
     * activity before the next is built; it is null until the first open().
     */
    private ActivityController<LiveActivity> controller;
    /**
     * The activity from the latest open(); the view helpers below read it, so they work only after
     * open().
     */
    private LiveActivity activity;

    @Before
    public void setUp() {
        // Every test needs the server before open(), because the activity loads its categories and
        // channels at start.
        StubServer.start();
        // played() builds its expected path from these two values, so they must match the
        // /live/demo/demo123/ prefix there.
        AppUtils.username = "demo";
        AppUtils.password = "demo123";
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before its first open(); otherwise this ends the
        // activity of the last open().
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void opensSavedChannelThenChoosesCategoryAndChannel() throws Exception {
        // Positions are zero-based: category 2 is Sports in the list asserted below, and channel
        // position 1 in it is expected to be 202.
        AppUtils.editor.putInt("selectedPackagePosition", 2).putInt("selectedChannelPosition", 1).commit();
        // The row of type 2 is written before open(), so the activity finds it when it starts.
        stored(2, new ChannelSetting("3", 3, true, true, 2));
        open();
        assertEquals("All News Sports Movies", categories());
        // Three signs that the saved channel was tuned: its stream was requested, its logo was
        // fetched and the EPG title was filled.
        waitFor(() -> played(202) && StubServer.start().requests().contains("/logos/202.png") && !texts(R.id.egp_title).isEmpty());
        // Number, name, group, EPG title and EPG description, joined by single spaces in that
        // order.
        assertEquals("002 Football Live Sports Cup Preview Teams, form and predictions.",
                texts(R.id.channelNumber, R.id.channelName, R.id.channelGroup, R.id.egp_title, R.id.egp_description));
        // Start and end depend on the clock, so only their HH:mm shape is checked.
        assertTrue(texts(R.id.epg_start, R.id.epg_end).matches("\\d\\d:\\d\\d \\d\\d:\\d\\d"));
        assertTrue(activity.channelDetailsLayout.isShown());
        // Eight seconds of main-looper time are expected to hide the details panel that tuning
        // showed.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(activity.channelDetailsLayout.isShown());
        // Position 1 is News, which the test expects to list two channels; its second channel
        // should then play 102.
        activity.packagesRV.performItemClick(null, 1, 1);
        waitFor(() -> activity.channelAdapter.getCount() == 2);
        activity.channelsRV.performItemClick(null, 1, 1);
        waitFor(() -> played(102));
        // Movies at position 3 is locked; the first click should ask to create a password, the
        // second should ask for it before channel 301 loads.
        activity.packagesRV.performItemClick(null, 3, 3); // locked; no password yet
        password(R.id.save_password, "12345");
        activity.packagesRV.performItemClick(null, 3, 3);
        password(R.id.enter_password, "12345");
        waitFor(() -> activity.channelAdapter.getChannel(0).getId() == 301);
    }

    @Test
    public void zapsWithWrapAndSwitchesToTypedNumber() throws Exception {
        // Category 0 is All; the key comments below index its channels 0 to 6, so DOWN from 0
        // wraps to the last.
        AppUtils.editor.putInt("selectedPackagePosition", 0).commit();
        open();
        press(KeyEvent.KEYCODE_DPAD_DOWN); // 0 -> 6, the last
        waitFor(() -> played(302));
        press(KeyEvent.KEYCODE_DPAD_UP); // 6 -> 0
        press(KeyEvent.KEYCODE_DPAD_UP); // 0 -> 1
        press(KeyEvent.KEYCODE_0); // out of range: dropped after the pause
        // Five seconds cover the typing pause; the position stays 1 because 0 matched no channel.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, activity.selectedChannelPosition);
        press(KeyEvent.KEYCODE_3); // 201, only after the pause
        // Two seconds are not yet past the pause, so nothing switches; the next three seconds
        // complete it and 201 plays.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, activity.selectedChannelPosition);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> played(201));
        // 9 is expected to match nothing at once and say so in input_key, and the next digit
        // starts a fresh number instead of appending.
        press(KeyEvent.KEYCODE_9);
        assertEquals("No exist data", texts(R.id.input_key));
        press(KeyEvent.KEYCODE_2); // a new number, not 92
        assertEquals("2", texts(R.id.input_key));
    }

    @Test
    public void menuWithEnterTapBackAndLeaving() throws Exception {
        open();
        assertFalse(menuShown());
        // ENTER opens the menu; each tap after it is expected to toggle it, the second tap coming
        // a second later in event time.
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue(menuShown());
        tap(0);
        assertFalse(menuShown());
        tap(1000);
        assertTrue(menuShown());
        // The first BACK only closes the open menu; the second, with no menu shown, finishes the
        // activity.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(menuShown() || activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelFavouriteAndLockSurviveRestart() throws Exception {
        open();
        // Opens the popup of channel 0 and clicks favourite; the next line does the same with
        // lock, which first needs a password to exist.
        longPress(activity.channelsRV, 0, activity.favoriteButton);
        longPress(activity.channelsRV, 0, activity.lockButton);
        password(R.id.save_password, "12345"); // there is none yet
        // Now that a password exists, this click locks the channel; waitFor then expects one
        // stored row of type 1, locked.
        activity.lockButton.performClick();
        waitFor(() -> stored(1).size() == 1 && stored(1).get(0).isLocked());
        open(); // the saved channel is locked: it asks for the password
        assertTrue(activity.channelAdapter.getChannel(0).isFavorite());
        // A wrong password must give the toast and must not tune channel 101.
        password(R.id.enter_password, "11111");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(played(101));
        password(R.id.enter_password, "12345");
        waitFor(() -> played(101));
        // Unlocking asks for the password; after it and the favourite click both flags on channel
        // 0 are expected to be cleared.
        longPress(activity.channelsRV, 0, activity.lockButton);
        password(R.id.enter_password, "12345");
        longPress(activity.channelsRV, 0, activity.favoriteButton);
        assertFalse(activity.channelAdapter.getChannel(0).isFavorite() || activity.channelAdapter.getChannel(0).isLocked());
    }

    @Test
    public void categoryMoveAndLockSurviveRestart() throws Exception {
        // A password is saved beforehand, so locking a category needs no create dialog.
        AppUtils.editor.putString("user_password", "12345").commit();
        open();
        // Sports up to first and once more, then locked; Movies down once more at the end.
        longPress(activity.packagesRV, 2, activity.moveUpButton, activity.moveUpButton, activity.moveUpButton, activity.categoryLockButton);
        longPress(activity.packagesRV, 3, activity.moveDownButton);
        // Four rows of type 2, one for each category in the list asserted below, are expected once
        // moves and lock are stored.
        waitFor(() -> stored(2).size() == 4);
        open();
        assertEquals("Sports All News Movies", categories());
        // Sports is now first and locked, so unlocking it through its popup asks for the saved
        // password.
        longPress(activity.packagesRV, 0, activity.categoryLockButton);
        password(R.id.enter_password, "12345");
        assertFalse(activity.categoryAdapter.getCategory(0).isLocked());
    }

    @Test
    public void searchPlaysResult() throws Exception {
        open();
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(activity.searchPopup.isShowing());
        // The query is in capitals, yet the first result is expected to be channel 102, so the
        // search ignores case.
        activity.searchView.setQuery("WORLD", false);
        ((ListView) activity.searchPopup.getContentView().findViewById(R.id.search_rv_channels)).performItemClick(null, 0, 0);
        waitFor(() -> played(102));
        // Choosing a result is expected to close the search popup as well as tune the channel.
        assertFalse(activity.searchPopup.isShowing());
    }

    @Test
    public void opensTrackDialogAndErrorGetsDecoderMessage() throws Exception {
        open();
        waitFor(activity.selectTracksButton::isEnabled);
        activity.selectTracksButton.performClick();
        // The track dialog shows as a TrackSelectionHelper fragment in the support fragment
        // manager.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(TrackSelectionHelper.class::isInstance));
        // LiveActivity retries before the view can show an error, so ask the view's provider.
        ErrorMessageProvider<ExoPlaybackException> provider = ReflectionHelpers.getField(activity.playerView, "errorMessageProvider");
        Format format = new Format.Builder().setSampleMimeType("audio/mpeg").build();
        // A decoder failure for audio/mpeg, wrapped as a renderer error; ErrorMessageProvider
        // returns a pair whose second element is the message text.
        Exception noDecoder = new MediaCodecRenderer.DecoderInitializationException(format, null, false, 0);
        assertEquals("This device does not provide a decoder for audio/mpeg", provider.getErrorMessage(ExoPlaybackException.createForRenderer(noDecoder)).second);
    }

    @Test
    public void downloadsNotifyAndAFinishedOnePlays() throws Exception {
        DownloadManager downloads = app().getDownloadManager();
        downloads.setRequirements(new Requirements(0)); // no waiting for a checked network
        // With no retries, the download of 999, which the test expects to fail, fails at once
        // instead of being retried.
        downloads.setMinRetryCount(0);
        downloads.addDownload(download("101"));
        downloads.addDownload(download("999"));
        // Creating the service starts its foreground notification, which shows progress once the
        // download manager has loaded.
        AppDownloadService service = Robolectric.buildService(AppDownloadService.class).create().get();
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null); // progress, once the manager has loaded
        // Titles of every posted notification; one completion and one failure are expected, one
        // for each request.
        waitFor(() -> shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE)).collect(Collectors.toList())
                .containsAll(Arrays.asList("Download completed", "Download failed")));
        open();
        // The finished download is expected to be played: the current media item's id is the
        // DownloadRequest id.
        assertEquals("101", activity.playerView.getPlayer().getCurrentMediaItem().mediaId); // the download's request
        waitFor(() -> activity.playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
    }

    private void open() throws Exception {
        // Ending the previous activity first keeps at most one LiveActivity alive, and clearing
        // the log makes played() see only requests from this one.
        tearDown();
        StubServer.start().clearRequests();
        // setup() runs create, start, resume and visible, so the activity begins loading at once.
        controller = Robolectric.buildActivity(LiveActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.channelAdapter.getCount() > 0);
    }

    /**
     * Polls for up to 10 seconds of wall time; each round advances the main looper 10 ms and
     * sleeps 20 ms so other threads can progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // the player's thread runs on this clock
            Thread.sleep(20);
        }
        // One last call decides, so a condition that becomes true on the final round still passes.
        assertTrue(condition.call());
    }

    /**
     * Inserts the given rows, none when empty, then returns every row of the type, so the result
     * includes what was just added.
     */
    private static List<ChannelSetting> stored(int type, ChannelSetting... added) throws Exception {
        // Blocks on get(), so a failure inside the database call fails the test as an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> { // Room refuses the main thread
            app().getDatabase().channelSettingDao().insert(Arrays.asList(added));
            return app().getDatabase().channelSettingDao().getByType(type);
        }).get();
    }

    private static boolean played(int id) {
        // A channel counts as played once the server has logged the .ts path built from the
        // credentials set in setUp.
        return StubServer.start().requests().contains("/live/demo/demo123/" + id + ".ts");
    }

    private String texts(int... ids) {
        // Texts of the given views in argument order, joined with single spaces for one
        // comparison.
        return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText()).collect(Collectors.joining(" "));
    }

    private String categories() {
        // Category names in adapter order, joined with spaces, so a reordering shows in one
        // string.
        return activity.categoryAdapter.getCategories().stream().map(category -> category.getName()).collect(Collectors.joining(" "));
    }

    private boolean menuShown() {
        return activity.menuLayout.isShown();
    }

    private void press(int keyCode) {
        // Only ACTION_DOWN is sent; no matching ACTION_UP follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void tap(long at) {
        // A down and an up at the same point, 50 ms apart in event time from the given start.
        activity.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void longPress(ListView list, int position, View... popupButtons) {
        // Calls the list's long-click listener directly with a null view, then clicks each popup
        // button in the given order.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        for (View button : popupButtons) button.performClick();
    }

    /** Fills the latest password dialog (both fields of a create dialog) and clicks the button. */
    private static void password(int button, String password) {
        // Reads the most recent AlertDialog, so it must follow the action that opened the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int field : new int[] {R.id.password, R.id.confirm_password}) {
            if (dialog.findViewById(field) != null) ((EditText) dialog.findViewById(field)).setText(password);
        }
        dialog.findViewById(button).performClick();
    }

    private static QuickPlayerApp app() {
        // The database and the download manager come from QuickPlayerApp, so the test application
        // must be that class.
        return (QuickPlayerApp) RuntimeEnvironment.getApplication();
    }

    private static DownloadRequest download(String id) {
        // The request id is the channel id, which later appears as the media id the player holds.
        return new DownloadRequest.Builder(id, Uri.parse(LinkUtils.buildLiveStreamUrl("live", id + ".ts"))).build();
    }
}
