/*
 * Fills LiveActivity's view fields from an inflated layout and attaches click, long-click and
 * item-click listeners to the channel list, package list, track selector and search button. The
 * constructor must receive a root that contains every listed id. The four views that carry
 * listeners are kept here so unbind can detach those listeners later. Unbinding is one-shot: it
 * nulls every field it set on the target and removes each listener.
 */
package com.britetro.apxtv.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.studio.lucplayclb.R;

public class LiveActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also serves as the "already unbound" marker.
     */
    private LiveActivity target;
    /**
     * Kept only so unbind can remove the listeners it attached.
     */
    private View channelsView;
    private View packagesView;
    private View selectTracksView;
    private View searchButtonView;

    /**
     * Utils.findRequiredView throws when an id is missing from source. The description string
     * names the field or method that needed it, so the error points at the failing binding.
     */
    public LiveActivity_ViewBinding(LiveActivity target, View source) {
        this.target = target;

        // The view is looked up once and used both for the typed field and for the two listeners
        // below.
        View channelsViewSource = Utils.findRequiredView(source, R.id.rv_channels, "field 'channelsRV', method 'onChannelItemClick', and method 'onLongChannelItemClick'");
        // castView checks that the view really is a ListView before assigning it.
        target.channelsRV = Utils.castView(channelsViewSource, R.id.rv_channels, "field 'channelsRV'", ListView.class);
        channelsView = channelsViewSource;
        ((AdapterView<?>) channelsViewSource).setOnItemClickListener(new ChannelItemClickListener(this, target));
        ((AdapterView<?>) channelsViewSource).setOnItemLongClickListener(new ChannelItemLongClickListener(this, target));
        // Each findRequiredViewAsType call both requires the id and checks the view class in one
        // step.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", ConstraintLayout.class);
        target.menuLayout2 = Utils.findRequiredViewAsType(source, R.id.tools_layout, "field 'menuLayout2'", ConstraintLayout.class);
        target.mChannelNumber = Utils.findRequiredViewAsType(source, R.id.channelNumber, "field 'mChannelNumber'", TextView.class);
        target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channelName, "field 'mChannelName'", TextView.class);
        target.mChannelGroup = Utils.findRequiredViewAsType(source, R.id.channelGroup, "field 'mChannelGroup'", TextView.class);
        target.mChannelImage = Utils.findRequiredViewAsType(source, R.id.iv_channel_image, "field 'mChannelImage'", ImageView.class);
        target.channelDetailsLayout = Utils.findRequiredViewAsType(source, R.id.channel_details_layout, "field 'channelDetailsLayout'", ConstraintLayout.class);
        target.search_key = Utils.findRequiredViewAsType(source, R.id.input_key, "field 'search_key'", TextView.class);
        target.epgStart = Utils.findRequiredViewAsType(source, R.id.epg_start, "field 'epgStart'", TextView.class);
        target.epgEnd = Utils.findRequiredViewAsType(source, R.id.epg_end, "field 'epgEnd'", TextView.class);
        target.epgTitle = Utils.findRequiredViewAsType(source, R.id.egp_title, "field 'epgTitle'", TextView.class);
        target.epgDescription = Utils.findRequiredViewAsType(source, R.id.egp_description, "field 'epgDescription'", TextView.class);

        View packagesViewSource = Utils.findRequiredView(source, R.id.rv_packages, "field 'packagesRV', method 'onPackageItemClick', and method 'onLongCategoryItemClick'");
        target.packagesRV = Utils.castView(packagesViewSource, R.id.rv_packages, "field 'packagesRV'", ListView.class);
        packagesView = packagesViewSource;
        ((AdapterView<?>) packagesViewSource).setOnItemClickListener(new PackageItemClickListener(this, target));
        ((AdapterView<?>) packagesViewSource).setOnItemLongClickListener(new PackageItemLongClickListener(this, target));

        // A view that is not a Button fails here rather than at click time.
        View trackSelectorViewSource = Utils.findRequiredView(source, R.id.track_selector, "field 'selectTracksButton' and method 'setSelectTracksButtonClick'");
        target.selectTracksButton = Utils.castView(trackSelectorViewSource, R.id.track_selector, "field 'selectTracksButton'", Button.class);
        selectTracksView = trackSelectorViewSource;
        trackSelectorViewSource.setOnClickListener(new SelectTracksClickListener(this, target));

        // No target field receives this button, so only searchButtonView holds it for later
        // listener removal.
        View searchButtonViewSource = Utils.findRequiredView(source, R.id.btn_search, "method 'onSearchButtonClick'");
        searchButtonView = searchButtonViewSource;
        // The listeners are built with both this binding and the target, which ties their lifetime
        // to these view references until unbind clears them.
        searchButtonViewSource.setOnClickListener(new SearchButtonClickListener(this, target));
    }

    @Override
    public void unbind() {
        LiveActivity target = this.target;
        // A second unbind call throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is detached first so the binding is marked unbound before fields are cleared.
        this.target = null;

        // Clearing the target's fields drops the activity's references to views of the inflated
        // layout.
        target.channelsRV = null;
        target.playerView = null;
        target.menuLayout = null;
        target.menuLayout2 = null;
        target.mChannelNumber = null;
        target.mChannelName = null;
        target.mChannelGroup = null;
        target.mChannelImage = null;
        target.channelDetailsLayout = null;
        target.search_key = null;
        target.epgStart = null;
        target.epgEnd = null;
        target.epgTitle = null;
        target.epgDescription = null;
        target.packagesRV = null;
        target.selectTracksButton = null;

        ((AdapterView<?>) channelsView).setOnItemClickListener(null);
        ((AdapterView<?>) channelsView).setOnItemLongClickListener(null);
        // With both listeners removed, the list no longer holds objects that reference this
        // binding or the activity.
        channelsView = null;

        ((AdapterView<?>) packagesView).setOnItemClickListener(null);
        ((AdapterView<?>) packagesView).setOnItemLongClickListener(null);
        packagesView = null;

        // This detaches the listener constructed with this binding and the target.
        selectTracksView.setOnClickListener(null);
        selectTracksView = null;

        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
    }
}
