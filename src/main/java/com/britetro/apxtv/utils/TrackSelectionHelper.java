/*
 * Dialog that lets the user pick audio and subtitle tracks, with one tab per supported renderer,
 * and applies the choice to a DefaultTrackSelector. newInstance reads the selector's current
 * mapped tracks and parameters, and setupTracks creates a tab fragment for each renderer that has
 * audio or text tracks. Each tab records the user's disabled state and overrides through
 * TrackSelectionView callbacks. The OK button runs a listener that reads those records back
 * through isRendererDisabled and getSelectedOverrides and sets new parameters on the selector.
 * Dismissing the dialog in any way calls the dismiss listener passed in.
 */
package com.britetro.apxtv.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helper for creating track selection dialogs. */
public final class TrackSelectionHelper extends androidx.fragment.app.DialogFragment {

    /**
     * Keyed by renderer index. Renderers without a tab have no entry.
     */
    private final SparseArray<TrackSelectionTabFragment> trackFragments;
    /**
     * Filled in the same ascending renderer order as the SparseArray, whose valueAt is ordered by
     * key, so position n in the pager matches trackTypeIds.get(n). For renderers 1 and 3 that
     * means position 0 is renderer 1 and position 1 is renderer 3.
     */
    private final ArrayList<Integer> trackTypeIds;

