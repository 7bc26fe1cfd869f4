/*
 * Opens filter.db once per process through getInstance and creates the favourites table the first
 * time the file is opened.
 */
package app.camera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera's favourite filters: table filter_table, one row per favourite (filter_type_name =
 * the FilterType name, filter_favorite_name = its label).
 */
public class FilterDbManager extends SQLiteOpenHelper {
    private static FilterDbManager instance;

    private FilterDbManager(Context context) {
        // Schema version 1; onUpgrade runs only when this number is raised.
        super(context, "filter.db", null, 1);
    }

    /**
     * Synchronized so two first calls make one helper; the application context keeps no activity
     * alive.
     */
    public static synchronized FilterDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilterDbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Plain two-column table with no key.
        db.execSQL("CREATE TABLE filter_table (filter_type_name TEXT, filter_favorite_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
