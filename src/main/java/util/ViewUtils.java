package util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import kor.link.cartoon.linkskor.R;

public class ViewUtils {

	/**
	 * Default links by type (DB_Manager.ENGINE_*_TYPE): names, links and descriptions.
	 */
	private static final int[][] DEFAULT_LINKS = {
		{ R.array.link_names_cartoon, R.array.link_urls_cartoon, R.array.link_infos_cartoon },
		{ R.array.link_names_humor, R.array.link_urls_humor, R.array.link_infos_humor },
		{ R.array.link_names_weather, R.array.link_urls_weather, R.array.link_infos_weather },
	};

	/**
	 * Shows the links of one type in the list, filling an empty table with the type's default
	 * links first. A tapped row is sent to the handler as message 0 with its SearchEngineLink.
	 */
	public static void initSearchEngineList(Context context, ListView listView, final Handler handler,
											DB_Manager db, int nType)
	{
		// Defaults are added only while this type has no rows, so a table holding even one other
		// link is shown as it is.
		if (db.getAllSearch(nType) == 0) {
			Resources res = context.getResources();
			// nType indexes DEFAULT_LINKS directly, so it must be 0, 1 or 2 in the row order
			// above; any other value throws ArrayIndexOutOfBoundsException.
			String[] names = res.getStringArray(DEFAULT_LINKS[nType][0]);
			String[] links = res.getStringArray(DEFAULT_LINKS[nType][1]);
			String[] infos = res.getStringArray(DEFAULT_LINKS[nType][2]);
			for (int i = 0; i < names.length; ++i) {
				// The link and info arrays need at least as many entries as the names array.
				db.insertOrUpdate4SearchEngine(nType, names[i], links[i], "", "", infos[i]);
			}
		}

		final PostAdapter adapter = new PostAdapter(context, db.selectAllSearchList(nType));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handler.sendMessage(handler.obtainMessage(0, adapter.getItem(position)));
			}
		});
	}
}
