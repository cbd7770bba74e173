/*
 * Builds the live category list on a background thread: the All entry, then the server's
 * categories, then each one's stored lock and order, sorted by order and posted. Callers that
 * reorder or edit categories push the changes back through updateCategories and updateCategory,
 * which change the posted list in place.
 */
package com.britetro.apxtv.database.packages;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.britetro.apxtv.QuickPlayerApp;
import com.britetro.apxtv.database.ChannelSettingDao;
import com.britetro.apxtv.model.ChannelCategory;
import com.britetro.apxtv.model.ChannelSetting;
import com.britetro.apxtv.network.RetrofitClient;
import com.britetro.apxtv.network.XtreamApi;
import com.britetro.apxtv.utils.LinkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The live categories with "All" (id "-1") first, each with its stored lock, in the stored order
 * (a category without one keeps its place). A failed load gives "All" alone.
 */
public class PackagesViewModel extends AndroidViewModel {

    private final MutableLiveData<List<ChannelCategory>> packages = new MutableLiveData<>();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final XtreamApi api = RetrofitClient.getRetrofit().create(XtreamApi.class);
    private final ChannelSettingDao settingDao;

    public PackagesViewModel(Application application) {
        super(application);
        settingDao = ((QuickPlayerApp) application).getDatabase().channelSettingDao();
    }

    public void fetchPackages() {
        executor.execute(() -> {
            List<ChannelCategory> result = new ArrayList<>();
            // All is added before the fetch so it survives a failed request, and its default order
            // is its index, 0.
            result.add(new ChannelCategory("-1", "All"));
            try {
                List<ChannelCategory> fetched = api.getLiveCategories(LinkUtils.buildActionParams("get_live_categories")).execute().body();
                if (fetched != null) result.addAll(fetched);
            } catch (Exception ignored) {
            }
            // Settings are read even when the fetch failed, so All still gets its stored lock and
            // order.
            Map<String, ChannelSetting> settings = new HashMap<>();
            for (ChannelSetting setting : settingDao.getByType(ChannelSetting.TYPE_CATEGORY))
                settings.put(setting.getId(), setting);
            for (int i = 0; i < result.size(); i++) {
                ChannelSetting setting = settings.get(result.get(i).getId());
                result.get(i).setLocked(setting != null && setting.isLocked());
                // A category without a stored order uses its index. For example, All, News and
                // Sports at 0, 1 and 2, with only Sports stored at order 0, end up with orders 0,
                // 1 and 0.
                result.get(i).setOrder(setting != null ? setting.getOrder() : i);
            }
            // Collections.sort is stable, so equal orders keep their fetched order: the example
            // above sorts to All, Sports, News.
            Collections.sort(result, (a, b) -> a.getOrder() - b.getOrder());
            packages.postValue(result);
        });
    }

    public LiveData<List<ChannelCategory>> getPackages() {
        return packages;
    }

    /** Makes the current list take the given order, without delivering it to the observers again. */
    public void updateCategories(List<ChannelCategory> categories) {
        // Relies on a fetch having posted a list. The very list object that observers received is
        // cleared and refilled, so anyone holding it sees the new order.
        List<ChannelCategory> current = packages.getValue();
        current.clear();
        current.addAll(categories);
    }

    /** Copies the category's lock and order onto the same category in the current list. */
    public void updateCategory(ChannelCategory category) {
        // Changes the matching objects in place without posting and without storing the setting;
        // an id that isn't in the list changes nothing.
        for (ChannelCategory other : packages.getValue()) {
            if (other.getId().equals(category.getId())) {
                other.setLocked(category.isLocked());
                other.setOrder(category.getOrder());
            }
        }
    }
}
