/*
 * Runs the app's main screen: one fragment container whose content is swapped in reaction to
 * side-menu picks and to callbacks the hosted fragments make back into the activity. Every swap
 * goes through loadFragment, which records the new tag in fragmentTag; onBackPressed,
 * triggerLogout and the visibility callback all depend on those tag strings matching exactly. A
 * manual backstack kept in the base activity is pushed only when a caller asks for it and is
 * cleared by each side-menu pick. Each visible fragment reports its tag, and the screen behind it
 * switches between a looping video on a SurfaceView and a static day or night image. The side-menu
 * header follows the login flag in preferences, through a change listener and again in onResume.
 */
package ae.zalratro.smarttraveler;

import ae.cynerix.zennetec.contentfulpages.MapViewActivity;
import ae.cynerix.zennetec.contentfulpages.PlacesMapViewActivity_orig;
import ae.cynerix.zennetec.contentfulpages.fragments.AboutDubaiFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.FAQFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.FactDetailedViewFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.FactOfTheDayWidgetFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.PlaceDetailsFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.PlacesHomeFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.TermsConditionsViewFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.TransportDetailsFragment;
import ae.cynerix.zennetec.contentfulpages.fragments.TransportListFragment;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.fragments.HomeFragment;
import ae.zalratro.smarttraveler.fragments.ProfileFragment;
import ae.zalratro.smarttraveler.fragments.SettingsFragment;
import ae.zalratro.smarttraveler.fragments.VisaFragment;
import ae.zalratro.smarttraveler.models.BackstackEntry;
import ae.zalratro.smarttraveler.models.Login;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.PictureResizeTransformation;
import ae.zennetec.dubaievents.fragments.EventListFragment;
import ae.zennetec.dubaievents.fragments.NearestEventFragment;
import ae.zennetec.weather.fragments.WeatherDetailsFragment;
import ae.zennetec.weather.fragments.WeatherWidgetFragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.special.ResideMenu.ResideMenu;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements many fragment callback interfaces so each fragment can ask the activity to navigate,
 * open a map, or report its root view and visibility; all the OnFragmentVisibleListener interfaces
 * land in the single onFragmentVisible(String) method below.
 */
