/*
 * Shows a window with no title bar and two buttons asking the user to rate the app: one opens the
 * store page through an ACTION_VIEW intent and closes this activity, the other only closes it.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kor.link.cartoon.linkskor.R;

public class LikeAppDialog extends Activity {
	Button btn_rate_now, btn_remind_me_later;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.like_app);
		
		btn_rate_now = (Button)findViewById(R.id.btn_rate_now);
		btn_remind_me_later = (Button)findViewById(R.id.btn_remind_me_later);
		
		btn_rate_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=search.keyword.voiss");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				
				finish();
			}
		});
		
		btn_remind_me_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
