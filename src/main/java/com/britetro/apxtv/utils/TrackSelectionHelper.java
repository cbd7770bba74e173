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

import b.j.a.y;

import c.c.a.a.j.G;

import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.studio.lucplayclb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helper for creating track selection dialogs. */
public final class TrackSelectionHelper extends b.j.a.d_2 {

    private final SparseArray<TrackSelectionTabFragment> trackFragments;
    private final ArrayList<Integer> trackTypeIds;

    private int titleRes;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public static TrackSelectionHelper newInstance(
            c.c.a.a.l.g_2 mTrackSelector, DialogInterface.OnDismissListener dialogInterface) {

        c.c.a.a.l.k.a_2 mappedTrackInfo = mTrackSelector.c();
        c.c.a.a.n.e_2.a(mappedTrackInfo);

        TrackSelectionHelper helper = new TrackSelectionHelper();
        c.c.a.a.l.g_2.c_2 parametersOverride = mTrackSelector.d();

        helper.setupTracks(
                R.string.track_selection_title,
                mappedTrackInfo,
                parametersOverride,
                true,
                /* allowMultipleOverrides= */ false,
                (di, i) -> {
                    c.c.a.a.l.g_2.d_2 builder = parametersOverride.a();
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.a(); rendererIndex++) {
                        builder.a(rendererIndex);
                        // Update the disabled state.
                        builder.a(rendererIndex, helper.isRendererDisabled(rendererIndex));
                        // Apply the specified overrides.
                        List<c.c.a.a.l.g_2.e_2> overrides = helper.getSelectedOverrides(rendererIndex);
                        if (!overrides.isEmpty()) {
                            builder.a(
                                    rendererIndex, mappedTrackInfo.b(rendererIndex), overrides.get(0));
                        }
                    }
                    mTrackSelector.a(builder);
                },
                dialogInterface);
        return helper;
    }

    public TrackSelectionHelper() {
        trackFragments = new SparseArray<>();
        trackTypeIds = new ArrayList<>();
        h(true);
    }

    /** Initialize the dialog. */
    private void setupTracks(
            int titleId,
            c.c.a.a.l.k.a_2 mappedTrackInfo,
            c.c.a.a.l.g_2.c_2 initialParameters,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.titleRes = titleId;
        this.positiveClickListener = onClickListener;
        this.dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (isRendererSupported(mappedTrackInfo, i)) {
                int trackType = mappedTrackInfo.a(i);
                G trackGroups = mappedTrackInfo.b(i);
                TrackSelectionTabFragment tabFragment = new TrackSelectionTabFragment();
                tabFragment.configure(
                        mappedTrackInfo,
                        i,
                        initialParameters.a(i),
                        initialParameters.a(i, trackGroups),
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
    public static boolean hasTracks(c.c.a.a.l.g_2 mTrackSelector) {
        c.c.a.a.l.k.a_2 mappedTrackInfo = mTrackSelector.c();
        return mappedTrackInfo != null && hasSupportedTracks(mappedTrackInfo);
    }

    public static boolean hasSupportedTracks(c.c.a.a.l.k.a_2 mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (isRendererSupported(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRendererSupported(c.c.a.a.l.k.a_2 info, int rendererIndex) {
        G trackGroups = info.b(rendererIndex);
        if (trackGroups.b == 0) {
            return false;
        }
        int trackType = info.a(rendererIndex);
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
                throw new IllegalArgumentException();
        }
    }

    private static boolean isSupportedTrackType(int trackType) {
        return trackType == 1
                || trackType == 3;
    }

    @Override
    public View a(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);
        viewPager.setAdapter(new TrackPagerAdapter(i()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(trackFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(view -> ea());
        okButton.setOnClickListener(
                view -> {
                    positiveClickListener.onClick(fa(), DialogInterface.BUTTON_POSITIVE);
                    ea();
                });
        return dialogView;
    }

    /** Returns whether the renderer is disabled. */
    public boolean isRendererDisabled(int rendererIndex) {
        TrackSelectionTabFragment rendererView = trackFragments.get(rendererIndex);
        return rendererView != null && rendererView.isDisabled;
    }

    /** Returns the selected track overrides for the renderer. */
    public List<c.c.a.a.l.g_2.e_2> getSelectedOverrides(int rendererIndex) {
        TrackSelectionTabFragment rendererView = trackFragments.get(rendererIndex);
        return rendererView == null ? Collections.emptyList() : rendererView.overrides;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(d(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleRes);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        dismissListener.onDismiss(dialogInterface);
    }

    /**
     * Fragment to show a track selection in tab of the track selection dialog.
     */
    public static final class TrackSelectionTabFragment extends b.j.a.h_2
            implements TrackSelectionView.TrackSelectionListener {

        private c.c.a.a.l.k.a_2 mappedTrackInfo;
        private int rendererIndex;
        boolean isDisabled;
        List<c.c.a.a.l.g_2.e_2> overrides;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        public TrackSelectionTabFragment() {
            h(true);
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
                c.c.a.a.l.k.a_2 mappedTrackInfo,
                int rendererIndex,
                boolean initialIsDisabled,
                c.c.a.a.l.g_2.e_2 initialOverride,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            isDisabled = initialIsDisabled;
            overrides =
                    initialOverride == null
                            ? Collections.emptyList()
                            : Collections.singletonList(initialOverride);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public View a(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            final TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            selectionView.init(
                    mappedTrackInfo,
                    rendererIndex,
                    isDisabled,
                    overrides,
                    /* trackSelectionListener= */ this);
            return rootView;
        }

        // TrackSelectionView.TrackSelectionListener implementation

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, List<c.c.a.a.l.g_2.e_2> overrides) {
            this.isDisabled = isDisabled;
            this.overrides = overrides;
        }
    }

    private final class TrackPagerAdapter extends y {

        public TrackPagerAdapter(b.j.a.n fm) {
            super(fm);
        }

        @Override
        public int a() {
            return trackFragments.size();
        }

        @Override
        public b.j.a.h_2 c(int position) {
            return trackFragments.valueAt(position);
        }

        @Override
        public CharSequence a(int position) {
            return getTrackTypeTitle(TrackSelectionHelper.this.v(), trackTypeIds.get(position));
        }
    }
}