public class MainActivity extends BaseActivity implements SurfaceHolder.Callback,MediaPlayer.OnPreparedListener,
		HomeFragment.OnFragmentInteractionListener, VisaFragment.OnFragmentInteractionListener,
		ProfileFragment.OnFragmentInteractionListener, EventListFragment.FragmentLoadedListener,
		NearestEventFragment.OnEventInteractionListener, NearestEventFragment.OnFragmentLoadListener,
		WeatherDetailsFragment.OnFragmentLoadListener, WeatherWidgetFragment.OnWeatherInteractionListener,
		TransportListFragment.TransportInfoItemClickListener, TransportDetailsFragment.expandButtonClickListener,
		TransportDetailsFragment.mapButtonClickListener, TransportDetailsFragment.getToolbarInterface,
		TransportDetailsFragment.setToolbarInterface, TransportDetailsFragment.onBackClickListener,
		PlacesHomeFragment.PlacesInfoItemClickListener, PlaceDetailsFragment.MapButtonClickListener,
		PlaceDetailsFragment.OnPlaceDetailsFragmentLoad, PlaceDetailsFragment.OnPlaceDetailsBackClicked,
		TransportDetailsFragment.OnTransportDetailsFragLoaded, PlacesHomeFragment.OnPlacesHomeFragmentLoaded,
		FactOfTheDayWidgetFragment.OnFactOfTheDayFragmentInteraction,
		FactDetailedViewFragment.OnFactDetailedFragmentLoad,HomeFragment.OnFragmentVisibleListener,
		ProfileFragment.OnFragmentVisibleListener,
		SettingsFragment.OnFragmentVisibleListener,
		EventListFragment.OnFragmentVisibleListener,
		FAQFragment.OnFragmentVisibleListener,
		PlaceDetailsFragment.OnFragmentVisibleListener,
		WeatherDetailsFragment.OnFragmentVisibleListener,
		FactDetailedViewFragment.OnFragmentVisibleListener,
		VisaFragment.OnFragmentVisibleListener,
		PlacesHomeFragment.OnFragmentVisibleListener,
		AboutDubaiFragment.OnFragmentVisibleListener,
		TransportDetailsFragment.OnFragmentVisibleListener,
		TransportListFragment.OnFragmentVisibleListener,
		TermsConditionsViewFragment.OnFragmentVisibleListener{


	// Side menu; built in onCreate on the left for left-to-right layouts and on the right
	// otherwise, and closed by loadFragment before every swap.
	private ResideMenu resideMenu;
	private FragmentManager fragmentManager;
	private Toolbar toolbar;
	private FrameLayout flFragmentContainer;
	private Context context;
	private View sideMenuView;
	private LinearLayout navHeaderLLProfile;
	private TextView navheaderTvUsername;
	private TextView navheaderTvVisaexpritation;
	private LinearLayout navHeaderLLLogin;
	private NavigationView navigationView;
	// Tag of the fragment last committed by loadFragment, empty until the first one; it is pushed
	// alongside the outgoing fragment when a backstack entry is made, and triggerLogout reads it.
	private String fragmentTag ="";
	private CoordinatorLayout primaryContentLayout;
	private ImageView mainContentBGIV;
	private CircleImageView navHeaderProfileIV;
	private PreferenceManager preferenceManager;
	private MenuItem menuItemLogout;
	private ImageView resideIVBackground;
	private AppBarLayout appBarLayout;
	// True for 2000 ms after a back press on the home screen; a second press inside that window
	// lets the activity close.
	boolean doubleBackbuttonTap = false;
	private View dashboardTnCLL;
	private TextView dashboardTnCTV;
	// The holder gets this activity as its callback in onCreate, so the player is created in
	// surfaceCreated once a surface exists.
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private MediaPlayer mMediaPlayer;
	// True from surfaceCreated until surfaceDestroyed; setBackgroundVideo prepares the player only
	// while it is true.
	private boolean hasHolder = false;
	// Raw resource id of the chosen background video; -1 means none chosen yet, and surfaceCreated
	// then picks the dashboard video for the current night mode.
	private int videoId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept because it is later handed to
		// TermsConditionsViewFragment.newInstance.
		context = getApplicationContext();
		setContentView(R.layout.activity_main);
		primaryContentLayout = (CoordinatorLayout) findViewById(R.id.primaryContentLayout);
		appBarLayout = (AppBarLayout)findViewById(R.id.mainAppBabLayout);
		preferenceManager = new PreferenceManager(this);
		toolbar = (Toolbar) findViewById(R.id.toolbarHome);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The home icon replaces the up arrow, and onOptionsItemSelected makes that button open
		// the side menu instead of navigating up.
		Drawable home = ContextCompat.getDrawable(this,R.drawable.home);
		getSupportActionBar().setHomeAsUpIndicator(home);

		flFragmentContainer = (FrameLayout)findViewById(R.id.mainactivity_fl_fragmentcontainer);
		mainContentBGIV = (ImageView)findViewById(R.id.mainContentBGIV);
		fragmentManager = getSupportFragmentManager();
		//Init Resid Menu based on layout direction
		if (getResources().getConfiguration().getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_LTR) {
			resideMenu = new ResideMenu(this,R.layout.side_menu,-1);
			sideMenuView = resideMenu.getLeftMenuView();
			resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
		}else{
			resideMenu = new ResideMenu(this,-1,R.layout.side_menu);
			sideMenuView = resideMenu.getRightMenuView();
			resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
		}
		resideMenu.setUse3D(true);
		resideMenu.attachToActivity(this);
		// The background image lives inside the menu's own view tree, so it is looked up through
		// resideMenu rather than the activity.
		resideIVBackground = (ImageView)resideMenu.findViewById(R.id.iv_background);
		setResideMenuBackground();

		//Set Navigation view
		navigationView = (NavigationView)sideMenuView.findViewById(R.id.navigation_nv_menu);
		navHeaderLLProfile =(LinearLayout)sideMenuView.findViewById(R.id.navigation_ll_header_profile);
		navheaderTvUsername =(TextView)navHeaderLLProfile.findViewById(R.id.navheader_tv_username);
		navheaderTvVisaexpritation =(TextView)navHeaderLLProfile.findViewById(R.id.navheader_tv_visaexpritation);
		navHeaderLLLogin =(LinearLayout)sideMenuView.findViewById(R.id.navigation_ll_header_login);
		navHeaderProfileIV = (CircleImageView)sideMenuView.findViewById(R.id.navheader_iv_profileimage);

		//set backgound video
		mSurfaceView = (SurfaceView) findViewById(R.id.sfviewBackVid);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);



		//set button click listeners
		navHeaderLLLogin.findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,LoginSingUpActivity.class);
				intent.putExtra("is_login_screen",true);
				startActivity(intent);
			}
		});
		navHeaderLLLogin.findViewById(R.id.btn_welcome_singup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,LoginSingUpActivity.class);
				intent.putExtra("is_login_screen",false);
				startActivity(intent);
			}
		});

		//Update Profile Pic if exist.
		setProfilePicture();

		//Navigation Menu listener
		navigationView.setNavigationItemSelectedListener(new NavMenuClickListener());

		//Navigation Profile section click listener.
		navHeaderLLProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileFragment profileFragment = ProfileFragment.newInstance();
				loadFragment(profileFragment,"ProfileFragment",false,false);
			}
		});

		//Default Home Selected..
		if(savedInstanceState == null)
		{
			navigationView.getMenu().performIdentifierAction(R.id.nav_menu_home,0); // Second Paramater 0 in performIdentifierAction is Flag
		}


		//Setting login information
		if (preferenceManager.isLoggedIn()) {
			navHeaderLLProfile.setVisibility(View.VISIBLE);
			navHeaderLLLogin.setVisibility(View.GONE);
			navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(true);
		} else {
			navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(false);
			navHeaderLLLogin.setVisibility(View.VISIBLE);
			navHeaderLLProfile.setVisibility(View.GONE);
		}

		// Reacts to two keys only: a change of the login flag switches between the profile and
		// login headers, shows or hides the logout item, and refetches the profile when logged in;
		// a change of profilePicUri reloads the header picture.
		preferenceManager.setPreferenceChangeListener(new PreferenceManager.PreferenceChangeListener() {
			@Override
			public void onChange(SharedPreferences sp, String key) {
				if (key.equals("is_user_logged_in")) {
					boolean isLogin = sp.getBoolean(key, false);
					Log.v("MainAcitivyt", "PreferenceChangeListener onChange isLogin: " + isLogin);
					if (isLogin) {
						navHeaderLLProfile.setVisibility(View.VISIBLE);
						navHeaderLLLogin.setVisibility(View.GONE);
						navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(true);
						loadUserProfileInfo();
					} else {
						navHeaderLLLogin.setVisibility(View.VISIBLE);
						navHeaderLLProfile.setVisibility(View.GONE);
						navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(false);
					}
				}
				if (key.equals("profilePicUri")) {
					setProfilePicture();
				}
			}
		});
		// These views back the terms-and-conditions link set up in onResume and shown or hidden by
		// toggleVisibilityTNC.
		dashboardTnCLL = findViewById(R.id.dashboardTnCLL);
		dashboardTnCTV = (TextView) findViewById(R.id.dashboardTnCTV);
	}

	// The home button opens the side menu on the side matching the window's layout direction,
	// argument 0 for left-to-right and 1 otherwise; while PlaceDetailsFragment.isVisible is true
	// it returns false at once without calling super, so the press is not consumed here.
	public boolean onOptionsItemSelected(MenuItem item){
		Log.v("~~~~~~~~~~~","~~~~~~~~~~~~~~ onOptionsItemSelected Main Activity ");
		boolean result = false;
		int id = item.getItemId();
		switch (id){
			case android.R.id.home:
				if(!PlaceDetailsFragment.isVisible) {
					if (ViewCompat.getLayoutDirection(
									getWindow().getDecorView()) == ViewCompat.LAYOUT_DIRECTION_LTR){
						resideMenu.openMenu(0);
					}else {
						resideMenu.openMenu(1);
					}
				}else{
					return result;
				}
				break;
		}
		result =  super.onOptionsItemSelected(item);
		return  result;
	}

	@Override
	public void onBackPressed() {
		Boolean backFlag = true;
		if(resideMenu.isOpened()){
			backFlag = false;
			resideMenu.closeMenu();
		}
		if(backFlag) {
			//Replace Fragment from Backstack or call go To Home
			if(fragmentBackstackCount() == 0) {
				//Go to Home Fragment
				if(!goToHome()){
					//Quite Application
					if(doubleBackbuttonTap){
						super.onBackPressed();
						return;
					}else{
						doubleBackbuttonTap = true;
						Toast.makeText(this,R.string.mainactivity_backBtn_doubleclick_msg,Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Disarms the exit window so a later single press shows the toast
								// again instead of quitting.
								doubleBackbuttonTap = false;
							}
						},2000);
					}
				}
			}else{
				// The restored fragment replaces the current one without an animation and without
				// pushing anything, so each press walks one entry back.
				BackstackEntry backstackEntry = popFromFragmentBackstack();
				fragmentManager.beginTransaction().replace(R.id.mainactivity_fl_fragmentcontainer, backstackEntry.getFragment(), backstackEntry.getTag()).commit();
			}
		}

		Boolean flag = true;
	}

	@Override
	public void onFragmentInteraction(int id) {
		switch(id){
			case R.id.placeToVisitIV:
				getSupportActionBar().setTitle(getResources().getString(R.string.places_list_header));
				//Open Places Activity
				PlacesHomeFragment placesHomeFragment = new PlacesHomeFragment();
				loadFragment(placesHomeFragment,"PlacesHomeFragment",false,true);
				break;


			case R.id.transportationIV:
				getSupportActionBar().setTitle(getResources().getString(R.string.transport_list_header));
				TransportListFragment  transportFragment = new TransportListFragment();
				// The tag "TransportistFragment" must keep this exact spelling, since loadFragment
				// and onFragmentVisible match on the same string.
				loadFragment(transportFragment,"TransportistFragment",false,true);
				break;
		}
	}


	@Override
	public void onEventInteraction(String eId) {
		switch (eId){
			case "0000000000":
				//Show all events
				EventListFragment eventListFragment = EventListFragment.newInstance();
				loadFragment(eventListFragment,"EventListFragment",false,true);
				break;

			default:
				//Nearest Event
				break;
		}
	}


	@Override
	public void onFragmentLoad(View view) {
		ignoreThisView(view);
	}

	@Override
	public void onWidgetInteraction(String id) {
		WeatherDetailsFragment weatherDetailsFragment = WeatherDetailsFragment.newInstance();
		loadFragment(weatherDetailsFragment,"WeatherDetailsFragment",false,true);
	}

	@Override
	public void TransportInfoItemClicked(String strPos) {
		int intPosition = Integer.parseInt(strPos);
		//Replace fragment to Transport List Details Fragment
		TransportDetailsFragment transportDetailsFragment = new TransportDetailsFragment();
		Bundle arguments = new Bundle();
		arguments.putString("index",strPos);
		transportDetailsFragment.setArguments(arguments);
		loadFragment(transportDetailsFragment,"TransportDetailsFragment",true,false);
	}

	@Override
	public void expandButtonClicked(View v, String strUrl) {
		if(getResources().getString(R.string.language).equalsIgnoreCase("ar"))
			overridePendingTransition(R.anim.anim_slide_in_right,R.anim.slide_out_right);
		else
			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
	}

	@Override
	public void mapButtonClicked(View v, String strType) {
		WebRequest request = new WebRequest(this);
		if (request.isConnected()) {
			Intent inMap = new Intent(this, MapViewActivity.class);
			Bundle options = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.parseColor("#308cf8"));
				ActivityOptions activityOptions = ActivityOptions.makeThumbnailScaleUpAnimation(v, bitmap, 0, 0);
				options = activityOptions.toBundle();
			}

			Bundle extras = new Bundle();
			// The map screen receives the caller's type string under the "type" extra.
			extras.putString("type", strType);
			inMap.putExtras(extras);
			startActivity(inMap, options);
		} else {
			Toast.makeText(this, getResources().getString(R.string.map_error_no_network), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public ActionBar getActionbarInstance() {
		return getSupportActionBar();
	}

	@Override
	public ActionBar setToolbarInstance(Toolbar mToolbar, int visibilty, String strTitle) {
		if (null != mToolbar)
			setSupportActionBar(mToolbar);
		else
			setSupportActionBar(toolbar);

		toolbar.setVisibility(visibilty);

		return null;
	}

	@Override
	public void onTransportDetailsBackButtonClicked() {
		resideMenu.closeMenu();
		onBackPressed();
	}

	@Override
	public void PlacesInfoItemClicked(String strPos,int callingPos) {
		//replace fragment to places home fragment
		PlaceDetailsFragment placeDetailsFragment = new PlaceDetailsFragment();
		Bundle arguments = new Bundle();
		arguments.putString("index",strPos);
		arguments.putInt("calling",callingPos);
		placeDetailsFragment.setArguments(arguments);
		loadFragment(placeDetailsFragment,"PlaceDetailsFragment",false,false);
	}

	@Override
	public void placeDetailsFragmentLoaded(View view) {
		ignoreThisView(view);
	}

	@Override
	public void onTransportDetailsFragLoaded(View ignoreView) {
		ignoreThisView(ignoreView);
	}

	@Override
	public void placDetailsBackButtonClicked(View view, int displayPos) {
		PlacesHomeFragment homeFragment = new PlacesHomeFragment();
		Bundle extras = new Bundle();
		extras.putInt("display",displayPos);
		homeFragment.setArguments(extras);
		loadFragment(homeFragment,"PlacesHomeFragment",false,false);
	}

	@Override
	public void placesHomeFragmentLoaded(View ignoreView) {
		ignoreThisView(ignoreView);
	}

	@Override
	public void placesMapButtonClicked(View view, int index) {
		WebRequest request = new WebRequest(this);
		if (request.isConnected()) {
			Intent inMap = new Intent(this, PlacesMapViewActivity_orig.class);
			Bundle options = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.parseColor("#308cf8"));
				ActivityOptions activityOptions = ActivityOptions.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
				options = activityOptions.toBundle();
			}

			Bundle extras = new Bundle();
			extras.putInt("index", index);
			inMap.putExtras(extras);
			startActivity(inMap, options);
		} else {
				Toast.makeText(this, getResources().getString(R.string.map_error_no_network), Toast.LENGTH_SHORT).show();
		}
	}


	//*******************************************************************************************************//
	//						 			Dynamic Backgroud Navigation
	//*******************************************************************************************************//

	@Override
	public void onFragmentVisible(String tag) {
		switch (tag){
			case "HomeFragment":
				//Set Video Background
				if(!isNightModeOn()) {
					setBackgroundVideo(R.raw.daydashboard);
				}else{
					setBackgroundVideo(R.raw.nightdashboard);

				}
				break;
			case "ProfileFragment":
				stopBackgroundVideo();
				//Set Static image background
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "SettingsFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			// No stopBackgroundVideo call is needed here, because setBackgroundVideo stops and
			// resets a playing player itself before loading the new source.
			case "WeatherDetailsFragment":
				if(!isNightModeOn()) {
					setBackgroundVideo(R.raw.wday);
				}else{
					setBackgroundVideo(R.raw.wnight);
				}
				break;
			case "EventListFragment":
				stopBackgroundVideo();
				//Set Image
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "FactDetailedViewFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "FAQFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "PlaceDetailsFragment":
				stopBackgroundVideo();
				break;
			case "PlacesHomeFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "AboutDubaiFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "VisaFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "TransportistFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			case "TransportDetailsFragment":
				stopBackgroundVideo();
				if(!isNightModeOn()) {
					setPrimaryBackground(R.drawable.bg_sidemenu);
				}else{
					setPrimaryBackground(R.drawable.bg_sidemenu_night);
				}
				break;
			default:
				break;
		}
	}

	// Confirmation dialog for logging out: the positive button runs triggerLogout and the negative
	// one only dismisses.
	void showDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(R.string.logout_alert_text);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton(R.string.dialog_btn_logout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.v("MainAcitivyt", "setPositiveButton onClick");
				triggerLogout();
			}
		});
		adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adb.create().show();
	}
	//*******************************************************************************************************//
	//						 			Activity Utility and Override
	//*******************************************************************************************************//

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCredentials();
		loadUserProfileInfo();
		if (preferenceManager.isLoggedIn()) {
			navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(true);
		} else {
			navigationView.getMenu().findItem(R.id.nav_menu_logout).setVisible(false);
		}

		//set clickable text for application TNC
		String applicationTNCLink = getResources().getString(R.string.appTermsNConditionsLink);
		// The builder holds only the link text, so the span runs from length minus length, which
		// is 0, to the end: for a 20-character text it covers characters 0 to 20, the whole
		// string.
		SpannableStringBuilder spanTxt = new SpannableStringBuilder(applicationTNCLink);
		spanTxt.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Shows the terms as a full-screen dialog fragment rather than swapping the
				// container.
				TermsConditionsViewFragment TNCFragment = TermsConditionsViewFragment.newInstance(MainActivity.this.context, "application");
				TNCFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
				TNCFragment.show(getSupportFragmentManager(), "TermsConditionsViewFragment");
			}
		}, spanTxt.length() - applicationTNCLink.length(), spanTxt.length(), 0);

		if (dashboardTnCTV != null) {
			// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text
			// shows but cannot be clicked.
			dashboardTnCTV.setMovementMethod(LinkMovementMethod.getInstance());
			dashboardTnCTV.setText(spanTxt, TextView.BufferType.SPANNABLE);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if(fragments != null){
			for(Fragment fragment : fragments){
				if(fragment != null && fragment.getClass().equals(ProfileFragment.class)){
					fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
				}
			}
		}
	}

	// The single entry point for swapping screens: it closes the menu, optionally pushes the
	// current fragment, chooses an animation by tag and language, and replaces the container's
	// content under the given tag.
	public void loadFragment(Fragment fragment,String tag,Boolean enableBackstack,boolean setAnimation ){
		if(resideMenu.isOpened())
			resideMenu.closeMenu();
		if(enableBackstack) {
			// The push has to happen before fragmentTag is reassigned, so the outgoing fragment is
			// stored under its own tag; for example, from the transport list a details load pushes
			// the list fragment with "TransportistFragment", and only then does fragmentTag become
			// "TransportDetailsFragment".
			pushToFragmentBackstack(fragmentManager.findFragmentById(R.id.mainactivity_fl_fragmentcontainer),fragmentTag);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTag = tag;
		String strLocCode = getString(R.string.language);
		// HomeFragment and WeatherDetailsFragment always animate and ignore setAnimation; every
		// other tag animates only when setAnimation is true, and an "ar" language resource
		// reverses the slide direction.
		switch (fragmentTag){
			case "HomeFragment":
				if(strLocCode.equalsIgnoreCase("ar"))
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
				else
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
				break;
			case "WeatherDetailsFragment":
				if(strLocCode.equalsIgnoreCase("ar"))
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
				else
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
				break;
			case "EventListFragment":
				if(setAnimation) {
					if(strLocCode.equalsIgnoreCase("ar"))
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
					else
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
				}
				break;
			case "TransportistFragment":
				if(setAnimation) {
					if(strLocCode.equalsIgnoreCase("ar"))
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
					else
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
				}
				break;
			case "TransportDetailsFragment":
				if(setAnimation) {
					if(strLocCode.equalsIgnoreCase("ar"))
						fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.slide_out_right);
					else
						fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
				}
				break;
			case "PlaceDetailsFragment":
				if(setAnimation) {
					if(strLocCode.equalsIgnoreCase("ar"))
						fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.slide_out_right);
					else
						fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
				}
				// Stops the video as soon as the place details are requested, before the fragment
				// reports itself visible.
				stopBackgroundVideo();
				break;
			default:
				if(setAnimation) {
					if (strLocCode.equalsIgnoreCase("ar"))
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
					else
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
				}
				break;
		}
		// The tag given here is what findFragmentByTag finds later, for example "HomeFragment" in
		// goToHome; commit is asynchronous, so the container still holds the old fragment until
		// the transaction runs.
		fragmentTransaction.replace(R.id.mainactivity_fl_fragmentcontainer, fragment,tag).commit();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
	}


	//*****************************************************************************//
	//				Utility Method
	//*****************************************************************************//
	public Boolean goToHome(){
		Fragment currentFragment = fragmentManager.findFragmentById(R.id.mainactivity_fl_fragmentcontainer);
		Fragment homeFragment = fragmentManager.findFragmentByTag("HomeFragment");
		if(homeFragment == null)
			homeFragment = HomeFragment.newInstance();
		Boolean navigated  = false;
		if(currentFragment.getClass() != homeFragment.getClass()) {
			//Go to Home Screen
			navigationView.getMenu().performIdentifierAction(R.id.nav_menu_home, 0);
			navigated = true;
		}
		return navigated;
	}

	// Loads the stored picture URI through Picasso with PictureResizeTransformation, or shows the
	// default avatar when no URI is stored.
	private void setProfilePicture(){
		String profilePicUri = preferenceManager.getProfilePic();
		if (profilePicUri != null) {
			Picasso.with(this).load(profilePicUri).transform(new PictureResizeTransformation()).into(navHeaderProfileIV);
		} else {
			navHeaderProfileIV.setImageDrawable(
					ResourcesCompat.getDrawable(getResources(),R.drawable.user_avatar_man,null)
			);
		}
	}

	// Registers the view from a new thread, and does nothing if the side menu has not been built
	// yet.
	public void ignoreThisView(final View view){
		if(resideMenu!=null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					resideMenu.addIgnoredView(view);
				}
			});
			thread.start();
		}
	}



	// Sizes the image as a square with the screen's area: 1080 by 1920 gives 2,073,600 pixels,
	// whose square root is 1440, so it loads at 1440 by 1440; the view is made visible because
	// setBackgroundVideo hides it.
	private void setPrimaryBackground(int id){
		Point displySize = getDisplaySize();
		int size = (int) Math.ceil(Math.sqrt(displySize.x * displySize.y));
		mainContentBGIV.setVisibility(View.VISIBLE);
		Picasso.with(this).load(id).resize(size,size).into(mainContentBGIV);
	}

	// Uses the same square sizing as setPrimaryBackground, picking the night image when the UI is
	// in night mode.
	private void setResideMenuBackground(){
		Point displySize = getDisplaySize();
		int size = (int) Math.ceil(Math.sqrt(displySize.x * displySize.y));
		if(!isNightModeOn()) {
			Picasso.with(this).load(R.drawable.bg_sidemenu).resize(size, size).into(resideIVBackground);
		}else {
			Picasso.with(this).load(R.drawable.bg_sidemenu_night).resize(size, size).into(resideIVBackground);
		}
	}

	// Stops playback if it is running, then resets the player to idle so it can take a new data
	// source; the player object itself is kept for reuse.
	private void stopBackgroundVideo(){
		if(mMediaPlayer!=null)
		{
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			if(mMediaPlayer != null) {
				mMediaPlayer.reset();
			}
		}
	}

	private void setBackgroundVideo(int id){
		// videoId is saved first, so a later surfaceCreated plays this video even when no player
		// exists yet, in which case nothing else happens here.
		videoId = id;
		// Hiding the static image leaves the SurfaceView visible behind the content.
		mainContentBGIV.setVisibility(View.GONE);
		if(mMediaPlayer!=null) {
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			try {
				AssetFileDescriptor afd = getResources().openRawResourceFd(videoId);
				if(afd!=null) {
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// The descriptor can be closed once setDataSource returns, because the player
					// keeps its own reference to the data.
					afd.close();
					// Without a surface the source is only loaded; surfaceCreated builds a new
					// player from videoId when the surface appears, and onPrepared, registered
					// there, starts playback.
					if(hasHolder)
						mMediaPlayer.prepare();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Get Display Size
	 *
	 * @return Point of width  height pixel
	 */
	public Point getDisplaySize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		Point size = new Point(width, height);
		return size;
	}

	// Reads the platform's "status_bar_height" dimension by name and returns 0 when that resource
	// does not exist; setAppbarPadding uses the result.
	public  int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onEventListFragmentLoad(View view) {
		ignoreThisView(view);
	}

	//Fact of the day widget
	@Override
	public void factOfTheDayGetDetailedView() {
		FactDetailedViewFragment factDetailedViewFragment = FactDetailedViewFragment.newInstance();
		loadFragment(factDetailedViewFragment, "FactDetailedViewFragment", false, true);
	}

	@Override
	public void factDetailedFragmentLoad(View view) {
		ignoreThisView(view);
	}


	//*******************************************************************************************************//
	//						 			Surface View
	//*******************************************************************************************************//

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// When nothing has chosen a video yet, the dashboard video for the current UI mode is
		// used: night mode gives nightdashboard, otherwise daydashboard.
		if(videoId ==-1){
			if(isNightModeOn()){
				videoId = R.raw.nightdashboard;
			}else{
				videoId = R.raw.daydashboard;
			}
		}

		// A new player is built each time the surface is created, bound to this holder and
		// looping; the one before it is released. hasHolder is set only after the source loads,
		// so a missing resource leaves it false.
		releaseMediaPlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(videoId);
			if(afd==null)return;
			mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			mMediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		hasHolder = true;
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasHolder = false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mMediaPlayer!=null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
			}
		}
	}

	// Pauses, then releases the current player; called before each new player is built and on
	// destroy.
	private void releaseMediaPlayer(){
		if(mMediaPlayer!=null) {
			mMediaPlayer.pause();
			mMediaPlayer.release();
		}
	}

	// Lets the window extend past the screen's bounds; clearWindowFlags removes the same flag.
	public void setWindowFlags() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void clearWindowFlags() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}



