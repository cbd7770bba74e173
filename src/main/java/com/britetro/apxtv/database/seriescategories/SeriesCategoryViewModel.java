package com.britetro.apxtv.database.seriescategories;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.apxtv.model.SeriesCategory;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The series categories from the server; each load replaces the value, a failed one with an empty list. */
public class SeriesCategoryViewModel extends AndroidViewModel {

    private final MutableLiveData<List<SeriesCategory>> categories = new MutableLiveData<>();
    /**
     * One thread runs the loads in call order, so the list left in place is the one from the last
     * call.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);

    public SeriesCategoryViewModel(Application application) {
        super(application);
    }

    public void loadCategories() {
        executor.execute(() -> {
            List<SeriesCategory> result = null;
            try {
                // execute() blocks, which is why it runs on the executor. body() is null on an
                // error status, and that ends up as the empty list below.
                result = api.getSeriesCategories(LinkUtils.buildActionParams("get_series_categories")).execute().body();
            } catch (Exception ignored) {
                // An unreachable server or a reply that isn't a list leaves the list empty.
            }
            // postValue because this runs off the main thread; setValue would throw here.
            categories.postValue(result != null ? result : new ArrayList<>());
        });
    }

    public LiveData<List<SeriesCategory>> getCategories() {
        return categories;
    }
}
