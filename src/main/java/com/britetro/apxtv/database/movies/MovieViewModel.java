package com.britetro.apxtv.database.movies;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.apxtv.model.MovieDetail;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The server's movies, filtered by a category id or a part of the name. The movie screen never asks
 * for a load, so the first filter fetches the list (and a later one again while none has come).
 */
public class MovieViewModel extends AndroidViewModel {

    private final MutableLiveData<List<MovieDetail>> filteredMovies = new MutableLiveData<>();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
    /**
     * This is only read and written on the executor thread. A failed fetch leaves it null, so the
     * next filter tries again.
     */
    private List<MovieDetail> movies;

    public MovieViewModel(Application application) {
        super(application);
    }

    /** Keeps the movies whose category id is the query or whose name contains it, ignoring case. */
    public void filter(String query) {
        executor.execute(() -> {
            if (movies == null) {
                try {
                    movies = api.getVodStreams(LinkUtils.buildActionParams("get_vod_streams")).execute().body();
                } catch (Exception ignored) {
                    // An unreachable server or a reply that isn't a list matches nothing.
                }
            }
            List<MovieDetail> result = new ArrayList<>();
            // When nothing was loaded, the loop runs over the still-empty result and matches
            // nothing.
            for (MovieDetail movie : movies != null ? movies : result) {
                // An empty query matches every movie, because every name contains "".
                if (query.equals(movie.getCategoryId()) || movie.getName().toLowerCase().contains(query.toLowerCase()))
                    result.add(movie);
            }
            filteredMovies.postValue(result);
        });
    }

    public LiveData<List<MovieDetail>> getFilteredMovies() {
        return filteredMovies;
    }
}
