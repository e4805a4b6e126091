/*
 * Hosts an in-app browser. onCreate sets up a WebView with a custom WebViewClient and
 * WebChromeClient, adds a banner ad, loads the http(s) URL from the launching intent and styles
 * the toolbar for the current orientation. Each link the page follows passes through
 * openUrlOrSearch, which hands some schemes to other apps and rewrites others before loading. The
 * chrome client swaps the page layer for a fullscreen video layer, and mCustomVideoView is the
 * shared state that the back key, onStop and the client itself check to see whether that video
 * layer is showing. The lifecycle callbacks pause, resume and destroy the ad view and the WebView
 * together.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import kor.link.cartoon.linkskor.R;

public class WebViewController extends Activity {
	static int nCountToShowAds=0;
	/**
	 * Alias of this activity, used by the chrome client to report load progress on the window.
	 */
	final Activity activity = this;
	private WebView webView;
	private RelativeLayout webViewRootLayer;
	private RelativeLayout customVideoRootLayer;
	LinearLayout advertiseLayout2;
	private AdView m_adView1,m_adView2;
	private InterstitialAd m_interstitial;
	
	private String googleSearchKeyBackup=null;
	private String httpUrlBackup=null;
	
	private Button backBtn;
	private Button forwardBtn;
	private Button closeBtn;
	private ProgressBar webProgressbar;
	private RelativeLayout rl_toolbar;
	
	/**
	 * Holds the view handed over by onShowCustomView while a fullscreen video plays.
	 */
	private FrameLayout customVideoViewContainer;
	/**
	 * Callback from the last accepted onShowCustomView; onHideCustomView calls it to tell the
	 * WebView its video view is gone.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private MyWebChromeClient mWebChromeClient;
	private MyWebViewClient mWebViewClient;
	/**
	 * Non-null exactly while a custom video view is attached; only MyWebChromeClient sets and
	 * clears it.
	 */
	private View mCustomVideoView;
	
	private boolean mbTurnOnSearchKeyMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_controller);
		
		webViewRootLayer = (RelativeLayout)findViewById(R.id.webViewRootLayer);
		backBtn=(Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onClick);
		forwardBtn=(Button)findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(onClick);
		 /**
		 * 當開啟本軟體, 這兩個鈕為disabled, 因為WebView尚未載入任何資料.
		 * */
		backBtn.setEnabled(false); 
		forwardBtn.setEnabled(false);
		
		closeBtn=(Button)findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(onClick);
		customVideoRootLayer = (RelativeLayout)findViewById(R.id.customVideoRootLayer);
		customVideoViewContainer = (FrameLayout)findViewById(R.id.customVideoViewContainer);
		
		webView = (WebView)findViewById(R.id.webview_compontent);
		mWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(mWebViewClient);
		
		mWebChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);
		
		// JavaScript, app cache and DOM storage are turned on, and overview mode with a wide
		// viewport makes pages open zoomed out to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		webProgressbar = (ProgressBar)findViewById(R.id.webProgressbar);
		rl_toolbar = (RelativeLayout)findViewById(R.id.rl_toolbar);
		
		// Order matters: initAds needs the content view already set, and
		// adjustWideScreenByOrientation uses rl_toolbar, which is looked up just above.
		initAds();
		initURL();
		adjustWideScreenByOrientation();
	}
	
	private void initURL()
	{
        // Load the http(s) URL from a VIEW intent's data, or from the "uri" extra otherwise
        Intent intent = getIntent();
        String action = intent.getAction();
		Bundle extras = intent.getExtras();
		String uri = null;
        
        if(Intent.ACTION_VIEW.equals(action))
		{
			uri = intent.getDataString();
		}
        else
        {
        	if (extras != null) {
        		uri = extras.getString("uri");
    		}
        }
		// Anything other than an http or https URL, including a missing extra, leaves the WebView
		// blank.
		if (uri != null && isWebUrl(uri))
			webView.loadUrl(uri);
	}
	
	private static boolean isWebUrl(String url)
	{
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	/**
	 * Returns the URL the WebView should load, or null when the URL went to another app and
	 * nothing should load. The branches are tried in order, so a URL with a space only gets its
	 * spaces encoded, e.g. "a b.com" becomes "a%20b.com", and is never checked for market or tel.
	 */
	private String openUrlOrSearch(String sUrl)
	{
		String sRealUrl = sUrl;
		if (sRealUrl != null)
		{
			if(sRealUrl.contains(" "))
			{
				sRealUrl = sRealUrl.replaceAll(" ", "%20");
			}else if(sRealUrl.startsWith("market"))
			{
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(sRealUrl));
					startActivity(intent);
					sRealUrl = null;
				} catch (ActivityNotFoundException anfe) {
					Uri uri = Uri.parse(sRealUrl);
					sRealUrl = "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
				}
			}
			else if(sRealUrl.startsWith("intent://"))
			{
				sRealUrl = sRealUrl.replace("intent://", "http://");
			}else if(sRealUrl.contains("tel:"))
			{
				/**
				 * tel: 網址開啟撥號畫面, 由使用者決定是否撥打.
				 */
				String[] urlPart = sRealUrl.split("tel:");
				String telUrl = "tel:"+urlPart[1];
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					// 沒有撥號程式時不處理.
				}
				
				sRealUrl = null;
			}else{
				/**
				 * 沒有 http 開頭且結尾像短網域後綴的網址, 加上 http:// 開頭.
				 */
				if(!sRealUrl.startsWith("http") && sRealUrl.contains("."))
            	{
            		int nLastIndexOfDot = sRealUrl.lastIndexOf(".");
            		if(nLastIndexOfDot<sRealUrl.length()-1)
            		{
            			String urlSubString = sRealUrl.substring(nLastIndexOfDot+1);
            			if(urlSubString.length()<=3)
            			{
            				sRealUrl = "http://"+sRealUrl;
            			}
            		}
            	}
			}
		}
		
		return sRealUrl;
	}
	
	/**
	 * Builds the banner in code and adds it to advertiseLayout1; the listener hides it when a load
	 * fails and shows it again once an ad loads.
	 */
	private void initAds()
	{
		m_adView1 = new AdView(this);
		m_adView1.setVisibility(View.VISIBLE);
		
		m_adView1.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				m_adView1.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				m_adView1.setVisibility(View.GONE);
			}
			});
		m_adView1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		m_adView1.setAdSize(AdSize.SMART_BANNER);
		m_adView1.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.advertiseLayout1);
		layout1.addView(m_adView1);
		
		AdRequest.Builder builder = new AdRequest.Builder();
			m_adView1.loadAd(builder.build());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue=true;
		if ((keyCode ==KeyEvent.KEYCODE_BACK) && inCustomVideoView()) {
			hideCustomVideoView();
		}
		else if(keyCode==KeyEvent.KEYCODE_BACK && mCustomVideoView==null && webView.canGoBack()){
			//回上一頁
			webView.goBack();
		}
		else
		{
			returnValue=super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_view_controller, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Routes every link the page follows through openUrlOrSearch and keeps the toolbar's back and
	 * forward buttons in step with history.
	 */
	private class MyWebViewClient extends WebViewClient {
		
		/**
		 * 回傳 false 時連結在本 WebView 內開啟; 網址已交給其他程式處理, 或改寫後的網址已在本 WebView 載入時回傳 true.
		 * */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String sUrl) {
        	boolean bReturn=false;
            
			String sRealUrl = openUrlOrSearch(sUrl);
			if (sRealUrl == null)
				bReturn=true;
			else if (!sRealUrl.equals(sUrl))
			{
				view.loadUrl(sRealUrl);
				bReturn=true;
			}
			else
				bReturn=false;
			
			return bReturn;
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The buttons start disabled in onCreate and are refreshed here after every finished
			// load.
			backBtn.setEnabled(view.canGoBack());
			forwardBtn.setEnabled(view.canGoForward());
		}
	}
	
	public boolean inCustomVideoView(){
		return (mCustomVideoView != null);
	}
	public void hideCustomVideoView()
	{
		// Delegates to the chrome client so the back key and onStop share one teardown path.
		mWebChromeClient.onHideCustomView();
	}
	
	/**
	 * Handles fullscreen video, the load progress bar and geolocation prompts for the WebView.
	 */
	class MyWebChromeClient extends WebChromeClient {
    	private View mVideoProgressView;
    	private Bitmap mDefaultVideoPoster;
    	
    	@SuppressWarnings("deprecation")
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The requested orientation is ignored; this overload only forwards to the
			// two-argument one.
			onShowCustomView(view, callback);
		}
    	
    	@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while a video is shown is refused at once through its own callback,
			// so only one custom view is attached at a time.
			if (mCustomVideoView != null) {
				callback.onCustomViewHidden();
				return;
			}
	        
			mCustomVideoView = view;
			webViewRootLayer.setVisibility(View.GONE);
			customVideoRootLayer.setVisibility(View.VISIBLE);
			
			customVideoViewContainer.addView(view);
			customViewCallback = callback;
	        
			// Switches the window from forced non-fullscreen to fullscreen and pauses the banner;
			// onHideCustomView undoes both.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				m_adView1.pause();
		}
		@Override
		public View getVideoLoadingProgressView() {
			
			// Inflated on first request and reused afterwards.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(WebViewController.this);
				mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Returns early when no video is shown, so a second call changes nothing.
			if (mCustomVideoView == null)
				return;		
			
			webViewRootLayer.setVisibility(View.VISIBLE);
			customVideoRootLayer.setVisibility(View.GONE);
			
			mCustomVideoView.setVisibility(View.GONE);
			customVideoViewContainer.removeView(mCustomVideoView);
			// Tells the WebView its video view is gone, then clears the state that
			// inCustomVideoView reads.
			customViewCallback.onCustomViewHidden();
			mCustomVideoView = null;

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			m_adView1.resume();
		}
		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			
			// Activity.setProgress uses a 0 to 10000 scale, so the WebView's percent is multiplied
			// by 100, e.g. 45 becomes 4500.
			activity.setProgress(progress * 100);
			if(progress==0) hideSoftKeyboard();
			
			// The bar shows while a load is under 100 and hides at 100; the next load brings it
			// back.
			if(progress<100 && webProgressbar.getVisibility()==ProgressBar.GONE)
			{
				webProgressbar.setVisibility(ProgressBar.VISIBLE);
			}
			
			webProgressbar.setProgress(progress);
			if(progress==100){
				webProgressbar.setVisibility(ProgressBar.GONE);
			}
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Both buttons share this listener, which grants access only for the positive button
			// and passes false for retain, so the answer is not remembered.
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
				}
			};
			new AlertDialog.Builder(WebViewController.this)
				.setMessage(getString(R.string.geolocation_prompt, origin))
				.setPositiveButton(R.string.allow, answer)
				.setNegativeButton(R.string.deny, answer)
				.show();
		}
	}
	
	@Override
	protected void onPause() {
		// Pauses the banner and the WebView with the activity; onResume resumes the same pair.
		m_adView1.pause();
    	webView.onPause();
		hideSoftKeyboard();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		m_adView1.resume();
    	webView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the banner and the WebView; neither may be used after this.
		m_adView1.destroy();
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
        super.onStop();
       	// Hiding a shown video here means the activity comes back with the page layer, not the
       	// video layer, visible.
       	if (inCustomVideoView())
       	{
       		hideCustomVideoView();
       	}
    }
	
	public void hideSoftKeyboard(){
		// Does nothing when no view has focus.
		if(getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	public void hideSoftKeyboard(View v){
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the window token of v rather than of the focused view.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public void showSoftKeyboard(){
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(getCurrentFocus(), 0);
		}
	}
	
	public void showSoftKeyboard(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focuses v first so the input method has a target.
		v.requestFocus();
		imm.showSoftInput(v,0);
	}
	
	/**
	 * Shared by the close, back and forward buttons; back and forward re-check history because
	 * their enabled state is only refreshed when a page finishes.
	 */
	Button.OnClickListener onClick = new Button.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.closeBtn:
				WebViewController.this.finish();
				break;
			case R.id.backBtn:
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.forwardBtn:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Hides the navigation buttons, sets the search-mode flag and opens the keyboard for the
	 * focused view.
	 */
	public void turnOnSearchKeyMode()
	{
		backBtn.setVisibility(View.GONE);
		forwardBtn.setVisibility(View.GONE);
		mbTurnOnSearchKeyMode = true;
		showSoftKeyboard();
	}
	
	View.OnTouchListener onTouch=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			/**
			 * prevent click commands get to webView event.
			 */
			return true;
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the toolbar and status bar styling for the new orientation.
		adjustWideScreenByOrientation();
	}
	
	/**
	 * Portrait gets a grey toolbar with the status bar shown; landscape gets a transparent toolbar
	 * with the status bar hidden, through window flags before Jelly Bean and system UI flags from
	 * Jelly Bean on.
	 */
	public void adjustWideScreenByOrientation() {
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			rl_toolbar.setBackgroundColor(Color.parseColor("#e0e0e0"));
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				View decorView = getWindow().getDecorView();
				// Zero clears every system UI flag, bringing the status bar back.
				int uiOptions = 0;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
		else{
			rl_toolbar.setBackgroundColor(Color.TRANSPARENT);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
	}
}
