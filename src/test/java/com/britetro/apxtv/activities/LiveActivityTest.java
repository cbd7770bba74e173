package com.britetro.apxtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.ChannelCategory;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.utils.AppDownloadService;
import com.britetro.apxtv.utils.AppUtils;
import com.britetro.apxtv.utils.LinkUtils;
import com.britetro.apxtv.utils.TrackSelectionHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.ui.PlayerView;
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
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private ActivityController<LiveActivity> controller;
    private LiveActivity activity;

    @Before
    public void setUp() {
        StubServer.start().clearRequests();
        AppUtils.username = "demo";
        AppUtils.password = "demo123";
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void opensSavedCategoryAndPlaysSavedChannelWithDetails() throws Exception {
        AppUtils.editor.putInt("selectedPackagePosition", 2).putInt("selectedChannelPosition", 1).commit();
        open();
        assertEquals("All News Sports Movies", categories());
        waitFor(() -> requested("/live/demo/demo123/202.ts"));
        waitFor(() -> requested("/logos/202.png") && text(R.id.egp_title).length() > 0);
        assertEquals("002 Football Live Sports", text(R.id.channelNumber) + " " + text(R.id.channelName) + " " + text(R.id.channelGroup));
        assertEquals("Cup Preview/Teams, form and predictions.", text(R.id.egp_title) + "/" + text(R.id.egp_description));
        assertTrue((text(R.id.epg_start) + "-" + text(R.id.epg_end)).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, activity.channelDetailsLayout.getVisibility());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.channelDetailsLayout.getVisibility());
    }

    @Test
    public void choosesCategoryLockedOneAsksPassword() throws Exception {
        stored(2, new ChannelSetting("3", 3, true, true, 2));
        open();
        activity.packagesRV.performItemClick(null, 2, 2);
        waitFor(() -> activity.channelAdapter.getCount() == 3);
        assertEquals(2, AppUtils.preferences.getInt("selectedPackagePosition", 1));
        activity.packagesRV.performItemClick(null, 3, 3);
        savePassword("12345", "12345");
        assertEquals("12345", AppUtils.preferences.getString("user_password", ""));
        activity.packagesRV.performItemClick(null, 3, 3);
        enterPassword("12345");
        waitFor(() -> activity.channelAdapter.getChannel(0).getId() == 301);
        assertEquals(3, activity.selectedPackagePosition);
        assertTrue(activity.categoryAdapter.getCategory(3).isLocked());
    }

    @Test
    public void playsChosenChannel() throws Exception {
        open();
        activity.channelsRV.performItemClick(null, 1, 1);
        waitFor(() -> requested("/live/demo/demo123/102.ts"));
        assertEquals("002 World Report", text(R.id.channelNumber) + " " + text(R.id.channelName));
    }

    @Test
    public void zapsAndWrapsAtBothEnds() throws Exception {
        AppUtils.editor.putInt("selectedPackagePosition", 0).commit();
        open();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(6, activity.selectedChannelPosition);
        waitFor(() -> requested("/live/demo/demo123/302.ts"));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, activity.selectedChannelPosition);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, AppUtils.preferences.getInt("selectedChannelPosition", 0));
    }

    @Test
    public void switchesToTypedNumberDroppingOutOfRange() throws Exception {
        AppUtils.editor.putInt("selectedPackagePosition", 0).commit();
        open();
        press(KeyEvent.KEYCODE_0);
        assertEquals("0", text(R.id.input_key));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.search_key.getVisibility());
        assertEquals(0, activity.selectedChannelPosition);
        press(KeyEvent.KEYCODE_3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, activity.selectedChannelPosition);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, activity.selectedChannelPosition);
        waitFor(() -> requested("/live/demo/demo123/201.ts"));
        press(KeyEvent.KEYCODE_9);
        assertEquals("No exist data", text(R.id.input_key));
    }

    @Test
    public void menuWithEnterTapBackAndLeaving() throws Exception {
        open();
        assertFalse(menuShown());
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue(menuShown());
        tap(0);
        assertFalse(menuShown());
        tap(1000);
        assertTrue(menuShown());
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(menuShown() || activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelFavouriteAndLockSurviveRestart() throws Exception {
        open();
        longPress(activity.channelsRV, 0);
        activity.favoriteButton.performClick();
        longPress(activity.channelsRV, 0);
        activity.lockButton.performClick();
        savePassword("12345", "12345");
        activity.lockButton.performClick();
        waitFor(() -> stored(1).size() == 1 && stored(1).get(0).isLocked());
        open();
        assertTrue(activity.channelAdapter.getChannel(0).isFavorite() && activity.channelAdapter.getChannel(0).isLocked());
        longPress(activity.channelsRV, 0);
        activity.lockButton.performClick();
        enterPassword("12345");
        longPress(activity.channelsRV, 0);
        activity.favoriteButton.performClick();
        assertFalse(activity.channelAdapter.getChannel(0).isFavorite() || activity.channelAdapter.getChannel(0).isLocked());
    }

    @Test
    public void lockedChannelNeedsPassword() throws Exception {
        stored(1, new ChannelSetting("101", 0, false, true, 1));
        AppUtils.editor.putString("user_password", "12345").commit();
        open();
        enterPassword("11111");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/live/demo/demo123/101.ts"));
        enterPassword("12345");
        waitFor(() -> requested("/live/demo/demo123/101.ts"));
        assertEquals("City News 24", text(R.id.channelName));
    }

    @Test
    public void categoryMoveAndLockSurviveRestart() throws Exception {
        AppUtils.editor.putString("user_password", "12345").commit();
        open();
        longPress(activity.packagesRV, 2);
        activity.moveUpButton.performClick();
        activity.moveUpButton.performClick();
        activity.moveUpButton.performClick();
        activity.categoryLockButton.performClick();
        longPress(activity.packagesRV, 3);
        activity.moveDownButton.performClick();
        assertEquals("Sports All News Movies", categories());
        assertEquals(2, activity.selectedPackagePosition);
        assertTrue(activity.categoryAdapter.getCategory(0).isLocked() && !activity.categoryAdapter.getCategory(2).isLocked());
        waitFor(() -> stored(2).size() == 4);
        open();
        assertEquals("Sports All News Movies", categories());
        assertEquals(101, (int) activity.channelAdapter.getChannel(0).getId());
        longPress(activity.packagesRV, 0);
        activity.categoryLockButton.performClick();
        enterPassword("12345");
        assertFalse(activity.categoryAdapter.getCategory(0).isLocked());
    }

    @Test
    public void searchPlaysResult() throws Exception {
        open();
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(activity.searchPopup.isShowing());
        activity.searchView.setQuery("WORLD", false);
        assertEquals(1, activity.searchAdapter.getCount());
        ((ListView) activity.searchPopup.getContentView().findViewById(R.id.search_rv_channels)).performItemClick(null, 0, 0);
        waitFor(() -> requested("/live/demo/demo123/102.ts"));
        assertEquals(1, activity.selectedChannelPosition);
        assertFalse(activity.searchPopup.isShowing());
    }

    @Test
    public void opensTrackDialog() throws Exception {
        open();
        waitFor(() -> activity.selectTracksButton.isEnabled());
        activity.selectTracksButton.performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(fragment ->
                fragment instanceof TrackSelectionHelper && ((TrackSelectionHelper) fragment).getDialog().isShowing()));
    }

    @Test
    public void decoderErrorGetsDecoderMessage() throws Exception {
        // Robolectric has no decoders: register one for the stream's MPEG audio that fails to start.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mpeg.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("test.mpeg.decoder", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) { }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalStateException("decoder unavailable");
            }
        }));
        MediaCodecUtil.clearDecoderInfoCache();
        open();
        List<ExoPlaybackException> errors = new ArrayList<>();
        activity.playerView.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                errors.add(error);
            }
        });
        waitFor(() -> !errors.isEmpty());
        // LiveActivity retries at once, before the view shows the error, so the view's provider is asked here.
        Field field = PlayerView.class.getDeclaredField("errorMessageProvider");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        ErrorMessageProvider<ExoPlaybackException> provider = (ErrorMessageProvider<ExoPlaybackException>) field.get(activity.playerView);
        assertEquals("Unable to instantiate decoder test.mpeg.decoder", provider.getErrorMessage(errors.get(0)).second);
    }

    @Test
    public void downloadsNotifyAndAFinishedOneIsUsedForItsChannel() throws Exception {
        QuickPlayerApp app = (QuickPlayerApp) RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED); // downloads wait for a checked network
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        app.getDownloadManager().setMinRetryCount(0);
        AppDownloadService service = Robolectric.buildService(AppDownloadService.class, addDownload(app, "101")).create().startCommand(0, 1).get();
        service.onStartCommand(addDownload(app, "999"), 0, 2);
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(n -> n.extras.getString(Notification.EXTRA_TITLE)).collect(Collectors.toList())
                .containsAll(Arrays.asList("Download completed", "Download failed")));
        open();
        assertEquals("101", activity.playerView.getPlayer().getCurrentMediaItem().mediaId); // the download's request
        waitFor(() -> activity.playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
    }

    private void open() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(LiveActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.channelAdapter.getCount() > 0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // the player's thread runs on this clock
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static List<ChannelSetting> stored(int type, ChannelSetting... added) throws Exception {
        ChannelSettingDao dao = ((QuickPlayerApp) RuntimeEnvironment.getApplication()).getDatabase().channelSettingDao();
        return Executors.newSingleThreadExecutor().submit(() -> { // Room refuses the main thread
            dao.insert(Arrays.asList(added));
            return dao.getByType(type);
        }).get();
    }

    private static boolean requested(String path) {
        return StubServer.start().requests().contains(path);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String categories() {
        return activity.categoryAdapter.getCategories().stream().map(ChannelCategory::getName).collect(Collectors.joining(" "));
    }

    private boolean menuShown() {
        return activity.menuLayout.getVisibility() == View.VISIBLE;
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void tap(long at) {
        activity.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void enterPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.enter_password).performClick();
    }

    private static void savePassword(String password, String confirm) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Create a parental password", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
        dialog.findViewById(R.id.save_password).performClick();
    }

    private static Intent addDownload(QuickPlayerApp app, String id) {
        Uri uri = Uri.parse(LinkUtils.buildLiveStreamUrl("live", id + ".ts"));
        return DownloadService.buildAddDownloadIntent(app, AppDownloadService.class, new DownloadRequest.Builder(id, uri).build(), true);
    }
}
