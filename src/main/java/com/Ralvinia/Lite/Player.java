/*
 * Holds one seat's hand, trick count, bid and team, and draws that seat's cards on the table. Each
 * player registers itself with the monitor, which supplies the in-progress trick and the
 * opponents' cards that the strategy uses in selectCard. A turn goes through playCard, which sets
 * the playing flag and returns a card, or null for player one, whose card comes from touch.
 * animateCardPlay then moves the card to the seat's slot, records it with the monitor, removes it
 * from the hand and clears the flag. setCardView has to run before showCard, hideSlot or
 * animateCardPlay, because slotView starts as null.
 */
package com.Ralvinia.Lite;

import static com.Ralvinia.Lite.GameConstants.TEAM.TEAM1;
import static com.Ralvinia.Lite.GameConstants.TEAM.TEAM2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.TEAM;

import java.util.ArrayList;

public class Player {
	protected CardPlayStrategy strategy;
	protected GameMonitor monitor;
	protected Activity activity;
	protected ImageView cardView;
	/**
	 * The view a played card is drawn into; setCardView and each strategy-picked playCard point it
	 * at cardView.
	 */
	protected ImageView slotView;
	protected GameConstants.TEAM team;
	protected GameConstants.PLAYERS seat;
    protected int tricks;
	public int turnCount = 0;
	Handler handler;
	protected BidInfo bid;
	protected RelativeLayout layout;
	protected boolean playing;
	
	/**
	 * Cards held by this seat. addCard appends and only resetRound empties it, so dealing a new
	 * hand without resetRound would keep the old cards.
	 */
	private ArrayList<CardImageHolder> hand = new ArrayList<CardImageHolder>();
	
	public Player(Activity activity,GameMonitor monitor,PLAYERS seat) {
		this.activity = activity;
		this.slotView = null;
		layout = (RelativeLayout)activity.findViewById(R.id.mainLayout);
		this.seat = seat;
		this.handler = new Handler();
		this.monitor = monitor;
		// The monitor receives this player before team and strategy are assigned below.
		this.monitor.addPlayer(this,seat);
		tricks = 0;
		// P1 and P3 form TEAM1, and P2 and P4 form TEAM2, the same split that getTeamOf uses.
		if (seat == PLAYERS.P1 || seat == PLAYERS.P3) {
			team = TEAM1;
		}
		else {
			team = TEAM2;
		}
		// The strategy is given this player's hand list and seat, and chooses cards and bids from
		// them.
		strategy = new CardPlayStrategy(hand,this.seat);
		playing = false;
	}
	/**
	 * playCard sets this flag. It is cleared when the card's animation ends (in animateCardPlay,
	 * or in CardTouchHandler for P1), or by the monitor when a computer seat picks no card. Both
	 * accessors lock the player, so other threads can poll it.
	 */
	synchronized boolean getPlaying() {
		return playing;
	}
	synchronized void setPlaying(boolean value) {
		playing = value;
	}
	public void recordBid(BidInfo info) {
		strategy.setBidInfo(info);
	}
	public int getTricks() {
		return tricks;
	}
	public int getPreferredSuit() {
		return strategy.getPreferredSuit();
	}
	public void setPreferredSuit(int suit) {
		strategy.setPreferredSuit(suit);
	}
	public void setTricks(int tricks) {
		this.tricks = tricks;
	}

	
	public void setBid(BidInfo info) {
		this.bid = info;
	}
	public BidInfo getBid() {
		return bid;
	}
	public void resetRound() {
		tricks = 0;
		hand.clear();
		strategy.resetPreferredSuit();
	}
	public void countTrick() {
		tricks++;
	}
	public void setCardView(ImageView view) {
		cardView = view;
		slotView = cardView;
	}
	public void showCard(CardSuitNumber card) {
		Drawable cardDrawable = card.getCardDrawable(activity);
		slotView.setBackgroundDrawable(cardDrawable);
		slotView.setVisibility(View.VISIBLE);		
	}
	public void updateSuitPreference(ArrayList<CardSuitNumber> trickCards,PLAYERS lastPlayer) {
		strategy.updateSuitPreference(trickCards,lastPlayer);
	}
	public GameConstants.PLAYERS getSeat() {
		return seat;
	}
	public void displayHand(RelativeLayout layout, ArrayList<CardSuitNumber> cards, boolean showAll) {
		
		// First hides all 13 child views and resets them to the card back for this seat's
		// orientation (vertical for P3). With a 10-card hand, children 0 to 9 are shown again and
		// 10 to 12 stay invisible. The layout needs at least 13 children, and cards may hold at
		// most 13.
		for (int i = 0; i < 13; i++) {
			ImageView v = (ImageView)layout.getChildAt(i);
			if (seat == PLAYERS.P3)
				v.setImageResource(R.drawable.vertical);
			else
				v.setImageResource(R.drawable.horizontal);
			v.setVisibility(View.INVISIBLE);
		}
		
		for (int i = 0; i < cards.size(); i++) {
			ImageView v = (ImageView)layout.getChildAt(i);
			addCard(v,cards.get(i),showAll);
		}
	}

