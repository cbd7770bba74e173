/*
 * Declares the singleton Dagger component that injects the application, combining Android support
 * injection with AppModule.
 */
package com.britetro.apxtv;

import javax.inject.Singleton;

import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class})
public interface AppComponent extends AndroidInjector<QuickPlayerApp> {

    // QuickPlayerApp creates the component through this factory, passing itself in.
    @Component.Factory
    interface Factory extends AndroidInjector.Factory<QuickPlayerApp> {
    }
}
