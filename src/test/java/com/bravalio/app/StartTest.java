/*
 * Starts the launch screen twice and calls the database setup directly, then checks the result
 * with SQL. The first launch must seed the database and open the guide. A later launch must keep
 * user rows and open the tabs. A database whose version is older or that is marked as not joined
 * must be rebuilt.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.app.Activities.StartGuideActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Activities.WelcomeActivity;
import com.bravalio.app.Db.DatabaseAdapter;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Utility.SharedPreUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
	private String startAndGetNextScreen() throws Exception {
		// setup() runs the activity through create, start and resume, so the launch it makes
		// during those steps is recorded; this returns the class name of the activity it asked to
		// start.
		return nextStartedActivity(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getComponent().getClassName();
	}

	@Test
	public void firstStartPreparesDatabaseThenOpensGuideAndSecondStartKeepsIt() throws Exception {
		assertEquals(StartGuideActivity.class.getName(), startAndGetNextScreen());
		SQLiteDatabase db = DatabaseAdapter.getInstance(app).getDatabase();
		// chunyu holds key/value markers; these two are the same ones the rebuild test below makes
		// stale.
		assertEquals("1", value(db, "SELECT value FROM chunyu WHERE key='database_joined'"));
		assertEquals("2", value(db, "SELECT value FROM chunyu WHERE key='db_version'"));
		assertEquals("53", value(db, "SELECT COUNT(*) FROM symptom_disease"));
		assertEquals("0", value(db, "SELECT COUNT(*) FROM disease"));
		// This row marks the database: if the second launch rebuilt it, the final disease count
		// would drop from 1 back to 0.
		db.execSQL("INSERT INTO disease (id, name) VALUES (1, '湿疹')");

		// The guide flag alone switches the second launch from the guide to the tabs.
		SharedPreUtility.getInstance(app).setGuidePageShowed();
		assertEquals(TabHostActivity.class.getName(), startAndGetNextScreen());
		db = DatabaseAdapter.getInstance(app).getDatabase();
		assertEquals("53", value(db, "SELECT COUNT(*) FROM symptom_disease"));
		assertEquals("1", value(db, "SELECT COUNT(*) FROM disease"));
	}

	@Test
	public void databaseOfAnOlderVersionOrNotJoinedIsRebuilt() {
		DatabaseHelper helper = DatabaseHelper.getInstance(app);
		helper.initDatabaseNew();
		// One pass per stale marker: db_version 1 instead of 2, then database_joined 0 instead of
		// 1. Each pass expects the marker row gone, the 53 seed rows back and both markers
		// restored.
		for (String stale : new String[] { "UPDATE chunyu SET value = 1 WHERE key = 'db_version'",
				"UPDATE chunyu SET value = 0 WHERE key = 'database_joined'" }) {
			SQLiteDatabase db = DatabaseAdapter.getInstance(app).getDatabase();
			db.execSQL("INSERT INTO disease (id, name) VALUES (1, '湿疹')");
			db.execSQL(stale);
			helper.initDatabaseNew();
			db = DatabaseAdapter.getInstance(app).getDatabase();
			assertEquals("0", value(db, "SELECT COUNT(*) FROM disease"));
			assertEquals("53", value(db, "SELECT COUNT(*) FROM symptom_disease"));
			assertEquals("2", value(db, "SELECT value FROM chunyu WHERE key='db_version'"));
			assertEquals("1", value(db, "SELECT value FROM chunyu WHERE key='database_joined'"));
		}
	}

	/**
	 * Returns the first column of the first row as text, so COUNT(*) comes back as a string such
	 * as "53". The result of moveToFirst is not checked, so the query must return at least one
	 * row.
	 */
	static String value(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}
}
