/*
 * Runs the table screen for a four-seat, two-team trick game. It loads settings, deals 13 cards to
 * each seat, and shows bids, trick counts, the bidding team and whose turn it is. A GameMonitor
 * created in onCreate runs the game flow, and this activity calls into it for bids, turns, scores
 * and the saved state. The public methods here, such as startRound, showBid,
 * highlightPlayableCards and endRound, update the screen for each stage. Clicks from the bid, suit
 * and menu dialogs come back through onDebouncedClick, and touches reach the card handler only on
 * the bottom player's turn outside bidding. A game won by team 1 leads to a leaderboard
 * submission, with a sign-in prompt first when needed.
 */
package com.Ralvinia.Lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.TEAM;
import com.norrelin.AppWrap.GameUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclasses must supply onGameEnded and may replace createGameMonitor. This class reads player1
 * to player4 and evHandler but never assigns them, so they must be set before startRound,
 * updateTeamEats, the highlight methods or touch handling run.
 */
public abstract class Game extends BaseActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String TAG = "Game";
	public static final int DIALOG_PICK_BIDS = 1;
	public static final int DIALOG_MAIN_MENU = 2;
	public static final int DIALOG_PICK_SUIT = 3;

	protected static final int[] highlightColors = { Color.BLUE, Color.GREEN };

	
	/**
	 * Every delayed screen change in this class goes through this handler. Its overrides drop work
	 * once the activity is finishing.
	 */
	protected Handler mHandler;
	protected boolean lockCards;

	public String[] playersNames;

	protected Player player1;

	protected Player player2;

	protected Player player3;

	protected Player player4;

	protected TextView tvPlayer1;
	protected TextView tvPlayer2;
	protected TextView tvPlayer3;
	protected TextView tvPlayer4;

	protected Dialog dialog;
	protected RelativeLayout mainLayout;

	protected TextView tvBiddingNumber;
	protected TextView tvBiddingTeam;
	protected ImageView ivBiddingSuit;
	protected TextView tvBottomBid;
	protected TextView tvRightBid;
	protected TextView tvLeftBid;
	protected TextView tvTopBid;

	protected TextView tvBottomEats;
	protected TextView tvRightEats;
	protected TextView tvLeftEats;
	protected TextView tvTopEats;

	protected TextView tvTeam1Eats;
	protected TextView tvTeam2Eats;
	protected ImageView ivRanking;

	protected boolean playMusic;
	protected boolean playSound;

	protected SoundPlayer soundPlayer;
	protected GameMonitor mGameMonitor;
	protected ArrayList<CardSuitNumber> cardDeck;
	/**
	 * Both colours are loaded in initViews. highlightPlayer draws the player to move in redColor
	 * and the other three in yellow2Color.
	 */
	int redColor;
	int yellow2Color;

	/**
	 * Read from the CardSpeed preference, with a default of 1.0. getCardDelayScale turns it into a
	 * delay factor.
	 */
	protected float cardSpeedScale;
	protected CardTouchHandler evHandler;

	protected ImageView b7;
	protected ImageView b8;
	protected ImageView b9;
	protected ImageView b10;
	protected ImageView b11;
	protected ImageView b12;
	protected ImageView bAll;

	protected ImageView bHearts;
	protected ImageView bSpades;
	protected ImageView bDiamonds;
	protected ImageView bClubs;
	protected ImageView bPass;

	/**
	 * Shown while a sign-in or a score submission is under way. onSignInSucceeded reads its
	 * showing state as the sign that a submission is waiting for sign-in.
	 */
	protected ProgressDialog progressDiag;

	@Override
	protected void onStop() {
		// The bid or suit dialog is dismissed here so that no dialog window stays attached after
		// the activity stops.
		if (dialog != null) {
			dialog.dismiss();
		}
		mGameMonitor.cancelAsyncTask();
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Leaving during a game ends the activity instead of pausing it: the async task is
		// cancelled and finish is called. Outside a game the activity pauses normally.
		if (mGameMonitor.gameInProgress) {
			mGameMonitor.cancelAsyncTask();
			super.onPause();
			finish();
		} else {
			super.onPause();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		// Each override checks isFinishing, so messages and posted Runnables stop reaching the UI
		// once the activity is closing.
		mHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// Posted Runnables are also run through dispatchMessage, so this check covers work
				// that was queued before finishing began.
				if (!isFinishing()) {
					super.dispatchMessage(msg);
				}
			}

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// Returning true while finishing reports the message as queued but never queues
				// it. post and postDelayed end up here as well, so the delayed hides in
				// showEatsCounts are discarded too.
				return isFinishing() ? true : super.sendMessageAtTime(msg,
						uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					super.handleMessage(msg);
				}
			}

		};
		GameLog.clearLog();
		// The order below matters. playersNames, mainLayout and mGameMonitor must all exist before
		// loadSettings, which writes name 0, reads the score card and sets the table background.
		playersNames = new String[GameConstants.PLAYER_COUNT];
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mGameMonitor = createGameMonitor();
		loadSettings();
		lockCards = false;

		tvPlayer1 = (TextView) findViewById(R.id.tvPlayer1);
		tvPlayer2 = (TextView) findViewById(R.id.tvPlayer2);
		tvPlayer3 = (TextView) findViewById(R.id.tvPlayer3);
		tvPlayer4 = (TextView) findViewById(R.id.tvPlayer4);
		
		// Seat 0's name comes from preferences in loadSettings, while seats 1 to 3 keep the text
		// set in the layout. All four must be filled before initViews builds the team labels from
		// them.
		playersNames[1] = tvPlayer2.getText().toString();
		playersNames[2] = tvPlayer3.getText().toString();
		playersNames[3] = tvPlayer4.getText().toString();

		setTitle(" ");
		setTitleColor(Color.WHITE);
		soundPlayer = new SoundPlayer(this);

		initViews();
	}

	protected GameMonitor createGameMonitor() {
		return new GameMonitor(this);
	}

	public boolean resumeSavedGame() {
		boolean ok = false;
		// Returns true only when the intent asks to resume and loadState returns details. A failed
		// load shows a toast and returns false, and the caller then decides how to start.
		if (getIntent().getBooleanExtra("ResumeGame", false)) {
			GameState gameState = new GameState(this, mGameMonitor);
			StateDetails sd = gameState.loadState();
			if (sd == null) {
				Toast.makeText(this,
						"Couldn't resume game, starting new one",
						Toast.LENGTH_SHORT).show();
			} else {
				if (sd.gameStatus == GameConstants.GAMESTATUS.PLAY) {
					mGameMonitor.resumeAsyncTask();
					updateTeamEats();
					// showBidInfo also sets the window title to the bid summary. Hiding the panel
					// right after leaves that summary in the title while the play panel stays
					// clear.
					showBidInfo(mGameMonitor.getPlayer(sd.bidInfo.bidder).getTeam(), sd.bidInfo);
					hideBidInfo();
				} else {
					// Saved state from any stage other than play is not resumed; a new game
					// starts, but the method still reports success.
					mGameMonitor.initNewGame();
				}
				ok = true;
			}
		}
		return ok;
	}

	public void startRound() {
		// Dealing first gives the bottom hand new card views. Highlights are then cleared on those
		// views, and the team counters are refreshed from the reset players.
		dealCards();
		clearCardHighlights();
		updateTeamEats();
	}

	protected void loadSettings() {
		// An intent without the Allowed extra closes the activity, but the settings below are
		// still read during this call.
		if (!getIntent().getBooleanExtra("Allowed", false)) {
			finish();
		}
		cardSpeedScale = 1.0f;
		SharedPreferences prefs = getSharedPreferences(Settings.prefsName,
				MODE_PRIVATE);
		String s = prefs.getString("Player1", "Player1");
		// A stored empty name falls back to Player1, just like a missing key does.
		if ((s == null) || (s.length() == 0)) {
			s = "Player1";
		}
		playersNames[0] = s;
		playMusic = prefs.getBoolean("Music", true);
		playSound = prefs.getBoolean("Sound", true);
		// The Score preference picks the short game on the score card, and it defaults to true.
		boolean shortGame = prefs.getBoolean("Score", true);
		mGameMonitor.getScoreCard().setShortGame(shortGame);
		cardSpeedScale = prefs.getFloat("CardSpeed", 1.0f);
		// The table is stored as an enum ordinal, defaulting to GREEN, and Settings maps it to a
		// background drawable.
		int ordinal = prefs.getInt("table",
				GameConstants.TABLE.GREEN.ordinal());
		mainLayout.setBackgroundResource(Settings.getTableDrawableRes(ordinal));
	}

	protected void dealCards() {

		cardDeck = GameUtils.createShuffledDeck();

		distributeCards(cardDeck);
	}

	public float getCardDelayScale() {
		// A faster speed gives a smaller delay factor. For example, a speed of 1.5 gives 0.5 and
		// the default 1.0 gives 1.0. Speeds above 2 would make the factor negative.
		return 2 - cardSpeedScale;
	}

	protected void distributeCards(ArrayList<CardSuitNumber> deck) {
		
		// Each of the four seat layouts must have at least 13 ImageView children, and the deck
		// must hold 52 cards. Otherwise getChildAt returns null or get throws.
		RelativeLayout rlRight = (RelativeLayout)findViewById(R.id.relativeLayoutRight);		
		RelativeLayout rlLeft = (RelativeLayout)findViewById(R.id.relativeLayoutLeft);
		RelativeLayout rlTop = (RelativeLayout)findViewById(R.id.relativeLayoutTop);
		RelativeLayout rlBottom = (RelativeLayout)findViewById(R.id.relativeLayoutBottom);
		
		// Each player is reset before new cards are added, so no card from the last round remains
		// in a hand.
		player1.resetRound();		
		player2.resetRound();		
		player3.resetRound();		
		player4.resetRound();		
		
		ArrayList<CardSuitNumber> orderedDeck = GameUtils.sortCards(deck);
		GameLog.dumpCardList(false, TAG, orderedDeck);

		// Each seat takes a run of 13 consecutive entries from the list that sortCards returns:
		// bottom takes 0 to 12, right 13 to 25, top 26 to 38 and left 39 to 51. Only the bottom
		// hand gets true as the third argument.
		for (int i = 0; i < 13; i++) {
			player1.addCard((ImageView)rlBottom.getChildAt(i), orderedDeck.get(i), true);
			player2.addCard((ImageView)rlRight.getChildAt(i), orderedDeck.get(i + 13), false);
			player3.addCard((ImageView)rlTop.getChildAt(i), orderedDeck.get(i + 26), false);
			player4.addCard((ImageView)rlLeft.getChildAt(i), orderedDeck.get(i + 39), false);			
		}
	}

	

	protected void scaleCardView(ImageView view) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// hScale is 20 density-independent pixels; at density 3 it is 60.
		int hScale = (int) (20 * dm.density);
		if (width != 0) {
			view.setScaleType(ScaleType.FIT_XY);
			LayoutParams rlp = (LayoutParams) view.getLayoutParams();
			// Each card is a square one tenth of the screen width; a 1080-pixel width gives 108 by
			// 108.
			rlp.width = width / 10;
			rlp.height = width / 10;
			// The layout margin is first counted in whole 20dp steps using integer division, then
			// rescaled to 4% of the width per step. With width 1080, hScale 60 and margin 120:
			// 120/60 is 2, and 1080*2*0.04 is 86.4, stored as 86. A margin of 90 counts as 1 step.
			rlp.leftMargin = (int) ((width * (rlp.leftMargin / hScale)) * .04);
		}
	}

	protected void initViews() {
		// The colours are read before any highlightPlayer call, because it uses them.
		redColor = getResources().getColor(R.color.red);
		yellow2Color = getResources().getColor(R.color.yellow2);

		tvBottomBid = ((TextView) findViewById(R.id.tvBottomPass));
		tvRightBid = ((TextView) findViewById(R.id.tvRightPass));
		tvTopBid = ((TextView) findViewById(R.id.tvTopPass));
		tvLeftBid = ((TextView) findViewById(R.id.tvLeftPass));

		tvTopEats = ((TextView) findViewById(R.id.tvTopEats));
		tvRightEats = ((TextView) findViewById(R.id.tvRightEats));
		tvBottomEats = ((TextView) findViewById(R.id.tvBottomEats));
		tvLeftEats = ((TextView) findViewById(R.id.tvLeftEats));
		
		
		((TextView) findViewById(R.id.tvMainMenu)).setOnClickListener(this);

		tvBiddingTeam = ((TextView) findViewById(R.id.tvBiddingTeam));
		tvBiddingNumber = ((TextView) findViewById(R.id.tvBiddingNumber));
		ivBiddingSuit = ((ImageView) findViewById(R.id.ivBiddingSuit));
		ivRanking = ((ImageView) findViewById(R.id.ivRanking));

		((TextView) findViewById(R.id.tvPlayer1)).setText(playersNames[0]);

		((TextView) findViewById(R.id.tvTeam1Name)).setText(playersNames[0]
				+ "/" + playersNames[2] + ": ");
		((TextView) findViewById(R.id.tvTeam2Name)).setText(playersNames[1]
				+ "/" + playersNames[3] + ": ");

		tvTeam1Eats = (TextView) findViewById(R.id.tvTeam1Eats);
		tvTeam2Eats = (TextView) findViewById(R.id.tvTeam2Eats);

		// Only the bottom row of card views is resized. The other three seats keep their layout
		// sizes.
		RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.relativeLayoutBottom);

		for (int i = 0; i < rlBottom.getChildCount(); i++) {
			ImageView imgView = (ImageView) rlBottom.getChildAt(i);
			scaleCardView(imgView);
		}
	}

	public void updateTeamEats() {
		// Team 1 is seats 1 and 3 and team 2 is seats 2 and 4, matching the name pairs shown in
		// initViews.
		int team1Tricks = player1.getTricks() + player3.getTricks();
		int team2Tricks = player2.getTricks() + player4.getTricks();
		tvTeam1Eats.setText("" + team1Tricks);
		tvTeam2Eats.setText("" + team2Tricks);

	}

	public void showBid(PLAYERS player, int bid) {
		// display player's bids

		String s = String.valueOf(bid);
		// A bid of 0 means a pass, so the label shows PASS instead of 0.
		if (bid == 0) {
			s = "PASS";
		}
		// P1 is shown at the bottom, P2 on the right, P3 at the top and P4 on the left. The same
		// mapping is used by hideBid and showEatsCounts.
		switch (player) {
		case P1:
			(tvBottomBid).setVisibility(View.VISIBLE);
			(tvBottomBid).setText(s);
			break;
		case P2:
			(tvRightBid).setVisibility(View.VISIBLE);
			(tvRightBid).setText(s);
			break;
		case P3:
			(tvTopBid).setVisibility(View.VISIBLE);
			(tvTopBid).setText(s);
			break;
		case P4:
			(tvLeftBid).setVisibility(View.VISIBLE);
			(tvLeftBid).setText(s);
			break;

		}

	}

	public void hideBid(PLAYERS player) {
		switch (player) {
		case P1:
			(tvBottomBid).setVisibility(View.INVISIBLE);

			break;
		case P2:
			(tvRightBid).setVisibility(View.INVISIBLE);

			break;
		case P3:
			(tvTopBid).setVisibility(View.INVISIBLE);

			break;
		case P4:
			(tvLeftBid).setVisibility(View.INVISIBLE);

			break;

		}

	}

	public void hideAllBids() {
		(tvBottomBid).setVisibility(View.INVISIBLE);
		(tvRightBid).setVisibility(View.INVISIBLE);
		(tvTopBid).setVisibility(View.INVISIBLE);
		(tvLeftBid).setVisibility(View.INVISIBLE);
	}

	/**
	 * Every seat's trick count is shown at once. Each label then hides itself after two seconds
	 * through mHandler, and those hides are dropped if the activity is finishing.
	 */
	public void showEatsCounts() {
		(tvBottomEats).setText("" + player1.getTricks());
		(tvRightEats).setText("" + player2.getTricks());
		(tvTopEats).setText("" + player3.getTricks());
		(tvLeftEats).setText("" + player4.getTricks());

		(tvTopEats).setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				(tvTopEats).setVisibility(View.INVISIBLE);
			}
		}, GameConstants.TWO_SECONDS_MS);
		(tvRightEats).setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				(tvRightEats).setVisibility(View.INVISIBLE);
			}
		}, GameConstants.TWO_SECONDS_MS);
		(tvLeftEats).setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				(tvLeftEats).setVisibility(View.INVISIBLE);
			}
		}, GameConstants.TWO_SECONDS_MS);
		(tvBottomEats).setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				(tvBottomEats).setVisibility(View.INVISIBLE);
			}
		}, GameConstants.TWO_SECONDS_MS);
	}

	/**
	 * When the Sound preference is off, every sound effect is skipped. Music is not handled here.
	 */
	public void playSoundEffect(int soundID) {
		if (playSound) {
			soundPlayer.playSound(soundID);
		}
	}

	protected int getWinningTeam(int[] teamScores) {
		// Team 1 wins only with a strictly higher score, so a tie goes to team 2; for example,
		// {30, 30} returns 2.
		return teamScores[TEAM.TEAM1.ordinal()] > teamScores[TEAM.TEAM2
				.ordinal()] ? 1 : 2;
	}

	public void endRound(int[] teamScores) {
		// Team 1 gets the first-place image and sound, and team 2 gets the fourth-place pair.
		int winningTeam = getWinningTeam(teamScores);
		switch (winningTeam) {
			case 1 :
				ivRanking.setImageResource(R.drawable.firstplace);
				playSoundEffect(SoundPlayer.SOUND_FIRST_PLACE);
				break;
			case 2 :
	
				ivRanking.setImageResource(R.drawable.fourthplace);
				playSoundEffect(SoundPlayer.SOUND_FOURTH_PLACE);
				break;
		}
		ivRanking.bringToFront();
		
		// The saved state is deleted so that a later ResumeGame launch does not reload a finished
		// game.
		GameState gameState = new GameState(Game.this, mGameMonitor);
		gameState.deleteState();
		
		onGameEnded(winningTeam, teamScores);
	}

	/**
	 * Called last in endRound, after the ranking image is shown and the saved state is deleted.
	 */
	protected abstract void onGameEnded(int winningTeam, int[] teamScores);

	public void showBidInfo(TEAM biddingTeam, BidInfo bidInfo) {
		// display team bidding suit and number of bids
		PLAYERS[] ps = Player.getPlayersOfTeam(biddingTeam);
		// The team label joins the names at the two seat ordinals of the bidding team, such as
		// Player1/West for team 1 if those are the stored names.
		String team = playersNames[ps[0].ordinal()] + "/"
				+ playersNames[ps[1].ordinal()];
		tvBiddingTeam.setText(team);
		tvBiddingTeam.setVisibility(View.VISIBLE);
		tvBiddingNumber.setText(bidInfo.bid + " bids");
		tvBiddingNumber.setVisibility(View.VISIBLE);
		// A suit value outside the four cases leaves both the suit image and the title unchanged,
		// but the image is still made visible below.
		switch (bidInfo.suit) {
			case GameConstants.SUIT_HEART :
				ivBiddingSuit.setImageResource(R.drawable.hearts);
				this.setTitle(team + ": " + bidInfo.bid + " bids:" + "Hearts");
				break;
			case GameConstants.SUIT_SPADE :
				ivBiddingSuit.setImageResource(R.drawable.spades);
				this.setTitle(team + ": " + bidInfo.bid + " bids:" + "Spades");
				break;
			case GameConstants.SUIT_DIAMOND :
				ivBiddingSuit.setImageResource(R.drawable.diamonds);
				this.setTitle(team + ": " + bidInfo.bid + " bids:" + "Diamonds");
				break;
			case GameConstants.SUIT_CLUB :
				ivBiddingSuit.setImageResource(R.drawable.clubs);
				this.setTitle(team + ": " + bidInfo.bid + " bids:" + "Clubs");
				break;
		}
		ivBiddingSuit.setVisibility(View.VISIBLE);
	}

	public void hideBidInfo() {
		tvBiddingTeam.setVisibility(View.INVISIBLE);
		tvBiddingNumber.setVisibility(View.INVISIBLE);
		ivBiddingSuit.setVisibility(View.INVISIBLE);
	}

	/**
	 * The pass button is not included, and All is listed because hideImpossibleBids never hides
	 * it.
	 */
	public void showBidButtons() {
		b7.setVisibility(View.VISIBLE);
		b8.setVisibility(View.VISIBLE);
		b9.setVisibility(View.VISIBLE);
		b10.setVisibility(View.VISIBLE);
		b11.setVisibility(View.VISIBLE);
		b12.setVisibility(View.VISIBLE);
		bAll.setVisibility(View.VISIBLE);
	}

	protected void bindBidButtons(Dialog innerdialog) {
		// Each bid button sends its click to this activity; its id is matched in onDebouncedClick.
		b7 = (ImageView) innerdialog.findViewById(R.id.b7);
		b7.setOnClickListener(this);
		b8 = (ImageView) innerdialog.findViewById(R.id.b8);
		b8.setOnClickListener(this);
		b9 = (ImageView) innerdialog.findViewById(R.id.b9);
		b9.setOnClickListener(this);
		b10 = (ImageView) innerdialog.findViewById(R.id.b10);
		b10.setOnClickListener(this);
		b11 = (ImageView) innerdialog.findViewById(R.id.b11);
		b11.setOnClickListener(this);
		b12 = (ImageView) innerdialog.findViewById(R.id.b12);
		b12.setOnClickListener(this);
		bAll = (ImageView) innerdialog.findViewById(R.id.bAll);
		bAll.setOnClickListener(this);
		bPass = (ImageView) innerdialog.findViewById(R.id.bPass);
		bPass.setOnClickListener(this);
		Button bShowScore = (Button) innerdialog.findViewById(R.id.bShowScore);
		// The score button's click goes to the score card object itself, not to this activity.
		bShowScore.setOnClickListener(mGameMonitor.getScoreCard());
	}

	protected void bindSuitButtons() {
		GameLog.log(TAG, "initializePickSuitDialog 0 ");
		// This reads the dialog field, so it may only run after that field holds the inflated suit
		// dialog, as showGameDialog arranges.
		bHearts = (ImageView) dialog.findViewById(R.id.bHearts);
		bHearts.setOnClickListener(this);
		bSpades = (ImageView) dialog.findViewById(R.id.bSpades);
		bSpades.setOnClickListener(this);
		bClubs = (ImageView) dialog.findViewById(R.id.bClubs);
		bClubs.setOnClickListener(this);
		bDiamonds = (ImageView) dialog.findViewById(R.id.bDiamonds);
		bDiamonds.setOnClickListener(this);
	}

	protected void hideImpossibleBids(int dialogid, Dialog theDiag) {
		// Only the bid dialog is handled here; any other id leaves the dialog as it is.
		switch (dialogid) {
			case DIALOG_PICK_BIDS :
				theDiag.setCancelable(false);
				// Every button at or below the standing bid is hidden, so only higher bids can be
				// made. For example, a standing bid of 9 hides 7, 8 and 9 and leaves 10, 11, 12
				// and All. A value outside 7 to 12, such as 0, hides nothing.
				switch (mGameMonitor.getCurrentBidInfo().bid) {
					case 7 :
	
						b7.setVisibility(View.INVISIBLE);
						break;
					case 8 :
						b7.setVisibility(View.INVISIBLE);
						b8.setVisibility(View.INVISIBLE);
						break;
					case 9 :
						b7.setVisibility(View.INVISIBLE);
						b8.setVisibility(View.INVISIBLE);
						b9.setVisibility(View.INVISIBLE);
						break;
					case 10 :
						b7.setVisibility(View.INVISIBLE);
						b8.setVisibility(View.INVISIBLE);
						b9.setVisibility(View.INVISIBLE);
						b10.setVisibility(View.INVISIBLE);
						break;
					case 11 :
						b7.setVisibility(View.INVISIBLE);
						b8.setVisibility(View.INVISIBLE);
						b9.setVisibility(View.INVISIBLE);
						b10.setVisibility(View.INVISIBLE);
						b11.setVisibility(View.INVISIBLE);
						break;
					case 12 :
						b7.setVisibility(View.INVISIBLE);
						b8.setVisibility(View.INVISIBLE);
						b9.setVisibility(View.INVISIBLE);
						b10.setVisibility(View.INVISIBLE);
						b11.setVisibility(View.INVISIBLE);
						b12.setVisibility(View.INVISIBLE);
						break;
				}
				// Each bid's word lies beside its face in the same cell, and goes with it.
				for (ImageView face : new ImageView[] { b7, b8, b9, b10, b11, b12 })
					((View) face.getParent()).setVisibility(face.getVisibility());
		}

	}

	protected Dialog createBidDialog() {
		// The new dialog is kept in the shared dialog field, which onDebouncedClick dismisses
		// after a bid is picked.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.pickbids);
		dialog.setTitle("Please pick your number of bids");
		ColorDrawable cd = new ColorDrawable(Color.GRAY);
		cd.setAlpha(100);
		dialog.getWindow().setBackgroundDrawable(cd);
		dialog.getWindow().setGravity(Gravity.TOP);
		// The buttons must be bound first, because hideImpossibleBids works on the b7 to b12
		// fields that binding sets.
		bindBidButtons(dialog);
		hideImpossibleBids(DIALOG_PICK_BIDS, dialog);
		return dialog;
	}

	protected void showGameDialog(int id) {
		Dialog theDiag;
		switch (id) {
			case DIALOG_PICK_BIDS:
				// The dialog is only shown when the activity is not finishing, so no window opens
				// over a closing activity.
				dialog = createBidDialog();
				if (!isFinishing()) {
					dialog.show();
				}
				break;
			case DIALOG_MAIN_MENU :
				// The menu dialog is local, so it never replaces the bid or suit dialog held in
				// the dialog field.
				theDiag = new Dialog(this);
	
				theDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
				theDiag.setContentView(R.layout.main_menu_diag);
				ColorDrawable cd = new ColorDrawable(Color.GRAY);
				cd.setAlpha(100);
				theDiag.getWindow().setBackgroundDrawable(cd);
				Button bYes = (Button) theDiag.findViewById(R.id.bYes);
	
				Button bNo = (Button) theDiag.findViewById(R.id.bNo);
				Button bRestart = (Button) theDiag.findViewById(R.id.bRestart);
	
				bYes.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// bind restart click
				bRestart.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancel();
						}
						// Relaunching with the same intent keeps its extras, such as Allowed, for
						// the new instance; it deals a new game instead of resuming the saved one.
						Intent startMeup = getIntent().putExtra("ResumeGame", false);
						finish();
						startActivity(startMeup);
					}
				});

				bNo.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						theDiag.cancel();
					}
				});
				theDiag.show();
				break;
			case DIALOG_PICK_SUIT:
				// The suit dialog also takes the shared dialog field, which bindSuitButtons reads
				// and the suit clicks dismiss.
				dialog = new Dialog(this);
				dialog.setContentView(R.layout.picksuit);
				dialog.setTitle("Please pick the suit of your bid");
				ColorDrawable cd1 = new ColorDrawable(Color.GRAY);
				cd1.setAlpha(100);
				dialog.getWindow().setBackgroundDrawable(cd1);
				dialog.getWindow().setGravity(Gravity.TOP);
				// The dialog cannot be cancelled, so a suit must be picked before the game goes
				// on.
				dialog.setCancelable(false);
				bindSuitButtons();
				dialog.show();
				break;
		}
	}
	
	protected void highlightPlayer(PLAYERS turn) {
		// Every name is first reset to yellow2, so the player highlighted before this call is
		// cleared and only the one whose turn it is shows red.
		tvPlayer1.setTextColor(yellow2Color);
		tvPlayer2.setTextColor(yellow2Color);
		tvPlayer3.setTextColor(yellow2Color);
		tvPlayer4.setTextColor(yellow2Color);
		switch (turn) {
			case P1 :
				tvPlayer1.setTextColor(redColor);
				break;
			case P2 :
				tvPlayer2.setTextColor(redColor);
				break;
			case P3 :
				tvPlayer3.setTextColor(redColor);
				break;
			case P4 :
				tvPlayer4.setTextColor(redColor);
				break;

		}
	}

	@Override
	public void onDebouncedClick(View v) {
		// bid stays 0 for the pass button, and that value is recorded as a pass below.
		int bid = 0;
		switch (v.getId()) {
			// The menu click returns early and never reaches the bid recording below.
			case R.id.tvMainMenu :
				if (!isFinishing()) {
					showGameDialog(DIALOG_MAIN_MENU);
				}
				return;
			case R.id.b7 :
				bid = 7;
				dialog.dismiss();
	
				break;
			case R.id.b8 :
				bid = 8;
				dialog.dismiss();
				break;
			case R.id.b9 :
				bid = 9;
				dialog.dismiss();
				break;
			case R.id.b10 :
				bid = 10;
				dialog.dismiss();
				break;
			case R.id.b11 :
				bid = 11;
				dialog.dismiss();
				break;
			case R.id.b12 :
				bid = 12;
				dialog.dismiss();
				break;
			case R.id.bAll :
				// The All button counts as a bid of 13, meaning every trick of the hand.
				bid = 13;
				dialog.dismiss();
				break;
			case R.id.bPass :
				dialog.dismiss();
				break;
			case R.id.bHearts :
				// Each suit button sets the suit of the current bid and returns, skipping the bid
				// recording below.
				mGameMonitor.getCurrentBidInfo().suit = GameConstants.SUIT_HEART;
				mGameMonitor.showBidSuit();
				if ((dialog != null) && (!isFinishing())) {
					dialog.dismiss();
				}
				return;
			case R.id.bSpades :
				mGameMonitor.getCurrentBidInfo().suit = GameConstants.SUIT_SPADE;
				mGameMonitor.showBidSuit();
				if ((dialog != null) && (!isFinishing())) {
					dialog.dismiss();
				}
				return;
			case R.id.bDiamonds :
				mGameMonitor.getCurrentBidInfo().suit = GameConstants.SUIT_DIAMOND;
				mGameMonitor.showBidSuit();
				if ((dialog != null) && (!isFinishing())) {
					dialog.dismiss();
				}
				return;
			case R.id.bClubs :
				mGameMonitor.getCurrentBidInfo().suit = GameConstants.SUIT_CLUB;
				mGameMonitor.showBidSuit();
				if ((dialog != null) && (!isFinishing())) {
					dialog.dismiss();
				}
				return;
		}
		// The bottom player's own bid is recorded for every outcome, including a pass.
		player1.setBid(new BidInfo(bid));
		if (bid != 0) {
			// Only a real bid makes the bottom player the current top bidder and clears the suit
			// until one is chosen. A pass leaves the standing bid as it was.
			mGameMonitor.resetRoundToFirst();
			mGameMonitor.getCurrentBidInfo().bid = bid;
			// invalid suit, so later we know whether the user picked one
			mGameMonitor.getCurrentBidInfo().suit = GameConstants.UNSET_VALUE;
			mGameMonitor.getCurrentBidInfo().bidder = PLAYERS.P1;
		}
		showBid(player1.getSeat(), bid);
		// Every bid click, a pass included, ends by telling the monitor to move on to the next
		// bidder.
		mGameMonitor.setNextPlayerBid(false);
	}

	
	public void clearCardHighlights() {
		// Removing the filters gives every card in the bottom hand its normal colour.
		int numCards = player1.getHandSize();
		for (int i = 0; i < numCards; i++) {
			player1.getCard(i).getImageView().clearColorFilter();
		}
	}

	public void setLockCards(boolean lockStatus) {
		lockCards = lockStatus;
	}

	public void highlightPlayableCards() {
		ArrayList<CardSuitNumber> playableCards = player1.getPlayableCards();

		int numCards = player1.getHandSize();
		for (int i = 0; i < numCards; i++) {
			CardImageHolder c = player1.getCard(i);
			// Every card is first darkened with a grey multiply filter. It is made normal again
			// only if a playable card matches both its rank and suit, so with an empty playable
			// list every card stays grey.
			c.getImageView().setColorFilter(Color.GRAY,
					PorterDuff.Mode.MULTIPLY);
			for (int j = 0; j < playableCards.size(); j++) {
				if ((c.getCard().rank == playableCards.get(j).rank)
						&& (c.getCard().suit == playableCards.get(j).suit)) {
					c.getImageView().clearColorFilter();
					break;
				}
			}
		}
	}

	public void setTouching(boolean touching) {
		evHandler.touching = touching;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GameLog.logSilently(TAG, "Action " + event.getAction() + " X "
				+ event.getX() + " Y " + event.getY());
		// Touches go to the card handler only on the bottom player's turn outside bidding. Every
		// event is consumed, because the method returns true in both branches.
		if (mGameMonitor.isPlayerOne(mGameMonitor.getCurrentPlayer())
				&& !mGameMonitor.isBidding()) {
			evHandler.onTouch(player1, event);
		} else {
			GameLog.logSilently(TAG,
					"Not your turn to choose a card or it is bidding time");
		}
		return true;
	}

	@Override
	public void onSignInSucceeded() {
		// Only acts when the progress dialog is still showing, which marks a sign-in started from
		// the score prompt. After dismissing it, the last scores are submitted again.
		if (!isFinishing()) {
			if (progressDiag != null) {
				if (progressDiag.isShowing()) {
					progressDiag.dismiss();
					int[] teamScores = mGameMonitor.getScoreCard().getLastScores();
					int winningTeam = getWinningTeam(teamScores);
					// The submitted value is team 1's margin, as announced by the sign-in prompt.
					int totalPoints = teamScores[TEAM.TEAM1.ordinal()]
							- teamScores[TEAM.TEAM2.ordinal()];
					submitScore(winningTeam, totalPoints);

				}
			}
		}
	}

	@Override
	public void onSignInFailed() {
		if (!isFinishing()) {
			if (progressDiag != null) {
				if (progressDiag.isShowing()) {
					progressDiag.dismiss();
				}
			}
		}
	}

	private boolean unlockAchievement(boolean won) {

		// Returns true only on the first call that finds the unlock flag unset. Each later call
		// changes nothing and returns false.
		boolean newlyUnlocked = true;
		SharedPreferences prefs = getSharedPreferences(
				GameConstants.PREFS_NAME, MODE_PRIVATE);

		boolean stagesAreUnlocked = prefs.getBoolean(
				GameConstants.STAGE_UNLOCK_KEY, false);
		if (!stagesAreUnlocked) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(GameConstants.STAGE_UNLOCK_KEY, true);
			// commit writes the flag synchronously before the events are sent, so a second call
			// sees the stages as unlocked.
			editor.commit();

			if (won) {
				// A win increments the win event; any other result increments the survey event.
				Games.Events.increment(
						getApiClient(),
						getString(R.string.play_services_win_event), 1);
			} else {
				Games.Events.increment(
						getApiClient(),
						getString(R.string.play_services_survey_event), 1);
			}

			showUnlockDialog();
			// After the unlock dialog, the interstitial ad is turned off for the rest of this
			// activity's life.
			showAd = false;
		} else {
			newlyUnlocked = false;
		}
		return newlyUnlocked;
	}

	public void onGameResult(int winningTeam, int score) {
		// The unlock step runs only when team 1 wins with a score at or above TARGET_SCORE. The
		// score is submitted for every result, and submitScore sorts out the rest.
		if (winningTeam == 1) {
			// our team won

			if (score >= GameConstants.TARGET_SCORE) {
				unlockAchievement(true);
			}

		}
		submitScore(winningTeam, score);

	}

	class ScoreSubmitCallback implements
			ResultCallback<Leaderboards.SubmitScoreResult> {

		@Override
		public void onResult(Leaderboards.SubmitScoreResult result) {
			// The progress dialog is closed before any result message so that it does not stay
			// over the alert.
			if (!isFinishing() && progressDiag != null) {

				if (progressDiag.isShowing()) {
					progressDiag.dismiss();
				}
			}
			

			// A status code of 0 is the Play Games success code.
			if (result.getStatus().getStatusCode() == 0) {
				Toast.makeText(Game.this, "Score submitted Successfully",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(Game.this,
						"Error: " + result.getStatus().getStatusMessage(), Toast.LENGTH_SHORT)
						.show();
			}

			Resources res = getResources();
			String message = "";
			boolean hiScoreReached = true;

			// An all-time best takes priority. hiScoreReached stays true only while no new best
			// has been found, so a weekly best is only checked when the all-time one failed.
			ScoreSubmissionData.Result scoreResultAll = result.getScoreData()
					.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
			if (scoreResultAll != null) {

				if (scoreResultAll.newBest) {

					message = res.getString(R.string.high_rank_all);
					hiScoreReached = false;
				}
			}
			ScoreSubmissionData.Result scoreResultWeek = result
					.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_WEEKLY);
			if (scoreResultWeek != null) {

				if (hiScoreReached && scoreResultWeek.newBest) {

					message = res.getString(R.string.high_rank_week);
					hiScoreReached = false;
				}
			}
			// When neither time span reports a new best, the low-rank text is used.
			if (hiScoreReached) {
				message = res.getString(R.string.low_rank);
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					Game.this);
			// The AAA placeholder in the chosen text is replaced with the weekly raw score, or N/A
			// when there is no weekly result.
			message = message.replace("AAA", ""
					+ (scoreResultWeek != null ? scoreResultWeek.rawScore : "N/A"));
			alertDialogBuilder.setMessage(message).setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// The interstitial ad appears after the result unless unlockAchievement has turned it
			// off.
			if (showAd) {
				InterstitialAdManager.getInstance(Game.this).showAd(null);

			}

		}
	}

	/**
	 * A single callback instance is shared by every immediate submission.
	 */
	ScoreSubmitCallback scoreSubmittedListener = new ScoreSubmitCallback();

	/**
	 * Starts true and is only set to false by unlockAchievement, which turns off ads after the
	 * unlock dialog.
	 */
	private boolean showAd = true;

	private void submitScore(final int winningTeam, final int totalPoints) {

		// Only a team 1 win is submitted. A team 2 result only shows the ad, if ads are still on.
		if (winningTeam == 1) {
			// The result of checkPlayServices is kept for the Yes handler, which starts a sign-in
			// only when it was true.
			final boolean signedIn = checkPlayServices();
			if (!signedIn || !isSignedIn()) {

				String sMessage = getResources().getString(
						R.string.sign_in_alert)
						.replace("AAA", "" + totalPoints);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Game.this);
				alertDialogBuilder
						.setMessage(sMessage)
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										// The progress dialog shown here is the one
										// onSignInSucceeded looks for in order to resume the
										// submission.
										progressDiag = ProgressDialog
												.show(Game.this,
														"Please wait..",
														"Signing in..", true);
										progressDiag.setCancelable(true);
										if (signedIn) {
											beginUserInitiatedSignIn();
										}

										dialog.dismiss();

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										// Turning down sign-in skips the submission but still
										// shows the ad, if ads are still on.
										if (showAd) {
											InterstitialAdManager
													.getInstance(Game.this)
													.showAd(null);
										}

										dialog.dismiss();

									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			} else {
				progressDiag = ProgressDialog.show(Game.this, "Please wait..",
						"Submitting Score..", true);
				progressDiag.setCancelable(true);
				// Once signed in, the score is sent at once and scoreSubmittedListener handles the
				// result.
				Games.Leaderboards.submitScoreImmediate(getApiClient(),
						getString(R.string.leaderboard_ralvinia), totalPoints)
						.setResultCallback(scoreSubmittedListener);
			}
			
		} else {
			if (showAd) {
				InterstitialAdManager.getInstance(Game.this).showAd(null);

			}
		}

	}

}
