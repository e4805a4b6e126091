/*
 * Adapts a list of SearchEngineLink entries to list rows, showing each entry's name, its click
 * count and its second info field.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kor.link.cartoon.linkskor.R;

public class PostAdapter extends BaseAdapter{
	
	private ArrayList<SearchEngineLink> engines;
	private Context ctx;
	private DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

	
	public PostAdapter(Context ctx, ArrayList<SearchEngineLink> engines){
		this.ctx = ctx;
		this.engines = engines;
	}

	@Override
	public int getCount() {
		return engines.size();
	}

	@Override
	public SearchEngineLink getItem(int position) {
		return engines.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are just positions in the list.
		return position;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Inflates custom_list_item only when no recycled row is passed in; a recycled row keeps
		// its old text, so every field below is set each time.
		if(v == null){
			v = View.inflate(ctx, R.layout.custom_list_item, null);
		}
		
		String title = engines.get(position).getUrlName();
		String info2 = engines.get(position).getInfo2();
		// A count of zero or less shows an empty cell rather than 0, which also clears a value
		// left over from a recycled row.
		int nClicked = engines.get(position).getClicked();
		
		((TextView)v.findViewById(R.id.post_title)).setText(title);
		// info1 칸에는 클릭 수를 표시
		if (nClicked > 0) {
			((TextView)v.findViewById(R.id.post_info1)).setText(String.valueOf(nClicked));
		} else {
			((TextView)v.findViewById(R.id.post_info1)).setText("");
		}
		((TextView)v.findViewById(R.id.post_info2)).setText(info2);
		
		return v;
	}
}
