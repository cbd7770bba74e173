package com.britetro.apxtv.database.series;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.apxtv.model.SeriesDetail;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The server's series, all of them or filtered by a category id or a part of the name; a filter
 * works on the last loaded list and fetches one if none has come.
 */
public class SeriesViewModel extends AndroidViewModel {

    private final MutableLiveData<List<SeriesDetail>> series = new MutableLiveData<>();
    private final MutableLiveData<List<SeriesDetail>> filteredSeries = new MutableLiveData<>();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
    /**
     * This is only touched on the executor thread. A reply with no body sets it to null, so the
     * next filter fetches again.
     */
    private List<SeriesDetail> loaded;

    public SeriesViewModel(Application application) {
        super(application);
    }

    public void loadSeries() {
        executor.execute(() -> {
            // Every call refetches, and a call that throws keeps the previous list.
            fetch();
            // If nothing has ever loaded, an empty list is posted.
            series.postValue(loaded != null ? loaded : new ArrayList<>());
        });
    }

    public LiveData<List<SeriesDetail>> getSeries() {
        return series;
    }

    /** Keeps the series whose category id is the query or whose name contains it, ignoring case. */
    public void filter(String query) {
        executor.execute(() -> {
            if (loaded == null) fetch();
            List<SeriesDetail> result = new ArrayList<>();
            // When nothing was loaded, the loop runs over the still-empty result and matches
            // nothing.
            for (SeriesDetail item : loaded != null ? loaded : result) {
                // An empty query matches every series, because every name contains "".
                if (query.equals(item.getCategoryId()) || item.getName().toLowerCase().contains(query.toLowerCase()))
                    result.add(item);
            }
            filteredSeries.postValue(result);
        });
    }

    public LiveData<List<SeriesDetail>> getFilteredSeries() {
        return filteredSeries;
    }

    private void fetch() {
        try {
            loaded = api.getSeries(LinkUtils.buildActionParams("get_series")).execute().body();
        } catch (Exception ignored) {
            // An unreachable server or a reply that isn't a list leaves the last list.
        }
    }
}