//*******************************************************************************************************//
//						 			Side Menu Code and Animation
//*******************************************************************************************************//
	public class NavMenuClickListener implements NavigationView.OnNavigationItemSelectedListener{



		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			//Clear Fragment Backstack
			clearFragmentBackstack();
			//Checking checkbox
			if(menuItem.isChecked())
				menuItem.setChecked(false);
			else
				menuItem.setChecked(true);

			//Navigate to specified Fragment
			switch (menuItem.getItemId()){
				case R.id.nav_menu_home:
					HomeFragment homeFragment = HomeFragment.newInstance();
					// Every menu screen loads without a backstack entry and with setAnimation
					// false; only HomeFragment still slides, because loadFragment always animates
					// that tag.
					loadFragment(homeFragment,"HomeFragment",false,false);
					break;
				case R.id.nav_menu_aboutdubai:
					AboutDubaiFragment aboutFragment = new AboutDubaiFragment();
					loadFragment(aboutFragment,"AboutDubaiFragment",false,false);
					break;
				case R.id.nav_menu_dubai_calendar:
					//Go to Event List Fragment
					EventListFragment eventListFragment = EventListFragment.newInstance();
					loadFragment(eventListFragment,"EventListFragment",false,false);
					break;
				case R.id.nav_menu_placetovisit:
					//Go to Places List Fragment
					PlacesHomeFragment placesHomeFragment = new PlacesHomeFragment();
					loadFragment(placesHomeFragment,"PlacesHomeFragment",false,false);
					break;
				case R.id.nav_menu_visas:
					//Go to Visa Fragment
					VisaFragment visaFragment = VisaFragment.newInstance();
					loadFragment(visaFragment,"VisaFragment",false,false);
					break;
				case R.id.nav_menu_transportation:
					//Go to Transportaion List
					TransportListFragment  transportFragment = new TransportListFragment();
					loadFragment(transportFragment,"TransportistFragment",false,false);
					break;
				case R.id.nav_menu_faqs:
					//Go To FAQs Fragment
					FAQFragment faqFragment = new FAQFragment();
					loadFragment(faqFragment,"FAQFragment",false,false);
					break;
				case R.id.nav_menu_settings:
					//Go To Settings Menu
					SettingsFragment settingsFragment = new SettingsFragment();
					loadFragment(settingsFragment,"SettingsFragment",false,false);
					break;
				case R.id.nav_menu_language:
					//Language change menu click
					String strLangCode = "en";
						if(getResources().getString(R.string.language).equalsIgnoreCase("en")){
						strLangCode = "ar";
						}else{
						strLangCode = "en";
						}
					changeLanguage(new Locale(strLangCode));
					break;
				case R.id.nav_menu_logout:
					showDialog();
					break;

				default:
					Toast.makeText(MainActivity.this,"Others Selected",Toast.LENGTH_SHORT).show();
					break;
			}

			// Returning true shows the item as the selected one.
			return true;
		}
	}


	public void setCredentials() {
		// Shows the name in the language of the language resource, Arabic for "ar" and English
		// otherwise; the stored email goes into navheaderTvVisaexpritation.
		if(getResources().getString(R.string.language).equalsIgnoreCase("ar")) {
			navheaderTvUsername.setText(preferenceManager.getNameInArabic());
		}else{
			navheaderTvUsername.setText(preferenceManager.getNameInEnglish());
		}
		navheaderTvVisaexpritation.setText(preferenceManager.getEmail());
	}

	// Pads the app bar by the status bar height so its content stays below the status bar, and
	// clearAppbarPadding sets the padding back to zero.
	public void setAppbarPadding(){
		appBarLayout.setPadding(0,getStatusBarHeight(),0,0);
	}

	public void clearAppbarPadding(){
		appBarLayout.setPadding(0,0,0,0);
	}

	public boolean isNightModeOn(){
		// Masks uiMode down to its night bits; undefined counts as day, the same as
		// UI_MODE_NIGHT_NO.
		int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		switch (currentNightMode) {
			case Configuration.UI_MODE_NIGHT_NO:
				return false;
			case Configuration.UI_MODE_NIGHT_YES:
				return true;
		}
		return false;
	}

	public void loadUserProfileInfo() {
		// Runs only when logged in, and fetches the profile for the stored email.
		if(preferenceManager!= null && preferenceManager.isLoggedIn()) {
			String email = preferenceManager.getEmail();
			WebRequest webRequest = new WebRequest(this);
			final Activity activity = this;
			webRequest.loadUserProfile(email, new WebRequest.WebCallBack() {
				@Override
				public void success(Object object) {
					Login login = (Login) object;
					preferenceManager.setNameInEnglish(login.getFullName(Locale.ENGLISH));
					preferenceManager.setNameInArabic(login.getFullName(new Locale("ar", "AE")));
					// Contact number and region code are trimmed and nulls become empty before
					// they are joined, so region "971" and contact " 5550100 " give "9715550100";
					// the region code itself is stored as returned.
					preferenceManager.setContactNumber(login.getContactNo() == null ? "" : login.getContactNo().trim());
					preferenceManager.setRegionCode(login.getRegionCode());
					String strContactNo = (login.getRegionCode() == null ? "" : login.getRegionCode().trim()) +
							(login.getContactNo() == null ? "" : login.getContactNo().trim());
					preferenceManager.setRegisteredMobileNumber(strContactNo);
					preferenceManager.setNationality(login.getNationality());
					preferenceManager.setPassportNumber(login.getPassNo());
					preferenceManager.setEmail(login.getEmail());
					// The header shows the new values at once, since they are already written to
					// preferences.
					setCredentials();
				}

				@Override
				public void fail(List<ErrorMessage> errorMessages) {
					// Shows only the first error message returned.
					Toast.makeText(MainActivity.this, errorMessages.get(0).getMessageStr(activity), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	// The server logout result is only recorded as an Answers event; the local logout below runs
	// at once, without waiting for it.
	public void triggerLogout() {
		WebRequest webRequest = new WebRequest(this);
		webRequest.logout(new WebRequest.WebCallBack() {
			@Override
			public void success(Object object) {
				Answers.getInstance().logCustom(new CustomEvent("Logout")
						.putCustomAttribute("result", "success"));
			}

			@Override
			public void fail(List<ErrorMessage> errorMessages) {
				Answers.getInstance().logCustom(new CustomEvent("Logout")
						.putCustomAttribute("result", "failure"));
			}
		});
		// Clearing the local login flag fires the preference listener from onCreate, which swaps
		// the header back to the login buttons and hides the logout item.
		preferenceManager.logout();

		// ProfileFragment and VisaFragment are the tags that send the user home after logout; it
		// depends on fragmentTag holding the tag from the last loadFragment.
		if (fragmentTag.equals("ProfileFragment") || fragmentTag.equals("VisaFragment")) {
			goToHome();
		}
	}

	// Shows the terms-and-conditions row when flag is true and removes it from the layout
	// otherwise.
	public void toggleVisibilityTNC(boolean flag) {
		if (flag) {
			dashboardTnCLL.setVisibility(View.VISIBLE);
		}else {
			dashboardTnCLL.setVisibility(View.GONE);
		}
	}
}
