/*
 * Caches athletes in one SQLite table. Each row keeps the athlete's id, an upper-cased search
 * string and the whole object as Gson JSON. Reads deserialize the JSON and copy the row id back
 * into each object, so returned athletes carry their roomId from the table, in insertion order.
 */
package com.allefen.core_copernico.datastore.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.allefen.core_copernico.model.DataAthlete;

import java.util.ArrayList;
import java.util.List;

// Athletes stored as JSON, searchable by name, surname and dorsal (upper-cased).
public class DataAthleteDao {

    static final String TABLE = "data_athlete";

    private final AppDatabase database;
    private final Gson gson = new Gson();

    DataAthleteDao(AppDatabase database) {
        this.database = database;
    }

    public List<DataAthlete> findAll() {
        return query(null, null);
    }

    public List<DataAthlete> find(String likePattern) {
        // The pattern is used as given, so callers add any % wildcards themselves, for example
        // "%ANA%".
        return query("search LIKE ?", new String[]{likePattern});
    }

    public void deleteAll() {
        database.getWritableDatabase().delete(TABLE, null, null);
    }

    public void insert(DataAthlete... athletes) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DataAthlete athlete : athletes) {
                ContentValues values = new ContentValues();
                values.put("id", athlete.getId());
                // Example: name "Ana", a null surname and dorsal "12" are stored as "ANA  12",
                // with the empty surname leaving two spaces.
                values.put("search", (notNull(athlete.getName()) + " " + notNull(athlete.getSurname()) + " "
                        + notNull(athlete.getDorsal())).toUpperCase());
                values.put("json", gson.toJson(athlete));
                // insert returns the new row id, or -1 on failure. The JSON above was serialized
                // before this assignment, so it holds the previous roomId; this is why query
                // restores roomId from the column.
                athlete.setRoomId((int) db.insert(TABLE, null, values));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(String athleteId) {
        // Removes every row with this id, since the id column is not unique.
        database.getWritableDatabase().delete(TABLE, "id = ?", new String[]{athleteId});
    }

    private List<DataAthlete> query(String selection, String[] args) {
        List<DataAthlete> result = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query(TABLE, new String[]{"roomId", "json"},
                selection, args, null, null, "roomId")) {
            while (cursor.moveToNext()) {
                DataAthlete athlete = gson.fromJson(cursor.getString(1), DataAthlete.class);
                athlete.setRoomId(cursor.getInt(0));
                result.add(athlete);
            }
        }
        return result;
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