	public void addCard(ImageView view, CardSuitNumber card, boolean showAll) {
		CardImageHolder holder = new CardImageHolder(view,card);
		// With showAll the card face is drawn; otherwise the seat's card back. Either way the view
		// becomes visible and the card joins the hand.
		if (showAll) {
			Drawable drawable = holder.getCard().getCardDrawable(activity);
			holder.getImageView().setImageDrawable(drawable);
			holder.getImageView().setVisibility(View.VISIBLE);
		}
		else {
			if (seat == PLAYERS.P3)
				holder.getImageView().setImageResource(R.drawable.vertical);
			else
				holder.getImageView().setImageResource(R.drawable.horizontal);
			holder.getImageView().setVisibility(View.VISIBLE);
		}
		hand.add(holder);
	}
	public void removeCardAt(int index) {
		CardImageHolder holder = hand.remove(index);
		System.out.println("Player " + seat + " Card removed: " + holder.getCard().rank);	
	}
	public void removeCard(CardImageHolder holder) {
		System.out.println("Player " + seat + " Card removed: " + holder.getCard().rank);	
		// ArrayList.remove(Object) drops the first entry equal to holder and does nothing if none
		// is found.
		hand.remove(holder);	
	}
	public CardImageHolder getCard(int index) {
		return hand.get(index);
	}
	public int getHandSize() {
		return hand.size();
	}
	public ArrayList<CardImageHolder> getHand() {
		return hand;
	}
	protected CardImageHolder selectCard() {
		// The strategy sees the trick so far, the cards known from the opposing team and the
		// current round.
		return strategy.chooseCard(monitor.getInProgressCards(),monitor.getOpponentCards(team),monitor.getCurrentRound());
	}
	public BidInfo makeBid(BidInfo minimum) {
		BidInfo info = strategy.makeBid(minimum);
		setBid(info);
		return info;
	}
	public TEAM getTeam() {
		return team;
	}
	/**
	 * For player one this only turns on highlighting and touch handling on the UI thread, then
	 * returns null; the card arrives later from the UI. Other seats return the strategy's pick, or
	 * null if it chose none. A chosen card keeps playing true until its animation ends.
	 */
	public CardImageHolder playCard() {
		setPlaying(true);
		CardImageHolder holder = null;
		GameLog.logSilently("PlayerStatus", "startPlaying " + seat.name() + " Round: " + monitor.getCurrentRound().name());
		if (monitor.isPlayerOne(seat)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((Game)activity).highlightPlayableCards();
                    ((Game)activity).setTouching(false);
                }
            });
		}
		else {
            CardImageHolder cardImageHolder = selectCard();
            // When the strategy picks nothing, the case is logged and reported through logCrash;
            // playing stays true and null is returned.
            if (cardImageHolder == null) {
            	GameLog.log("PlayerStatus", "startPlaying card " + seat.name() + "Card is null");
            	MyApplication.logCrash(null);
            }
            else {
            	GameLog.log("PlayerStatus", "startPlaying card " + seat.name() + " card: " + cardImageHolder.getCard().toString());
            	slotView = cardView;
                holder = cardImageHolder;
          
            }
		}
	    return holder;
	}
	public void animateCardPlay(final CardImageHolder holder) {
		
		int pos[] = new int[2];
		int source[] = new int[2];
		slotView.getLocationOnScreen(pos);
		holder.getImageView().getLocationOnScreen(source);
		
		Drawable drawable = holder.getCard().getCardDrawable(activity);
		holder.getImageView().setImageDrawable(drawable);
		// The slide offset is the slot's screen position minus the card's. For example, a card at
		// (100,700) and a slot at (400,300) slide by (300,-400).
		final TranslateAnimation slide = new TranslateAnimation(0,pos[0] - source[0],0,pos[1] - source[1]);
		// One full turn around the card's own centre, played together with the slide.
		RotateAnimation spin = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(spin);
		set.addAnimation(slide);
		// The base duration is multiplied by the game's card delay scale, so a scale of 2 doubles
		// it.
		set.setDuration((int)(GameConstants.THREE_HUNDRED_MS * ((Game)activity).getCardDelayScale()));
		// The listener is on the slide alone; the set applies its duration to both animations, so
		// the slide ends when the spin ends.
		slide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				GameLog.logSilently("PlayerStatus", "startAnimatingChosenCard:onAnimationEnd " + seat.name() + " card " + holder.getCard().toString());
				holder.getImageView().setVisibility(View.INVISIBLE);
				holder.getImageView().clearAnimation();
				Drawable d = holder.getImageView().getDrawable();
				// The slot takes the face drawable now on the moving view, which was set before
				// the animation started.
				slotView.setBackgroundDrawable(d);
				slotView.setVisibility(View.VISIBLE);
				
				// The card is added to the in-progress trick and removed from the hand before
				// playing is cleared, so code polling getPlaying finds the trick updated once the
				// flag turns false.
				removeChosenCard(holder);
				setPlaying(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {
				((Game)activity).playSoundEffect(SoundPlayer.SOUND_CARD_THROWN);
			}
		});
		holder.getImageView().startAnimation(set);
	}
	public void hideSlot() {
		slotView.setVisibility(View.INVISIBLE);
	}
	public void collectTrickCards() {
		// Clears the finished trick from the table before the next one is played.
		for (PLAYERS p : PLAYERS.values())
			monitor.getPlayer(p).hideSlot();
	}
	public void animateCardsBundle() {
		final ImageView iv = new ImageView(activity);

		iv.setImageResource(R.drawable.cardsbundle);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		// The bundle view starts centred in the main layout.
		layout.addView(iv,lp);
		TranslateAnimation a1 = null;
		// slide the bundle off screen towards this player's side
		switch (seat) {
		case P1:
			// P1 moves down by the layout's bottom edge, P3 up by the same amount, P2 right by its
			// right edge and P4 left.
			a1 = new TranslateAnimation(0,0,0,layout.getBottom());
			break;
		case P2:
			a1 = new TranslateAnimation(0,layout.getRight(),0,0);
			break;
		case P3:
			a1 = new TranslateAnimation(0,0,0,-layout.getBottom());
			break;
		case P4:
			a1 = new TranslateAnimation(0,-layout.getRight(),0,0);
			break;
		}
		a1.setDuration(GameConstants.HALF_SECOND_MS);
		a1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				iv.setVisibility(View.INVISIBLE);
				// Once the bundle is hidden, the layout and its children are asked to redraw.
				refreshLayout();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		iv.startAnimation(a1);
	}
	protected void refreshLayout() {
		// postInvalidate may be called from any thread; each direct child is invalidated as well.
		layout.postInvalidate();
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).postInvalidate();
		}
	}
	public void removeChosenCard(CardImageHolder holder) {
		// A null holder is ignored, so a seat that picked no card changes neither the trick nor
		// its hand.
		if (holder != null) {
			monitor.addInProgressCard(holder.getCard());
			removeCard(holder);
		}
	}
	public ArrayList<CardSuitNumber> getPlayableCards() {
		// Only player one gets candidate cards, which the UI uses for highlighting; other seats
		// get null.
		if (! monitor.isPlayerOne(seat)) 
			return null;

		return strategy.getCandidateCards(monitor.getInProgressCards(), monitor.getCurrentRound());
	}
	public static TEAM getTeamOf(PLAYERS seat) {
		TEAM t = null;
		switch (seat) {
		case P1:
		case P3:
			t = TEAM1;
			break;
		case P2:
		case P4:
			t = TEAM2;
			break;
		// Any seat other than P1 to P4 counts as TEAM1.
		default:
			t = TEAM1;
			break;
		}
		return t;
	}
	public static PLAYERS[] getPlayersOfTeam(TEAM t) {
		// Returns two seats, lower seat first, for example P2 and P4 for TEAM2; the default case
		// leaves both entries null.
		PLAYERS res[] = new PLAYERS[2];
		switch (t) {
		case TEAM1:
			res[0] = PLAYERS.P1;
			res[1] = PLAYERS.P3;
			break;
		case TEAM2:
			res[0] = PLAYERS.P2;
			res[1] = PLAYERS.P4;
			break;
		default:
			break;
		}
		return res;
	}
}