    private int titleRes;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public static TrackSelectionHelper newInstance(
            DefaultTrackSelector mTrackSelector, DialogInterface.OnDismissListener dialogInterface) {

        MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        // Throws when the selector has no mapped tracks yet, so callers should check hasTracks
        // first.
        com.google.android.exoplayer2.util.Assertions.checkNotNull(mappedTrackInfo);

        TrackSelectionHelper helper = new TrackSelectionHelper();
        DefaultTrackSelector.Parameters parametersOverride = mTrackSelector.getParameters();

        // Adaptive selection is allowed, but only one override per renderer.
        helper.setupTracks(
                R.string.track_selection_title,
                mappedTrackInfo,
                parametersOverride,
                true,
                /* allowMultipleOverrides= */ false,
                (di, i) -> {
                    // Builds on the parameters captured when the dialog was created, not on
                    // whatever the selector holds when OK is pressed.
                    DefaultTrackSelector.ParametersBuilder builder = parametersOverride.buildUpon();
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        // Runs for every renderer, including those without a tab. For those,
                        // isRendererDisabled returns false and the override list is empty, so a
                        // video renderer, for example, ends up enabled with its overrides cleared.
                        builder.clearSelectionOverrides(rendererIndex);
                        // Update the disabled state.
                        builder.setRendererDisabled(rendererIndex, helper.isRendererDisabled(rendererIndex));
                        // Apply the specified overrides.
                        List<DefaultTrackSelector.SelectionOverride> overrides = helper.getSelectedOverrides(rendererIndex);
                        // Only the first override is applied, which matches allowMultipleOverrides
                        // being false.
                        if (!overrides.isEmpty()) {
                            builder.setSelectionOverride(
                                    rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), overrides.get(0));
                        }
                    }
                    mTrackSelector.setParameters(builder);
                },
                dialogInterface);
        return helper;
    }

    public TrackSelectionHelper() {
        trackFragments = new SparseArray<>();
        trackTypeIds = new ArrayList<>();
        // Keeps this instance across configuration changes. The tab fragments and listeners are
        // held only in memory, not in a bundle.
        setRetainInstance(true);
    }

    /** Initialize the dialog. */
    private void setupTracks(
            int titleId,
            MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters initialParameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.titleRes = titleId;
        this.positiveClickListener = onClickListener;
        this.dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            // Renderers that are unsupported or have no tracks get no tab.
            if (isRendererSupported(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                TrackSelectionTabFragment tabFragment = new TrackSelectionTabFragment();
                tabFragment.configure(
                        mappedTrackInfo,
                        i,
                        initialParameters.getRendererDisabled(i),
                        initialParameters.getSelectionOverride(i, trackGroups),
                        allowAdaptiveSelections,
                        allowMultipleOverrides);
                trackFragments.put(i, tabFragment);
                trackTypeIds.add(trackType);
            }
        }
    }

    /**
     * Returns whether a track selection dialog will have content to display if initialized with the
     * specified track selector in its current state.
     */
    public static boolean hasTracks(DefaultTrackSelector mTrackSelector) {
        MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        // False when nothing has been mapped yet, which keeps newInstance from failing its null
        // check.
        return mappedTrackInfo != null && hasSupportedTracks(mappedTrackInfo);
    }

    public static boolean hasSupportedTracks(MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (isRendererSupported(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A renderer counts only if it has at least one track group and its type is audio or text.
     */
    private static boolean isRendererSupported(MappedTrackInfo info, int rendererIndex) {
        TrackGroupArray trackGroups = info.getTrackGroups(rendererIndex);
        if (trackGroups.length == 0) {
            return false;
        }
        int trackType = info.getRendererType(rendererIndex);
        return isSupportedTrackType(trackType);
    }

    // Track type 1 is audio, 3 is text.
    private static String getTrackTypeTitle(Resources resources, int trackType) {
        switch (trackType) {
            case 1:
                return resources.getString(R.string.exo_track_selection_title_audio);
            case 3:
                return resources.getString(R.string.subtitle);
            default:
                // Unreachable in normal use, because only renderers of type 1 or 3 are given tabs.
                throw new IllegalArgumentException();
        }
    }

    private static boolean isSupportedTrackType(int trackType) {
        return trackType == 1
                || trackType == 3;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);
        // Uses the child fragment manager because the tab fragments are nested inside this dialog.
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is hidden when there is only one tab, or none.
        tabLayout.setVisibility(trackFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(
                view -> {
                    // The listener runs before dismiss, so parameters are set before the dismiss
                    // listener sees the dialog close. Cancel skips the listener but still ends in
                    // onDismiss.
                    positiveClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                });
        return dialogView;
    }

    /** Returns whether the renderer is disabled. */
    public boolean isRendererDisabled(int rendererIndex) {
        TrackSelectionTabFragment rendererView = trackFragments.get(rendererIndex);
        // Renderers without a tab report false.
        return rendererView != null && rendererView.isDisabled;
    }

    /** Returns the selected track overrides for the renderer. */
    public List<DefaultTrackSelector.SelectionOverride> getSelectedOverrides(int rendererIndex) {
        TrackSelectionTabFragment rendererView = trackFragments.get(rendererIndex);
        // Empty for renderers without a tab; otherwise the tab's current list.
        return rendererView == null ? Collections.emptyList() : rendererView.overrides;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleRes);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every dismissal, whether from OK, cancel or outside the buttons.
        dismissListener.onDismiss(dialogInterface);
    }

    /**
     * Fragment to show a track selection in tab of the track selection dialog.
     */
    public static final class TrackSelectionTabFragment extends androidx.fragment.app.Fragment
            implements TrackSelectionView.TrackSelectionListener {

        private MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        /**
         * Package-private so the outer dialog can read the current choice directly.
         * onTrackSelectionChanged updates them.
         */
        boolean isDisabled;
        List<DefaultTrackSelector.SelectionOverride> overrides;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        public TrackSelectionTabFragment() {
            setRetainInstance(true);
        }

        /**
         * Configures the fragment.
         *
         * @param mappedTrackInfo            The mapped tracks.
         * @param rendererIndex              The index of the renderer.
         * @param initialIsDisabled          The initial disabled state.
         * @param initialOverride            The initial override.
         * @param allowAdaptiveSelections    Whether adaptive selections are allowed.
         * @param allowMultipleOverrides     Whether tracks from multiple track groups can be selected.
         */
        public void configure(
                MappedTrackInfo mappedTrackInfo,
                int rendererIndex,
                boolean initialIsDisabled,
                DefaultTrackSelector.SelectionOverride initialOverride,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            isDisabled = initialIsDisabled;
            // Holds one element when an initial override exists, otherwise none.
            overrides =
                    initialOverride == null
                            ? Collections.emptyList()
                            : Collections.singletonList(initialOverride);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            final TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // Adds the option to turn the renderer off, which onTrackSelectionChanged reports as
            // isDisabled.
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            selectionView.init(
                    mappedTrackInfo,
                    rendererIndex,
                    isDisabled,
                    overrides,
                    /* trackFormatComparator= */ null,
                    /* trackSelectionListener= */ this);
            return rootView;
        }

        // TrackSelectionView.TrackSelectionListener implementation

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
            // Only records the choice; nothing reaches the track selector until OK is pressed.
            this.isDisabled = isDisabled;
            this.overrides = overrides;
        }
    }

    private final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per supported renderer.
            return trackFragments.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return trackFragments.valueAt(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the tab title from the type stored at the same position.
            return getTrackTypeTitle(TrackSelectionHelper.this.getResources(), trackTypeIds.get(position));
        }
    }
}
