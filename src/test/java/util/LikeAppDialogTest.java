/*
 * Checks both buttons of LikeAppDialog. Rating now opens the app's store page with a view intent
 * and finishes, while remind-me-later finishes without starting anything.
 */
package util;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kor.link.cartoon.linkskor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LikeAppDialogTest {

	@Test
	public void rateNowOpensTheStorePageAndRemindLaterOnlyCloses() {
		LikeAppDialog rate = Robolectric.buildActivity(LikeAppDialog.class).setup().get();
		rate.findViewById(R.id.btn_rate_now).performClick();
		Intent store = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=search.keyword.voiss", store.getDataString());
		assertTrue(rate.isFinishing());

		// A second dialog is built because the first one has already finished.
		LikeAppDialog later = Robolectric.buildActivity(LikeAppDialog.class).setup().get();
		later.findViewById(R.id.btn_remind_me_later).performClick();
		// Having no next started activity means the later button launches nothing.
		assertNull(shadowOf(later).getNextStartedActivity());
		assertTrue(later.isFinishing());
	}
}
