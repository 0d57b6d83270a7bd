/*
 * Runs the main menu: it wires the menu buttons, loads a banner ad, starts music and routes each
 * click by view id to local games, online play, leaderboards, settings, sharing or sign-in.
 * Starting or resuming a local game goes through the shared interstitial manager, which launches
 * the game activity from its callback. On each resume it refreshes the Resume button from the
 * saved-game check. It also sets up a survey whose completion grants the one-time stage unlock
 * that Settings reads.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrelin.AppWrap.AppConstants;
import com.norrelin.AppWrap.GameUtils;
import com.norrelin.AppWrap.LeaderBoardHelper;
import com.norrelin.AppWrap.LoginDialog;
import com.norrelin.AppWrap.RoomListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.main.PollFish;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.io.File;

public class RalviniaLiteActivity extends BaseActivity {
	
	Button 	newGameButton;
	Button  resumeGameButton;
	Button	settingsButton;
	Button  signInButton;
	Button  leaderboardButton;
	public static MediaPlayer mediaPlayer;
	SharedPreferences prefs;
	
	/**
	 * Request code passed when opening the Play Games leaderboard screen.
	 */
	private static final int leaderboardRequestCode = 0x3;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		initButtons();
		// Settings.prefsName is the same store the Settings screen writes to.
		prefs = getSharedPreferences(Settings.prefsName,Activity.MODE_PRIVATE );
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		((MyApplication) getApplication()).startMusic();
	}

	private void initButtons() {
		newGameButton = (Button)findViewById(R.id.bNewGame); 
		settingsButton = (Button)findViewById(R.id.bSettings);
		resumeGameButton = (Button)findViewById(R.id.bResumeGame);
		leaderboardButton = (Button)findViewById(R.id.bLeaderboard);
	
		leaderboardButton.setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		findViewById(R.id.sign_in_button).setOnClickListener(this);
		
		findViewById(R.id.bOnlineGame).setOnClickListener(this);
		findViewById(R.id.bOnlineLeaderBoard).setOnClickListener(this);
		findViewById(R.id.bOnlineRules).setOnClickListener(this);
		
		findViewById(R.id.ivShare).setOnClickListener(this);
		
		newGameButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		resumeGameButton.setOnClickListener(this);
		
		// Resume is disabled and grey when hasSavedGame() is false, so it can only be tapped when
		// a saved state exists. onResume repeats this check after returning from a game.
		if(hasSavedGame())
		{
			resumeGameButton.setEnabled(true);
			resumeGameButton.setTextColor(getResources().getColor(R.color.white));
		} 
		else
		{
			resumeGameButton.setEnabled(false);
			resumeGameButton.setTextColor(getResources().getColor(R.color.grey));
		} 
		
	}
	
	@Override
	protected void onResume() {
		// Repeats the enabled and colour logic from initButtons, because a game played since
		// onCreate may have saved or cleared its state.
		if(hasSavedGame())
		{
			resumeGameButton.setEnabled(true);
			resumeGameButton.setTextColor(getResources().getColor(R.color.white));
		} 
		else
		{
			resumeGameButton.setEnabled(false);
			resumeGameButton.setTextColor(getResources().getColor(R.color.grey));
		} 
		super.onResume();
		
		// Pollfish is set up again on every resume. The completion listener ignores both callback
		// arguments and only takes the survey path of the unlock.
		PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder(
				"YOUR_POLLFISH_API_KEY")
		        .pollfishSurveyCompletedListener(
		        		new PollfishSurveyCompletedListener() {
							
							@Override
							public void onPollfishSurveyCompleted(boolean arg0, int arg1) {
								awardUnlockOnce(false);
								
								
							}
						}).indicatorPosition(Position.MIDDLE_RIGHT);
		PollFish.initWith(this, paramsBuilder.build());
	}
	
	/**
	 * Grants the stage unlock at most once for the stored preferences: it returns true, counts a
	 * Play Games event and shows the unlock dialog only when the flag was not yet set, and returns
	 * false otherwise. singleGameWin picks which event is counted; the survey listener passes
	 * false.
	 */
	private boolean awardUnlockOnce(boolean singleGameWin)
	{
		boolean unlockSet = true;
		//check for preferences. 
		SharedPreferences appPrefs = getSharedPreferences(GameConstants.PREFS_NAME, Activity.MODE_PRIVATE);
	
		//check if already unlocked;
		if (!appPrefs.getBoolean(GameConstants.STAGE_UNLOCK_KEY, false)){
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putBoolean(GameConstants.STAGE_UNLOCK_KEY, true);
			// commit() writes synchronously, so the flag is already stored when Settings next
			// reads it in its onCreate.
			editor.commit();
			//send the google play event
			if(singleGameWin)
				Games.Events.increment(getApiClient(), getString(R.string.play_services_win_event), 1);
			else
				Games.Events.increment(getApiClient(), getString(R.string.play_services_survey_event), 1);
			showUnlockDialog();
		}//if
		else{
			unlockSet = false;
		}//else
		return unlockSet;
	}
	
	private boolean hasSavedGame(){
		boolean hasSavedGame = false;
		// Builds a throwaway GameState with a null second argument only to query isStateSaved().
		GameState gameState = new GameState(this, null);
		if (gameState.isStateSaved()){
			// the file check result is not used; the saved-state flag alone decides
			new File (this.getFilesDir(), "GameState").exists();
			hasSavedGame = true;
		}//if
		return hasSavedGame;
	}

	
	@Override
	public void onDebouncedClick(View button){
		switch (button.getId()) {
		case R.id.ivShare:
			// Shares a plain-text store link through the system chooser.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.Ralvinia.Lite");
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share..."));
			
			break;
			
		case R.id.bResumeGame:
			// The game starts only from onFinished. The manager calls it right away when no ad is
			// shown, or after the ad closes. The two game buttons differ only in the ResumeGame
			// extra.
			InterstitialAdManager.getInstance(this).showAd(new InterstitialAdManager.OnAdFinishedListener() {
				@Override public void onFinished() {
					Intent intent = new Intent(RalviniaLiteActivity.this, Game_single.class);
					intent.putExtra("Allowed", true);
					intent.putExtra("ResumeGame", true);
					startActivity(intent);
				}
			});
			break;
		case R.id.bNewGame:
			InterstitialAdManager.getInstance(this).showAd(new InterstitialAdManager.OnAdFinishedListener() {
				@Override public void onFinished() {
					Intent intent = new Intent(RalviniaLiteActivity.this, Game_single.class);
					intent.putExtra("Allowed", true);
					intent.putExtra("ResumeGame", false);
					startActivity(intent);
				}
			});
			break;
		case R.id.bOnlineGame:
			// App42 is initialised on each tap before openOnlineGame, which builds its log service
			// from App42API.
			App42API.initialize(this,AppConstants.apiKey,AppConstants.secretKey);
			openOnlineGame(true);
			break;
		case R.id.bLeaderboard:
			// Does nothing when checkPlayServices() fails.
			if(checkPlayServices())
			{
			// When the player is not signed in, a Yes/No prompt offers sign-in and the break below
			// leaves the switch. The leaderboard intent is therefore reached only by a signed-in
			// player.
			if(!isSignedIn())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.sign_in_leaderboard_alert))
					     .setCancelable(true)
					     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int which) {
					        	 beginUserInitiatedSignIn();
					        	 dialog.dismiss();					        	
					         }
					     }).setNegativeButton("No", new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int which) {
					        	 dialog.dismiss();
					        	 
					         }
					     });
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}//if
			
			//show the leader boards
			Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(),
					getString(R.string.leaderboard_ralvinia));
			startActivityForResult(intent, leaderboardRequestCode);
			}
		
			break;
		case R.id.bOnlineLeaderBoard:
			App42API.initialize(this,AppConstants.apiKey,AppConstants.secretKey);
			openOnlineGame(false);
			break;
		case R.id.bSettings:
			startActivity(new Intent( this, Settings.class));
			break;
		case R.id.bOnlineRules:
			// Show the rules for the online game.
			AlertDialog.Builder rulesBuilder = new AlertDialog.Builder(this);
		
			 rulesBuilder.setMessage(Html.fromHtml(getResources().getString(R.string.online_rules)));
				     rulesBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int id) {
				        	 // Do nothing 
				         }
				     });
				   
					AlertDialog rulesAlert =  rulesBuilder.show();
					//Needs to be after show() 
					TextView tv = (TextView)rulesAlert.findViewById(android.R.id.message); 
					// setTextSize(float) works in sp, so the rules text is shown at 14 sp.
					tv.setTextSize(14);

			break;
		case R.id.sign_in_button:
			if(checkPlayServices()){
			// start the asynchronous sign in flow
			beginUserInitiatedSignIn();
			}
			break;
		case R.id.sign_out_button:
			if(checkPlayServices()){
			// The sign-out button is hidden here and shown again only by onSignInSucceeded.
			signOut();
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * open_lobby set to true opens the room list, and false opens the online leaderboard. Both
	 * need a stored username; without one, a LoginDialog is shown with the same flag.
	 */
	private void openOnlineGame(boolean open_lobby){
		// The log service is built once and kept in the static GameUtils field across calls.
		if (GameUtils.logService == null){
			GameUtils.logService = App42API.buildLogService();
		}
		SharedPreferences prefs = getSharedPreferences(Settings.prefsName, Activity.MODE_PRIVATE);
		// The empty default means a missing username counts as not logged in, so a first-time
		// player is sent to LoginDialog.
		GameUtils.currentUserName = prefs.getString(AppConstants.usernameKey, "");
		if(GameUtils.currentUserName.length()>0){
			if(open_lobby)
				startActivity(new Intent(this, RoomListActivity.class));
			else
			new LeaderBoardHelper(this).showLeaderboard(GameUtils.currentUserName);
		}
		else{
			new LoginDialog(this,open_lobby).show();
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	}
}
