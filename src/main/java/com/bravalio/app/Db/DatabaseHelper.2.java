package com.bravalio.app.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.bravalio.app.Model.BodyPart;
import java.util.ArrayList;

/**
 * Reads and seeds the app's SQLite data through the handle held by DatabaseAdapter. init() must
 * run before any query, because db stays null until then.
 */
public class DatabaseHelper {
    private DatabaseAdapter adapter;
    private SQLiteDatabase db;
    public boolean IS_OPEN = false;
    private Context mContext;

    /**
     * subParts is pasted unquoted into the IN list, so it must already be a comma-separated list
     * of numeric ids, such as "3,7,12". Rows come back sorted by id, and the list is empty when
     * nothing matches.
     */
    public ArrayList<BodyPart> getBodyParts(String subParts) {
        String query = String.format("SELECT id, name FROM bodypart WHERE id in (%s) ORDER BY id", new Object[]{subParts});
        ArrayList<BodyPart> bodyParts = new ArrayList<>();
        Cursor cur = this.db.rawQuery(query, null);
        // moveToFirst() is false for an empty result, so the do-while only runs when there is at
        // least one row.
        if (cur.moveToFirst()) {
            // Column indexes are looked up once, outside the loop, and reused for every row.
            int indexId = cur.getColumnIndex("id");
            int indexName = cur.getColumnIndex("name");
            do {
                BodyPart bodypart = new BodyPart();
                bodypart.bodyId = cur.getInt(indexId);
                bodypart.bodyName = cur.getString(indexName);
                bodyParts.add(bodypart);
            } while (cur.moveToNext());
        }
        // Reached whether or not any rows were found, so the cursor is closed on both paths.
        cur.close();
        return bodyParts;
    }

    /**
     * id is inserted without quotes, so it must be a numeric literal. Only the first matching row
     * is read, and "" is returned when no row matches.
     */
    public String getBodyPartName(String id) {
        String query = String.format("SELECT name FROM bodypart WHERE id=%s", new Object[]{id});
        String bodyPartName = "";
        Cursor cur = this.db.rawQuery(query, null);
        if (cur.moveToFirst()) {
            bodyPartName = cur.getString(0);
        }
        cur.close();
        return bodyPartName;
    }

    /**
     * Sets IS_OPEN only after db has been obtained from the adapter.
     */
    public void init() {
        this.adapter = DatabaseAdapter.getInstance(this.mContext);
        this.db = this.adapter.getDatabase();
        this.IS_OPEN = true;
    }

    /**
     * Creates and seeds the status table first, then rebuilds only when the database is not joined
     * or its version differs.
     */
    public void initDatabaseNew() {
        createChunyuStatusTable();
        initChunyuStatusTable();
        if (!databaseJoined() || !databaseVersionsMatch()) {
            // The handle is closed before the split files are joined and reopened afterwards, so
            // every later statement goes to the joined database.
            close();
            joinDatabaseSplitFiles();
            init();
            // The status table is created and seeded again on the reopened handle.
            createChunyuStatusTable();
            createDiseaseTable();
            createSymptomDiseaseTable();
            initChunyuStatusTable();
            // Both flags are written last. If a step above throws before this point, the check
            // fails again on the next run and the whole rebuild repeats.
            this.db.execSQL("UPDATE chunyu SET value = 1 WHERE key = 'database_joined';");
            // %d with 2 produces "SET value = 2".
            this.db.execSQL(String.format("UPDATE chunyu SET value = %d WHERE key = 'db_version';", new Object[]{Integer.valueOf(2)}));
        }
    }

    /**
     * The table is created only if absent, but the inserts always run. id has no unique
     * constraint, so a second call appends another copy of every row under new _id values.
     */
    private void createSymptomDiseaseTable() {
        try {
            // disease_ids and disease_names are parallel lists separated by ";; ". Position i in
            // one matches position i in the other, so in '40;; 41;; 42' the first id goes with the
            // first name.
            this.db.execSQL("CREATE TABLE IF NOT EXISTS symptom_disease (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name TEXT NOT NULL, disease_ids TEXT NOT NULL, disease_names TEXT NOT NULL);");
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
}
