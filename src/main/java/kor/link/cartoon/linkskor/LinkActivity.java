/*
 * Shows a three-page swipeable screen of link lists, with banner and interstitial ads, in an
 * Android activity. onCreate opens a database held in a static field, reads preferences, and
 * builds a Handler around an inner callback. It then wires the tab buttons, both ads and the
 * ViewPager. The static field lets the static nested fragments reach the same database. Each pager
 * page gets a list whose type is its page index. A message with what 0 and a link object makes the
 * callback store that link under the current page index and open it with a view intent. The
 * selected tab is saved in preferences and restored on the next start, and exiting shows a loaded
 * interstitial before finishing.
 */
package kor.link.cartoon.linkskor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.DB_Manager;
import util.Pref_Settings;
import util.SearchEngineLink;
import util.ViewUtils;
import util.WebViewController;

@SuppressLint("NewApi")
public class LinkActivity extends FragmentActivity 
{
    private static final int RECOGNIZER_EXAMPLE_ENG = 0;
    private static List<String> voiceLocaleArray;
    private static List<String> historyArray = null;

    private Button weatherBtn, cartoonBtn, humorBtn;
    private Button closeBtn;
    private Spinner voiceCountrySpinner;
    /**
     * Static so the static nested fragment classes can read the search text from their click
     * handlers; every search, video and dictionary button reads it at click time.
     */
    private static EditText m_editTxtSearch;
    /**
     * Replaced on every initAds call, so onConfigurationChanged removes and destroys the previous
     * banner before asking for a new one.
     */
    private AdView m_adView1;

    /**
     * Opened in onCreate and closed in onDestroy. Static because the static nested fragments pass
     * it to the list helper and insert history rows into it, so it has to be open before any
     * fragment view is created.
     */
    private static DB_Manager mDB;
    
    /**
     * Created in initSettings. updateUI and openSelectedViewTab read and write the saved tab index
     * through it, so initSettings must run before either of them.
     */
    static Pref_Settings mPrefSettings = null;

	/**
	 * Built in updateUI. It is an inner class, so every fragment it creates receives this
	 * activity's Handler.
	 */
	AppSectionsPagerAdapter mAppSectionsPagerAdapter; 
	/**
	 * Its current item is the page index the callback uses as the type when it stores a chosen
	 * link.
	 */
	ViewPager mViewPager;
	ImageView title_image;
	/**
	 * Loaded once at startup so it may be ready when the user exits; closing it finishes the
	 * activity.
	 */
	private InterstitialAd m_interstitial;

    /**
     * The order of steps matters. The database must be open and the Handler built before updateUI
     * attaches the pager, whose fragments use both. updateUI also reads the saved tab index from
     * the settings object that initSettings creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_voice);
        mDB = new DB_Manager(getApplicationContext());
        mDB.open();

        initSettings();

        updateUI();
    }

    /**
     * The index must be within the size of voiceLocaleArray.
     */
    public static String getStringInVoiceLocale(int index) 
    {
        return voiceLocaleArray.get(index);
    }

    /**
     * Creates the settings store and the message path. The callback gets the application context,
     * and the Handler built here on the main thread delivers messages to that callback through the
     * main thread's looper.
     */
    private void initSettings() 
    {
    	mPrefSettings = new Pref_Settings(getApplicationContext());
    	nCurLanguage = mPrefSettings.getCurrentLanguage();

    	mHandlerCallback = new NewsLinkHanderCallback();
        mHandlerCallback.setup(getApplicationContext());
    	mHandler = new Handler(mHandlerCallback);
    }

