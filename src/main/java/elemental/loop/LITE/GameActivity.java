/*
 * Hosts the game on the engine's activity. It builds seven screen states for the engine's state
 * machine, turns button taps and the back key into string messages sent through Messenger, and
 * keeps the music in step with the activity lifecycle. It also signs the player in to Google Play
 * Games on each start, which enables showing the leaderboard and submitting scores. Banner,
 * interstitial and rewarded ads are loaded through the Google Mobile Ads library. Sign-in and ad
 * results arrive in asynchronous callbacks that fill fields later read by the show and submit
 * methods.
 */
package elemental.loop.LITE;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.obsator.droidengine.core.EngineActivity;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.SceneGraph;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import elemental.world.SoundHandler;

public class GameActivity extends EngineActivity implements View.OnClickListener {

	/**
	 * Ids of the seven screen states, each handed to its state's constructor in onInitGame.
	 */
	public static final int PRESENTATION_STATE = 0;   
	public static final int MENU_STATE = 1;   
	public static final int OPTIONS_STATE = 2;   
	public static final int MAP_STATE = 3;   
	public static final int HOWTO_STATE = 4;
	public static final int PLAY_STATE = 5;
	public static final int GAMEOVER_STATE = 6;

	/**
	 * Numeric event codes; this class sends its own events by string name through Messenger and
	 * never reads these.
	 */
	public static final int START_PRESSED = 21;
	public static final int BACK1_PRESSED = 22;
	public static final int BACK2_PRESSED = 23;
	public static final int BACK3_PRESSED = 24;
	public static final int OPTIONS_PRESSED = 25;
	public static final int SYS_BACK_PRESSED = 26;
	public static final int RESTART_PRESSED = 27;
	public static final int SUBMIT_PRESSED = 28;
	public static final int PLAY_LEVEL = 29;
	public static final int TIME_OUT = 30;
	public static final int GAME_OVER = 31;
	public static final int NEED_HOWTO = 32;
	public static final int TOUCH_EVENT = 33;

	/**
	 * Created in onCreate, paused and restarted by onPause and onResume, and released for good
	 * once the activity is finishing.
	 */
	protected SoundHandler soundHandler;
	/**
	 * Public static and set to null when the activity finishes, so onClick checks it for null
	 * before vibrating.
	 */
	public static Vibrator vibrator;
	/**
	 * Loaded from the arnold.ttf asset in onCreate and reset to null when the activity finishes.
	 */
	public static Typeface font = null;
	/**
	 * Screen states stay null until onInitGame creates them, so any method that compares against
	 * pls or reads ms depends on that hook having run.
	 */
	private PresentationState ps;
	private MenuState ms;
	private OptionsState os;
	private MapState mps;
	private HowToState hts;
	private PlayState pls;
	private GameOverState gos;
	/**
	 * Banner views looked up in initializeMobileAds; showMobileAds and getAdView look a view up
	 * again if its field is null.
	 */
	private AdView mAdView1, mAdView2, mAdView3, mAdView4;

