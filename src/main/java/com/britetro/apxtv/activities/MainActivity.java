/*
 * Builds the home screen from activity_main, inflating the menu binding into the menu container
 * and wiring each row. The movies, series and on-demand rows replace the content container's
 * fragment with a new one. Settings replaces it with the user info fragment and then adds the
 * settings fragment in the same transaction.
 */
package com.britetro.apxtv.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.britetro.apxtv.databinding.FragmentMenuBinding;
import com.britetro.apxtv.fragment.MoviesFragment;
import com.britetro.apxtv.fragment.OnDemandFragment;
import com.britetro.apxtv.fragment.SeriesFragment;
import com.britetro.apxtv.fragment.UserInfoFragment;
import com.britetro.apxtv.fragment.UserSettingsFragment;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

/**
 * The main menu (fragment_menu) beside the content area: Live TV opens its own screen; movies,
 * series, on demand and settings show in the content area; Exit closes the app.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passing true attaches the inflated menu views to R.id.menu directly.
        FragmentMenuBinding menu = FragmentMenuBinding.inflate(getLayoutInflater(), findViewById(R.id.menu), true);
        // exp_date comes from the preferences QuickPlayerApp opened, and is empty when no expiry
        // was stored.
        menu.accountValid.setText(getString(R.string.account_valid, AppUtils.preferences.getString("exp_date", "")));
        menu.lilLive.setOnClickListener(view -> startActivity(new Intent(this, LiveActivity.class)));
        menu.lilMovies.setOnClickListener(view -> show(new MoviesFragment()));
        menu.lilSeries.setOnClickListener(view -> show(new SeriesFragment()));
        menu.lilOndemand.setOnClickListener(view -> show(new OnDemandFragment()));
        menu.lilSettings.setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new UserInfoFragment()).add(R.id.content, new UserSettingsFragment()).commit());
        menu.lilExit.setOnClickListener(view -> finish());
        // Initial focus goes to Live TV, so D-pad navigation starts there.
        menu.lilLive.requestFocus();
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
