/*
 * Wraps one shared SQLiteDatabase, taken from DatabaseAdapter, behind a single lazily built
 * instance, and turns SQL queries into model lists for symptoms, diseases, body parts and cities.
 * getInstance creates the instance and calls init to open the connection. close drops the adapter
 * and the connection, and every query reads the db field, so init must run again before any
 * further query. initDatabaseNew keeps a key/value status table named chunyu. When its
 * database_joined or db_version row does not pass, it closes, empties the file at the
 * bravalio.doctor.db database path, reopens, seeds the disease tables and then sets those two
 * rows. Most readers follow one pattern: build SQL, run rawQuery, look up column indexes once,
 * walk the cursor with do/while after moveToFirst, close it, and return an empty list when no row
 * matches.
 */
package com.bravalio.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.app.MXing;
import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.BodyPart;
import com.bravalio.app.Model.CityInfo;
import com.bravalio.app.Model.Disease;
import com.bravalio.app.Model.DiseaseDetail;
import com.bravalio.app.Model.Symptom;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseHelper {
	/**
	 * Column names of the chunyu status table, shared by insertRow and the readers of the value
	 * column.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_VALUE = "value";
	public static final String TBL_CHUNYU = "chunyu";

	/**
	 * Set once by getInstance and never reset here. After close, getInstance returns this same
	 * instance with db null and does not call init again, so callers must call init themselves.
	 */
	private static DatabaseHelper dbHelper = null;
	
	/**
	 * The _id and name column names as an array, in the shape a projection argument takes.
	 */
	static final String[] PROJECTION_IN_DISEASE = new String[] {
		    FIELD_ID,
		    FIELD_NAME,
	};

	/**
	 * Both fields are set by init and reset to null by close. db is the connection that every
	 * query in the class runs on.
	 */
	private DatabaseAdapter adapter;
	private SQLiteDatabase db;
	
	/**
	 * The constructor only stores the context. The connection is opened by init, which getInstance
	 * calls right after construction.
	 */
	private DatabaseHelper(Context context) {
		mContext = context;
	}

	/**
	 * Field initializers run before the constructor body wherever they appear in the class, so
	 * this null does not overwrite the context stored by the constructor.
	 */
	private Context mContext = null;
	
	/**
	 * Only the first call's context is kept. Later calls ignore their argument and return the
	 * existing instance, whether or not it is still open.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
			dbHelper.init();
		}
		return dbHelper;
	}
	
	/**
	 * Closes the adapter before the connection and nulls both, so a later init starts from
	 * scratch. Any query made between this and the next init will find db null.
	 */
	public void close() {
		if (adapter != null) {
			adapter.close();
			adapter = null;
		}
		
		if (db != null) {
			db.close();
			db = null;
		}
		
		IS_OPEN = false;
	}
	
	/**
	 * value is stored as TEXT and read with getInt. Only a stored version of MXing.DB_VERSION or
	 * more counts as a match, and a missing db_version row gives false.
	 */
	protected boolean databaseVersionsMatch() {
        // Only the first db_version row is read. Any further rows with that key are ignored.
        String query = "SELECT value FROM chunyu WHERE key= 'db_version'";
		Cursor cur = db.rawQuery(query, null);
		boolean result = false;
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex(FIELD_VALUE);
			int version = cur.getInt(index);
			if (version >= MXing.DB_VERSION) {
				result = true;
			}
		}
		cur.close();
        return result;
    }

	  /**
	   * Both this and getInitialAppUseDateTime return getCurrentDateTime, so on first seeding
	   * initial_use_date and recent_update_date hold the same time, or times a few milliseconds
	   * apart.
	   */
	  private String getAppUpdateDate() {
		  return getCurrentDateTime();

	    }

	    private String getInitialAppUseDateTime() {

			return getCurrentDateTime();
	    }
	    
	    // Current time in GMT, formatted like 2013-04-02T09:36:09+0000
	    private String getCurrentDateTime() {
			Date localDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TimeZone tz = TimeZone.getTimeZone("GMT");
			sdf.setTimeZone(tz);
			return sdf.format(localDate).replace(" ", "T") + "+0000";
	    }
		
	/**
	 * Writes one chunyu row with an explicit _id. Android's insert reports a failure such as a
	 * duplicate _id by returning -1 rather than throwing.
	 */
	private void insertRow(int id, String key, String value) {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, id);
		values.put(FIELD_KEY, key);
		values.put(FIELD_VALUE, value);
		db.insert(TBL_CHUNYU, null, values); 
	}
	/**
	 * Seeds the status table with its seven default keys, but only when COUNT(_id) finds no rows.
	 * If the count query returns no row at all, nothing is inserted.
	 */
	private void initChunyuStatusTable() {
		String countingQuery = "SELECT COUNT(_id) as count_x FROM " + TBL_CHUNYU;
		Cursor cur = db.rawQuery(countingQuery, null);
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex("count_x");
			int count = cur.getInt(index);
			// Rows are added only to an empty table. A table that already has some rows but lacks
			// a key does not get that key added back, and a reader such as databaseJoined then
			// finds no row and returns false.
			if (count < 1) {
				// The post-increment gives the seven rows _id 1 through 7, in the order written.
				int id = 1;
				insertRow(id++, "chunyu_version", "0");
				insertRow(id++, "initial_use_date", getInitialAppUseDateTime());
				insertRow(id++, "recent_update_date", getAppUpdateDate());
				// db_version and database_joined both start at "0". Right after seeding,
				// databaseJoined is therefore false, and initDatabaseNew takes its rebuild path.
				insertRow(id++, "db_version", "0");
				insertRow(id++, "database_joined", "0");
				insertRow(id++, "total_logs", "0");
				insertRow(id++, "total_logs_sent", "0");
			}
		}
		cur.close();
	}
	
	/**
	 * IF NOT EXISTS makes repeat calls leave an existing table and its rows alone. An SQLException
	 * is caught and dropped without a log.
	 */
	public void createChunyuStatusTable() {
		try {
			String createString = "CREATE TABLE IF NOT EXISTS chunyu (_id INTEGER PRIMARY KEY AUTOINCREMENT , key TEXT NOT NULL, value TEXT NOT NULL);";
			db.execSQL(createString);
		} catch (SQLException e) {
		} 
	}

	public static String appInitialUseDate = "";
	/**
	 * True after init and false after close. The queries do not check it.
	 */
	public boolean IS_OPEN = false;

	/**
	 * Only a stored value equal to 1 counts. The TEXT column holds "1" after initDatabaseNew's
	 * UPDATE, and getInt reads it back as 1. A missing row gives false.
	 */
	public boolean databaseJoined() {
        String query = "SELECT value FROM chunyu WHERE key= 'database_joined'";
		Cursor cur = db.rawQuery(query, null);
		boolean result = false;
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex(FIELD_VALUE);
			int version = cur.getInt(index);
			if (version == 1) {
				result = true;
			}
		}
		cur.close();
        return result;
	}
	
	public boolean deleteDatabase() {
		// Context.deleteDatabase returns true only if the named database was removed. adapter, db
		// and IS_OPEN are left unchanged.
		return mContext.deleteDatabase("symptomChecker.chunyu.db");
	}

	public ArrayList<Symptom> getSymptoms(int sex) {
		// A bid of -1 takes the no-body-part branch of getSymptoms(int, int).
		return getSymptoms(-1, sex);
	}


	/**
	 * Returns the name of the first row with that sid, or null when none matches.
	 */
	public String getSymptomName(int sid) {
		String query = String.format("SELECT name FROM symptom_term WHERE sid=%d", sid);
		String result = null;
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			result = cur.getString(0);
		}
		cur.close();
		return result;
	}

	public ArrayList<Symptom> getSymptomNames(String sids) {
		// sids is pasted into the IN list as given, so it must be a comma-separated list of
		// numbers, e.g. "3,7" yields IN (3,7).
		String query = String.format(
				"SELECT name, sid, name_order FROM symptom_term WHERE sid IN (%s) ORDER BY name_order ASC",
				sids);
		ArrayList<Symptom> list = new ArrayList<Symptom>();
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			int nameIndex = cur.getColumnIndex("name");
			int sidIndex = cur.getColumnIndex("sid");
			do {
				String name = cur.getString(nameIndex);
				int sid = cur.getInt(sidIndex);
				// Only name and sid are read. Each Symptom gets id 0 and nameOrder 1, although the
				// rows were sorted by name_order.
				Symptom sym = new Symptom(0, sid, name, "", 1);
				list.add(sym);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	// filtered by body part (bid < 0 means all) and by sex (3 means both)
	public ArrayList<Symptom> getSymptoms(int bid, int sex) {
		String query = "";
		// A bid of 0 already counts as a filter; only negative values select every body part.
		if(bid>=0){
			if(sex == 3){
				query = String.format(
					"SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s INNER JOIN symptom_bodies sb ON s.sid=sb.sid WHERE sb.bid =%d ORDER BY s.name_order ASC",
					bid);
			}else {
				// The excluded sex value is the opposite of the one asked for. sex 1 excludes rows
				// with s.sex 2, and any other value except 3 (e.g. 2 or 0) excludes rows with
				// s.sex 1. Rows with other sex values stay in.
				int sx = sex==1?2:1;
				query = String.format(
					"SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s INNER JOIN symptom_bodies sb ON s.sid=sb.sid WHERE sb.bid =%d AND s.sex != %d ORDER BY s.name_order ASC",
						bid, sx);
			}
		}else{
			if(sex == 3){
				query = "SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s ORDER BY s.name_order ASC";
			}else{
				int sx = sex==1?2:1;
				query = String.format("SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s WHERE s.sex != %d ORDER BY s.name_order ASC",
						sx);
			}
		}
		ArrayList<Symptom> list = new ArrayList<Symptom>();
		Cursor cur = db.rawQuery(query, null);
 
		if (cur.moveToFirst()) {
			// The join still yields one Symptom per matching symptom_bodies row, so a symptom
			// linked to the same bid twice appears twice.
			int idIndex = cur.getColumnIndex("id");
			int nameIndex = cur.getColumnIndex("name");
			int sidIndex = cur.getColumnIndex("sid");
			int orderIndex = cur.getColumnIndex("name_order");
			do {
				int id = cur.getInt(idIndex);
				String name = cur.getString(nameIndex);
				int sid = cur.getInt(sidIndex);
				int nameOrder = cur.getInt(orderIndex);
				Symptom sym = new Symptom(id, sid, name, "", nameOrder);
				list.add(sym);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	
	public ArrayList<Symptom> querySymptom(String text, int sex) {
		// A full-text MATCH on vt_symptom_term whose docid equals symptom_term.id, so each hit
		// maps back to its row in symptom_term.
		String query = "SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s " +
						"INNER JOIN vt_symptom_term vt ON vt.docid=s.id " +
						"WHERE vt_symptom_term MATCH ? " +
						"ORDER BY s.name_order ASC;";
		ArrayList<Symptom> list = new ArrayList<Symptom>();
		// The text is bound as a parameter rather than pasted in. filterChineseQuery first spaces
		// out characters at or above 0x00FF so each becomes its own search token.
		Cursor cur = db.rawQuery(query, new String[] { filterChineseQuery(text) });

		if (cur.moveToFirst()) {
			int idIndex = cur.getColumnIndex("id");
			int nameIndex = cur.getColumnIndex("name");
			int sidIndex = cur.getColumnIndex("sid");
			int orderIndex = cur.getColumnIndex("name_order");
			do {
				int id = cur.getInt(idIndex);
				int sid = cur.getInt(sidIndex);
				String name = cur.getString(nameIndex);
				int nameOrder = cur.getInt(orderIndex);
				Symptom sym = new Symptom(id, sid, name, "", nameOrder);
				list.add(sym);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Cache shared by getAllDiseases and getNewAllDisaese. It is filled by whichever of the two
	 * runs first while it is null, and cleared only by releaseAllDiseases.
	 */
	ArrayList<Disease> allDiseaseList = null;
	
	/**
	 * Returns the cached list on later calls without querying again. Callers receive the cached
	 * list object itself, so changes they make to it are seen by later callers.
	 */
	public ArrayList<Disease> getAllDiseases() {
		if (allDiseaseList == null) {
			String query = "SELECT id, name, description, alias, name_order FROM symptomchecker_condition ORDER BY name_order ASC";
			allDiseaseList = new ArrayList<Disease>();
			Cursor cur = db.rawQuery(query, null);
			
			if (cur.moveToFirst()) {
				int idIndex = cur.getColumnIndex("id");
				int nameIndex = cur.getColumnIndex("name");
				int descIndex = cur.getColumnIndex("description");
				int aliasIndex = cur.getColumnIndex("alias");
				do {
					int id = cur.getInt(idIndex);
					String name = cur.getString(nameIndex);
					String alias = cur.getString(aliasIndex);
					String description = cur.getString(descIndex);
					// name_order is used only for sorting. Each Disease gets category 7 and a
					// final argument of 0.
					Disease disease = new Disease(id, name, alias, 7, description, 0);
					allDiseaseList.add(disease);
				} while (cur.moveToNext());
			}
			
			cur.close();
		}
		return allDiseaseList;
	}
	public ArrayList<Disease> getNewAllDisaese() {
		// Uses the same cache as getAllDiseases. If that method filled it first, this returns
		// symptomchecker_condition rows instead of rows from the disease table, until
		// releaseAllDiseases runs.
		if (allDiseaseList == null) {
			String query = "SELECT id, name, yuanyin FROM disease ORDER BY id ASC";
			allDiseaseList = new ArrayList<Disease>();
			Cursor cur = db.rawQuery(query, null);
			
			if (cur.moveToFirst()) {
				int idIndex = cur.getColumnIndex("id");
				int nameIndex = cur.getColumnIndex("name");
				int descIndex = cur.getColumnIndex("yuanyin");
				do {
					int id = cur.getInt(idIndex);
					String name = cur.getString(nameIndex);
					String description = cur.getString(descIndex);
					// The yuanyin column fills the description slot, and alias is left empty.
					Disease disease = new Disease(id, name, "", 7, description, 0);
					allDiseaseList.add(disease);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return allDiseaseList;
	}

	/**
	 * Builds a fresh list on each call, with no caching. It reads every symptom_disease row and
	 * splits its two list columns into string lists.
	 */
	public ArrayList<Symptom> getNewAllSymptom() {
		ArrayList<Symptom> allSymptoms = new ArrayList<Symptom>();
		String query = "SELECT id, name, disease_ids, disease_names FROM symptom_disease ORDER BY id ASC";
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			int idIndex = cur.getColumnIndex("id");
			int nameIndex = cur.getColumnIndex("name");
			int idsIndex = cur.getColumnIndex("disease_ids");
			int namesIndex = cur.getColumnIndex("disease_names");
			do {
				int id = cur.getInt(idIndex);
				String name = cur.getString(nameIndex);
				String diseaseIdsStr = cur.getString(idsIndex );
				ArrayList<String> diseaseIds = new ArrayList<String>();
				// The pipe is escaped because split takes a regex, e.g. "37|38" gives ["37",
				// "38"]. A null column would make split throw.
				String[] diseaseIdsArr = diseaseIdsStr.split("\\|");
				for (int i=0;i<diseaseIdsArr.length;i++) {
					diseaseIds.add(diseaseIdsArr[i]);
				}
				String diseaseNamesStr = cur.getString(namesIndex);
				ArrayList<String> diseaseNames = new ArrayList<String>();
				String[] diseaseNamesArr = diseaseNamesStr.split("\\|");
				for (int i=0;i<diseaseNamesArr.length;i++) {
					diseaseNames.add(diseaseNamesArr[i]);
				}
				Symptom symptom = new Symptom(id, name, diseaseIds, diseaseNames);
				allSymptoms.add(symptom);
			} while (cur.moveToNext());
		}
		cur.close();
		return allSymptoms;
	}

	/**
	 * Reads the one symptom_disease row for symptomId and expands its parallel id and name lists
	 * into one Disease per entry, in stored order. An unknown id gives an empty list.
	 */
	public ArrayList<Disease> getNewDiseasesBySymptom(int symptomId) {
		ArrayList<Disease> diseases = new ArrayList<Disease>();
		String query = String.format("SELECT disease_ids, disease_names FROM symptom_disease WHERE id = %d",symptomId);
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			
			int idsIndex = cur.getColumnIndex("disease_ids");
			int namesIndex = cur.getColumnIndex("disease_names");
			do {
				
				String diseaseIdsStr = cur.getString(idsIndex );
				MXingLog.log("diseaseIdsStr",diseaseIdsStr);
				ArrayList<String> diseaseIds = new ArrayList<String>();
				// The separator is the literal ";; ", including the space. For example, the seeded
				// row 1 value "37;; 38;; 39" gives "37", "38" and "39", which parseInt then
				// accepts.
				String[] diseaseIdsArr = diseaseIdsStr.split(";; ");
				for (int i=0;i<diseaseIdsArr.length;i++) {
					diseaseIds.add(diseaseIdsArr[i]);
				}
				String diseaseNamesStr = cur.getString(namesIndex);
				MXingLog.log("diseaseNamesStr",diseaseNamesStr);
				ArrayList<String> diseaseNames = new ArrayList<String>();
				String[] diseaseNamesArr = diseaseNamesStr.split(";; ");
				for (int i=0;i<diseaseNamesArr.length;i++) {
					MXingLog.log("name",diseaseNamesArr[i]);
					diseaseNames.add(diseaseNamesArr[i]);
				}
				// Ids and names are paired by index, so the names list must be at least as long as
				// the ids list, or get(i) throws. An id that is not a plain number makes parseInt
				// throw NumberFormatException.
				for (int i=0;i<diseaseIds.size();i++) {
					Disease disease = new Disease();
					disease.setId(Integer.parseInt(diseaseIds.get(i)));
					disease.setName(diseaseNames.get(i));
					diseases.add(disease);
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return diseases;
	}
	
	/**
	 * Clears the shared cache, so the next call to getAllDiseases or getNewAllDisaese queries
	 * again.
	 */
	public void releaseAllDiseases() {
		allDiseaseList = null;
	}
	
	/**
	 * Same full-text lookup as querySymptom, against vt_condition. Results are not cached, and
	 * each gets category 7 like getAllDiseases.
	 */
	public ArrayList<Disease> queryDiseases(String text) {
		String query = "SELECT c.id, c.name, c.description, c.alias, c.name_order FROM symptomchecker_condition c INNER JOIN vt_condition vt ON vt.docid=c.id WHERE vt_condition MATCH ? ORDER BY c.name_order ASC;";
		ArrayList<Disease> list = new ArrayList<Disease>();
		Cursor cur = db.rawQuery(query, new String[] { filterChineseQuery(text) });
		
		if (cur.moveToFirst()) {
			int idIndex = cur.getColumnIndex("id");
			int nameIndex = cur.getColumnIndex("name");
			int descIndex = cur.getColumnIndex("description");
			int aliasIndex = cur.getColumnIndex("alias");
			do {
				int id = cur.getInt(idIndex);
				String name = cur.getString(nameIndex);
				String alias = cur.getString(aliasIndex);
				String description = cur.getString(descIndex);
				Disease disease = new Disease(id, name, alias, 7, description, 0);
				list.add(disease);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	// not filtered by sex
	public ArrayList<Disease> getDiseasesBySymptom(int symptomId) {
		// category packs three flags into one int: common adds 1, pediatric adds 2 and
		// life_threatening adds 4. For example, common=1, pediatric=0, life_threatening=1 gives 5.
		// One Disease is produced per matching differentialdiagnose row.
		String query = String.format("SELECT c.id, c.name, c.description, (d.common + d.pediatric * 2 + d.life_threatening * 4) as category, c.alias FROM symptomchecker_condition c "
				+ "INNER JOIN symptomchecker_differentialdiagnose d ON d.condition_id = c.id "
				+ "WHERE d.symptom_id = %d"
				+ " ORDER BY c.rank_score DESC, c.name ASC"
				, symptomId);
		
		ArrayList<Disease> list = new ArrayList<Disease>();
		Cursor cur = db.rawQuery(query, null);
		
		if (cur.moveToFirst()) {
			int idIndex = cur.getColumnIndex("id");
			int nameIndex = cur.getColumnIndex("name");
			int descIndex = cur.getColumnIndex("description");
			int categoryIndex = cur.getColumnIndex("category");
			int aliasIndex = cur.getColumnIndex("alias");
			do {
				int id = cur.getInt(idIndex);
				String name = cur.getString(nameIndex);
				String alias = cur.getString(aliasIndex);
				int category = cur.getInt(categoryIndex);
				String description = cur.getString(descIndex);
				Disease disease = new Disease(id, name, alias, category, description, 0);
				list.add(disease);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	/**
	 * Reads one disease row. With no match, it returns a new DiseaseDetail that has no id or
	 * fields set, rather than null.
	 */
	public DiseaseDetail getNewDiseaseDetail(int diseaseId) {
		DiseaseDetail detail = new DiseaseDetail();
		String query = String.format("SELECT name, yuanyin, linchuang, zhiliao, zhenduan, bingfa FROM disease WHERE id = %d", diseaseId);
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			int nameIndex = cur.getColumnIndex("name");
			int yuanYinIndex = cur.getColumnIndex("yuanyin");
			int linChuangIndex = cur.getColumnIndex("linchuang");
			int zhiLiaoIndex = cur.getColumnIndex("zhiliao");
			int zhenDuanIndex = cur.getColumnIndex("zhenduan");
			int bingFaIndex = cur.getColumnIndex("bingfa");
			detail.setDiseaseId(diseaseId);
			detail.setName(cur.getString(nameIndex));
			detail.setYuanYin(cur.getString(yuanYinIndex));
			detail.setLinChuang(cur.getString(linChuangIndex));
			detail.setZhiLiao(cur.getString(zhiLiaoIndex));
			detail.setZhenDuan(cur.getString(zhenDuanIndex));
			detail.setBingFa(cur.getString(bingFaIndex));
		}
		cur.close();
		return detail;
	}
	/**
	 * Reads one condition row into a DiseaseDetail. With no match, it returns a blank detail and
	 * the departments list is never set.
	 */
	public DiseaseDetail getDiseaseDetail(int diseaseId) {
		DiseaseDetail detail = new DiseaseDetail();
		String query = String.format("SELECT name, description, etiology, test, cure, food, " +
				"symptom_description, prevention, attention, specialty FROM symptomchecker_condition WHERE id = %d", diseaseId);
		Cursor cur = db.rawQuery(query, null);

		if (cur.moveToFirst()) {
			int nameIndex = cur.getColumnIndex("name");
			int descIndex = cur.getColumnIndex("description");
			int etiologyIndex = cur.getColumnIndex("etiology");
			int testIndex = cur.getColumnIndex("test");
			int cureIndex = cur.getColumnIndex("cure");
			int foodIndex = cur.getColumnIndex("food");
			int symptom_descriptionIndex = cur.getColumnIndex("symptom_description");
			int preventionIndex = cur.getColumnIndex("prevention");
			int attentionIndex = cur.getColumnIndex("attention");
			int specialtyIndex = cur.getColumnIndex("specialty");
			detail.setDiseaseId(diseaseId);
			detail.setName(cur.getString(nameIndex));
			detail.setDescription(cur.getString(descIndex));
			detail.setEtiology(cur.getString(etiologyIndex));
			detail.setExamination(cur.getString(testIndex));
			detail.setTreatment(cur.getString(cureIndex));
			detail.setFood(cur.getString(foodIndex));
			detail.setSymptomDescription(cur.getString(symptom_descriptionIndex));
			detail.setPreventation(cur.getString(preventionIndex));
			detail.setAttention(cur.getString(attentionIndex));
			String dpt = cur.getString(specialtyIndex);
			// The regex matches a space, a pipe and a space, e.g. "A | B" gives ["A", "B"], while
			// "A|B" stays one entry. specialty must not be null, or split throws.
			String[] deptArr = dpt.split(" \\| ");
			// A new list is set before filling, so departments come only from this row.
			detail.setDepartmentsList(new ArrayList<String>());
			for (String d: deptArr) {
				detail.getDepartmentsList().add(d);
			}
		}
		cur.close();
		return detail;
	}


    public ArrayList<BodyPart> getBodyParts(String subParts) {
        // subParts is pasted into the IN list as given and must be a comma-separated list of ids,
        // e.g. "1,4".
        String query = String.format("SELECT id, name FROM bodypart WHERE id in (%s) ORDER BY id", subParts);
        ArrayList<BodyPart> bodyParts = new ArrayList<>();
        Cursor cur = this.db.rawQuery(query, null);
        if (cur.moveToFirst()) {
            int indexId = cur.getColumnIndex("id");
            int indexName = cur.getColumnIndex("name");
            do {
                BodyPart bodypart = new BodyPart();
                bodypart.bodyId = cur.getInt(indexId);
                bodypart.bodyName = cur.getString(indexName);
                bodyParts.add(bodypart);
            } while (cur.moveToNext());
        }
        cur.close();
        return bodyParts;
    }

    public String getBodyPartName(String id) {
        // id is pasted in with %s and must be a numeric literal. When nothing matches, the result
        // is "" rather than null.
        String query = String.format("SELECT name FROM bodypart WHERE id=%s", id);
        String bodyPartName = "";
        Cursor cur = this.db.rawQuery(query, null);
        if (cur.moveToFirst()) {
            bodyPartName = cur.getString(0);
        }
        cur.close();
        return bodyPartName;
    }

    /**
     * Takes the adapter instance for the stored context and its database. It must run before any
     * query, and again after close.
     */
    public void init() {
        this.adapter = DatabaseAdapter.getInstance(this.mContext);
        this.db = this.adapter.getDatabase();
        this.IS_OPEN = true;
    }

    /**
     * Safe ordering matters: the status table is created and seeded first, so the two checks below
     * always find their rows.
     */
    public void initDatabaseNew() {
        createChunyuStatusTable();
        initChunyuStatusTable();
        // The rebuild runs when database_joined is not 1, or when the stored db_version is below
        // MXing.DB_VERSION.
        if (!databaseJoined() || !databaseVersionsMatch()) {
            // The connection is closed before the file is emptied and reopened afterwards by init,
            // so that the queries below run on a fresh connection.
            close();
            joinDatabaseSplitFiles();
            init();
            createChunyuStatusTable();
            createDiseaseTable();
            createSymptomDiseaseTable();
            // If chunyu is empty after reopening, its defaults are inserted again, so the two
            // UPDATEs below have rows to change.
            initChunyuStatusTable();
            // After both UPDATEs, the next launch finds database_joined equal to 1 and db_version
            // equal to MXing.DB_VERSION, and skips this block.
            this.db.execSQL("UPDATE chunyu SET value = 1 WHERE key = 'database_joined';");
            // db_version takes MXing.DB_VERSION, the value that databaseVersionsMatch looks for.
            this.db.execSQL(String.format("UPDATE chunyu SET value = %d WHERE key = 'db_version';", MXing.DB_VERSION));
        }
    }

    /**
     * Disease texts are not shipped with the app, so the table starts empty.
     */
    private void createDiseaseTable() {
        // IF NOT EXISTS keeps any existing rows. An SQLException is printed, not rethrown.
        try {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS disease (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name TEXT NOT NULL, yuanyin TEXT, linchuang TEXT, zhiliao TEXT, zhenduan TEXT, bingfa TEXT);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createSymptomDiseaseTable() {
        // Only the CREATE is guarded by IF NOT EXISTS. The INSERTs run on every call, and neither
        // id nor any other column besides _id is unique, so each call adds the rows again.
        // initDatabaseNew calls this only inside its rebuild block.
        try {
            this.db.execSQL("CREATE TABLE IF NOT EXISTS symptom_disease (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name TEXT NOT NULL, disease_ids TEXT NOT NULL, disease_names TEXT NOT NULL);");
            // The 53 rows have ids 1 to 53. In each row, disease_ids and disease_names are
            // parallel lists joined with ";; ", in the format getNewDiseasesBySymptom splits.
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(1, '生殖器处乳头状丘疹', '37;; 38;; 39', '尖锐湿疣;; 假性湿疣;; 腹股沟肉芽肿')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(2, '菜花状赘生物', '37;; 38;; 52', '尖锐湿疣;; 假性湿疣;; 传染性湿疣')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(3, '淡红色丘疹', '37;; 38;; 52', '尖锐湿疣;; 假性湿疣;; 传染性湿疣')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(4, '硬下疳', '40', '梅毒')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(5, '椭圆形结节橡皮或软骨样', '40', '梅毒')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(6, '生殖器溃疡', '40;; 41;; 42', '梅毒;; 生殖器疱疹;; 妊娠合并生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(7, '生殖器处及全身不适', '40;; 43;; 41', '梅毒;; 艾滋病;; 生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(8, '皮损糜烂渗出', '40;; 41;; 44', '梅毒;; 生殖器疱疹;; 软下疳')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(9, '淋巴结肿大黏膜损害', '40;; 43;; 41', '梅毒;; 艾滋病;; 生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(10, '生殖器处疱疹', '41;; 42;; 39', '生殖器疱疹;; 妊娠合并生殖器疱疹;; 腹股沟肉芽肿')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(11, '生殖器糜烂溃疡', '41;; 40;; 42', '生殖器疱疹;; 梅毒;; 妊娠合并生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(12, '淋巴结肿大', '41;; 40;; 43', '生殖器疱疹;; 梅毒;; 艾滋病')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(13, '生殖器及全身不适', '41;; 40;; 43', '生殖器疱疹;; 梅毒;; 艾滋病')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(14, '阴囊处夜间巨痒', '49;; 45', '疥疮;; 阴虱')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(15, '阴毛区皮损', '45;; 49', '阴虱;; 疥疮')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(16, '阴毛区虱卵', '45', '阴虱')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(17, '阴道分泌物增多泡沫状', '50;; 10', '阴道毛滴虫病;; 阴道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(18, '阴道分泌物恶臭黄绿色', '50', '阴道毛滴虫病')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(19, '尿频尿急尿痛', '10', '阴道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(20, '尿道口灼痒', '51;; 47', '淋病;; 尿道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(21, '排尿灼痛包皮红肿', '51;; 48', '淋病;; 龟头炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(22, '下腹坠胀白带增多', '51;; 10', '淋病;; 阴道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(23, '持续发热虚汗盗汗', '43;; 40;; 41', '艾滋病;; 梅毒;; 生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(24, '全身淋巴结肿大', '43;; 40;; 41', '艾滋病;; 梅毒;; 生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(25, '抵抗力降低', '43;; 40;; 41', '艾滋病;; 梅毒;; 生殖器疱疹')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(26, '白色乳酪样物质', '52', '传染性软疣')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(27, '龟头边缘珍珠状丘疹', '38;; 37', '假性湿疣;; 尖锐湿疣')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(28, '溃疡恶臭覆有黄灰色渗出物', '44', '软下疳')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(29, '阳痿', '53', '阳痿')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(30, '早泄', '54', '早泄')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(31, '遗精', '55', '遗精')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(32, '包皮过长', '56', '包皮过长')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(33, '勃起障碍', '57', '勃起障碍')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(34, '宫颈糜烂', '58', '宫颈糜烂')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(35, '月经失调', '59', '月经失调')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(36, '脓性白带', '15', '白带异常')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(37, '血性白带', '15', '白带异常')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(38, '乳酪状白带或豆腐渣样白带', '15', '白带异常')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(39, '黄水样白带', '15', '白带异常')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(40, '包皮过长不能翻起', '16', '包茎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(41, '包皮外口较小尚可翻起', '16;; 56', '包茎;; 包皮过长')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(42, '包皮瘙痒', '17;; 56', '包皮龟头炎;; 包皮过长')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(43, '龟头轻度潮红可见红色丘疹', '17;; 56;; 16', '包皮龟头炎;; 包皮过长;; 包茎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(44, '月经异常', '59;; 1', '月经失调;; 内分泌失调')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(45, '卵巢增大', '20', '多囊卵巢综合症')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(46, '阴囊胀痛下坠感', '21', '附睾炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(47, '子宫出血', '22;; 28', '功能性子宫出血;; 宫外孕')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(48, '阴道出血', '11;; 23;; 22', '子宫肌瘤;; 宫颈癌;; 功能性子宫出血')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(49, '阴道分泌物增多', '26;; 15', '宫颈炎;; 白带异常')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(50, '停经', '59;; 28', '月经失调;; 宫外孕')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(51, '外阴瘙痒排尿痛', '34', '霉菌性阴道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(52, '排尿异常性功能障碍', '3;; 47', '前列腺炎;; 尿道炎')");
            this.db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES(53, '不孕', '4', '输卵管堵塞')");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private String getSymptomDiseaseData() {
    	    	
		return "";		
	}

	private String getDiseaseData() {    	
		return ""; 
	}

	public void joinDatabaseSplitFiles() {
    	try{
    		String dbFile = "bravalio.doctor.db"; 
    		// getDatabasePath resolves the name inside the app's database directory.
    		final String outPutFile = mContext.getDatabasePath(dbFile).toString();
    		// FileOutputStream creates the file, or truncates an existing one to zero length.
    		// Nothing is written before flush and close, so the file ends up empty. Any exception
    		// is printed and swallowed.
    		FileOutputStream fout = new FileOutputStream(outPutFile);
    		fout.flush();
    		fout.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}    		
    }		

    /*
     * Surrounds every non-Latin (e.g. Chinese) character of the query with spaces.
     */
    public static String filterChineseQuery(String origin){
    	// Example, with X and Y standing for two characters at or above 0xFF: "abXY" becomes "ab X
    	// Y". Characters below 0xFF are copied as they are. Each other character gets a space
    	// before it unless it is first, and a space after it unless it is last. origin must not be
    	// null.
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<origin.length();i++){
    		final char ch = origin.charAt(i);
    		
    		// The test is strict, so 0x00FF itself goes down the spacing branch.
    		if(ch < 0x00FF){
    			sb.append(ch);
    		}else{
    			// No leading space at the start of the string, and no trailing one at the end, as
    			// checked below.
    			if(i > 0){
    				sb.append(" ");
    			}
    			
    			sb.append(ch);

    			if(i < (origin.length()-1)){
    				sb.append(" ");
    			}
    		}
    	}
    	
    	return sb.toString();
    }

    /*
     * From table citylist, all the provinces.
     */
    public ArrayList<CityInfo> listProvinces(){
    	String sql;
    	ArrayList<CityInfo> cities;
    	
		sql = "SELECT cityid, cityname FROM citylist WHERE type=2 AND topid=3";
		
    	// The query is fixed and takes no input. An empty result gives an empty list.
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	// Column indexes are looked up once, and the do/while runs only after moveToFirst has
    	// found a first row.
    	if (cursor.moveToFirst()) {
    		int cityIdIndex = cursor.getColumnIndex("cityid");
    		int cityNameIndex = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(cityIdIndex);
    			city.name = cursor.getString(cityNameIndex); 
    			   			   			    			    			   			    			 
    			cities.add(city);
            } while (cursor.moveToNext()); 
    	}
    	
    	cursor.close();    	
    	return cities;
    }     

    /*
     * From table citylist, descriping all the municipality cities.
     */
    public ArrayList<CityInfo> listMunicipality(){
    	String sql;
    	ArrayList<CityInfo> cities;
    	
		sql = "SELECT cityid, cityname FROM citylist WHERE type=3 AND topid=11";
		
    	// Same pattern as listProvinces, differing only in the type and topid values.
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int cityIdIndex = cursor.getColumnIndex("cityid");
    		int cityNameIndex = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(cityIdIndex);
    			city.name = cursor.getString(cityNameIndex); 
    			   			   			    			    			   			    			 
    			cities.add(city);
            } while (cursor.moveToNext()); 
    	}
    	
    	cursor.close();    	
    	return cities;    	
    }     

    /*
     * From table citylist, all the hot cities.
     */
    public ArrayList<CityInfo> listHotCities(){
    	String sql;
    	ArrayList<CityInfo> cities;
    	
		sql = "SELECT cityid, cityname FROM citylist WHERE type=3 AND topid=10";
		
    	// Same pattern again, with topid 10.
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int cityIdIndex = cursor.getColumnIndex("cityid");
    		int cityNameIndex = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(cityIdIndex);
    			city.name = cursor.getString(cityNameIndex); 
    			   			   			    			    			   			    			 
    			cities.add(city);
    			
            } while (cursor.moveToNext()); 
    	}
    	
    	cursor.close();    	
    	return cities;    	
    }     


    /*
     * From table citylist, all the cities under the given one.
     */
    public ArrayList<CityInfo> listCities(final CityInfo city){
    	String sql;
    	ArrayList<CityInfo> cities;
    	
		// The children are rows with type 3 whose topid equals the given city's cityId. city must
		// not be null.
		sql = String.format("SELECT cityid, cityname FROM citylist WHERE type=3 AND topid=%d", city.cityId);
		
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int cityIdIndex = cursor.getColumnIndex("cityid");
    		int cityNameIndex = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo ct = new CityInfo();
    			
    			ct.cityId = cursor.getInt(cityIdIndex);
    			ct.name = cursor.getString(cityNameIndex); 
    			   			   			    			    			   			    			 
    			cities.add(ct);
                
            } while (cursor.moveToNext()); 
    	}
    	
    	cursor.close();    	
    	return cities;
    }     

    /*
     * Prefixes the city name with its parent's name ("parent+city"),
     * unless the parent is one of the special groups 10, 11 or 41.
     */
    public String getFullCityName(CityInfo city){
    	// Finds the city only if its topid is outside 10, 11 and 41. If no row matches, the name
    	// is returned unchanged.
    	String sql = String.format("SELECT cityid, cityname, topid FROM citylist WHERE cityid=%d and (topid != 10 and topid != 11 and topid != 41)", city.cityId);
    	String name = city.name;
    	
    	Cursor cursor = db.rawQuery(sql, null);    	
    	    	
    	if (cursor.moveToFirst()) {
    		int topIdIndex = cursor.getColumnIndex("topid");
    		
    		int topId = cursor.getInt(topIdIndex);
    		
                // The first cursor is closed before the variable is reused. The final close below
                // handles whichever cursor is current at that point.
                cursor.close();

    		sql = String.format("SELECT cityid, cityname FROM citylist WHERE cityid=%d", topId);
    		cursor = db.rawQuery(sql, null);    	

    		if(cursor.moveToFirst()) {
        		int cityNameIndex = cursor.getColumnIndex("cityname");        		
        		String cityName = cursor.getString(cityNameIndex); 
        		
        		// For example, a city named "B" whose parent row has the cityname "A" becomes
        		// "A+B". If no parent row is found, the name stays "B".
        		name = cityName+"+"+name;
    		}    		        		
    		
    	}
    	
       	// This closes the first cursor when it matched nothing, or the second cursor otherwise, so
       	// each cursor opened is closed once.
       	cursor.close();   
       	
       	return name;
    }
}
