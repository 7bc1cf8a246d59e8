package com.bravalio.app.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.Disease;
import com.bravalio.app.Model.DiseaseDetail;
import com.bravalio.app.Model.Symptom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseHelper {
	public static final String FIELD_ID = "_id";
	public static final String FIELD_KEY = "key";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_VALUE = "value";
	public static final String TBL_CHUNYU = "chunyu";

	private static DatabaseHelper dbHelper = null;
	
	static final String[] PROJECTION_IN_DISEASE = new String[] {
		    FIELD_ID,
		    FIELD_NAME,
	};

	private DatabaseAdapter adapter;
	private SQLiteDatabase db;
	
	private DatabaseHelper(Context context) {
		mContext = context;
	}

	private Context mContext = null;
	
	/**
	 * The context from the first call is kept for the life of the instance, and later calls ignore
	 * their argument.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
			dbHelper.init();
		}
		return dbHelper;
	}
	
	/**
	 * Both references are nulled after closing, so a second close is a no-op.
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
	 * value is stored as TEXT and read with getInt. Only a stored version of 2 or more counts as a
	 * match, and a missing db_version row gives false.
	 */
	protected boolean databaseVersionsMatch() {
        String query = "SELECT value FROM chunyu WHERE key= 'db_version'";
		Cursor cur = db.rawQuery(query, null);
		boolean result = false;
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex(FIELD_VALUE);
			int version = cur.getInt(index);
			if (version >= 2) {
				result = true;
			}
		}
		cur.close();
        return result;
    }

	  private String getAppUpdateDate() {
		  String result = getCurrentDateTime();
		  return result;

	    }

	    private String getInitialAppUseDateTime() {

			String result = getCurrentDateTime();
			return result;
	    }
	    
	    // Current time in GMT, formatted like 2013-04-02T09:36:09+0000
	    private String getCurrentDateTime() {
			Date localDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TimeZone tz = TimeZone.getTimeZone("GMT");
			sdf.setTimeZone(tz);
			// The "+0000" suffix is a literal. It is only correct because the formatter's zone is
			// fixed to GMT just above.
			String result = sdf.format(localDate).replace(" ", "T") + "+0000";
			return result;
	    }
		
	/**
	 * An explicit id is written, so AUTOINCREMENT does not pick it.
	 */
	private void insertRow(int id, String key, String value) {
		ContentValues values = new ContentValues();
		values.put(FIELD_ID, id);
		values.put(FIELD_KEY, key);
		values.put(FIELD_VALUE, value);
		db.insert(TBL_CHUNYU, null, values); 
	}
	/**
	 * This seeds the status rows only when the table is empty, so calling it again never
	 * duplicates keys. The table must already exist (see createChunyuStatusTable). The ids run 1
	 * to 7, set explicitly in this order.
	 */
	private void initChunyuStatusTable() {
		String countingQuery = "SELECT COUNT(_id) as count_x FROM " + TBL_CHUNYU;
		Cursor cur = db.rawQuery(countingQuery, null);
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex("count_x");
			int count = cur.getInt(index);
			if (count < 1) {
				int id = 1;
				insertRow(id++, "chunyu_version", "0");
				insertRow(id++, "initial_use_date", getInitialAppUseDateTime());
				insertRow(id++, "recent_update_date", getAppUpdateDate());
				// db_version is seeded as "0", so databaseVersionsMatch reports false on a freshly
				// seeded table.
				insertRow(id++, "db_version", "0");
				insertRow(id++, "database_joined", "0");
				insertRow(id++, "total_logs", "0");
				insertRow(id++, "total_logs_sent", "0");
			}
		}
		cur.close();
	}
	
	public void createChunyuStatusTable() {
		try {
			// IF NOT EXISTS makes this safe to repeat. A SQLException is caught and dropped, so
			// the caller gets no signal when creation fails.
			String createString = "CREATE TABLE IF NOT EXISTS chunyu (_id INTEGER PRIMARY KEY AUTOINCREMENT , key TEXT NOT NULL, value TEXT NOT NULL);";
			db.execSQL(createString);
		} catch (SQLException e) {
		} 
	}

	public static String appInitialUseDate = "";
	public boolean IS_OPEN = false;

	/**
	 * Only a stored value of exactly 1 counts as joined. The seeded "0", or a missing row, gives
	 * false.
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
		// Context.deleteDatabase returns false when no file by this name was deleted.
		return mContext.deleteDatabase("symptomChecker.chunyu.db");
	}

	public ArrayList<Symptom> getSymptoms(int sex) {
		return getSymptoms(-1, sex);
	}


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

	/**
	 * sids is pasted verbatim inside IN (...), so it must already be a comma-separated id list
	 * such as "3,7,12". name_order is only used for sorting, and every result gets order 1.
	 */
	public ArrayList<Symptom> getSymptomNames(String sids) {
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
		if(bid>=0){
			if(sex == 3){
				query = String.format(
					"SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s INNER JOIN symptom_bodies sb ON s.sid=sb.sid WHERE s.bid =%d ORDER BY s.name_order ASC",
					bid);
			}else {
				// sx is the sex code to exclude: sex 1 excludes 2, and any other value except 3
				// excludes 1. For example sex=2 keeps rows whose sex is not 1.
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
		String query = "SELECT s.id, s.name, s.sid, s.name_order FROM symptom_term s " +
						"INNER JOIN vt_symptom_term vt ON vt.docid=s.id " +
						"WHERE vt_symptom_term MATCH ? " +
						"ORDER BY s.name_order ASC;";
		ArrayList<Symptom> list = new ArrayList<Symptom>();
		// The search text goes through filterChineseQuery and is bound as a parameter to the
		// full-text MATCH instead of being pasted into the SQL. Results are joined back to
		// symptom_term through docid.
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

	ArrayList<Disease> allDiseaseList = null;
	
	/**
	 * The list is built once and cached. releaseAllDiseases forces the next call to read the table
	 * again. Category is fixed at 7 here, not computed from flags.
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
					Disease disease = new Disease(id, name, alias, 7, description, 0);
					allDiseaseList.add(disease);
				} while (cur.moveToNext());
			}
			
			cur.close();
		}
		return allDiseaseList;
	}
	/**
	 * This shares allDiseaseList with getAllDiseases. Whichever method fills it first decides what
	 * both return until releaseAllDiseases clears it. The yuanyin text is used as the description.
	 */
	public ArrayList<Disease> getNewAllDisaese() {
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
					Disease disease = new Disease(id, name, "", 7, description, 0);
					allDiseaseList.add(disease);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return allDiseaseList;
	}

	public ArrayList<Symptom> getNewAllSymptom() {
		ArrayList<Symptom> mAllSymptoms = new ArrayList<Symptom>();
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
				// split takes a regex, so the pipe is escaped. Unescaped, "|" would match the
				// empty string and break the text into single characters. The ids and names lists
				// are parallel by position.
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
				mAllSymptoms.add(symptom);
			} while (cur.moveToNext());
		}
		cur.close();
		return mAllSymptoms;
	}

	public ArrayList<Disease> getNewDiseasesBySymptom(int symptomId) {
		ArrayList<Disease> mDiseases = new ArrayList<Disease>();
		String query = "";
		query = String.format("SELECT disease_ids, disease_names FROM symptom_disease WHERE id = %d",symptomId);
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			
			int idsIndex = cur.getColumnIndex("disease_ids");
			int namesIndex = cur.getColumnIndex("disease_names");
			do {
				
				String diseaseIdsStr = cur.getString(idsIndex );
				MXingLog.log("diseaseIdsStr",diseaseIdsStr);
				ArrayList<String> diseaseIds = new ArrayList<String>();
				// Both columns here are split on ";; ", two semicolons followed by a space, not on
				// the "|" used by getNewAllSymptom.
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
				// The ids and names are paired by position. Every id must parse as an integer, or
				// Integer.parseInt throws NumberFormatException. There must be at least as many
				// names as ids, or get(i) throws IndexOutOfBoundsException.
				for (int i=0;i<diseaseIds.size();i++) {
					Disease disease = new Disease();
					disease.setId(Integer.parseInt(diseaseIds.get(i)));
					disease.setName(diseaseNames.get(i));
					mDiseases.add(disease);
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return mDiseases;
	}
	
	public void releaseAllDiseases() {
		allDiseaseList = null;
	}
	
	public ArrayList<Disease> queryDiseases(String text) {
		String query = "SELECT c.id, c.name, c.description, c.alias, c.name_order FROM symptomchecker_condition c INNER JOIN vt_condition vt ON vt.docid=c.id WHERE vt_condition MATCH ? ORDER BY c.name_order ASC;";
		ArrayList<Disease> list = new ArrayList<Disease>();
		// The text is bound as a parameter, as in querySymptom. Matches in vt_condition map to
		// symptomchecker_condition through docid.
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
		// category packs three flags into one number: common counts 1, pediatric 2 and
		// life_threatening 4. For example common=1, pediatric=0, life_threatening=1 gives 5. With
		// 0/1 flags the range is 0 to 7. Rows are ordered by rank_score, highest first, then by
		// name.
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
	 * If no row has this id, the returned detail keeps its defaults, and not even diseaseId is
	 * set.
	 */
	public DiseaseDetail getNewDiseaseDetail(int diseaseId) {
		DiseaseDetail detail = new DiseaseDetail();
		String query = String.format("SELECT name, yuanyin, linchuang, zhiliao, zhenduan, bingfa FROM disease WHERE id = %d", diseaseId);
		Cursor cur = db.rawQuery(query, null);
		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex("name");
			int descIndex = cur.getColumnIndex("yuanyin");
			int symptom_descriptionIndex = cur.getColumnIndex("linchuang");
			int preventionIndex = cur.getColumnIndex("zhiliao");
			int attentionIndex = cur.getColumnIndex("zhenduan");
			int specialtyIndex = cur.getColumnIndex("bingfa");
			detail.setDiseaseId(diseaseId);
			detail.setName(cur.getString(index));
			detail.setYuanYin(cur.getString(descIndex));
			detail.setLinChuang(cur.getString(symptom_descriptionIndex));
			detail.setZhiLiao(cur.getString(preventionIndex));
			detail.setZhenDuan(cur.getString(attentionIndex));
			detail.setBingFa(cur.getString(specialtyIndex));
		}
		cur.close();
		return detail;
	}
	public DiseaseDetail getDiseaseDetail(int diseaseId) {
		DiseaseDetail detail = new DiseaseDetail();
		String query = String.format("SELECT name, description, etiology, test, cure, food, " +
				"symptom_description, prevention, attention, specialty FROM symptomchecker_condition WHERE id = %d", diseaseId);
		Cursor cur = db.rawQuery(query, null);

		if (cur.moveToFirst()) {
			int index = cur.getColumnIndex("name");
			int descIndex = cur.getColumnIndex("description");
			int eiteologyIndex = cur.getColumnIndex("etiology");
			int testIndex = cur.getColumnIndex("test");
			int cureIndex = cur.getColumnIndex("cure");
			int foodIndex = cur.getColumnIndex("food");
			int symptom_descriptionIndex = cur.getColumnIndex("symptom_description");
			int preventionIndex = cur.getColumnIndex("prevention");
			int attentionIndex = cur.getColumnIndex("attention");
			int specialtyIndex = cur.getColumnIndex("specialty");
			detail.setDiseaseId(diseaseId);
			detail.setName(cur.getString(index));
			detail.setDescription(cur.getString(descIndex));
			detail.setEtiology(cur.getString(eiteologyIndex));
			detail.setExamination(cur.getString(testIndex));
			detail.setTreatment(cur.getString(cureIndex));
			detail.setFood(cur.getString(foodIndex));
			detail.setSymptomDescription(cur.getString(symptom_descriptionIndex));
			detail.setPreventation(cur.getString(preventionIndex));
			detail.setAttention(cur.getString(attentionIndex));
			String dpt = cur.getString(specialtyIndex);
			// Departments are separated by " | " with a space on each side, so "A | B" gives ["A",
			// "B"]. The list is only set when the row exists.
			String[] deptArr = dpt.split(" \\| ");
			detail.setDepartmentsList(new ArrayList<String>());
			for (String d: deptArr) {
				detail.getDepartmentsList().add(d);
			}
		}
		cur.close();
		return detail;
	}

}
