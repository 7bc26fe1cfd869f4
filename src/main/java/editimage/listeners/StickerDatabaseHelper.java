/*
 * Opens the SQLite database edit_sticker.db at schema version 1 with a single table of sticker
 * path names, each a primary key, so a path is stored at most once. getInstance hands out one
 * shared helper built from the application context, created lazily under a lock on the class.
 */
package editimage.listeners;

public class StickerDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {
    public static StickerDatabaseHelper instance;

    public StickerDatabaseHelper(android.content.Context context) {
        super(context, "edit_sticker.db", null, 1);
    }

    public static StickerDatabaseHelper getInstance(android.content.Context context) {
        if (instance == null) {
            synchronized (StickerDatabaseHelper.class) {
                if (instance == null) {
                    instance = new StickerDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sticker_table (sticker_path_name varchar(20) primary key );");
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so stored paths are not carried over.
        db.execSQL("DROP TABLE IF EXISTS sticker_table");
        db.execSQL("CREATE TABLE sticker_table (sticker_path_name varchar(20) primary key );");
    }
}
