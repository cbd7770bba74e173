package com.britetro.apxtv;

import android.app.Application;

import com.britetro.apxtv.fragment.MoviesFragment;
import com.britetro.apxtv.fragment.OnDemandFragment;
import com.britetro.apxtv.fragment.SeriesFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** Binds the application and gives each screen that injects its fields an injector. */
@Module
public abstract class AppModule {

    @Binds
    abstract Application application(QuickPlayerApp app);

    @ContributesAndroidInjector
    abstract MoviesFragment moviesFragment();

    @ContributesAndroidInjector
    abstract SeriesFragment seriesFragment();

    @ContributesAndroidInjector
    abstract OnDemandFragment onDemandFragment();
}
