package com.britetro.apxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.apxtv.activities.MovieDetailsActivity;
import com.britetro.apxtv.activities.SeriesDetailsActivity;
import com.britetro.apxtv.activities.VodActivity;
import com.britetro.apxtv.database.movies.MovieViewModel;
import com.britetro.apxtv.model.MovieDetail;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubServer;

/** The movie, series and on-demand screens against the stand-in server, from grid to player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VodScreensTest {

    private static final String SERVER = "http://stream-server.example:80";

    @Before
    public void signIn() {
        StubServer.start();
        AppUtils.username = "demo";
        AppUtils.password = "demo123";
    }

    @Test
    public void moviesBrowseSearchOpenAndPlay() throws Exception {
        FragmentActivity host = host(new MoviesFragment());
        browseAndSearch(host, "Action", Arrays.asList("The Last Harbor", "Night Runner"),
                Arrays.asList("Weekend at the Lake", "The Borrowed Dog"), "RUNNER", Arrays.asList("Night Runner"));
        Intent details = clickFirst(host, R.id.rv_movies, MovieDetailsActivity.class);
        assertEquals("1001", details.getStringExtra("id"));

        Activity movie = Robolectric.buildActivity(MovieDetailsActivity.class, details).setup().get();
        waitFor(() -> text(movie, R.id.movie_name).equals("The Last Harbor"));
        assertEquals("Action · Rating 7.4 · 01:52:00", text(movie, R.id.movie_facts));
        assertEquals("A retired captain takes one last dangerous job.", text(movie, R.id.plot));
        movie.findViewById(R.id.btn_play).performClick();
        assertPlays(shadowOf(movie).getNextStartedActivity(), "The Last Harbor", "/movie/demo/demo123/1001.mp4");
    }

    @Test
    public void seriesShowAllThenBrowseSearchAndPlayAnEpisode() throws Exception {
        FragmentActivity host = host(new SeriesFragment());
        List<Integer> counts = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) host.findViewById(R.id.rv_movies)).getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                counts.add(adapter.getItemCount());
            }
        });
        browseAndSearch(host, "Drama", Arrays.asList("Harbor Town", "The Night Desk"),
                Arrays.asList("Office Hours"), "desk", Arrays.asList("The Night Desk"));
        assertEquals(Arrays.asList(3, 2), counts.subList(0, 2));
        Intent details = clickFirst(host, R.id.rv_movies, SeriesDetailsActivity.class);
        assertEquals("2001", details.getStringExtra("id"));

        Activity series = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        ListView episodes = series.findViewById(R.id.episodes_list);
        waitFor(() -> episodes.getAdapter() != null);
        assertEquals("Harbor Town", text(series, R.id.movie_name));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < episodes.getCount(); i++) rows.add(episodes.getItemAtPosition(i).toString());
        assertEquals(Arrays.asList("S1 E1 Harbor Town - S01E01 - The Storm", "S1 E2 Harbor Town - S01E02 - Low Tide",
                "S2 E1 Harbor Town - S02E01 - New Owners", "S2 E2 Harbor Town - S02E02 - The Vote"), rows);
        episodes.performItemClick(null, 2, 2);
        assertPlays(shadowOf(series).getNextStartedActivity(), "Harbor Town - S02E01 - New Owners",
                "/series/demo/demo123/3003.mp4");
    }

    @Test
    public void onDemandPlaysTheLast20HoursOfACatchUpChannel() throws Exception {
        FragmentActivity host = host(new OnDemandFragment());
        RecyclerView grid = host.findViewById(R.id.movies_list_recycler);
        waitFor(() -> shown(grid).equals(Arrays.asList("City News 24", "Sports One", "Classic Cinema")));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Intent play = clickFirst(host, R.id.movies_list_recycler, VodActivity.class);
        String link = play.getStringExtra("link");
        Matcher m = Pattern.compile(SERVER + "(/timeshift/demo/demo123/1200/(.+)/101\\.m3u8)").matcher(link);
        assertTrue(link, m.matches());
        long start = new SimpleDateFormat("yyyy-MM-dd:HH-mm").parse(m.group(2)).getTime();
        assertTrue(link, Math.abs(System.currentTimeMillis() - 20 * 3600_000L - start) < 120_000);
        assertPlays(play, "City News 24", m.group(1));
    }

    @Test
    public void movieFilterKeepsTheCategoryIdOrNamesContainingTheQuery() throws Exception {
        assertEquals(Arrays.asList("The Last Harbor", "Night Runner"), filtered("10"));
        assertEquals(Arrays.asList("The Last Harbor", "Weekend at the Lake", "The Borrowed Dog"), filtered("tHe"));
        assertEquals(Collections.emptyList(), filtered("1"));
    }

    /**
     * The first category is checked and shown, the second on a click; focusing the search box
     * clears the check, a query shows its matches and clearing it the first category again.
     */
    private static void browseAndSearch(FragmentActivity host, String firstName, List<String> first, List<String> second,
                                        String query, List<String> found) throws Exception {
        RadioGroup group = host.findViewById(R.id.pac_content);
        RecyclerView grid = host.findViewById(R.id.rv_movies);
        waitFor(() -> shown(grid).equals(first));
        assertEquals(firstName, ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText());
        group.getChildAt(1).performClick();
        waitFor(() -> shown(grid).equals(second));

        SearchView search = host.findViewById(R.id.search_view);
        search.findViewById(R.id.search_src_text).requestFocus();
        assertEquals(-1, group.getCheckedRadioButtonId());
        search.setQuery(query, false);
        waitFor(() -> shown(grid).equals(found));
        search.setQuery("", false);
        waitFor(() -> shown(grid).equals(first));
    }

    private static void assertPlays(Intent intent, String name, String path) throws Exception {
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SERVER + path, intent.getStringExtra("link"));
        StubServer.start().clearRequests();
        ActivityController<VodActivity> player = Robolectric.buildActivity(VodActivity.class, intent).setup();
        assertEquals(name, text(player.get(), R.id.vod_name));
        waitFor(() -> StubServer.start().requests().contains(path));
        player.destroy();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static Intent clickFirst(Activity host, int gridId, Class<?> opens) {
        RecyclerView grid = host.findViewById(gridId);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The names on the grid's laid-out items, in order. */
    private static List<String> shown(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.movie_name)).getText().toString());
        }
        return names;
    }

    private static List<String> filtered(String query) throws Exception {
        MovieViewModel model = new MovieViewModel(RuntimeEnvironment.getApplication());
        model.filter(query);
        waitFor(() -> model.getFilteredMovies().getValue() != null);
        List<String> names = new ArrayList<>();
        for (MovieDetail movie : model.getFilteredMovies().getValue()) names.add(movie.getName());
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
