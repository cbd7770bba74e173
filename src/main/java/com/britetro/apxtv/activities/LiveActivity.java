/*
 * Runs a full-screen live TV player. It loads packages and their channels through view models into
 * two lists, builds a new ExoPlayer for each channel played, and shows a details panel with logo
 * and EPG text that hides itself after a delay. Remote keys drive it: up and down step through the
 * channels with wrap-around, digits build a channel number that is switched to after a pause, and
 * Enter or a tap opens the menu. Long presses open popups for channel favorite and lock settings
 * and for category lock and move buttons, and each change is written to both a data view model and
 * a settings view model. The chosen channel and package positions go to preferences and are read
 * back in onCreate, and one Handler runs both the panel hide and the digit countdown through the
 * shared autoHideTask field.
 */
package com.britetro.apxtv.activities;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.adapter.LiveAdapter;
import com.britetro.apxtv.adapter.LiveCatAdapter;
import com.britetro.apxtv.database.channels.ChannelsViewModel;
import com.britetro.apxtv.database.packages.PackagesViewModel;
import com.britetro.apxtv.database.settings.ChannelSettingsViewModel;
import com.britetro.apxtv.model.Channel;
import com.britetro.apxtv.model.ChannelCategory;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.network.EpgApi;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.utils.AppUtils;
import com.britetro.apxtv.utils.LinkUtils;
import com.britetro.apxtv.utils.TrackSelectionHelper;
import com.britetro.apxtv.viewmodel.ViewModelFactory;
import com.studio.lucplayclb.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class LiveActivity extends BaseActivity {

    /**
     * Counts the one-second checks since the last digit was typed; each new digit resets it to 0.
     */
    private int idleSeconds;
    /**
     * Track selector parameters kept across players. captureTrackState saves them from the old
     * selector before release and playChannel applies them to the next one, so a track chosen in
     * the dialog carries over to the next channel.
     */
    private DefaultTrackSelector.Parameters trackParameters;
    /**
     * Static, so every instance shares one cookie store; onCreate installs it as the process-wide
     * default CookieHandler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    static {
        // Only cookies set by the server that sent them are accepted.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * Filled by Dagger in onCreate, and the view model lookups there need it.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    @BindView(R.id.channels)
    ListView channelsRV;
    @BindView(R.id.packages)
    ListView packagesRV;
    @BindView(R.id.channel_title)
    TextView epgTitle;
    @BindView(R.id.channel_description)
    TextView epgDescription;
    @BindView(R.id.channel_start_time)
    TextView epgStart;
    @BindView(R.id.channel_end_time)
    TextView epgEnd;
    @BindView(R.id.channel_name)
    TextView mChannelName;
    @BindView(R.id.channel_number)
    TextView mChannelNumber;
    @BindView(R.id.channel_group)
    TextView mChannelGroup;
    @BindView(R.id.channel_img)
    ImageView mChannelImage;
    @BindView(R.id.channel_ed)
    ConstraintLayout channelDetailsLayout;
    @BindView(R.id.menu_layout)
    ConstraintLayout menuLayout;
    @BindView(R.id.menu2)
    ConstraintLayout menuLayout2;
    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.search_key)
    TextView search_key;

    @BindView(R.id.t_tracks)
     Button selectTracksButton;
    SearchView searchView;
    LiveAdapter channelAdapter;
    /**
     * Backs the list inside the search popup, kept apart from channelAdapter so search results
     * don't replace the channel list.
     */
    LiveAdapter searchAdapter;
    LiveCatAdapter categoryAdapter;
    /**
     * The three popups are created once by the init methods. Their buttons are reused, and the
     * settings popups get new click listeners each time they are shown, so the buttons act on the
     * channel or category last opened.
     */
    PopupWindow categorySettingsPopup;
    PopupWindow channelSettingsPopup;
    PopupWindow searchPopup;
    Button favoriteButton, moveUpButton, moveDownButton, lockButton, categoryLockButton;
    private ListView searchListView;
    private EpgApi epgService;
    /**
     * Index into channelAdapter of the channel last chosen. It is restored from preferences in
     * onCreate and wraps at both ends under the up and down keys.
     */
    int selectedChannelPosition = 0;
    /**
     * Index into categoryAdapter of the chosen package; showChannelDetails uses it to fill the
     * group field.
     */
    int selectedPackagePosition = 0;
    /**
     * Built on the thread that creates the activity, so its posted tasks run on the UI thread and
     * may touch views.
     */
    private Handler hideHandler = new Handler();
    /**
     * Digits typed so far for a direct channel number; empty means no entry is in progress.
     */
    String digitInput = "";
    /**
     * True while the track dialog is open, so another press of the tracks button can't open a
     * second one; the dialog's dismiss callback clears it.
     */
    private boolean trackSelectionPending;

    private DefaultTrackSelector trackSelector;
    /**
     * A fresh player for each channel; it is null between releasePlayer and the next playChannel.
     */
    private SimpleExoPlayer player;
    private MediaSource currentMediaSource;
    private PackagesViewModel packagesViewModel;
    private ChannelSettingsViewModel channelSettingsViewModel;
    ChannelsViewModel channelsViewModel;
    /**
     * Passed to setPlayWhenReady, so playback starts as soon as the source is ready.
     */
    boolean shouldAutoPlay = true;
    /**
     * Rebuilt in playChannel before buildMediaSource, which reads it.
     */
    DataSource.Factory dataSourceFactory;
    /**
     * Holds whichever delayed task was posted last: the details-panel hide or the digit countdown.
     * showChannelDetails and the left and right keys replace it, and removeCallbacks on it cancels
     * whichever is pending.
     */
    private Runnable autoHideTask;
    /**
     * The countdown task of the previous digit, kept so the next digit can cancel it.
     */
    private Runnable digitSwitchTask;
    private GestureDetector gestureDetector;

    // Switches to the typed channel number once no further digit has arrived for a few seconds.
    private void scheduleDigitChannelSwitch() {
        hideHandler.removeCallbacks(digitSwitchTask); // the earlier digit's count, so one count runs
        idleSeconds = 0;
        // The task runs once right away and then once a second through scheduleIdleCheck, which
        // raises idleSeconds before posting. It sees counts 0, 1, 2, 3 and 4, and only 4 passes
        // the check, so the switch comes about four seconds after the last digit.
        autoHideTask = () -> {
            if (idleSeconds > 3 && !digitInput.isEmpty()) {
                // Typed numbers are 1-based and list positions 0-based, so "12" selects position
                // 11.
                int position = Integer.parseInt(digitInput) - 1;
                // This check runs after the wait, not when the digit was typed, so a list that
                // shrank in the meantime is handled here. An out-of-range entry is dropped without
                // switching.
                // Both ends are checked, so a typed "0" (position -1) is dropped as well.
                if (position >= 0 && position < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    selectedChannelPosition = position;
                    digitInput = "";
                    // The position is saved before playback, so it is kept even when the channel
                    // is locked and playChannelAt opens the password dialog instead.
                    savePlaybackPosition();
                    playChannelAt(selectedChannelPosition);
                } else {
                    digitInput = "";
                    search_key.setVisibility(View.GONE);
                }
            } else {
                scheduleIdleCheck();
            }
        };
        // Stored so the next digit's call can remove this task's pending run.
        digitSwitchTask = autoHideTask;
        // This first run sees idleSeconds at 0, so all it does is post the next check.
        autoHideTask.run();
    }
    /**
     * Clears the player, source and selector fields together, so updateTrackButton and getPlayer
     * see no player afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            // Runs before release, while trackSelector still exists, so the current track choice
            // is kept for the next player.
            captureTrackState();
            player.release();
            player = null;
            currentMediaSource = null;
            trackSelector = null;
        }
    }
    /**
     * Posts the same autoHideTask at an absolute uptime one second ahead, after raising the count
     * that the task checks.
     */
    private void scheduleIdleCheck() {
        idleSeconds++;
        long at = SystemClock.uptimeMillis() + 1000;
        hideHandler.postAtTime(autoHideTask, at);
    }
    /**
     * Writes both positions under the keys that onCreate reads back.
     */
    final void savePlaybackPosition() {
        AppUtils.editor.putInt("selectedChannelPosition", selectedChannelPosition);
        AppUtils.editor.putInt("selectedPackagePosition", selectedPackagePosition);
        AppUtils.editor.commit();
    }
    private void loadPackages() {
        // Starts the fetch and then observes the result with this activity as lifecycle owner, so
        // the observer stops when the activity is destroyed.
        packagesViewModel.fetchPackages();
        packagesViewModel.getPackages().observe(this, new PackagesObserver(this));
    }
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        // Focuses the channel list and moves to the current channel, then scrolls it into view.
        channelsRV.requestFocus();
        channelsRV.setSelection(selectedChannelPosition);
        channelsRV.smoothScrollToPosition(selectedChannelPosition);
    }
    private void updateTrackButton() {
        // Enabled only when a player exists and its selector has tracks; it is refreshed after
        // prepare and on every player state change.
        selectTracksButton.setEnabled(player != null && TrackSelectionHelper.hasTracks(trackSelector));
    }
    /**
     * Writes the categories' current list order to settings. Each category's setting gets its list
     * index as order: with categories A, B, C, C is saved with order 2.
     */
    final void syncCategorySettings() {
        List<ChannelSetting> settings = new ArrayList<>();
        List<ChannelCategory> cats = categoryAdapter.getCategories();
        for (int i = 0; i < cats.size(); i++)
            settings.add(new ChannelSetting(cats.get(i).getId(), i, true, cats.get(i).isLocked(), 2));

        // The settings are written before the categories are updated, and both use the same
        // orders.
        channelSettingsViewModel.insertSettings(settings);

        // Matches settings to categories by id, so each category takes the order and lock value
        // computed for it above.
        for (ChannelSetting setting : settings)
            for (ChannelCategory category : cats)
                if (setting.getId().equals(category.getId())) {
                    category.setOrder(setting.getOrder());
                    category.setLocked(setting.isLocked());
                }

        packagesViewModel.updateCategories(cats);
    }
    private void captureTrackState() {
        if (trackSelector != null) trackParameters = trackSelector.getParameters();
    }
    private MediaSource buildMediaSource(Uri uri) {
        // A stream with a download request in the app's tracker is played from that request before
        // the URI type is looked at.
        DownloadRequest cache = ((QuickPlayerApp) getApplication()).getDownloadTracker().getDownloadRequest(uri);
        if (cache != null) {
            return new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(cache.toMediaItem());
        }

        // Otherwise the format is inferred from the URI and the matching factory is used; a type
        // outside the four cases throws.
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0: // DASH
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER: // other, progressive
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is requested only when the manager
        // exists.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }
    /**
     * Password prompt for the category lock button. The button's handling is in
     * CategoryPasswordListener, which is given the text field, the category and the dialog.
     */
    private void showCategoryPasswordDialog(ChannelCategory channelCategory) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_enter_password, null);

        EditText editText = dialogView.findViewById(R.id.password);
        Button enterPassword = dialogView.findViewById(R.id.enter_password);

        alertDialog.setView(dialogView);

        //Show the dialog
        final AlertDialog alert = alertDialog.create();
        alert.show();

        enterPassword.setOnClickListener(new CategoryPasswordListener(this, editText, channelCategory, alert));
    }
    /**
     * Variant for onPackageItemClick on a locked category; it also passes the category's list
     * position to the listener.
     */
    private void showCategoryPasswordDialog(ChannelCategory channelCategory, int categoryPosition) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_enter_password, null);

        EditText editText = dialogView.findViewById(R.id.password);
        Button enterPassword = dialogView.findViewById(R.id.enter_password);

        alertDialog.setView(dialogView);

        //Show the dialog
        final AlertDialog alert = alertDialog.create();
        alert.show();

        enterPassword.setOnClickListener(new CategoryPasswordWithIndexListener(this, editText, categoryPosition, channelCategory, alert));
    }
    /**
     * Password prompt for the channel lock button when the channel is already locked.
     */
    private void showChannelPasswordDialog(Channel channel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_enter_password, null);

        EditText editText = dialogView.findViewById(R.id.password);
        Button enterPassword = dialogView.findViewById(R.id.enter_password);

        alertDialog.setView(dialogView);

        //Show the dialog
        final AlertDialog alert = alertDialog.create();
        alert.show();

        enterPassword.setOnClickListener(new ChannelPasswordListener(this, editText, channel, alert));
    }
    /**
     * Used by playChannelAt for a locked channel; the listener also gets the channel's list
     * position.
     */
    private void showChannelPasswordDialog(Channel channel, int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_enter_password, null);

        EditText editText = dialogView.findViewById(R.id.password);
        Button enterPassword = dialogView.findViewById(R.id.enter_password);

        alertDialog.setView(dialogView);

        //Show the dialog
        final AlertDialog alert = alertDialog.create();
        alert.show();

        enterPassword.setOnClickListener(new ChannelPasswordWithIndexListener(this, editText, channel, position, alert));
    }
    private void saveCategory(ChannelCategory cat) {
        // The category is saved both as data and as a setting with its order and lock state, then
        // the list is redrawn.
        packagesViewModel.updateCategory(cat);

        ChannelSetting channelSetting = new ChannelSetting(cat.getId(), cat.getOrder(), true, cat.isLocked(), 2);
        channelSettingsViewModel.insertSetting(channelSetting);
        categoryAdapter.notifyDataSetChanged();
    }
    private void playChannel(Channel channel) {
        // releasePlayer always leaves player null, so the block below runs on every call and each
        // channel gets a fresh player, selector and data source factory.
        releasePlayer();

        if (player == null) {
            String token = LinkUtils.buildLiveStreamUrl("live", channel.getId().toString() + ".ts");
            Uri uri = Uri.parse(token);
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "apx2"));
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            RenderersFactory renderersFactory = ((QuickPlayerApp) getApplication()).buildRenderersFactory(true);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            // Applies the parameters captured from the previous selector, or on the first play the
            // defaults built in onCreate.
            trackSelector.setParameters(trackParameters);

            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            // The listener retries after playback errors and refreshes the tracks button on state
            // changes.
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(shouldAutoPlay);
            playerView.setPlayer(player);
            // No on-screen controller; the keys and gestures handled in this class drive the
            // player.
            playerView.setUseController(false);
            playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
            playerView.setKeepScreenOn(true);
            playerView.setResizeMode(3);
            // REPEAT_MODE_ONE starts the same item again when it ends.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);

            currentMediaSource = buildMediaSource(uri);

            // Prepared right after the source is built; playback then starts on its own because of
            // shouldAutoPlay.
            player.prepare(currentMediaSource);
            updateTrackButton();
        }
    }
    private void loadEpg(String channelName) {
        // Clears the previous channel's programme text first, so it isn't shown while the request
        // for the new one is pending.
        epgStart.setText("");
        epgEnd.setText("");
        epgTitle.setText("");
        epgDescription.setText("");

        // showChannelDetails passes the channel id as text here, and EpgCallback receives this
        // activity.
        epgService.getEpg(LinkUtils.buildShortEpgParams(channelName)).enqueue(new EpgCallback(this));
    }
    /**
     * A locked channel opens the password dialog instead of playing. digitInput is cleared when
     * playback starts, and by the typed-number switch before it calls this.
     */
    private void playChannelAt(int position) {
        Channel channel = channelAdapter.getChannel(position);
        // A null channel leaves playback and the panel as they were.
        if (channel != null) {
            if (channel.isLocked()) showChannelPasswordDialog(channel, position);
            else {
                playChannel(channel);
                showChannelDetails(position);
                hideMenu();
                digitInput = "";
            }
        }
    }
    private void showChannelSettings(Channel ch) {
        // The popup is centered over the player view; the labels and listeners below are set each
        // time for the channel passed in.
        channelSettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);

        // Both button labels follow the channel's current favorite and lock state.
        favoriteButton.setText(ch.isFavorite() ? getResources().getString(R.string.remove_fav) : getResources().getString(R.string.add_fav));
        lockButton.setText(ch.isLocked() ? getResources().getString(R.string.remove_lock) : getResources().getString(R.string.add_lock));

        favoriteButton.setOnClickListener(view -> {
            ch.setFavorite(!ch.isFavorite());
            saveChannelSettings(ch);
            channelSettingsPopup.dismiss();
        });
        lockButton.setOnClickListener(view -> {
            // Without a stored password the user must create one first, and the lock state is left
            // as it is. A locked channel goes to the password dialog, and an unlocked one is
            // locked at once and saved.
            if (isPasswordEmpty()) showCreatePasswordDialog();
            else {
                if (ch.isLocked()) showChannelPasswordDialog(ch);
                else {
                    ch.setLocked(true);
                    saveChannelSettings(ch);
                    channelSettingsPopup.dismiss();
                }
            }
        });
    }
    private void loadPackageChannels(String providerid) {
        // "-1" loads every channel, and exceptions on that path are caught and dropped; any other
        // id loads that package's channels.
        if (providerid.equals("-1")) try {
            channelsViewModel.loadAllChannels();
            channelsViewModel.getAllChannels().observe(this, new ChannelsObserver(this));
        } catch (Exception e) {
        }
        else {
            channelsViewModel.loadChannelsByPackage(providerid);
            channelsViewModel.getChannelsByPackage().observe(this, new ChannelsByPackageObserver(this));
        }
    }
    private void showCategorySettings(int categoryPosition) {
        // Held in a one-element array because a lambda may only capture effectively final locals;
        // the array lets its content change while every listener reads the same value.
        final int[] curentPosition = {categoryPosition};

        categorySettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);

        moveUpButton.setOnClickListener(new MoveUpClickListener(this, curentPosition));
        moveDownButton.setOnClickListener(new MoveDownClickListener(this, curentPosition));

        // The label reflects the lock state at the position the popup was opened for.
        categoryLockButton.setText(categoryAdapter.getCategory(categoryPosition).isLocked() ? getResources().getString(R.string.remove_lock) : getResources().getString(R.string.add_lock));

        // The lock acts on the category's current position, which the move buttons update.
        categoryLockButton.setOnClickListener(view -> {
            if (isPasswordEmpty()) showCreatePasswordDialog();
            else {
                if (categoryAdapter.getCategory(curentPosition[0]).isLocked())
                    showCategoryPasswordDialog(categoryAdapter.getCategory(curentPosition[0]));
                else {
                    categoryAdapter.getCategory(curentPosition[0]).setLocked(true);
                    saveCategory(categoryAdapter.getCategory(curentPosition[0]));
                    categorySettingsPopup.dismiss();
                }
            }
        });
    }
    private void saveChannelSettings(Channel channel) {
        channelsViewModel.updateChannel(channel);
        // The setting stores the channel id as text, with its order, favorite and lock values.
        ChannelSetting channelSetting = new ChannelSetting(channel.getId().toString(), channel.getOrder(), channel.isFavorite(), channel.isLocked(), 1);
        channelSettingsViewModel.insertSetting(channelSetting);
        channelAdapter.notifyDataSetChanged();
    }
    final void showChannelDetails(int selectedPosition) {
        channelDetailsLayout.setVisibility(View.GONE);

        // Cancels whatever autoHideTask holds, a pending panel hide or a digit countdown, before
        // it is replaced below.
        hideHandler.removeCallbacks(autoHideTask);
        // Shows the list position plus one, padded to three digits: position 4 shows "005",
        // position 122 shows "123".
        mChannelNumber.setText(String.format(Locale.ENGLISH, "%03d", selectedPosition + 1));
        mChannelName.setText(channelAdapter.getChannel(selectedPosition).getName());
        mChannelGroup.setText(categoryAdapter.getCategory(selectedPackagePosition).getName());

        String logoUrl = channelAdapter.getChannel(selectedPosition).getLogo();

        // The app logo is shown while the channel logo loads and stays in its place if the load
        // fails.
        RequestOptions option = new RequestOptions().centerCrop().placeholder(R.drawable.app_logo).error(R.drawable.app_logo).centerCrop();

        // Loaded with the application context, so the request isn't bound to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(logoUrl).apply(option).into(mChannelImage);

        autoHideTask = () -> channelDetailsLayout.setVisibility(View.GONE);
        channelDetailsLayout.setVisibility(View.VISIBLE);
        loadEpg(channelAdapter.getChannel(selectedPosition).getId().toString());

        // The panel hides after 8000 ms unless a later call removes this task first.
        hideHandler.postDelayed(autoHideTask, 8000);
    }
    final void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        menuLayout2.setVisibility(View.GONE);
    }
    private void initCategorySettings() {
        View settingsLayout = getLayoutInflater().inflate(R.layout.category_settings, null, false);
        categorySettingsPopup = new PopupWindow(settingsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The transparent background drawable together with the outside-touchable flag lets a
        // touch outside the popup dismiss it.
        categorySettingsPopup.setOutsideTouchable(true);
        categorySettingsPopup.setTouchable(true);
        categorySettingsPopup.setBackgroundDrawable(new ColorDrawable(0));

        // The popup's buttons are looked up once here; showCategorySettings sets their labels and
        // listeners on each show.
        categoryLockButton = settingsLayout.findViewById(R.id.btn_lock);
        moveUpButton = settingsLayout.findViewById(R.id.button_up);
        moveDownButton = settingsLayout.findViewById(R.id.button_down);
    }
    private void initChannelSettings() {
        View settingsLayout = getLayoutInflater().inflate(R.layout.channel_settings, null, false);
        channelSettingsPopup = new PopupWindow(settingsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        channelSettingsPopup.setOutsideTouchable(true);
        channelSettingsPopup.setTouchable(true);
        channelSettingsPopup.setBackgroundDrawable(new ColorDrawable(0));

        // The popup's buttons are looked up once here; showChannelSettings sets their labels and
        // listeners on each show.
        favoriteButton = settingsLayout.findViewById(R.id.btn_favorite);
        lockButton = settingsLayout.findViewById(R.id.btn_lock);
    }
    private void initSearchDialog() {
        View searchLayout = getLayoutInflater().inflate(R.layout.search_channels_dialog, null, false);
        searchPopup = new PopupWindow(searchLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchPopup.setAnimationStyle(R.style.TopAnimationFade);
        searchPopup.setOutsideTouchable(true);
        searchPopup.setTouchable(true);
        searchPopup.setBackgroundDrawable(new ColorDrawable(0));

        searchAdapter = new LiveAdapter(this);
        searchView = searchLayout.findViewById(R.id.channel_search_view);
        searchListView = searchLayout.findViewById(R.id.search_rv_channels);
        searchListView.setAdapter(searchAdapter);

        // The SearchView's inner text field and icons are found by id so their colors and images
        // can be set.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_light));

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white_24dp);

        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search_white_24dp);

        // Expands the search field, then clears focus so it isn't focused until
        // onSearchButtonClick shows the popup and requests focus.
        searchView.setIconified(false);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        // Query, focus and item-click handling live in the listener classes, each given this
        // activity.
        searchListView.setOnItemClickListener(new SearchItemClickListener(this));
    }
    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }
    private boolean isPasswordEmpty() {
        // A missing key reads as an empty string, so a missing password and an empty one are
        // treated the same way.
        String p = AppUtils.preferences.getString("user_password", "");
        return p.length() == 0;
    }
    public void showToast(String toastMsg) {
        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            // Starts from the generic message; only a renderer error caused by a decoder setup
            // failure picks a more specific one.
            String errorString = getString(R.string.error_generic);
            // 1: renderer error
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codecInfo no decoder was chosen, and the message names why: a failed
                    // decoder query, a secure decoder needed but missing, or no decoder for the
                    // MIME type, checked in that order. With codecInfo set, a decoder was found
                    // but could not be created.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // The first value of the pair is 0; playerView shows the string.
            return Pair.create(0, errorString);
        }
    }
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LiveActivity.this.updateTrackButton();
        }

        @Override
        public void onPositionDiscontinuity(int state) {
            // Retries only when the player reports an error at the discontinuity.
            if (LiveActivity.this.player.getPlayerError() != null) LiveActivity.this.player.retry();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Every playback error leads to a retry with the same source.
            LiveActivity.this.player.retry();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
        @Override
        public void onLoadingChanged(boolean isLoading) { }

    }
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets the detector follow the rest of the gesture, which onFling
            // needs.
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides the direction, and both distance and speed must pass
                // 100. For example diffX -150, diffY 40 and velocityX -300 call onSwipeLeft and
                // return true.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                Log.e("TAG", exception.getMessage());
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap shows the menu when it is hidden and hides it when it is shown.
            if (!isMenuVisible())
                showMenu();
            else
                hideMenu();
            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-ups and unmatched keys go to
        // super.dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back hides an open menu and is consumed; with no menu it releases the player and
            // finishes the activity.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isMenuVisible()) {
                    hideMenu();
                    return true;
                } else {
                    if (playerView != null) {
                        releasePlayer();
                    }
                    finish();
                }
            }
            // Enter or the center key opens a hidden menu and is consumed; with the menu open it
            // passes through so the focused list can handle it.
            if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    showMenu();
                    return true;
                }

            }
            // Left or right shows the hidden details panel for 8000 ms when the menu is closed;
            // the key is not consumed.
            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (!isMenuVisible() && channelDetailsLayout.getVisibility() == View.GONE) {
                    channelDetailsLayout.setVisibility(View.VISIBLE);
                    hideHandler.removeCallbacks(autoHideTask);
                    autoHideTask = () -> channelDetailsLayout.setVisibility(View.GONE);
                    hideHandler.postDelayed(autoHideTask, 8000);
                }

            }
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && !isMenuVisible()) {
                // Down moves to the previous position and wraps: with 50 channels, position 0 goes
                // to 49.
                selectedChannelPosition = (selectedChannelPosition == 0) ? channelAdapter.getCount() - 1 : selectedChannelPosition - 1;
                playChannelAt(selectedChannelPosition);
                savePlaybackPosition();
                return true;
            }
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && !isMenuVisible()) {
                // Up moves to the next position and wraps: with 50 channels, position 49 goes to
                // 0.
                selectedChannelPosition = (selectedChannelPosition == channelAdapter.getCount() - 1) ? 0 : selectedChannelPosition + 1;
                playChannelAt(selectedChannelPosition);
                savePlaybackPosition();
                return true;
            }
            // An entry past the last channel was refused with a warning; the next digit starts anew.
            if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9
                    && !digitInput.isEmpty() && Integer.parseInt(digitInput) > channelAdapter.getCount()) digitInput = "";
            if (KeyEvent.KEYCODE_0 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "0";

                search_key.setText(digitInput);
                // The range is checked as each digit is typed. With 50 channels, "51" gives 50,
                // which is greater than 49, so the warning text is shown and no switch is
                // scheduled. The typed digits are dropped at the next digit.
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            // Each of keys 1 to 9 takes the same steps as the 0 key, appending its own digit.
            if (KeyEvent.KEYCODE_1 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "1";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_2 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "2";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_3 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "3";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_4 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "4";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_5 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "5";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_6 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "6";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_7 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "7";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_8 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "8";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
            if (KeyEvent.KEYCODE_9 == event.getKeyCode() && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) search_key.setVisibility(View.VISIBLE);
                digitInput += "9";

                search_key.setText(digitInput);
                if ((Integer.parseInt(digitInput) - 1) > (channelAdapter.getCount() - 1)) search_key.setText("No exist data");
                else scheduleDigitChannelSwitch();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onBackPressed() {
        // Same steps as the back key in dispatchKeyEvent: close the menu, or release the player
        // and finish.
        if (isMenuVisible()) hideMenu();
        else {
            if (playerView != null) {
                releasePlayer();
            }
            finish();
        }
    }
    public void onChannelItemClick(AdapterView<?> adapterView, int pos) {
        // The position is saved before playChannelAt, so it is stored even when a locked channel
        // opens the password dialog.
        selectedChannelPosition = pos;
        savePlaybackPosition();
        playChannelAt(pos);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // Injection runs before the view model lookups below, because they use viewModelFactory.
        dagger.android.AndroidInjection.inject(this);
        // Binding follows setContentView, so the bound views already exist.
        ButterKnife.bind(this);

        epgService = RetrofitClient.getRetrofit().create(EpgApi.class);

        // Installs the shared cookie manager only when it isn't already the default, so a later
        // launch doesn't set it again.
        if (CookieHandler.getDefault() != cookieManager)
            CookieHandler.setDefault(cookieManager);

        try {
            // Without saved values the channel position starts at 0 and the package position at 1;
            // any exception while reading is dropped.
            selectedChannelPosition = AppUtils.preferences.getInt("selectedChannelPosition", 0);
            selectedPackagePosition = AppUtils.preferences.getInt("selectedPackagePosition", 1);
        } catch (Exception ignored) {
        }

        // Default parameters, used by the first player before any track has been chosen.
        trackParameters = new DefaultTrackSelector.ParametersBuilder().build();

        channelsViewModel = androidx.lifecycle.ViewModelProviders.of(this, viewModelFactory).get(ChannelsViewModel.class);
        packagesViewModel = androidx.lifecycle.ViewModelProviders.of(this, viewModelFactory).get(PackagesViewModel.class);
        channelSettingsViewModel = androidx.lifecycle.ViewModelProviders.of(this, viewModelFactory).get(ChannelSettingsViewModel.class);

        channelAdapter = new LiveAdapter(this);
        categoryAdapter = new LiveCatAdapter(this);

        channelsRV.setAdapter(channelAdapter);
        packagesRV.setAdapter(categoryAdapter);

        gestureDetector = new GestureDetector(this, new SwipeGestureListener());

        // Starts loading packages, then builds the three popups that the long-click and search
        // handlers use later.
        loadPackages();
        initChannelSettings();
        initCategorySettings();
        initSearchDialog();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public boolean onLongCategoryItemClick(AdapterView<?> arg0, int position) {
        // Returns true so the long press counts as handled.
        showCategorySettings(position);
        return true;
    }
    public boolean onLongChannelItemClick(AdapterView<?> arg0, int position) {
        showChannelSettings(channelAdapter.getChannel(position));
        return true;
    }
    public void onPackageItemClick(AdapterView<?> adapterView, int pos) {
        ChannelCategory category = categoryAdapter.getCategory(pos);
        // An unlocked category becomes the chosen package, its channels load and focus moves to
        // the first one. A locked one asks for the password when one exists, or for a new password
        // otherwise.
        if (!category.isLocked()) {
            selectedPackagePosition = pos;
            // Switching package starts again at its first channel.
            selectedChannelPosition = 0;
            loadPackageChannels(category.getId());
            savePlaybackPosition();
            channelsRV.requestFocus();
            channelsRV.setSelection(0);
        } else if (!isPasswordEmpty()) showCategoryPasswordDialog(category, pos);
        else showCreatePasswordDialog();
    }
    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower the player is released in onPause; on later versions onStop does it,
        // because from API 24 a paused activity can still be visible in multi-window mode.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }
    public void onSearchButtonClick() {
        try {
            hideMenu();
            searchView.setVisibility(View.VISIBLE);
            searchPopup.showAtLocation(playerView, Gravity.CENTER_HORIZONTAL, 0, 0);
            searchView.requestFocus();
        } catch (Exception ignored) {
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the view is resumed here; a new player comes from the next playChannel.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector first and reach super only when it doesn't consume
        // them.
        if (gestureDetector.onTouchEvent(event)) return true;
        return super.onTouchEvent(event);
    }
    public void onSwipeLeft() { }
    public void onSwipeRight() { }
    public void onSwipeUp() { }
    public void onSwipeDown() { }
    public void setSelectTracksButtonClick(View view) {
        if (view == selectTracksButton) {
            // Opens the track dialog only when none is open and the selector has tracks; the
            // dismiss callback clears the pending flag.
            if (!trackSelectionPending && TrackSelectionHelper.hasTracks(trackSelector)) {
                trackSelectionPending = true;
                TrackSelectionHelper
                        .newInstance(trackSelector, dialog -> trackSelectionPending = false)
                        .show(getSupportFragmentManager(), null);
            }
        }
    }
    public void showCreatePasswordDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_new_password, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(R.string.create_pass));
        final EditText editText = dialogView.findViewById(R.id.password);
        final EditText editText2 = dialogView.findViewById(R.id.confirm_password);
        Button savePassword = dialogView.findViewById(R.id.save_password);

        alertDialog.setView(dialogView);

        //Show the dialog
        final AlertDialog alert = alertDialog.create();
        alert.show();
        // Focus goes to the first password field once the dialog is shown.
        editText.requestFocus();

        // SavePasswordListener gets both fields and the dialog.
        savePassword.setOnClickListener(new SavePasswordListener(this, editText, editText2, alert));
    }

    // Accessors for the listener and observer classes of this package.
    static SimpleExoPlayer getPlayer(LiveActivity activity) {
        return activity.player;
    }

    static void loadPackageChannels(LiveActivity activity, String categoryId) {
        activity.loadPackageChannels(categoryId);
    }

    static void playChannelAt(LiveActivity activity, int position) {
        activity.playChannelAt(position);
    }

    static void playChannel(LiveActivity activity, Channel channel) {
        activity.playChannel(channel);
    }

    static void saveCategory(LiveActivity activity, ChannelCategory category) {
        activity.saveCategory(category);
    }

    static void saveChannelSettings(LiveActivity activity, Channel channel) {
        activity.saveChannelSettings(channel);
    }

    static void showKeyboard(LiveActivity activity, View view) {
        activity.showKeyboard(view);
    }
}