    /**
     * Builds a smart banner, appends it to the advertiseLayout1 container and starts a load. It
     * runs once from updateUI and again from onConfigurationChanged; each call creates a new
     * AdView and overwrites the field, so the caller has to detach the old one first.
     */
    @SuppressLint("NewApi")
    private void initAds() 
    {
    	m_adView1 = new AdView(getApplicationContext());
    	m_adView1.setVisibility(View.VISIBLE);
        // The banner starts visible. A failed load hides it with GONE so it takes no layout space,
        // and a later successful load shows it again.
        m_adView1.setAdListener(new AdListener() {
        	@Override
        	public void onAdLoaded() {
        		m_adView1.setVisibility(View.VISIBLE);
        	}

        	@Override
        	public void onAdFailedToLoad(int errorCode) {
        		m_adView1.setVisibility(View.GONE);
        	}
        });
    	m_adView1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        m_adView1.setAdSize(AdSize.SMART_BANNER);
        // A transparent background lets the layout show through behind the ad.
        m_adView1.setBackgroundColor(Color.TRANSPARENT);
        
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.advertiseLayout1);
        layout1.addView(m_adView1);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    	m_adView1.loadAd(adRequestBuilder.build());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The banner exists by this point because onCreate builds it through updateUI.
    	m_adView1.resume();
    }
    
    @Override
    public void onPause() {
    	// The banner is paused before the activity itself pauses, which is the reverse of the
    	// order used in onResume.
    	m_adView1.pause();
    	super.onPause();
    }

    @Override
    public void onDestroy() {
    	// Tears down in reverse order of creation: first the banner, then the shared database that
    	// the fragments use.
    	m_adView1.destroy();
    	mDB.close();
    	super.onDestroy();
    }

    /**
     * Maps each tab button to a pager index: cartoon 0, humor 1 and weather 2. This is the same
     * order as the title images in onPageSelected and the page titles. The close button goes
     * through the exit path that may show the interstitial, and clicks on any other view fall
     * through without effect.
     */
    final View.OnClickListener onClickType = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
            switch (v.getId()) 
            {
                case R.id.cartoonBtn:
                    openSelectedViewTab(0);
                    break;
                    
                case R.id.humorBtn:
                    openSelectedViewTab(1);
                    break;
                    
                case R.id.weatherBtn:
                    openSelectedViewTab(2);
                    break;
                    
                case R.id.closeBtn:
                    exitApp();
                    break;
            }
        }
    };

    /**
     * Wires the views in a fixed order: the tab buttons, both ads, then the pager. It is called
     * from onCreate after initSettings, because it reads mPrefSettings.
     */
    public void updateUI()
    {
    	weatherBtn = (Button) findViewById(R.id.weatherBtn);
    	weatherBtn.setOnClickListener(onClickType);
    	
    	cartoonBtn = (Button) findViewById(R.id.cartoonBtn);
    	cartoonBtn.setOnClickListener(onClickType);
    	
    	humorBtn = (Button) findViewById(R.id.humorBtn);
    	humorBtn.setOnClickListener(onClickType);
        
    	closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(onClickType);

        initAds();
        initInterstitialAds();
        
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), getBaseContext());

        title_image = (ImageView) findViewById(R.id.title_image);
        
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Swaps the title image for pages 0, 1 and 2; any other position leaves the image
        // unchanged.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
	    {
		     @Override
		     public void onPageSelected(int position) 
		     {
		    	 if(position == 0) title_image.setImageResource(R.drawable.part_cartoon);
		    	 else if(position == 1) title_image.setImageResource(R.drawable.part_criculture);
		    	 else if(position == 2) title_image.setImageResource(R.drawable.part_weather);
		     }
	    });
        // Restores the tab saved by openSelectedViewTab. The page listener is registered first, so
        // it is already in place before the pager moves.
        mViewPager.setCurrentItem(mPrefSettings.getSelectedTabIndex());
    }

	/**
	 * Saves the index before moving the pager so the choice survives a restart. When the index
	 * differs from the current page, the pager's listener then updates the title image.
	 */
	public void openSelectedViewTab(int nPageIndex)
	{
		mPrefSettings.setSelectedTabIndex(nPageIndex);
		mViewPager.setCurrentItem(nPageIndex);
	}

    /**
     * Casts the object to SearchEngineLink, so any other type throws ClassCastException, and
     * returns that link's first URL.
     */
    public String getSearchLinkBySelectedEngine(Object engine, boolean bUpdateDB)
    {
    	SearchEngineLink sel = (SearchEngineLink) engine;
    	return sel.getUrlLink1();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Any request code is accepted, but only RESULT_OK is handled. The recognizer's result
        // list is turned into its bracketed string form, and popupHistoryDlg parses it back.
        if (resultCode == RESULT_OK) 
        {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            popupHistoryDlg(result.toString());
        }
    }

    /**
     * This is not an override of onKeyDown, so a caller has to pass key events in. It acts only on
     * Enter and hides the soft keyboard attached to the search field's window.
     */
    public void onKeyDownSub(int keyCode, KeyEvent event)
    {
        // The repeat-count check hides the keyboard only on the first press of Enter, not on
        // auto-repeat while the key is held.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0) 
        {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_editTxtSearch.getWindowToken(), 0);
        }
    }

    /**
     * Parses a list in its toString form back into keywords and stores them before requesting the
     * history dialog. For "[seoul weather, seoul]", length 22, the substring from 1 to 21 is
     * "seoul weather, seoul", which splits into "seoul weather" and "seoul". An empty list "[]"
     * yields one empty keyword. A single result that itself contains ", " is split into several
     * keywords. Input shorter than two characters makes substring throw.
     */
    public void popupHistoryDlg(String strResultList)
    {
        int nlen = strResultList.length();
        // Strip the surrounding brackets of the list's string form
        String strParse = strResultList.substring(1, nlen - 1);
        String[] tokens = strParse.split(", ");

        // Arrays.asList returns a fixed-size list backed by the array, so any later add or remove
        // on it throws.
        m_strListKeywords = Arrays.asList(tokens);
        showDialog(DIALOG_HISTORY);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
          
        // The old banner is removed from its parent before initAds adds a new one, because initAds
        // always appends a fresh AdView. Skipping the removal would leave two banners in the
        // layout. The banner is rebuilt because a smart banner's size depends on the current
        // screen width. The old banner is destroyed as well, since nothing uses it again.
        LinearLayout parent = (LinearLayout) m_adView1.getParent();
        parent.removeView(m_adView1);
        m_adView1.destroy();
        initAds();
    }

    /**
     * Id passed to showDialog when the keyword history dialog is requested.
     */
    private static final int DIALOG_HISTORY = 1;

    /**
     * Set by popupHistoryDlg just before the dialog is requested.
     */
    private List<String> m_strListKeywords;

	/**
	 * Created with the activity as its context, and its load starts at startup. The close listener
	 * finishes the activity, so once the ad is shown, the exit waits until the user dismisses it.
	 */
	private void initInterstitialAds()
	{
    	m_interstitial = new InterstitialAd(this);
    	m_interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

    	AdRequest adRequest = new AdRequest.Builder().build();

    	// Begin loading your interstitial.
    	m_interstitial.loadAd(adRequest);

    	m_interstitial.setAdListener(new AdListener() {
    	  @Override
    	  public void onAdClosed() {
    	    super.onAdClosed();
    		finish();
    	  }
    	});
	}

    /**
     * Shows the interstitial only if its load has completed; otherwise the activity finishes at
     * once. When the ad is shown, finish runs later from onAdClosed.
     */
    public void exitNow()
    {
    	if(m_interstitial.isLoaded()) m_interstitial.show();
    	else finish();
    }

	/**
	 * Always returns true after starting the exit.
	 */
	private boolean exitApp()
	{
		exitNow();
		return true;
	}

    /**
     * Read from preferences in initSettings.
     */
    private int nCurLanguage = 0;
    /**
     * Package-private so a re-created CFragmentNews can fetch it from its host activity.
     */
    Handler mHandler = null;
    NewsLinkHanderCallback mHandlerCallback = null;

    /**
     * List types that the fixed fragments pass to the list helper: 2 for the search fragment, 5
     * for the video fragment and 4 for the dictionary fragment. The pager's fragments use their
     * page index, 0 to 2, instead.
     */
    private static class NewsType
    {
    	static final int NEWSTYPE_CARTOON = 2;
		static final int NEWSTYPE_VOICE = 4;
		static final int NEWSTYPE_VIDEO = 5;
	}

	/**
	 * An inner class, so it can reach the activity's pager and database and start activities
	 * through the activity.
	 */
	public class NewsLinkHanderCallback implements Handler.Callback
	{
		Context mContext;
		public void setup(Context context)
	    {
	        this.mContext = context;
	    }
		
	    /**
	     * Returns true for every message, including unknown what values, which tells the Handler
	     * the message is fully handled.
	     */
	    public boolean handleMessage(Message message)
	    {
	        switch (message.what)
	        {
	            // A search engine link was chosen from the list
	            case 0:
	            	// message.obj must be a SearchEngineLink. It is cast twice, once inside
	            	// getSearchLinkBySelectedEngine and once here.
	            	Object obj = message.obj;
	            	String searchLink = getSearchLinkBySelectedEngine(obj, true);
	            	SearchEngineLink sel = (SearchEngineLink)obj;

	            	// The current page index is the type under which the link is stored, and it
	            	// matches the type the adapter gave that page's list. For example, while the
	            	// third page is shown, the link is written under type 2.
	            	int nSearchEngineType = mViewPager.getCurrentItem();
	            	mDB.update4NewUrl(nSearchEngineType, sel.getUrlName(), sel.getUrlLink1(), 
	            					  sel.getUrlLink2(), sel.getInfo1(), sel.getInfo2());

	                // Opens the first link with a generic view intent, so the system chooses the
	                // handling app. The search buttons instead always open WebViewController.
	                Uri uri = Uri.parse(searchLink);
	                Intent it = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(it);
	            	break;
	        }

	        return true;
	    }
	}
	
	/**
	 * A fragment with a list of type 2 links and seven search buttons. setup must be called before
	 * its view is created, because onCreateView reads the context and Handler that setup stores.
	 */
	public static class CFragmentSearch extends Fragment 
	{
		public static final String ARG_SECTION_NUMBER = "section_number";
		protected Context context;
		private Handler mHandler;
		public void setup(Context context, Handler handler) 
	    {
	        this.context = context;
	        this.mHandler = handler;
	    }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_search_1, container, false);
			ListView listView = (ListView)rootView.findViewById(R.id.searchList);
			// Passes the fixed type NEWSTYPE_CARTOON with the activity's static database and the
			// Handler from setup.
			ViewUtils.initSearchEngineList(this.context.getApplicationContext(), listView, mHandler,
										   LinkActivity.mDB, LinkActivity.NewsType.NEWSTYPE_CARTOON);
			
			return rootView;
		}

		/**
		 * Binds every search button in the given view to one listener, which tells the buttons
		 * apart by id. Each id must exist in that view, or findViewById returns null and the call
		 * fails.
		 */
		public void setListener4SearchUI(View rootView)
	    {
	        Button imgBtnGoogle = (Button)rootView.findViewById(R.id.btnGoogleSearch);
	        imgBtnGoogle.setOnClickListener(onSearchClick);
	        
	        Button imgBtnBaidu = (Button)rootView.findViewById(R.id.btnBaiduSearch);
	        imgBtnBaidu.setOnClickListener(onSearchClick);
	        
	        Button imgBtnYahoo = (Button)rootView.findViewById(R.id.btnYahooSearch);
	        imgBtnYahoo.setOnClickListener(onSearchClick);
	        
	        Button imgBtnNaver = (Button)rootView.findViewById(R.id.btnNaverSearch);
	        imgBtnNaver.setOnClickListener(onSearchClick);
	        
	        Button imgBtnYandex = (Button)rootView.findViewById(R.id.btnYandexSearch);
	        imgBtnYandex.setOnClickListener(onSearchClick);
	        
	        Button imgBtnBing = (Button)rootView.findViewById(R.id.btnBingSearch);
	        imgBtnBing.setOnClickListener(onSearchClick);
	        
	        Button imgBtnWikipedia = (Button)rootView.findViewById(R.id.btnWikipediaSearch);
	        imgBtnWikipedia.setOnClickListener(onSearchClick);
	    }

	    private final View.OnClickListener onSearchClick = new View.OnClickListener()
	    {
	    @Override
	    public void onClick(View v)
	    {
	        switch (v.getId())
	        {
	            case R.id.btnGoogleSearch:
	            {
	            		// The trimmed text decides the target. Non-empty text is stored in history
	            		// and appended to the query URL, encoded. Empty or whitespace-only text
	            		// opens the site's home page and stores nothing.
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
		                    // Uri.encode turns a space into %20, so "rainy day" ends up in the URL
		                    // as rainy%20day.
		                    uri = Uri.parse("http://www.google.com/#q="+Uri.encode(sSearchText));
	                    }
	                    else
	                    {
		                    uri = Uri.parse("http://www.google.com");
	                    }

	                    // The web view activity receives its target as the string extra named uri.
	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            }
	                break;

	            case R.id.btnBaiduSearch:
	            {
						String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	// Follows the same pattern as the first case, with fixed extra
	                    	// parameters appended after the encoded text.
	                    	uri = Uri.parse("http://www.baidu.com/s?wd="+Uri.encode(sSearchText)+"&rsv_bp=0&rsv_spt=3&rsv_sug3=2&inputT=456");
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.baidu.com");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;

	            case R.id.btnYahooSearch:
	            {
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	// String.format places the already-encoded text at the %s in the
	                    	// query.
	                    	String sSearchUri = String.format("http://search.yahoo.com/search;_ylt=Aq1nGptEgySv3L36776r5AmbvZx4?p=%s&toggle=1&cop=mss&ei=UTF-8&fr=yfp-t-701", Uri.encode(sSearchText));
	                    	uri = Uri.parse(sSearchUri);
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.yahoo.com");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;

	            case R.id.btnNaverSearch:
	            {
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	uri = Uri.parse("http://search.naver.com/search.naver?sm=tab_hty.top&where=nexearch&ie=utf8&query="+Uri.encode(sSearchText)+"&x=0&y=0");
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.naver.com");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;

	            case R.id.btnYandexSearch:
	            {
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	// The search URL uses https, while the empty-text fallback uses http.
	                    	// The encoded text is followed by a fixed region parameter.
	                    	String sSearchUri = "https://www.yandex.com/yandsearch?text="+Uri.encode(sSearchText)+"&lr=103150";
	                    	uri = Uri.parse(sSearchUri);
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.yandex.com");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;

	            case R.id.btnBingSearch:
	            {
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	String sSearchUri = "http://www.bing.com/search?q="+Uri.encode(sSearchText);
	                    	uri = Uri.parse(sSearchUri);
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.bing.com");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;

	            case R.id.btnWikipediaSearch:
	            {
	            		String sSearchText = m_editTxtSearch.getText().toString().trim();
	                    Uri uri;
	                    if(sSearchText.length() != 0)
	                    {
	                    	mDB.insertHistoryRow(sSearchText);
	                    	// Searches go to the English-language wiki, while empty text opens the
	                    	// main portal.
	                    	String sSearchUri = "http://en.wikipedia.org/w/index.php?search="+Uri.encode(sSearchText);
	                    	uri = Uri.parse(sSearchUri);
	                    }
	                    else
	                    {
	                    	uri = Uri.parse("http://www.wikipedia.org");
	                    }

	                    Intent intent = new Intent(context, WebViewController.class);
	                    intent.putExtra("uri", uri.toString());
	                    startActivity(intent);
	            	}
	                break;
	        }
	    }
	    };
	}

	/**
	 * Built the same way as the search fragment, but its list uses type 5 and its five buttons
	 * target video sites.
	 */
	public static class CFragmentDramaVideo extends Fragment
	{
		public static final String ARG_SECTION_NUMBER = "section_number";
		protected Context context;
		private Handler mHandler;
		public void setup(Context context, Handler handler) 
	    {
	        this.context = context;
	        this.mHandler = handler;
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.fragment_search_1, container, false);
			ListView listView = (ListView)rootView.findViewById(R.id.searchList);
			// Passes the fixed type NEWSTYPE_VIDEO, so this list's contents differ from the search
			// fragment's list even though both use the same layout.
			ViewUtils.initSearchEngineList(this.context.getApplicationContext(), listView, mHandler, 
										   LinkActivity.mDB, LinkActivity.NewsType.NEWSTYPE_VIDEO);

			return rootView;
		}

		/**
		 * Binds all five video buttons to one listener that tells them apart by id.
		 */
		public void setListener4DramaVideoUI(View rootView)
	    {
	        Button imgBtnYoutube = (Button)rootView.findViewById(R.id.btnYoutubeSearch);
	        imgBtnYoutube.setOnClickListener(onDramaVideoClick);
	        
	        Button imgBtnBadaTV = (Button)rootView.findViewById(R.id.btnBadaTVSearch);
	        imgBtnBadaTV.setOnClickListener(onDramaVideoClick);
	        
	        Button imgBtnKoreanDrama = (Button)rootView.findViewById(R.id.btnKoreandramaSearch);
	        imgBtnKoreanDrama.setOnClickListener(onDramaVideoClick);
	        
	        Button imgBtnTudou = (Button)rootView.findViewById(R.id.btnTudouSearch);
	        imgBtnTudou.setOnClickListener(onDramaVideoClick);
	        
	        Button imgBtnDemandKorea = (Button)rootView.findViewById(R.id.btnDemandKoreaSearch);
	        imgBtnDemandKorea.setOnClickListener(onDramaVideoClick);
	    }

	    private final View.OnClickListener onDramaVideoClick = new View.OnClickListener()
	    {
	    @Override
	    public void onClick(View v)
	    {
	        switch (v.getId())
	        {
	        case R.id.btnYoutubeSearch:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
	                    // The encoded text is inserted twice, once as the search query and once as
	                    // the oq parameter, followed by a fixed tail.
	                    uri = Uri.parse("http://www.youtube.com/results?search_query="+Uri.encode(sSearchText)+"&oq="+Uri.encode(sSearchText)+"&gs_l=youtube.3..0l10.19374.20362.0.20570.7.5.0.2.2.0.304.791.1j2j1j1.5.0...0.0...1ac.1.u-hhqlLoAF4");
                    }
                    else
                    {
	                    uri = Uri.parse("http://www.youtube.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnBadaTVSearch:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	uri = Uri.parse("http://www.bada.tv/common/app/movie.html?search=1&sct=&ucc=&act=list&q="+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://www.bada.tv");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnKoreandramaSearch:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	uri = Uri.parse("http://koreandrama.com/?s="+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://koreandrama.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnTudouSearch:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	// With text, the search goes to a different host than the empty-text home
                    	// page. The encoded text becomes a path segment ending in a slash.
                    	uri = Uri.parse("http://www.soku.com/t/nisearch/"+Uri.encode(sSearchText)+"/");
                    }
                    else
                    {
                    	uri = Uri.parse("http://www.tudou.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnDemandKoreaSearch:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	uri = Uri.parse("http://www.ondemandkorea.com/?s="+Uri.encode(sSearchText)+"&submit=Search");
                    }
                    else
                    {
                    	uri = Uri.parse("http://www.ondemandkorea.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;
	        }
	    }
	    };
	}

	/**
	 * Built the same way as the search fragment, but its list uses type 4 and its four buttons
	 * open dictionary sites.
	 */
	public static class CFragmentDictionary extends Fragment
	{
		public static final String ARG_SECTION_NUMBER = "section_number";
		protected Context context;
		private Handler mHandler;

		public void setup(Context context, Handler handler) 
	    {
	        this.context = context;
	        this.mHandler = handler;
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(
					R.layout.fragment_search_1, container, false);
			ListView listView = (ListView)rootView.findViewById(R.id.searchList);
			ViewUtils.initSearchEngineList(this.context.getApplicationContext(), listView, mHandler,
										   LinkActivity.mDB, LinkActivity.NewsType.NEWSTYPE_VOICE);
			
			return rootView;
		}

		/**
		 * Binds all four dictionary buttons to one listener that tells them apart by id.
		 */
		public void setListener4DictionaryUI(View rootView)
	    {
	        Button imgBtnNaverEngDict = (Button)rootView.findViewById(R.id.btnNaverEngDict);
	        imgBtnNaverEngDict.setOnClickListener(onDictionaryClick);
	        
	        Button imgBtnNaverChineseDict = (Button)rootView.findViewById(R.id.btnNaverChineseDict);
	        imgBtnNaverChineseDict.setOnClickListener(onDictionaryClick);
	        
	        Button imgBtnBaiduDict = (Button)rootView.findViewById(R.id.btnBaiduDict);
	        imgBtnBaiduDict.setOnClickListener(onDictionaryClick);
	        
	        Button imgBtnSpanishDict = (Button)rootView.findViewById(R.id.btnSpanishDict);
	        imgBtnSpanishDict.setOnClickListener(onDictionaryClick);
	    }

	    private final View.OnClickListener onDictionaryClick = new View.OnClickListener()
	    {
	    @Override
	    public void onClick(View v)
	    {
	        switch (v.getId())
	        {
	        case R.id.btnNaverEngDict:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	// The query follows a fixed searchOption parameter; empty text opens the
                    	// dictionary's front page and stores no history.
                    	uri = Uri.parse("http://endic.naver.com/search.nhn?&searchOption=all&query="+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://endic.naver.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
            	break;
            	
	        case R.id.btnNaverChineseDict:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	uri = Uri.parse("http://cndic.naver.com/search/all?q="+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://cndic.naver.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnBaiduDict:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	uri = Uri.parse("http://dict.baidu.com/s?wd="+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://dict.baidu.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;

	        case R.id.btnSpanishDict:
	        	{
            		String sSearchText = m_editTxtSearch.getText().toString().trim();
                    Uri uri;
                    if(sSearchText.length() != 0)
                    {
                    	mDB.insertHistoryRow(sSearchText);
                    	// The text becomes a path segment. Uri.encode also encodes a slash as %2F,
                    	// so "a/b" stays one segment: translate/a%2Fb.
                    	uri = Uri.parse("http://www.spanishdict.com/translate/"+Uri.encode(sSearchText));
                    }
                    else
                    {
                    	uri = Uri.parse("http://www.spanishdict.com");
                    }

                    Intent intent = new Intent(context, WebViewController.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
	        	}
	            break;
	        }
	    }
	    };
	}

	/**
	 * This is the only fragment the pager creates. Its list type is taken from setup, or from its
	 * arguments when the system re-creates it.
	 */
	public static class CFragmentNews extends Fragment 
	{
		public static final String ARG_SECTION_NUMBER = "section_number";
		protected Context context;
		private Handler mHandler;
		/**
		 * The page index given by the adapter, 0 to 2, passed straight to the list helper as its
		 * type.
		 */
		private int newsType;
		public void setup(Context context, Handler handler, int nType) 
	    {
	        this.context = context;
	        this.mHandler = handler;
	        this.newsType = nType;
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			// A fragment that the system re-created after the process was killed has had no setup:
			// the activity and the arguments give the same values.
			if (this.context == null)
				setup(getActivity(), ((LinkActivity) getActivity()).mHandler, getArguments().getInt(ARG_SECTION_NUMBER));
			View rootView = inflater.inflate(
					R.layout.fragment_search_1, container, false);
			ListView listView = (ListView)rootView.findViewById(R.id.searchList);
			ViewUtils.initSearchEngineList(this.context.getApplicationContext(), listView, mHandler,
										   LinkActivity.mDB, this.newsType);
			
			return rootView;
		}
	}

	/**
	 * Creates one CFragmentNews per page. It is an inner class so getItem can hand each fragment
	 * the activity's Handler.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter 
	{
		protected Context context;
		
		/**
		 * The context is the activity's base context; getItem passes on that context's application
		 * context.
		 */
		public AppSectionsPagerAdapter(FragmentManager fm, Context context) 
		{
			super(fm);
			this.context = context;
		}

		/**
		 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		 * that position yet. The type is stored both through setup and in the arguments, because
		 * only the arguments survive a re-creation by the system.
		 */
		@Override
		public Fragment getItem(int nType) 
		{
			// The page index is used directly as the news type
			CFragmentNews fragmentNews = new CFragmentNews();
			fragmentNews.setup(this.context.getApplicationContext(), mHandler, nType);
			Bundle args = new Bundle();
			args.putInt(CFragmentNews.ARG_SECTION_NUMBER, nType);
			fragmentNews.setArguments(args);

			return fragmentNews;
		}

		@Override
		public int getCount() {
			// Has to stay at 3, because the tab buttons, onPageSelected and getPageTitle all use
			// the indices 0 to 2.
			return 3; //Number of pages.
		}

		/**
		 * Titles follow the same index order as the tab buttons, and any position outside 0 to 2
		 * gets null.
		 */
		@Override
		public CharSequence getPageTitle(int position) 
		{
			CharSequence csTitle = null;
			switch(position)
			{
			case 0:
				csTitle = "만화/웹툰";
				break;
				
			case 1:
				csTitle = "유머/월빙";
				break;

			case 2:
				csTitle = "날씨";
				break;
			}

			return csTitle;
		}
	}
}
