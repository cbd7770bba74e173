/*
 * Shows a series browser made of a two-row grid, a radio group with one button per series category
 * and a search field, all writing to one SeriesAdapter. The full series list is loaded and
 * observed first. Categories then load from SeriesCategoryViewModel, and checking the first button
 * filters SeriesViewModel by that category's id. Typing filters by the query text, and clearing
 * the query or leaving the field checks the first category again. The filtered observer is swapped
 * on every filter, but the full-list observer stays, so whichever list emits last is what the grid
 * shows. Tapping a series opens its detail screen with a shared poster transition.
 */
package com.britetro.apxtv.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.ViewModelProviders;

import com.britetro.apxtv.activities.SeriesDetailsActivity;
import com.britetro.apxtv.adapter.SeriesAdapter;
import com.britetro.apxtv.viewmodel.ViewModelFactory;
import com.britetro.apxtv.model.SeriesCategory;
import com.britetro.apxtv.model.SeriesDetail;
import com.britetro.apxtv.database.series.SeriesViewModel;
import com.britetro.apxtv.database.seriescategories.SeriesCategoryViewModel;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

import java.util.List;

import javax.inject.Inject;

public class SeriesFragment extends BaseListFragment implements SeriesAdapter.OnSeriesClickListener {

    HorizontalGridView mSeriesRV;
    RadioGroup radioGroup;
    SearchView searchView;

    @Inject
    ViewModelFactory viewModelFactory;
    SeriesAdapter seriesAdapter;
    SeriesViewModel seriesViewModel;
    private SeriesCategoryViewModel categoryViewModel;





    public void setupRecyclerView() {
        // The fragment itself is the click listener, so onItemClick receives the position of the
        // tapped series.
        seriesAdapter = new SeriesAdapter(getActivity(), this);
        mSeriesRV.setAdapter(seriesAdapter);
        mSeriesRV.setNumRows(2);
        mSeriesRV.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before onViewCreated, which reads viewModelFactory.
        dagger.android.support.AndroidSupportInjection.inject(this);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as the movie screen, so the binding looks up the same ids.
        return R.layout.fragmen_movies;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ViewModels are scoped to this fragment and must exist before the setup calls below,
        // whose callbacks use them.
        seriesViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesViewModel.class);
        categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesCategoryViewModel.class);
        setupRecyclerView();
        setupSearchView();
        // loadSeries runs before the categories, so the full list can fill the grid before the
        // first category is checked.
        loadSeries();
        observeCategories();
    }

    @Override
    public void onItemClick(View view, int position) {
        SeriesDetail currentItem = seriesAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
        // The detail screen receives the id as a string under the "id" key.
        intent.putExtra("id", currentItem.getId().toString());

        // The tapped item's iv_poster view is paired with the transition_poster name so the poster
        // animates into the new screen.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.iv_poster), getString(R.string.transition_poster));
        startActivity(intent, options.toBundle());
    }


    private void addCategoryButtons(List<SeriesCategory> category_list){
        for (int i = 0; i < category_list.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity())
                    .inflate(R.layout.package_item, radioGroup, false);
            radioButton.setText(category_list.get(i).getName());
            // Button ids equal list indexes (0, 1, 2 and so on), which is how the listener below
            // turns the checked id back into a category.
            radioButton.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // The margin is 3 dp turned into pixels on the left, top and right, and none at the
            // bottom.
            params.setMargins(AppUtils.dpToPx(getActivity(), 3.0F),
                    AppUtils.dpToPx(getActivity(), 3.0F),
                    AppUtils.dpToPx(getActivity(), 3.0F),
                    0);
            radioGroup.addView(radioButton, params);
        }

        // Each check replaces the observer of the filtered series; it writes to the same
        // adapter.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck reports checkedId -1, and check(0) with no buttons reports 0; neither has a
            // category, so they filter nothing.
            if (checkedId < 0 || checkedId >= category_list.size()) return;
            // The category id stays local here, and no field keeps it.
            String category_id = category_list.get(checkedId).getId();
            seriesViewModel.filter(category_id);
            seriesViewModel.getFilteredSeries().removeObservers(this);
            seriesViewModel.getFilteredSeries().observe(this, series_list -> {
                if (series_list != null) {
                    seriesAdapter.setItems(series_list);
                }
            });
        });
        if (category_list.size()>0){
            // Fires the listener above for the first category, replacing the full list with that
            // category's series.
            radioGroup.check(0);
            radioGroup.requestFocus();
        }

    }


    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    private void searchSeries(String query) {
        // The query text goes through the same filter call as a category id.
        seriesViewModel.filter(query);
        seriesViewModel.getFilteredSeries().removeObservers(this);
        seriesViewModel.getFilteredSeries().observe(this, series_list -> {
            if (series_list != null) {
                seriesAdapter.setItems(series_list);
            }
        });
    }

    private void setupSearchView() {
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_light));

        ImageView searchBtnCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchBtnCloseIcon.setImageResource(R.drawable.ic_close_white_24dp);

        ImageView searchBtnIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchBtnIcon.setImageResource(R.drawable.ic_search_white_24dp);

        // setIconified(false) expands the search field, and clearFocus then keeps it from holding
        // focus when the screen opens.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchSeries(query);
                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An emptied query leaves search mode by checking button 0. RadioGroup notifies
                // only when that button was not already checked, so the filter resets only then.
                if (newText.isEmpty()) {
                    radioGroup.check(0);
                    radioGroup.requestFocus();
                } else
                    searchSeries(newText);
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            // Gaining focus clears the check, which reports -1, so the list stays as it is while
            // typing and a later check(0) counts as a change. Losing focus checks the first
            // category again.
            if (hasFocus) {
                radioGroup.clearCheck();
                showKeyboard(v);
            } else
                radioGroup.check(0);
        });
    }

    /**
     * The full-list observer stays attached while the fragment lives, unlike the filtered one,
     * which is replaced on each filter.
     */
    final void loadSeries(){
        seriesViewModel.loadSeries();
        seriesViewModel.getSeries().observe(this, seriesDetails -> {
            if (seriesDetails != null) {
                seriesAdapter.setItems(seriesDetails);
            }
        });
    }

    private void observeCategories(){
        // Loading starts before observing, and every non-null category list adds its buttons
        // through addCategoryButtons.
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories().observe(this, series_category_list -> {
            if (series_category_list != null) {
                addCategoryButtons(series_category_list);
            }
        });

    }

}
