/*
 * Drives LinkActivity under Robolectric and checks its three tab pages of links against the
 * database and the string-array defaults. The helpers start an activity and run pending
 * main-looper work, find a page's list through the fragment tag that FragmentPagerAdapter gives
 * each page, read the row names and read the header drawable's resource id. The tests cover
 * seeding an empty table, tab switching and the remembered tab, counting taps and opening the
 * in-app browser, closing, banners after a configuration change, and pages rebuilt from saved
 * state.
 */
package kor.link.cartoon.linkskor;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.DB_Manager;
import util.SearchEngineLink;
import util.WebViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	/**
	 * Setup runs create, start and resume. Idling the main looper then runs work they posted, so
	 * the pages and their lists exist before a test reads them.
	 */
	private static LinkActivity start() {
		LinkActivity activity = Robolectric.buildActivity(LinkActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Only pages the pager has already created have a fragment under this tag. For any other page
	 * the lookup returns null and the getView call fails.
	 */
	private static ListView list(LinkActivity activity, int page) {
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.searchList);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); ++i) {
			names.add(((SearchEngineLink) list.getAdapter().getItem(i)).getUrlName());
		}
		return names;
	}

	/**
	 * Reads which drawable resource the title image was last set from, so the tests compare
	 * resource ids rather than bitmaps.
	 */
	private static int headerImage(LinkActivity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.title_image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsThreePagesWithTheCartoonLinksFromTheDatabase() {
		LinkActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// A fresh start has three pages and opens on the first one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());

		List<String> defaults = Arrays.asList(activity.getResources().getStringArray(R.array.link_names_cartoon));
		// The page shows exactly the default names in resource order, and the table holds one row
		// per default, so the empty cartoon table was seeded during start.
		assertEquals(defaults, names(list(activity, 0)));
		assertEquals(defaults.size(), DB_Manager.getInstance(activity).getAllSearch(DB_Manager.ENGINE_CARTOON_TYPE));
	}

	@Test
	public void tabButtonsSwitchPagesAndTheLastTabOpensAtTheNextStart() {
		LinkActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Each tab button moves the pager and swaps the header image: the weather button goes to
		// page 2 and the humor button to page 1.
		activity.findViewById(R.id.weatherBtn).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.part_weather, headerImage(activity));
		activity.findViewById(R.id.humorBtn).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.part_criculture, headerImage(activity));

		// A second activity opens on page 1, the tab picked last in the first activity, and shows
		// that tab's header.
		LinkActivity next = start();
		assertEquals(1, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(R.drawable.part_criculture, headerImage(next));
		next.findViewById(R.id.cartoonBtn).performClick();
		assertEquals(R.drawable.part_cartoon, headerImage(next));
	}

	@Test
	public void tappingALinkCountsItAndOpensItInTheAppBrowser() {
		LinkActivity activity = start();
		ListView list = list(activity, 0);
		SearchEngineLink link = (SearchEngineLink) list.getAdapter().getItem(1);
		// Clicks row 1 with position and id 1. The list sends the tapped link to a Handler as a
		// message, so the looper must be idled before the count and the started activity can be
		// seen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		DB_Manager db = DB_Manager.getInstance(activity);
		// Every seeded row starts with a count of 1, and only the tapped row rises to 2.
		for (SearchEngineLink stored : db.selectAllSearchList(DB_Manager.ENGINE_CARTOON_TYPE)) {
			assertEquals(stored.getUrlName(), stored.getUrlName().equals(link.getUrlName()) ? 2 : 1, stored.getClicked());
		}
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link.getUrlLink1(), opened.getDataString());
		// Resolving the intent through the package manager shows that the view intent for a link
		// is handled by WebViewController rather than by another app.
		ResolveInfo target = activity.getPackageManager().resolveActivity(opened, 0);
		assertEquals(WebViewController.class.getName(), target.activityInfo.name);
	}

	@Test
	public void closeButtonFinishesWithNoInterstitialLoaded() {
		LinkActivity activity = start();
		// The InterstitialAd in this build never reports a loaded ad, so the close button goes
		// straight to finishing.
		activity.findViewById(R.id.closeBtn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannersCollapseWhenTheirLoadFailsAndAConfigurationChangeKeepsOne() {
		ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class).setup();
		LinearLayout strip = (LinearLayout) controller.get().findViewById(R.id.advertiseLayout1);
		// The banner strip holds one AdView, and it is hidden because its load reported failure
		// through the listener.
		assertEquals(1, strip.getChildCount());
		assertTrue(strip.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, strip.getChildAt(0).getVisibility());

		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// strip still refers to the view tree from before the change. Having one child there means
		// that handling the change added no second banner to it, and the activity keeps running.
		controller.configurationChange(landscape);
		assertEquals(1, strip.getChildCount());
		assertFalse(controller.get().isFinishing());

		// The browser's banner follows the same rule and is hidden after its failed load.
		WebViewController browser = Robolectric.buildActivity(WebViewController.class).setup().get();
		View browserAd = ((LinearLayout) browser.findViewById(R.id.advertiseLayout1)).getChildAt(0);
		assertTrue(browserAd instanceof AdView);
		assertEquals(View.GONE, browserAd.getVisibility());
	}

	@Test
	public void aTabIsSeededOnlyWhileItsTableIsEmpty() {
		// A manager opened directly works on the same tables that the activity reads, so a row
		// added here is seen when the activity starts.
		DB_Manager db = new DB_Manager(RuntimeEnvironment.getApplication()).open();
		db.insertOrUpdate4SearchEngine(DB_Manager.ENGINE_HUMOR_TYPE, "mine", "http://mine.example", "", "", "own");

		// After two starts, the humor tab keeps only the row added here because its table was not
		// empty. The cartoon tab was empty before and holds 4 rows, so it was seeded once and not
		// again.
		start();
		LinkActivity again = start();
		assertEquals(Arrays.asList("mine"), names(list(again, 1)));
		assertEquals(4, db.getAllSearch(DB_Manager.ENGINE_CARTOON_TYPE));
	}

	@Test
	public void pagesRecreatedByTheSystemShowTheirLinksAndOpenThem() {
		ActivityController<LinkActivity> before = Robolectric.buildActivity(LinkActivity.class).setup();
		// Selecting the weather tab makes page 2 current, so that page is among the pages saved
		// and rebuilt from the bundle.
		before.get().findViewById(R.id.weatherBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle saved = new Bundle();
		before.saveInstanceState(saved);

		// Setup with the saved bundle lets the fragment manager recreate the pages itself. The
		// checks show that a recreated page still gets its link list and its tap handling.
		LinkActivity restored = Robolectric.buildActivity(LinkActivity.class).setup(saved).get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(restored, 2);
		assertEquals(Arrays.asList(restored.getResources().getStringArray(R.array.link_names_weather)), names(list));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		SearchEngineLink first = (SearchEngineLink) list.getAdapter().getItem(0);
		assertEquals(first.getUrlLink1(), shadowOf(restored).getNextStartedActivity().getDataString());
	}
}
