/*
 * Keeps the app's own SQLite data in three tables: aircraft performance profiles, history names
 * and user-defined points. SQLiteOpenHelper runs onCreate to build all three tables the first time
 * the database file is opened. onUpgrade is empty, so raising DATABASE_VERSION migrates nothing.
 * Inserts run inside a transaction, the update methods and removeStation close the connection when
 * done, and reads return a JSONArray built by cur2Json.
 */
package com.bellato.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellato.Models.Aircraft;
import com.bellato.Models.Stations;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public static final String POINTS_TABLE = "custompoints";

    private static final String DATABASE_NAME = "bellato_database";

    private static final String TABLE_HISTORY = "history";

	private static final String TABLE_AIRCRAFTS = "aircrafts";

	String CREATE_POINTS_TABLE = "CREATE TABLE " + POINTS_TABLE + " (id TEXT PRIMARY KEY,"
            + "icao TEXT,type TEXT,lat REAL," + "lng REAL)";

	/**
	 * These column names must match the keys put by addAircrafts and updateAircrafts exactly, and
	 * cur2Json returns them as the JSON keys.
	 */
	String CREATE_AIRCRAFTS_TABLE = "CREATE TABLE " + TABLE_AIRCRAFTS + " ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "tailNumber TEXT,model TEXT,serviceCeiling REAL,cruise_Kts REAL,cruise_Altitude REAL,cruise_FuelBurn REAL"
            + ",climb_Kts REAL,climb_climbRate REAL,climb_FuelBurn REAL,descent_Kts REAL,descent_descentRate REAL,"
            + "descent_FuelBurn REAL,ground_FuelUse REAL)";
    
    String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + " ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "name TEXT)";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(CREATE_AIRCRAFTS_TABLE);
        db.execSQL(CREATE_HISTORY_TABLE);
    	db.execSQL(CREATE_POINTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

	/**
	 * The row commits only if setTransactionSuccessful is reached; otherwise endTransaction in
	 * finally rolls it back. The connection stays open for the helper to reuse.
	 */
	public void addAircrafts(Aircraft aircraft) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("tailNumber", aircraft.getTailNumber());
			values.put("model", aircraft.getModel());
			values.put("serviceCeiling", aircraft.getServiceCeiling());
			values.put("cruise_Kts", aircraft.getCruise_Kts());
			values.put("cruise_Altitude", aircraft.getCruise_Altitude());
			values.put("cruise_FuelBurn", aircraft.getCruise_FuelBurn());
			values.put("climb_Kts", aircraft.getClimb_Kts());
			values.put("climb_climbRate", aircraft.getClimb_climbRate());
			values.put("climb_FuelBurn", aircraft.getClimb_FuelBurn());
			values.put("descent_Kts", aircraft.getDescent_Kts());
			values.put("descent_descentRate", aircraft.getDescent_descentRate());
			values.put("descent_FuelBurn", aircraft.getDescent_FuelBurn());
			values.put("ground_FuelUse", aircraft.getGround_FuelUse());
			db.insert(TABLE_AIRCRAFTS, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Overwrites every column of the row with this id; an id with no row updates zero rows without
	 * error. Closing the database here means the next getWritableDatabase call reopens it.
	 */
	public void updateAircrafts(int id, Aircraft aircraft) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("tailNumber", aircraft.getTailNumber());
			values.put("model", aircraft.getModel());
			values.put("serviceCeiling", aircraft.getServiceCeiling());
			values.put("cruise_Kts", aircraft.getCruise_Kts());
			values.put("cruise_Altitude", aircraft.getCruise_Altitude());
			values.put("cruise_FuelBurn", aircraft.getCruise_FuelBurn());
			values.put("climb_Kts", aircraft.getClimb_Kts());
			values.put("climb_climbRate", aircraft.getClimb_climbRate());
			values.put("climb_FuelBurn", aircraft.getClimb_FuelBurn());
			values.put("descent_Kts", aircraft.getDescent_Kts());
			values.put("descent_descentRate", aircraft.getDescent_descentRate());
			values.put("descent_FuelBurn", aircraft.getDescent_FuelBurn());
			values.put("ground_FuelUse", aircraft.getGround_FuelUse());
			db.update(TABLE_AIRCRAFTS, values, "id=?", new String[] { String.valueOf(id) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * table is joined into the SQL as text, so pass getTableAircrafts(), getTableHistory() or
	 * POINTS_TABLE. cur2Json closes the cursor.
	 */
	public JSONArray getTableDATA(String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "SELECT * FROM " + table;
		Cursor cur = db.rawQuery(sql, new String[0]);
		return cur2Json(cur);
	}

	public String getTableAircrafts() {
        return TABLE_AIRCRAFTS;
    }



    public void addHistory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert(TABLE_HISTORY, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateHistory(int id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.update(TABLE_HISTORY, values, "id=?", new String[] { String.valueOf(id) });
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
             db.close();
        }
    }
    public String getTableHistory() {
        return TABLE_HISTORY;
    }

	/**
	 * Only whichval is bound; table, column and select list are joined into the SQL as text.
	 * Returns true when at least one row matches and closes the cursor even if getCount throws.
	 */
	public boolean ifValueExists(String table, String which,
			String whichval, String selectstr) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + selectstr + " FROM " + table + " WHERE " + which + " =?", new String[]{whichval});
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}


    /**
     * type is stored as its toString() text, so point.getType() must not be null.
     */
    public void addUserPoint(Stations point) {
        // An SQLException raised inside is printed, not thrown, and endTransaction then rolls back
        // because setTransactionSuccessful was not reached.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("icao", point.getIcao());
            values.put("lat", point.getLat());
            values.put("lng",point.getLng());
            values.put("type", point.getType().toString());
            db.insert(POINTS_TABLE, null, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * column is concatenated as a column name, and only value is bound. The connection is closed
     * afterwards.
     */
    public void removeStation(String column,String value){
        // Matching is by equality on value, so every point sharing it is deleted.
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " +POINTS_TABLE+ " WHERE "+column+ "= ?";
        db.execSQL(deleteQuery, new Object[]{value});
        db.close();
    }

	/**
	 * Turns each row into a JSONObject keyed by column name and reads every value with getString,
	 * so numbers arrive as text. For an empty cursor, moveToFirst leaves it after the last row and
	 * the array stays empty.
	 */
	public JSONArray cur2Json(Cursor cursor) {

		JSONArray resultSet = new JSONArray();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {

			int totalColumn = cursor.getColumnCount();
			JSONObject rowObject = new JSONObject();

			for (int i = 0; i < totalColumn; i++) {
				if (cursor.getColumnName(i) != null) {
					try {

						// org.json drops a key whose value is null, so NULL columns are left out
						// of the row object. A failed put is ignored and skips only that column.
						rowObject.put(cursor.getColumnName(i),
								cursor.getString(i));

					} catch (Exception e) {
					}
				}
			}
			resultSet.put(rowObject);
			cursor.moveToNext();
		}

		// Closing here means callers must not touch the cursor after this returns.
		cursor.close();
		return resultSet;
	}

}
