/*
 * One SQLiteOpenHelper is shared by the whole process. getInstance creates it on the application
 * context, and its schema version comes from MXing.DB_VERSION. getDatabase hands out the writable
 * database. onCreate builds the symptom, condition, diagnosis, body part and city tables only when
 * the file has no schema yet.
 */
package com.bravalio.app.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.app.MXing;

/**
 * Opens bravalio.doctor.db, the file that DatabaseHelper.joinDatabaseSplitFiles prepares, and
 * creates the symptom checker's tables, empty, in a new file.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "bravalio.doctor.db";
	/**
	 * Created on first use and then kept for the whole process.
	 */
	private static DatabaseAdapter adapter = null;

	private DatabaseAdapter(Context context) {
		super(context, DATABASE_NAME, null, MXing.DB_VERSION);
	}

	public static synchronized DatabaseAdapter getInstance(Context context) {
		if (adapter == null) {
			// The application context keeps the helper from holding on to the activity that first
			// asked for it.
			adapter = new DatabaseAdapter(context.getApplicationContext());
		}
		return adapter;
	}

	/** Opens the file again after close(). */
	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only for a database without a schema, so an existing file
		// keeps its own tables and rows.
		db.execSQL("CREATE TABLE symptom_term (id INTEGER PRIMARY KEY, sid INTEGER, name TEXT, name_order INTEGER, sex INTEGER)");
		db.execSQL("CREATE TABLE symptom_bodies (sid INTEGER, bid INTEGER)");
		// FTS3 virtual table over symptom names, for full-text matching on name.
		db.execSQL("CREATE VIRTUAL TABLE vt_symptom_term USING fts3(name)");
		db.execSQL("CREATE TABLE symptomchecker_condition (id INTEGER PRIMARY KEY, name TEXT, description TEXT, alias TEXT,"
				+ " name_order INTEGER, rank_score REAL, etiology TEXT, test TEXT, cure TEXT, food TEXT,"
				+ " symptom_description TEXT, prevention TEXT, attention TEXT, specialty TEXT)");
		// FTS3 virtual table over condition names, for the same kind of text search on diseases.
		db.execSQL("CREATE VIRTUAL TABLE vt_condition USING fts3(name)");
		db.execSQL("CREATE TABLE symptomchecker_differentialdiagnose (condition_id INTEGER, symptom_id INTEGER,"
				+ " common INTEGER, pediatric INTEGER, life_threatening INTEGER)");
		db.execSQL("CREATE TABLE bodypart (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE citylist (cityid INTEGER PRIMARY KEY, cityname TEXT, type INTEGER, topid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
