/*
 * Checks that PostAdapter clears the open count when it reuses a row.
 */
package util;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import kor.link.cartoon.linkskor.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PostAdapterTest {

	@Test
	public void aRecycledRowShowsNoCountForALinkNeverOpened() {
		SearchEngineLink opened = new SearchEngineLink();
		opened.setClicked(3);
		PostAdapter adapter = new PostAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<SearchEngineLink>(Arrays.asList(opened, new SearchEngineLink())));

		View row = adapter.getView(0, null, null);
		assertEquals("3", ((TextView) row.findViewById(R.id.post_info1)).getText().toString());
		// Row 0's view, which shows 3, is passed back in for a link whose count is still the int
		// default 0. The text must come back empty rather than keep the 3.
		adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.post_info1)).getText().toString());
	}
}
