/*
 * Checks DB_Manager's history and link tables through a fresh manager opened before each test, on
 * tables that start empty. The history test traces how a repeated keyword merges into one row and
 * how the newest-first, offset and time-range queries page through the rows. The link tests check
 * updating by name, and a close-guard count shows that calls which return no cursor close the ones
 * they open.
 */
package util;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DB_ManagerTest {
	private DB_Manager db;

	@Before
	public void open() {
		db = new DB_Manager(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Reads the HISTORY column of every remaining row in cursor order, then closes the cursor,
	 * because the select calls hand it to the caller still open.
	 */
	private static List<String> histories(Cursor cursor) {
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex(DB_Manager.CreateDB.HISTORY)));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void aRepeatedKeywordIsOneRowAndListsComeInTheirOrder() {
		// before and after bracket the inserts, so every row's timestamp falls inside that range.
		long before = System.currentTimeMillis();
		db.insertHistoryRow("웹툰");
		db.insertHistoryRow("날씨");
		db.insertHistoryRow("날씨");
		db.insertHistoryRow("유머");
		long after = System.currentTimeMillis();

		// Four inserts give three rows: the repeated keyword is stored once with a hit count of 2.
		assertEquals(3, db.getAllNumHistorys());
		Cursor repeated = db.selectHistory("날씨");
		repeated.moveToFirst();
		assertEquals(1, repeated.getCount());
		assertEquals(2, repeated.getInt(repeated.getColumnIndex(DB_Manager.CreateDB.HIT)));

		assertEquals("날씨", histories(db.selectAllHistorys()).get(0));
		// Rows come newest first, and the repeated keyword keeps its middle place. Asking for the
		// last 2 gives the newest row and the repeated one. Offset 1 with count 2 skips the newest
		// and gives the next two. The range query with offset 1 and count 1 gives only the second
		// newest.
		assertEquals(Arrays.asList("유머", "날씨"), histories(db.selectLastHistorys(2)));
		assertEquals(Arrays.asList("날씨", "웹툰"), histories(db.selectLastHistorys(1, 2)));
		assertEquals(Arrays.asList("유머", "날씨"), histories(db.selectHistorysBetween(before, after, 2)));
		assertEquals(Arrays.asList("날씨"), histories(db.selectHistorysBetween(before, after, 1, 1)));
		// A range that starts after the last insert finds nothing, so each row carries its insert
		// time in milliseconds.
		assertEquals(0, histories(db.selectHistorysBetween(after + 1, after + 60000, 10)).size());
	}

	@Test
	public void linksAreUpdatedByNameAndNeverInsertedByUpdate4NewUrl() {
		// Updating a name that has no row returns -1 and adds nothing.
		assertEquals(-1, db.update4NewUrl(DB_Manager.ENGINE_WEATHER_TYPE, "케이웨더", "https://www.kweather.co.kr", "", "", ""));
		assertEquals(0, db.getAllSearch(DB_Manager.ENGINE_WEATHER_TYPE));

		db.insertOrUpdate4SearchEngine(DB_Manager.ENGINE_WEATHER_TYPE, "케이웨더", "http://old.example", "", "", "old");
		// A second insert with the same name updates the one row in place. It returns 1, replaces
		// the URL and the last info text, and raises the count from 1 to 2.
		assertEquals(1, db.insertOrUpdate4SearchEngine(DB_Manager.ENGINE_WEATHER_TYPE, "케이웨더", "https://www.kweather.co.kr", "", "", "new"));
		List<SearchEngineLink> links = db.selectAllSearchList(DB_Manager.ENGINE_WEATHER_TYPE);
		assertEquals(1, links.size());
		assertEquals("https://www.kweather.co.kr", links.get(0).getUrlLink1());
		assertEquals("new", links.get(0).getInfo2());
		assertEquals(2, links.get(0).getClicked());
	}

	@Test
	public void callsThatReturnNoCursorCloseTheirOwn() {
		// Counts the close-guard reports first. An unchanged count afterwards means none of these
		// calls left a cursor open.
		int open = ShadowCloseGuard.getErrors().size();
		db.insertHistoryRow("웹툰");
		db.insertHistoryRow("웹툰");
		db.getAllNumHistorys();
		db.update4NewUrl(DB_Manager.ENGINE_CARTOON_TYPE, "네이버 웹툰", "https://comic.naver.com", "", "", "");
		db.insertOrUpdate4SearchEngine(DB_Manager.ENGINE_CARTOON_TYPE, "네이버 웹툰", "https://comic.naver.com", "", "", "");
		db.insertOrUpdate4SearchEngine(DB_Manager.ENGINE_CARTOON_TYPE, "네이버 웹툰", "https://comic.naver.com", "", "", "");
		db.update4NewUrl(DB_Manager.ENGINE_CARTOON_TYPE, "네이버 웹툰", "https://comic.naver.com", "", "", "");
		db.getAllSearch(DB_Manager.ENGINE_CARTOON_TYPE);
		db.selectAllSearchList(DB_Manager.ENGINE_CARTOON_TYPE);
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}
}
