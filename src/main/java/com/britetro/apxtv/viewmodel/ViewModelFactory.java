package com.britetro.apxtv.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

/** Creates the screens' view models, each an AndroidViewModel of the application. */
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    /**
     * Lets the injector build this factory. It only hands the application up.
     */
    @Inject
    public ViewModelFactory(Application application) {
        super(application);
    }
}
