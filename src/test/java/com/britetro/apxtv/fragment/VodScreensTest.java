/*
 * Exercises the movie, series and on-demand fragments in a landscape 960x540 layout, from the
 * category grid through the details screens to VodActivity. browseAndSearch walks both categories,
 * then a search and its clearing, in that order; clickFirst takes the intent a grid item started,
 * and assertPlays opens VodActivity with it, clears the request log first and waits for the
 * expected path. Grid contents are read as the movie_name texts of the RecyclerView's laid-out
 * children joined by commas, so only items on screen count.
 */
package com.britetro.apxtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.apxtv.activities.MovieDetailsActivity;
import com.britetro.apxtv.activities.SeriesDetailsActivity;
import com.britetro.apxtv.activities.VodActivity;
import com.britetro.apxtv.database.moviecategories.MovieCategoryViewModel;
import com.britetro.apxtv.database.seriescategories.SeriesCategoryViewModel;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The movie, series and on-demand screens against the stand-in, from grid to player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VodScreensTest {
    /**
     * Replaced by every show(), so later reads use the screen shown most recently.
     */
    private FragmentActivity host;

    @Before
    public void signIn() {
        StubServer.start();
        // Stream paths checked in assertPlays start with /demo/demo123/, so these must stay in
        // step.
        AppUtils.username = "demo";
        AppUtils.password = "demo123";
    }

    @Test
    public void moviesBrowseSearchOpenAndPlay() throws Exception {
        show(new MoviesFragment());
        browseAndSearch("Action", "The Last Harbor, Night Runner",
                "Weekend at the Lake, The Borrowed Dog", "RUNNER", "Night Runner");
        // The first laid-out item is The Last Harbor, since clearing the search returned to the
        // first category.
        Intent details = clickFirst(R.id.rv_movies, MovieDetailsActivity.class);

        Activity movie = Robolectric.buildActivity(MovieDetailsActivity.class, details).setup().get();
        waitFor(() -> text(movie, R.id.movie_name).equals("The Last Harbor"));
        // Genre, rating and duration joined by middle dots.
        assertEquals("Action · Rating 7.4 · 01:52:00", text(movie, R.id.movie_facts));
        assertEquals("A retired captain takes one last dangerous job.", text(movie, R.id.plot));
        movie.findViewById(R.id.btn_play).performClick();
        assertPlays(shadowOf(movie).getNextStartedActivity(), "The Last Harbor", "/movie/demo/demo123/1001.mp4");
    }

    @Test
    public void seriesShowAllThenBrowseSearchAndPlayAnEpisode() throws Exception {
        show(new SeriesFragment());
        List<Integer> counts = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) host.findViewById(R.id.rv_movies)).getAdapter();
        // Records the item count at each full data change, so the first list the grid received can
        // be checked.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { counts.add(adapter.getItemCount()); }
        });
        browseAndSearch("Drama", "Harbor Town, The Night Desk", "Office Hours", "desk", "The Night Desk");
        // The first change carried 3 series, more than the two in Drama, so everything was shown
        // before the first category applied.
        assertEquals(3, (int) counts.get(0));
        Intent details = clickFirst(R.id.rv_movies, SeriesDetailsActivity.class);

        Activity series = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        ListView episodes = series.findViewById(R.id.episodes_list);
        // Both the episode count and the series name load later, so they are awaited together.
        waitFor(() -> episodes.getCount() == 4 && text(series, R.id.movie_name).equals("Harbor Town"));
        // Item 2 is expected to be season 2 episode 1; clicking it plays that episode's stream.
        assertEquals("S2 E1 Harbor Town - S02E01 - New Owners", episodes.getItemAtPosition(2).toString());
        episodes.performItemClick(null, 2, 2);
        assertPlays(shadowOf(series).getNextStartedActivity(), "Harbor Town - S02E01 - New Owners",
                "/series/demo/demo123/3003.mp4");
    }

    @Test
    public void onDemandPlaysTheLast20HoursOfACatchUpChannel() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the device's zone; the link keeps the server's
        show(new OnDemandFragment());
        RecyclerView grid = host.findViewById(R.id.movies_list_recycler);
        waitFor(() -> shown(grid).equals("City News 24, Sports One, Classic Cinema"));
        // The landscape 960dp width is expected to give three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Intent play = clickFirst(R.id.movies_list_recycler, VodActivity.class);
        // Takes the start stamp between /1200/ and /101.m3u8 in the link.
        String start = play.getStringExtra("link").replaceAll(".*/1200/(.+)/101\\.m3u8", "$1");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
        // Parsed as GMT+1 wall time; at 12:00 UTC, for example, the stamp should read the previous
        // day's 17:00, that is 16:00 UTC, 20 hours back.
        long back = System.currentTimeMillis() - format.parse(start).getTime();
        // Allows two minutes for the time between building the link and this check; the stamp is
        // the failure message.
        assertTrue(start, Math.abs(back - 20 * 3600_000L) < 120_000);
        assertPlays(play, "City News 24", "/timeshift/demo/demo123/1200/" + start + "/101.m3u8");
    }

    @Test
    public void movieSearchKeepsTheCategoryIdOrNamesContainingTheQuery() throws Exception {
        show(new MoviesFragment());
        waitFor(() -> shown(host.findViewById(R.id.rv_movies)).equals("The Last Harbor, Night Runner"));
        // Names match regardless of case, across both categories.
        search("tHe", "The Last Harbor, Weekend at the Lake, The Borrowed Dog");
        search("10", "The Last Harbor, Night Runner");
        // 1 finds nothing although 10 finds the first category's films, so a category id is not
        // matched by a part of it.
        search("1", "");
    }

    @Test
    public void clearingASearchWithNoCategoriesLoadedKeepsTheScreen() throws Exception {
        // With refused credentials the category list loads empty, which the clearing searches
        // below must cope with.
        AppUtils.password = "changed"; // refused by the server: no categories, nothing to show
        MoviesFragment movies = show(new MoviesFragment());
        // A non-null value shows the failed load has finished, so the searches run against the
        // final empty state.
        waitFor(() -> new ViewModelProvider(movies).get(MovieCategoryViewModel.class).getCategories().getValue() != null);
        search("x", "");
        search("", ""); // back to the first category, which isn't there
        // A second show() replaces host, so the searches below act on the series screen.
        SeriesFragment series = show(new SeriesFragment());
        waitFor(() -> new ViewModelProvider(series).get(SeriesCategoryViewModel.class).getCategories().getValue() != null);
        search("x", "");
        search("", "");
    }

    /** Both categories, then a search (its focus unchecks them) and its clearing. */
    private void browseAndSearch(String firstName, String first, String second, String query, String found)
            throws Exception {
        RadioGroup group = host.findViewById(R.id.pac_content);
        RecyclerView grid = host.findViewById(R.id.rv_movies);
        waitFor(() -> shown(grid).equals(first));
        // The first category is checked when the screen opens.
        assertEquals(firstName, ((TextView) group.findViewById(group.getCheckedRadioButtonId())).getText());
        group.getChildAt(1).performClick();
        waitFor(() -> shown(grid).equals(second));

        host.findViewById(R.id.search_src_text).requestFocus();
        // Focusing the search box unchecks every category, leaving no checked id.
        assertEquals(-1, group.getCheckedRadioButtonId());
        search(query, found);
        // An empty query returns to the first category's list.
        search("", first);
    }

    private void search(String query, String found) throws Exception {
        ((TextView) host.findViewById(R.id.search_src_text)).setText(query);
        waitFor(() -> shown(host.findViewById(R.id.rv_movies)).equals(found));
    }

    private static void assertPlays(Intent intent, String name, String path) throws Exception {
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared before the player starts, so the path check sees only requests from this
        // VodActivity.
        StubServer.start().clearRequests();
        ActivityController<VodActivity> player = Robolectric.buildActivity(VodActivity.class, intent).setup();
        assertEquals(name, text(player.get(), R.id.vod_name));
        waitFor(() -> StubServer.start().requests().contains(path));
        // Destroyed after the check so the player does not outlive it.
        player.destroy();
    }

    private <T extends Fragment> T show(T fragment) {
        host = Robolectric.setupActivity(FragmentActivity.class);
        // Each call builds a new host activity and attaches the fragment synchronously.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private Intent clickFirst(int gridId, Class<?> opens) {
        ((RecyclerView) host.findViewById(gridId)).getChildAt(0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shown(RecyclerView grid) {
        // Only laid-out children are read, so items off screen are left out; an empty grid gives
        // an empty string.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.movie_name)).getText().toString());
        }
        return String.join(", ", names);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same ten-second polling as the other tests, running all pending main-looper tasks between
     * checks.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
