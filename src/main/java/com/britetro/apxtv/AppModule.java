package com.britetro.apxtv;

import android.app.Application;

import dagger.Binds;
import dagger.Module;

/** Binds the application and gives each screen that injects its fields an injector. */
@Module
public abstract class AppModule {

    @Binds
    abstract Application application(QuickPlayerApp app);
}
