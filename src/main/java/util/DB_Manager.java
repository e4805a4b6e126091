/*
 * Stores search-keyword history and per-category link lists in an SQLite database. A caller gets
 * the shared object through getInstance and must call open before any query; open builds
 * DatabaseHelper and puts the writable database in the static mDB that every other method uses.
 * DatabaseHelper creates the records history table and the link tables from the CreateDB
 * templates, and on a version change drops and recreates them. The insert methods first read the
 * matching row, then either update it with its hit raised by one or insert it with hit 1. The
 * select methods return open Cursors that the caller must close.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Date;

public class DB_Manager {
	/**
	 * Static, so every DB_Manager object shares the handle set by the latest open call; it is null
	 * until open runs, so a query made before that throws NullPointerException.
	 */
	public static SQLiteDatabase mDB;
	private static String DATABASE_NAME = "cartoonUrl2.db";
	/**
	 * A higher number than the one stored on the device makes SQLiteOpenHelper call onUpgrade,
	 * which drops the tables and all their rows.
	 */
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * The engine type values index CreateDB._TABLENAMES, so their order must match that array's
	 * entries.
	 */
	public final static int ENGINE_CARTOON_TYPE = 0; // 만화(INDEX)
	public final static int ENGINE_HUMOR_TYPE = 1; // 유머
	public final static int ENGINE_WEATHER_TYPE = 2; // 날씨

	public final static int ENGINE_ECONOMY_TYPE = 3; // 경제 (INDEX)
	public final static int ENGINE_STOCK_TYPE = 4; // 주식
	public final static int ENGINE_ECONOMY_INDEX_TYPE = 5; // 금융시장지표

	public final static int ENGINE_SPORTS_CELERBRITY_TYPE = 6; // 스포츠 & 연예
														// 가십
	public final static int ENGINE_TECH_TYPE = 7;
	public final static int ENGINE_LIFE_TYPE = 8;
	
	public final static int ENGINE_SUNDAY_TYPE = 9; // 일요일 연예 특종
	
	/**
	 * Bounds the table loops in onCreate and onUpgrade: with value 3, only indices 0 to 2
	 * (Cartoon, humor, Weather) are created or dropped.
	 */
	public final static int ENGINE_MAX_TYPE = ENGINE_ECONOMY_TYPE; // 최대 숫자

	private Context mContext;
	private static DB_Manager instance = null;
	
	/**
	 * Builds one instance on first use from the application context, so no Activity is kept alive
	 * by it; synchronized so two threads cannot both create one.
	 */
	public static synchronized DB_Manager getInstance(Context context) {
        if (instance == null) {
            instance = new DB_Manager(context.getApplicationContext());
        }
        return instance;
    }
	
	private DatabaseHelper mDBHelper;

	public DB_Manager(Context context) {
		mContext = context;
	}

	/**
	 * getWritableDatabase creates the file or runs onCreate or onUpgrade as needed, and can throw
	 * if the database cannot be opened.
	 */
	public DB_Manager open() throws SQLException {
		mDBHelper = new DatabaseHelper(mContext, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// 테이블 없을 경우 새로 생성
		@Override
		public void onCreate(SQLiteDatabase db) {
		     
		    db.execSQL(CreateDB._CREATE); // history table

		    // Each link table comes from the same template, with the %1 placeholder replaced by
		    // that table's name.
		    for (int i=0; i<ENGINE_MAX_TYPE; ++i) {
			    db.execSQL(CreateDB._CREATE_NEWS_TABLE.replace("%1", CreateDB._TABLENAMES[i]));	
		    }
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		     db.execSQL("DROP TABLE IF EXISTS "+CreateDB._TABLENAME);
		     for (int i=0; i<ENGINE_MAX_TYPE; ++i) {
		    	 db.execSQL("DROP TABLE IF EXISTS " + CreateDB._TABLENAMES[i]);
		     }
		     // Rebuilding after the drops leaves empty tables at the new version.
		     onCreate(db);
		}
	}

	// Engine History Table
	public static final class CreateDB implements BaseColumns {
		public static final String HISTORY = "history"; // 기록
		public static final String REG_TIME = "reg_time"; // 최근 검색 시간 (최신 기록을
															// 가져오는데 사용)
		public static final String HIT = "hit"; // 많이 검색한 기록 가져오는데 사용

		public static final String _TABLENAME = "records";
		/**
		 * The key column is named by _INDEX, which is "id", so the update calls match rows with
		 * "id=?"; REG_TIME holds milliseconds since the epoch from Date.getTime.
		 */
		public static final String _CREATE = "CREATE TABLE " + _TABLENAME + " ("
				+ CreateDB._INDEX + " INTEGER PRIMARY KEY autoincrement, " + HISTORY
				+ " TEXT, "
				+ REG_TIME + " NUMERIC, " + HIT + " NUMERIC" + ");"; // Table
		// 칼럼
		// 정보

		// 뉴스 테이블
		public static final String _INDEX = "id";
		public static final String URL_NAME = "url_name"; // url 이름
		public static final String URL_LINK1 = "url_link1"; // url 링크
		public static final String URL_LINK2 = "url_link2"; // url 링크
		public static final String URL_INFO1 = "url_info1"; // 추가 정보 1
		public static final String URL_INFO2 = "url_info2"; // 추가 정보 2

		/**
		 * Position i holds the table name for engine type i.
		 */
		public static final String[] _TABLENAMES = {
			"Cartoon",	// ENGINE_CARTOON_TYPE,
			"humor",	// ENGINE_HUMOR_TYPE,
			"Weather",	// ENGINE_WEATHER_TYPE,
			"Economy",	// ENGINE_ECONOMY_TYPE,	
			"Stock",	// ENGINE_STOCK_TYPE,
			"Economy_Index",	// ENGINE_ECONOMY_INDEX_TYPE,
			"SportsCelerbrity",	// ENGINE_SPORTS_CELERBRITY_TYPE,
			"Tech",	// ENGINE_TECH_TYPE,
			"Life",	// ENGINE_LIFE_TYPE,
			"Sunday",	// ENGINE_SUNDAY_TYPE
		};
				
		/**
		 * A type outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		 */
		public static String getTableNameByType(int nSearchEngineType) {
			return _TABLENAMES[nSearchEngineType];
		}

		/**
		 * The columns here are the ones selectAllSearchList reads back into SearchEngineLink.
		 */
		public static final String _CREATE_NEWS_TABLE = "CREATE TABLE %1 ("
				+ _INDEX
				+ " INTEGER PRIMARY KEY autoincrement, " + URL_NAME
				+ " TEXT, " + URL_LINK1 + " TEXT, " + URL_LINK2 + " TEXT, " + URL_INFO1 + " TEXT, "
				+ URL_INFO2 + " TEXT, "
				+ HIT + " NUMERIC" + ");"; 
	}

	// 검색어 기록 추가, 이미 있으면 hit 증가
	public int insertHistoryRow(String keyword) {
		// Returns the number of rows updated when the keyword already exists, or the new row id
		// from insert (-1 on failure) when it does not.
		int nRet = 0;
		int hit = 1;
		int nIndex = 0;
		ContentValues recordValues = new ContentValues();

		// Only the first matching row is used: if it holds hit 4, it is rewritten with hit 5 and
		// the current time.
		Cursor cursor = selectHistory(keyword);
		int nCount = cursor.getCount();
		if (nCount > 0) {
			if (cursor.moveToNext()) {
				hit = cursor.getInt(cursor.getColumnIndex(CreateDB.HIT));
				nIndex = cursor.getInt(cursor.getColumnIndex(CreateDB._INDEX));
			}

			++hit;
			
			recordValues.put(CreateDB.HISTORY, keyword);
			recordValues.put(CreateDB.REG_TIME, new Date().getTime());
			recordValues.put(CreateDB.HIT, hit);
			
			String[] whereArgs = { String.valueOf(nIndex) };
			nRet = mDB.update(CreateDB._TABLENAME, recordValues, "id=?",
					whereArgs);
		} else {
			recordValues.put(CreateDB.HISTORY, keyword);
			recordValues.put(CreateDB.REG_TIME, new Date().getTime());
			recordValues.put(CreateDB.HIT, hit);
			
			nRet = (int) mDB.insert(CreateDB._TABLENAME, null, recordValues);
		}
		cursor.close();
		
		return nRet;
	}

	/**
	 * Counts rows by running the full history query and closing its cursor.
	 */
	public int getAllNumHistorys() {
		Cursor cursorAll = selectAllHistorys();
		int nCount = cursorAll.getCount();
		cursorAll.close();
		return nCount;
	}

	/**
	 * Returns only the history column, most-searched first.
	 */
	public Cursor selectAllHistorys() {
		return mDB.rawQuery(
				"SELECT history FROM " + CreateDB._TABLENAME
				+ " ORDER BY " + CreateDB.HIT + " desc" , null);
	}

	/**
	 * Shortcut for the ten newest entries.
	 */
	public Cursor selectLastHistorys(){
		return selectLastHistorys(10);
	}
	
	public Cursor selectHistory(String keyword) {
		return mDB.rawQuery("SELECT * FROM " + CreateDB._TABLENAME
				+ " WHERE " + CreateDB.HISTORY + " = ?"
				+ " ORDER BY " + CreateDB.HIT + " desc" , new String[] { keyword });
	}

	/**
	 * Newest first by autoincrement id; the limit is passed as a bound string parameter.
	 */
	public Cursor selectLastHistorys(int limit) {
		return mDB.rawQuery("SELECT * FROM " + CreateDB._TABLENAME
				+ " ORDER BY " + CreateDB._INDEX + " desc"
				+ " LIMIT ?", new String[] { String.valueOf(limit) });
	}

	/**
	 * SQLite reads "LIMIT a, b" as offset a and count b.
	 */
	public Cursor selectLastHistorys(int limitStart, int limitCount) {
		return mDB.rawQuery("SELECT * FROM " + CreateDB._TABLENAME
				+ " ORDER BY " + CreateDB._INDEX + " desc"
				+ " LIMIT "+String.valueOf(limitStart)+", "+String.valueOf(limitCount), null);
	}
	
	/**
	 * Starts at offset 0.
	 */
	public Cursor selectHistorysBetween(long startDate, long endDate, int limit){
		return selectHistorysBetween(startDate, endDate, 0, limit);
	}

	/**
	 * BETWEEN includes both ends, so startDate and endDate are millisecond times like REG_TIME;
	 * LIMIT ?, ? takes offset then count, so 10 and 10 return the second page of ten.
	 */
	public Cursor selectHistorysBetween(long startDate, long endDate, int limitStart, int limitCount) {
		return mDB.rawQuery(
				"SELECT * FROM " + CreateDB._TABLENAME
				+ " WHERE " + CreateDB.REG_TIME + " BETWEEN " + startDate + " AND " + endDate
				+ " ORDER BY " + CreateDB._INDEX + " desc"
				+ " LIMIT ?, ?", new String[] { String.valueOf(limitStart), String.valueOf(limitCount) });
	}

	public int insertOrUpdate4SearchEngine(int nSearchEngineType, String url_name, String url_link1, String url_link2, String url_info1, String url_info2) {
		// Works like insertHistoryRow, keyed by url_name in the table for nSearchEngineType: every
		// field is overwritten and hit rises by one, e.g. 2 to 3, or a new row gets hit 1.
		int nRet = 0;
		int hit = 1;
		int nIndex = 0;
		ContentValues recordValues = new ContentValues();

		Cursor cursor = selectSearchBy(nSearchEngineType, url_name);
		int nCount = cursor.getCount();
		if (nCount > 0) {
			if (cursor.moveToNext()) {
				hit = cursor.getInt(cursor.getColumnIndex(CreateDB.HIT));
				nIndex = cursor.getInt(cursor.getColumnIndex(CreateDB._INDEX));
			}
			
			++hit;

			recordValues.put(CreateDB.URL_NAME, url_name);
			recordValues.put(CreateDB.URL_LINK1, url_link1);
			recordValues.put(CreateDB.URL_LINK2, url_link2);
			recordValues.put(CreateDB.URL_INFO1, url_info1);
			recordValues.put(CreateDB.URL_INFO2, url_info2);
			recordValues.put(CreateDB.HIT, hit);
			
			String[] whereArgs = { String.valueOf(nIndex) };
			nRet = mDB.update(CreateDB.getTableNameByType(nSearchEngineType), recordValues, "id=?",
					whereArgs);
		} else {
			recordValues.put(CreateDB.URL_NAME, url_name);
			recordValues.put(CreateDB.URL_LINK1, url_link1);
			recordValues.put(CreateDB.URL_LINK2, url_link2);
			recordValues.put(CreateDB.URL_INFO1, url_info1);
			recordValues.put(CreateDB.URL_INFO2, url_info2);
			recordValues.put(CreateDB.HIT, hit);
			
			nRet = (int) mDB.insert(CreateDB.getTableNameByType(nSearchEngineType), null, recordValues);
		}
		cursor.close();

		return nRet;
	}

	public int update4NewUrl(int nSearchEngineType, String url_name, String url_link1, String url_link2, String url_info1, String url_info2) {
		// Stays -1 when no row has this url_name, since this method never inserts; otherwise it
		// holds the updated row count.
		int nRet = -1;
		int hit = 1;
		int nIndex = 0;
		ContentValues recordValues = new ContentValues();

		Cursor cursor = selectSearchBy(nSearchEngineType, url_name);
		int nCount = cursor.getCount();
		if (nCount > 0) {
			if (cursor.moveToNext()) {
				hit = cursor.getInt(cursor.getColumnIndex(CreateDB.HIT));
				nIndex = cursor.getInt(cursor.getColumnIndex(CreateDB._INDEX));
			}
			
			++hit;

			recordValues.put(CreateDB.URL_NAME, url_name);
			recordValues.put(CreateDB.URL_LINK1, url_link1);
			recordValues.put(CreateDB.URL_LINK2, url_link2);
			recordValues.put(CreateDB.URL_INFO1, url_info1);
			recordValues.put(CreateDB.URL_INFO2, url_info2);
			recordValues.put(CreateDB.HIT, hit);
			
			String[] whereArgs = { String.valueOf(nIndex) };
			nRet = mDB.update(CreateDB.getTableNameByType(nSearchEngineType), recordValues, "id=?", whereArgs);
		}
		cursor.close();

		return nRet;
	}

	/**
	 * Matches url_name exactly through a bound parameter; the table name comes from
	 * getTableNameByType.
	 */
	public Cursor selectSearchBy(int nSearchEngineType, String url_name) {
		return mDB.rawQuery(
				"SELECT * FROM " + CreateDB.getTableNameByType(nSearchEngineType)
						+ " WHERE " + CreateDB.URL_NAME+ " = ?",
				new String[] { url_name });
	}

	/**
	 * Most-clicked rows first.
	 */
	public Cursor selectAllSearchByHit(int nSearchEngineType) {
		return mDB.rawQuery(
				"SELECT * FROM " + CreateDB.getTableNameByType(nSearchEngineType)
				+ " ORDER BY " + CreateDB.HIT + " desc", 
				null);
	}

	public int getAllSearch(int nSearchEngineType) {
		Cursor cursorAll = selectAllSearchByHit(nSearchEngineType);
		int nCount = cursorAll.getCount();
		cursorAll.close();
		return nCount;
	}

	/**
	 * Copies each row into a SearchEngineLink in hit order, storing hit as the clicked count, and
	 * closes the cursor so the caller gets a plain list.
	 */
	public ArrayList<SearchEngineLink> selectAllSearchList(int nSearchEngineType) {
		ArrayList<SearchEngineLink> engines = new ArrayList<SearchEngineLink>();
		Cursor cursor = selectAllSearchByHit(nSearchEngineType);
		while (cursor.moveToNext()) {
			SearchEngineLink e = new SearchEngineLink();
			e.setUrlName(cursor.getString(cursor.getColumnIndex(CreateDB.URL_NAME)));
			e.setUrlLink1(cursor.getString(cursor.getColumnIndex(CreateDB.URL_LINK1)));
			e.setUrlLink2(cursor.getString(cursor.getColumnIndex(CreateDB.URL_LINK2)));
			e.setInfo1(cursor.getString(cursor.getColumnIndex(CreateDB.URL_INFO1)));
			e.setInfo2(cursor.getString(cursor.getColumnIndex(CreateDB.URL_INFO2)));
			e.setClicked(cursor.getInt(cursor.getColumnIndex(CreateDB.HIT)));
			engines.add(e);
		}
		cursor.close();
		
		return engines;
	}

	/**
	 * Closes the shared static handle for every instance; open must run again before further
	 * queries.
	 */
	public void close() {
		mDB.close();
	}

	public boolean isOpen() {
		return mDB.isOpen();
	}
	
}
