package com.bravalio.app.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.bravalio.app.Model.CityInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class DatabaseHelper {
	private SQLiteDatabase db;
	private Context mContext;

    private String getSymptomDiseaseData() {
    	    	
		return "";		
	}

	private String getDiseaseData() {    	
		return ""; 
	}

	public void joinDatabaseSplitFiles() {
    	try{
    		String dbFile = "bravalio.doctor.db"; 
    		final String outPutFile = mContext.getDatabasePath(dbFile).toString();
    		// Opening the stream creates or truncates the file at the database path. Nothing is
    		// written, so the file ends up empty.
    		FileOutputStream fout = new FileOutputStream(outPutFile);
    		fout.flush();
    		fout.close();
    	}catch(Exception e){
    		// Failures are only printed; the caller never learns of them.
    		e.printStackTrace();
    	}    		
    }		

    /*
     * Surrounds every non-Latin (e.g. Chinese) character of the query with spaces.
     */
    public static String filterChineseQuery(String origin){
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<origin.length();i++){
    		final char ch = origin.charAt(i);
    		
    		// Only characters up to 0x00FE pass through unspaced, so 0x00FF itself is spaced too.
    		// For example "a中b" becomes "a 中 b", and "中国" becomes "中  国" with two spaces, because
    		// each side adds its own.
    		if(ch < 0x00FF){
    			sb.append(ch);
    		}else{
    			// No space is added at the very start or end of the result.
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
		
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	// An empty result yields an empty list, never null.
    	if (cursor.moveToFirst()) {
    		// Column indexes are looked up once, before looping over the rows.
    		int index1 = cursor.getColumnIndex("cityid");
    		int index2 = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(index1);
    			city.name = cursor.getString(index2); 
    			   			   			    			    			   			    			 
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
		
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int index1 = cursor.getColumnIndex("cityid");
    		int index2 = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(index1);
    			city.name = cursor.getString(index2); 
    			   			   			    			    			   			    			 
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
		
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int index1 = cursor.getColumnIndex("cityid");
    		int index2 = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo city = new CityInfo();
    			
    			city.cityId = cursor.getInt(index1);
    			city.name = cursor.getString(index2); 
    			   			   			    			    			   			    			 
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
    	
		// The given city's id is matched against topid, so only its direct type 3 children are
		// returned.
		sql = String.format("SELECT cityid, cityname FROM citylist WHERE type=3 AND topid=%d", city.cityId);
		
    	Cursor cursor = db.rawQuery(sql, null);    	

    	
    	cities = new ArrayList<CityInfo>();
    		    	     	    	
    	if (cursor.moveToFirst()) {
    		int index1 = cursor.getColumnIndex("cityid");
    		int index2 = cursor.getColumnIndex("cityname");
    		
    		do{    			
    			CityInfo ct = new CityInfo();
    			
    			ct.cityId = cursor.getInt(index1);
    			ct.name = cursor.getString(index2); 
    			   			   			    			    			   			    			 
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
    	String sql = String.format("SELECT cityid, cityname, topid FROM citylist WHERE cityid=%d and (topid != 10 and topid != 11 and topid != 41)", city.cityId);
    	String name = city.name;
    	
    	Cursor cursor = db.rawQuery(sql, null);    	
    	    	
    	// No row here means the city is absent or its parent is one of the excluded groups, so the
    	// plain name is returned.
    	if (cursor.moveToFirst()) {
    		int index1 = cursor.getColumnIndex("topid");
    		
    		int topId = cursor.getInt(index1);
    		
                // The first cursor is closed here because the variable is then reused. The final
                // close covers whichever cursor is open last.
                cursor.close();

    		// If no row has the parent's id, the name stays unprefixed.
    		sql = String.format("SELECT cityid, cityname FROM citylist WHERE cityid=%d", topId);
    		cursor = db.rawQuery(sql, null);    	

    		if(cursor.moveToFirst()) {
        		int index2 = cursor.getColumnIndex("cityname");        		
        		String cityName = cursor.getString(index2); 
        		
        		name = cityName+"+"+name;
    		}    		        		
    		
    	}
    	
       	cursor.close();   
       	
       	return name;
    }
}
