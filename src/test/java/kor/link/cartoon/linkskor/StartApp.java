/*
 * Starts whichever activity the manifest marks as the launcher, in Robolectric, then prints the
 * current page's title in brackets and one line per link row. Each line holds the row's title, its
 * first info text in parentheses and its second info text. Rows are built by asking the adapter
 * for each view with nothing to reuse, so the printout matches what each row would show.
 */
package kor.link.cartoon.linkskor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and prints what the main screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is looked up by name. The cast to LinkActivity further down fails if
		// the launcher is some other activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		int page = pager.getCurrentItem();
		System.out.println("[" + pager.getAdapter().getPageTitle(page) + "]");
		View pageView = ((LinkActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
		ListView list = (ListView) pageView.findViewById(R.id.searchList);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); ++i) {
			// A null convertView makes the adapter inflate a fresh row for every position.
			View row = adapter.getView(i, null, list);
			System.out.println(text(row, R.id.post_title) + "  (" + text(row, R.id.post_info1) + ")  "
					+ text(row, R.id.post_info2));
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
