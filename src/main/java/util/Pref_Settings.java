/*
 * Wraps one private SharedPreferences file holding the chosen language, the selected tab index and
 * a home page URL; each setter writes its value and commits at once.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref_Settings {

	private static final String KEY_CURRENT_LANGUAGE = "currentlanguage";
	private static final String KEY_HOME_URL = "homeUrlString";
	private static final String KEY_TABINDEX = "selectedTabIndex";
	Context context;
	SharedPreferences pref;
	/**
	 * Created once in the constructor and reused by every setter.
	 */
	SharedPreferences.Editor editor;
	
	public Pref_Settings(Context context){
		this.context=context;
		pref = context.getSharedPreferences("search.keyword.searchbyvoice;", Context.MODE_PRIVATE);
		editor=pref.edit();
	}
	
	/*
	 *  LANGUAGE SETTINGS
	 */
	public void setCurrentLanguage(int curLanguage){
		editor.putInt(KEY_CURRENT_LANGUAGE, curLanguage);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}
	public int getCurrentLanguage(){
		// Returns 0 until a language has been stored.
		return pref.getInt(KEY_CURRENT_LANGUAGE, 0);
	}
	
	/*
	 *  TABINDEX SETTINGS
	 */
	public void setSelectedTabIndex(int selectedTabIndex) {
		editor.putInt(KEY_TABINDEX, selectedTabIndex);
		editor.commit();
	}
	public int getSelectedTabIndex() {
		return pref.getInt(KEY_TABINDEX, 0);
	}
	
	/*
	 *  HOMEPAGE SETTINGS
	 */
	public void setHomeUrlString(String homeUrlString) {
		editor.putString(KEY_HOME_URL, homeUrlString);
		editor.commit();
	}
	public String getHomeUrlString() {
		// Falls back to a fixed home page when none has been saved.
		return pref.getString(KEY_HOME_URL, "http://www.bing.com");
	}
}