	@Override
	public void onCreate(Bundle savedInstanceState) {  //called first
		super.onCreate(savedInstanceState);  

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		soundHandler = new SoundHandler(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		font = Typeface.createFromAsset(getAssets(),"arnold.ttf");

		// rewardReceived is static, so it is reset here; otherwise a reward from an earlier
		// instance in the same process would carry over into this one.
		initializeMobileAds();
		rewardReceived = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// The menu item with id 0 is shown only while the play state is current and is hidden on
		// every other screen.
		if(fsmTask.getCurrentState() != pls){
			menu.findItem(0).setVisible(false);
		}else{
			menu.findItem(0).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		if(pls.state == PlayState.EXIT){
			return true;
		}
		// While the play state is exiting, the selection is consumed above and the engine never
		// sees it. Otherwise the engine handles the item first, and the music is then set from the
		// item's title.
		boolean retVal = super.onOptionsItemSelected(item);    	
		if(item.getTitle().equals(getString(R.string.resume))){
			soundHandler.pauseMusic();
		}else if(item.getTitle().equals(getString(R.string.pause))){
			soundHandler.startMusic();    		
		}
		return retVal;
	}

	@Override
	public void onInitGame() { //called once
		SaveData.init();
		SaveData.loadUserSettings(this);
		SaveData.loadGameProgress(this);

		setFrameRate(60);
		SceneGraph.setDebugMode(false, false);

		ps = new PresentationState(PRESENTATION_STATE, this);
		ms = new MenuState(MENU_STATE, this);
		os = new OptionsState(OPTIONS_STATE, this);
		mps = new MapState(MAP_STATE, this);
		hts = new HowToState(HOWTO_STATE, this);
		// Only the play state receives the engine's inputTask.
		pls = new PlayState(PLAY_STATE, inputTask, this);
		gos = new GameOverState(GAMEOVER_STATE, this);

		// The presentation state is registered with its id passed explicitly; the others are added
		// by object alone and each carries the id given to its constructor.
		fsmTask.addState(ps, PRESENTATION_STATE);
		fsmTask.addState(ms);
		fsmTask.addState(os);
		fsmTask.addState(mps);
		fsmTask.addState(hts);
		fsmTask.addState(pls);
		fsmTask.addState(gos);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Try to sign in silently each time the activity starts.
		signInToGoogleSilently();
	}

	@Override
	public void onPause(){
		super.onPause();
		// A finishing activity releases the sound resources and clears the static vibrator and
		// font so they are not kept past this instance. A plain pause only stops the music, which
		// onResume restarts.
		if(isFinishing()){
			soundHandler.releaseResource(true, true);
			vibrator = null;
			font = null;
		}else{
			soundHandler.pauseMusic();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including the first one after creation.
		soundHandler.startMusic();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		// Every tap gives a 50 ms buzz when vibrations are enabled in SaveData; the null check
		// covers the time after a finishing pause has cleared the vibrator.
		if(SaveData.vibsEnable && vibrator != null){
			vibrator.vibrate(50);
		}
		switch(v.getId()){
		case R.id.button_start: 
			Messenger.send("start_pressed", null);
			break;
		case R.id.button_options:    		
			Messenger.send("options_pressed", null);
			break;
		case R.id.button_lv1:    		
			// Each level button sends play_level with its level number under the key "level", for
			// example button_lv15 sends 15, while the endless button sends 50.
			Bundle lv1Data = new Bundle();
			lv1Data.putInt("level", 1);
			Messenger.send("play_level", lv1Data);
			break;
		case R.id.button_lv5:    		 
			Bundle lv5Data = new Bundle();
			lv5Data.putInt("level", 5);
			Messenger.send("play_level", lv5Data);
			break;
		case R.id.button_lv10:    		
			Bundle lv10Data = new Bundle();
			lv10Data.putInt("level", 10);
			Messenger.send("play_level", lv10Data);
			break;
		case R.id.button_lv15:    		
			Bundle lv15Data = new Bundle();
			lv15Data.putInt("level", 15);
			Messenger.send("play_level", lv15Data);
			break;
		case R.id.button_lv20:    		
			Bundle lv20Data = new Bundle();
			lv20Data.putInt("level", 20);
			Messenger.send("play_level", lv20Data);
			break;
		case R.id.button_lv25:    		
			Bundle lv25Data = new Bundle();
			lv25Data.putInt("level", 25);
			Messenger.send("play_level", lv25Data);
			break;
		case R.id.button_lv30:    		
			Bundle lv30Data = new Bundle();
			lv30Data.putInt("level", 30);
			Messenger.send("play_level", lv30Data);
			break;
		case R.id.button_lv35:    		
			Bundle lv35Data = new Bundle();
			lv35Data.putInt("level", 35);
			Messenger.send("play_level", lv35Data);
			break;
		case R.id.button_lv40:    		
			Bundle lv40Data = new Bundle();
			lv40Data.putInt("level", 40);
			Messenger.send("play_level", lv40Data);
			break;
		case R.id.button_lv45:    		
			Bundle lv45Data = new Bundle();
			lv45Data.putInt("level", 45);
			Messenger.send("play_level", lv45Data);
			break;
		case R.id.button_endlessGalaxy:
			Bundle endlessData = new Bundle();
			endlessData.putInt("level", 50);
			Messenger.send("play_level", endlessData);
			break;
		case R.id.button_back1:    		
			Messenger.send("back1_pressed", null);
			break;
		case R.id.button_back2:    		
			Messenger.send("back2_pressed", null);
			break;     	
		case R.id.button_backToMap:    		
			Messenger.send("backToMap_pressed", null);
			break;
		case R.id.button_restartLevel:    		
			Messenger.send("restart_pressed", null);
			break;
		case R.id.button_sounds: {    		
			// The sound, vibration and graphics toggles only flip their own label here; the music
			// toggle also sends Stop-Music or Start-Music so playback changes at once.
			Button b = (Button)v;        	
			if(b.getText().equals(getString(R.string.sounds_on))){
				b.setText(R.string.sounds_off);
			}else{
				b.setText(R.string.sounds_on);
			}
			break;
		}
		case R.id.button_vibrations: {    		
			Button b = (Button)v;        	
			if(b.getText().equals(getString(R.string.vibration_on))){
				b.setText(R.string.vibration_off);				
			}else{
				b.setText(R.string.vibration_on);
			}
			break;        	
		}
		case R.id.button_musics: {    		
			Button b = (Button)v;        	
			if(b.getText().equals(getString(R.string.music_on))){
				b.setText(R.string.music_off);
				Messenger.send("Stop-Music", null);
			}else{
				b.setText(R.string.music_on);
				Messenger.send("Start-Music", null);	        	
			}
			break;        	
		}
		case R.id.button_graphics: {    		
			Button b = (Button)v;        	
			if(b.getText().equals(getString(R.string.graphics_high))){
				b.setText(R.string.graphics_low);				
			}else{
				b.setText(R.string.graphics_high);
			}
			break;        	
		}
		case R.id.button_highscores:    		
			showLeaderboard();	    	
			break;
		case R.id.button_moreGames:    		
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);       
			// Opens a store search by publisher; if no app can handle market links, the exception
			// is caught and the tap does nothing.
			intent.setData(Uri.parse("market://search?q=pub:\"Sample Studio\"")); 
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no app store is installed to open the link
			}
			break;
		// Declining the dialog does nothing. Accepting calls showRewardedVideoAds, which only logs
		// if no rewarded ad has loaded yet.
		case R.id.button_submitScore:  
			// offer a rewarded video ad for a starting shield
			new AlertDialog.Builder(this).setMessage("Watch a Video Ad to start with a protective shield?")
			.setNegativeButton(android.R.string.no, null)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {  	    
					showRewardedVideoAds();
				}
			}).show();
			break;
		}       
	}

	@Override
	public void onBackPressed(){
		// The back key closes the activity only when the menu state allows it; on every other
		// screen the press is ignored at this level.
		if(ms.exitGamePossible){
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		//send sys_back_pressed
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{	

			// During play, a first, non-repeated back press becomes a sys_back_pressed message and
			// is consumed, so it never reaches onBackPressed.
			if(fsmTask.getCurrentState() == pls){
				Messenger.send("sys_back_pressed", null);
				return true;
			}

		}

		// Before API level 5 the platform does not call onBackPressed, so it is invoked by hand
		// here; the key event still goes on to the superclass afterwards.
		int sdk = android.os.Build.VERSION.SDK_INT;
		if(sdk < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0){
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);    	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the sign-in screen started by startSignInToGoogleIntent is handled here; the
		// leaderboard request code is not checked.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

			if (result.isSuccess()) {
				// The signed in account is stored in the result.
				signedInAccount = result.getSignInAccount();
				GamesClient gamesClient = Games.getGamesClient(GameActivity.this, signedInAccount);
				gamesClient.setViewForPopups(findViewById(android.R.id.content));
				// show popups at the top center instead of the default position
				gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
			else {
				// A failed or cancelled sign-in shows the status message, or a fixed text if the
				// status carries none.
				String message = result.getStatus().getStatusMessage();
				if (message == null || message.isEmpty()) {
					message = "Log-In to Google Play Services failed. Please try again later.";
				}
				new AlertDialog.Builder(this).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).show();
			}

		}
	}

	private GoogleSignInAccount signedInAccount;

	/**
	 * Called from onStart, so each start tries to fill signedInAccount, the field that
	 * showLeaderboard and submitScore check before doing anything. On the silent sign-in path only
	 * the account is stored and no popup view is set.
	 */
	private void signInToGoogleSilently() {
		GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInAccount lastLoggedInAccount = GoogleSignIn.getLastSignedInAccount(this);

		// If the last account already holds the games scopes, it is used without any network call.
		// Otherwise a silent sign-in is tried, and only if that fails is the interactive sign-in
		// screen started, at most once while this activity lives.
		if (GoogleSignIn.hasPermissions(lastLoggedInAccount, signInOption.getScopeArray())) {
			//report the API that we signed in
			signedInAccount = lastLoggedInAccount;
			GamesClient gamesClient = Games.getGamesClient(GameActivity.this, lastLoggedInAccount);
			gamesClient.setViewForPopups(findViewById(android.R.id.content));
			// show popups at the top center instead of the default position
			gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		} else {
			GoogleSignInClient client = GoogleSignIn.getClient(this, signInOption);
			client.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					if (task.isSuccessful()) {
						// The signed in account is stored in the task's result.
						signedInAccount = task.getResult();
					}
					else if (!signInAsked) {
						// Player will need to sign-in explicitly using via UI; one who cancels it is
						// not asked again when the activity starts again
						startSignInToGoogleIntent();
					}
				}
			});
		}
	}

	private static final int RC_SIGN_IN = 100;
	/**
	 * Set to true before the sign-in intent launches rather than when its result arrives, so a
	 * cancelled screen still counts as asked.
	 */
	private boolean signInAsked;

	private void startSignInToGoogleIntent() {
		signInAsked = true;
		GoogleSignInClient client = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
	}

	private static final int RC_LEADERBOARD_UI = 9004;

	/**
	 * Does nothing until an account is known. The leaderboards client is built from the last
	 * signed-in account, and the leaderboard screen opens only when the asynchronous intent
	 * request succeeds.
	 */
	private void showLeaderboard() {
		if(signedInAccount==null)return;
		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
		.getLeaderboardIntent(getString(R.string.leaderboard_id))
		.addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				startActivityForResult(intent, RC_LEADERBOARD_UI);
			}
		});
	}

	/**
	 * Returns at once when no player is signed in, so scores from a signed-out session are not
	 * posted.
	 */
	public void submitScore(int finalScore) {
		if(signedInAccount==null)return;
		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
		.submitScore(getString(R.string.leaderboard_id), finalScore);
	}

	/**
	 * Both become true only in the rewarded ad's earned-reward callback. They are public static,
	 * so they can be read without a reference to this activity.
	 */
	public static boolean showRewardDialog = false;
	public static boolean rewardReceived = false;

	/**
	 * Holds a loaded interstitial; it is null until loading succeeds and is set back to null once
	 * the ad is shown, so one load allows one showing.
	 */
	private InterstitialAd mInterstitialAd;

	private RewardedAd mRewardedAd;

	/**
	 * Starts the ads SDK and, without waiting for its empty completion callback, requests all four
	 * banners, then loads one interstitial and one rewarded ad whose callbacks fill the fields
	 * above. It is called only from onCreate, so once an ad has been shown the show method for it
	 * only logs.
	 */
	private void initializeMobileAds(){
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		mAdView1 = findViewById(R.id.adView1);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView1.loadAd(adRequest1);

		mAdView2 = findViewById(R.id.adView2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView2.loadAd(adRequest2);

		mAdView3 = findViewById(R.id.adView3);
		AdRequest adRequest3 = new AdRequest.Builder().build();
		mAdView3.loadAd(adRequest3);

		mAdView4 = findViewById(R.id.adView4);
		AdRequest adRequest4 = new AdRequest.Builder().build();
		mAdView4.loadAd(adRequest4);

		AdRequest mInterstitialRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this,getString(R.string.interstitial_id), mInterstitialRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference stays null until an ad is loaded.
				        mInterstitialAd = interstitialAd;
				        Log.i(TAG, "onAdLoaded");
				        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
				            @Override
				            public void onAdDismissedFullScreenContent() {
				                // Called when fullscreen content is dismissed.
				                Log.d("TAG", "The ad was dismissed.");
				            }

				            @Override
				            public void onAdFailedToShowFullScreenContent(AdError adError) {
				                // Called when fullscreen content failed to show.
				                Log.d("TAG", "The ad failed to show.");
				            }

				            @Override
				            public void onAdShowedFullScreenContent() {
				                // Called when fullscreen content is shown.
				                // Make sure to set your reference to null so you don't
				                // show it a second time.
				                mInterstitialAd = null;
				                Log.d("TAG", "The ad was shown.");
				            }
				        });
					}
			
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
				        Log.i(TAG, "onAdFailedToLoad: "+loadAdError.getMessage());
				        mInterstitialAd = null;
					}
				});
	
		// A separate request feeds the rewarded ad load; if loading fails the field stays null and
		// showRewardedVideoAds only logs.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load a RewardedVideoAd.
		RewardedAd.load(this, getString(R.string.rewarded_id),
				adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.d(TAG, "onAdFailedToLoad");
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad was shown.");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "Ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedAd = null;
                Log.d(TAG, loadAdError.getMessage());
            }
        });
	}

	/**
	 * Index 1 to 4 selects a banner and any other index is ignored. GONE, unlike INVISIBLE, also
	 * removes the banner's space from the layout.
	 */
	public void showMobileAds(int index, boolean visible){
		if(index == 1){
			if(mAdView1 == null){
				mAdView1 = findViewById(R.id.adView1);
			}
			if(visible == true){
				mAdView1.setVisibility(View.VISIBLE);
			}else{
				mAdView1.setVisibility(View.GONE);
			}
		}else if(index == 2){
			if(mAdView2 == null){
				mAdView2 = findViewById(R.id.adView2);
			}
			if(visible == true){
				mAdView2.setVisibility(View.VISIBLE);
			}else{
				mAdView2.setVisibility(View.GONE);
			}
		}else if(index == 3){
			if(mAdView3 == null){
				mAdView3 = findViewById(R.id.adView3);
			}
			if(visible == true){
				mAdView3.setVisibility(View.VISIBLE);
			}else{
				mAdView3.setVisibility(View.GONE);
			}
		}else if(index == 4){
			if(mAdView4 == null){
				mAdView4 = findViewById(R.id.adView4);
			}
			if(visible == true){
				mAdView4.setVisibility(View.VISIBLE);
			}else{
				mAdView4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the interstitial if one has loaded and not yet been shown, and otherwise only logs, so
	 * callers need not check whether an ad is ready.
	 */
	public void showInterstitialAds(){
		if (mInterstitialAd != null) {
            mInterstitialAd.show(GameActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
	}    

	/**
	 * The flags are set in the earned-reward callback rather than when the ad opens, so closing
	 * the video before the reward is earned leaves them false.
	 */
	public void showRewardedVideoAds(){
		if (mRewardedAd != null) {
            mRewardedAd.show(GameActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("TAG", "The user earned the reward.");
                    rewardReceived = true;
                    showRewardDialog = true;
                }
            });
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
	}    

	/**
	 * Uses the same lookup as showMobileAds, returning the banner for index 1 to 4 and null for
	 * any other index; for example, getAdView(0) returns null.
	 */
	public AdView getAdView(int index){
		if(index == 1){
			if(mAdView1 == null){
				mAdView1 = findViewById(R.id.adView1);
			}
			return mAdView1;
		}else if(index == 2){
			if(mAdView2 == null){
				mAdView2 = findViewById(R.id.adView2);
			}
			return mAdView2;
		}else if(index == 3){
			if(mAdView3 == null){
				mAdView3 = findViewById(R.id.adView3);
			}
			return mAdView3;
		}else if(index == 4){
			if(mAdView4 == null){
				mAdView4 = findViewById(R.id.adView4);
			}
			return mAdView4;
		}else{
			return null;
		}     	
	}


}
