/*
 * Owns one SQLite file holding the athletes table and hands out the DataAthleteDao bound to it.
 * The DAO opens connections through this helper on demand.
 */
package com.allefen.core_copernico.datastore.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Local database of the race's athletes (a plain SQLite helper in place of a Room database).
public class AppDatabase extends SQLiteOpenHelper {

    private static final String NAME = "core_copernico.db";
    private static final int VERSION = 1;

    private final DataAthleteDao dataAthleteDao;

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        dataAthleteDao = new DataAthleteDao(this);
    }

    public static AppDatabase createDatabase(Context context) {
        // The application context keeps the helper from holding on to an Activity. Each call
        // builds a new helper over the same file.
        return new AppDatabase(context.getApplicationContext());
    }

    public DataAthleteDao dataAthleteModel() {
        return dataAthleteDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DataAthleteDao.TABLE + " (roomId INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id TEXT, search TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so raising VERSION discards every stored athlete.
        db.execSQL("DROP TABLE IF EXISTS " + DataAthleteDao.TABLE);
        onCreate(db);
    }
}
