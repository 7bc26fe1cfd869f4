/*
 * Loads saved filter rows from the filter_table database table and merges them into the activity's
 * filter adapter. Each row's type name and favorite name go into the activity's two name lists.
 * Favorites replace the adapter's static favorite list and count, and type names are inserted into
 * the adapter's items as FilterType values. The list is changed in place on whatever thread runs
 * this task, and only the change notification is posted to the UI thread. Any exception is logged
 * and leaves the state as far as it got.
 */
package app.camera.click;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

import app.camera.db.FilterDbManager;

public class FilterLoadTask implements Runnable {

    public final CameraMainActivity activity;

    public FilterLoadTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            FilterDbManager dbManager = FilterDbManager.getInstance(activity);
            SQLiteDatabase db = dbManager.getReadableDatabase();
            Cursor cursor = db.query("filter_table", null, null, null, null, null, null, null);

            // Clearing first keeps names from piling up if the task runs more than once.
            activity.dbFilterNames.clear();
            activity.dbFavoriteNames.clear();

            // An empty table adds nothing. Null columns are skipped one by one, so a row may add a
            // type name without a favorite or the reverse.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filterTypeName = cursor.getString(cursor.getColumnIndexOrThrow("filter_type_name"));
                    String favoriteName = cursor.getString(cursor.getColumnIndexOrThrow("filter_favorite_name"));
                    if (filterTypeName != null) {
                        activity.dbFilterNames.add(filterTypeName);
                    }
                    if (favoriteName != null) {
                        activity.dbFavoriteNames.add(favoriteName);
                    }
                }
            }

            cursor.close();

            ArrayList<FilterType> allFilters = new ArrayList<>();
            allFilters.clear();

            // This is the adapter's own list, not a copy, so the inserts below change it directly
            // and the later assignment puts back the same object.
            List<FilterType> currentFilters = activity.filterAdapter.items;

            // Static favorites are only replaced when the table holds at least one favorite;
            // otherwise the previous list and count are kept.
            if (activity.dbFavoriteNames != null && activity.dbFavoriteNames.size() > 0) {
                FilterAdapter.favoriteNames.clear();

                for (String name : activity.dbFavoriteNames) {
                    FilterAdapter.favoriteNames.add(name);
                }

                FilterAdapter.favoriteCount = FilterAdapter.favoriteNames.size();
            }

            if (activity.dbFilterNames != null && activity.dbFilterNames.size() > 0) {
                for (int i = 0; i < activity.dbFilterNames.size(); i++) {
                    // Each name is inserted at index 2, so later rows land before earlier ones.
                    // Rows A,B give [f0, f1, B, A, ...]. Unknown names are skipped.
                    try {
                        currentFilters.add(2, FilterType.valueOf(activity.dbFilterNames.get(i)));
                    } catch (IllegalArgumentException e) {
                        Log.w("FilterLoadTask", "Unknown filter type: " + activity.dbFilterNames.get(i));
                    }
                }
            }

            activity.filterAdapter.items = currentFilters;

            // Only the change notification runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.filterAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Log.e("FilterLoadTask", "Failed to load saved filters", e);
        }
    }
}
