/*
 * Tests WebViewController through Robolectric's WebView shadow. The tests check which intents it
 * loads and how its toolbar and back key follow the history. They also check how its WebViewClient
 * routes web, store, intent and phone links, and how its WebChromeClient handles location prompts
 * and full-screen video. The shadow runs no pages, so the tests push history entries, call client
 * callbacks such as onPageFinished by hand, and read the last URL passed to loadUrl.
 */
package util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kor.link.cartoon.linkskor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

	private static WebViewController open(Intent intent) {
		return Robolectric.buildActivity(WebViewController.class, intent).setup().get();
	}

	private static WebViewController view(String url) {
		return open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static WebView webView(WebViewController browser) {
		return (WebView) browser.findViewById(R.id.webview_compontent);
	}

	/**
	 * Sends a back key press to the activity. A result of true means the activity handled the key
	 * itself.
	 */
	private static boolean back(WebViewController browser) {
		return browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsWebUrlsFromAViewIntentOrTheUriExtraOnly() {
		assertEquals("https://comic.naver.com/webtoon",
				shadowOf(webView(view("https://comic.naver.com/webtoon"))).getLastLoadedUrl());
		// With no data URI, the browser falls back to the uri extra.
		Intent extra = new Intent().putExtra("uri", "http://www.todayhumor.co.kr");
		assertEquals("http://www.todayhumor.co.kr", shadowOf(webView(open(extra))).getLastLoadedUrl());
		// A view intent with a non-web scheme loads nothing.
		assertNull(shadowOf(webView(view("ftp://files.example/a.txt"))).getLastLoadedUrl());
	}

	@Test
	public void toolbarAndBackKeyFollowTheHistoryAndCloseFinishes() {
		WebViewController browser = view("https://www.weather.go.kr");
		WebView web = webView(browser);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		View backBtn = browser.findViewById(R.id.backBtn);
		View forwardBtn = browser.findViewById(R.id.forwardBtn);
		assertFalse(backBtn.isEnabled());

		// The shadow has no real navigation, so history entries are pushed and onPageFinished is
		// called by hand. That callback is where the back and forward buttons are enabled from the
		// history.
		shadow.pushEntryToHistory("https://www.weather.go.kr");
		shadow.pushEntryToHistory("https://weather.naver.com");
		client.onPageFinished(web, web.getUrl());
		assertTrue(backBtn.isEnabled());
		assertFalse(forwardBtn.isEnabled());

		backBtn.performClick();
		// goBack only moves the shadow's history. The buttons update only after onPageFinished
		// runs again.
		client.onPageFinished(web, web.getUrl());
		assertEquals("https://www.weather.go.kr", web.getUrl());
		assertFalse(backBtn.isEnabled());
		assertTrue(forwardBtn.isEnabled());

		forwardBtn.performClick();
		assertEquals("https://weather.naver.com", web.getUrl());
		// With history behind it, the back key goes back a page and is consumed, so the activity
		// stays open.
		assertTrue(back(browser));
		assertEquals("https://www.weather.go.kr", web.getUrl());
		assertFalse(browser.isFinishing());

		browser.findViewById(R.id.closeBtn).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void linkRulesKeepWebLinksAndHandOthersToOtherApps() {
		WebViewController browser = view("https://www.kweather.co.kr");
		WebView web = webView(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Plain web links return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://www.dogdrip.net/best"));
		assertTrue(client.shouldOverrideUrlLoading(web, "naver.com"));
		assertEquals("http://naver.com", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;end"));
		assertEquals("http://scan/#Intent;scheme=zxing;end", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(browser).getNextStartedActivity());

		// A market: link goes out as a view intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=kor.link.cartoon.linkskor"));
		Intent market = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=kor.link.cartoon.linkskor", market.getDataString());

		// A tel: part anywhere in the URL starts the dialer with the text from tel: onward, and
		// the rest of the URL is dropped.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.kweather.co.kr/call?tel:0212345678"));
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
	}

	@Test
	public void withNoAppForALinkTheStoreFallsBackToItsWebPageAndACallIsDropped() {
		WebViewController browser = view("https://www.kweather.co.kr");
		WebView web = webView(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// With checkActivities on, starting an activity that nothing resolves throws
		// ActivityNotFoundException, as on a device with no matching app.
		shadowOf(browser.getApplication()).checkActivities(true);

		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=kor.link.cartoon.linkskor"));
		assertEquals("http://play.google.com/store/apps/details?id=kor.link.cartoon.linkskor",
				shadowOf(web).getLastLoadedUrl());
		// A call link with no dialer is still consumed, and the browser keeps running.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
		assertFalse(browser.isFinishing());
	}

	@Test
	public void aSiteGetsTheLocationOnlyWhenTheUserAllowsIt() {
		WebChromeClient chrome = shadowOf(webView(view("https://www.weather.go.kr"))).getWebChromeClient();
		final List<Boolean> answers = new ArrayList<Boolean>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) { answers.add(allow); }
		};

		// The site's callback gets no answer while the dialog is open. Denying answers false, and
		// allowing on a second prompt answers true.
		chrome.onGeolocationPermissionsShowPrompt("https://www.weather.go.kr", callback);
		assertTrue(answers.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		chrome.onGeolocationPermissionsShowPrompt("https://www.weather.go.kr", callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets any work posted by the button click finish before the answers are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, true), answers);
	}

	@Test
	public void fullScreenVideoIsShownAndHiddenThroughTheChromeClient() {
		WebViewController browser = view("https://www.weather.go.kr");
		WebChromeClient chrome = shadowOf(webView(browser)).getWebChromeClient();
		View webLayer = browser.findViewById(R.id.webViewRootLayer);
		View videoLayer = browser.findViewById(R.id.customVideoRootLayer);
		FrameLayout container = (FrameLayout) browser.findViewById(R.id.customVideoViewContainer);
		final int[] hidden = { 0, 0 };
		View video = new View(browser);

		// Showing a custom view hides the web layer, shows the video layer and puts the view in
		// its container.
		chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() { ++hidden[0]; }
		});
		assertEquals(View.GONE, webLayer.getVisibility());
		assertEquals(View.VISIBLE, videoLayer.getVisibility());
		assertEquals(video, container.getChildAt(0));

		// While one video is shown, a second request is refused: its callback is told at once that
		// its view is hidden, and the container still holds one child.
		chrome.onShowCustomView(new View(browser), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() { ++hidden[1]; }
		});
		assertEquals(1, hidden[1]);
		assertEquals(1, container.getChildCount());

		// The back key leaves full screen first. It is consumed, the two layers swap back, the
		// container is emptied and the first callback is told once that its view is hidden.
		assertTrue(back(browser));
		assertEquals(View.VISIBLE, webLayer.getVisibility());
		assertEquals(View.GONE, videoLayer.getVisibility());
		assertEquals(0, container.getChildCount());
		assertEquals(1, hidden[0]);
		assertFalse(browser.inCustomVideoView());
	}
}
