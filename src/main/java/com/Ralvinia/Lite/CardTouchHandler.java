/*
 * Lets player one drag a card from their hand by touch, then animates the released card either
 * into the play slot or back to where it started. onTouch sends down, move and up events to
 * startDrag, moveDrag and endDrag. These share pressedCard, the origin and last coordinates, and
 * the touching and animating flags. A valid drop starts a spin-and-slide animation. Its end
 * callback hides the card view, shows the card's drawable in the slot view, removes the card from
 * player one and clears that player's playing flag.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CardTouchHandler implements Animation.AnimationListener {

	
		private CardImageHolder pressedCard;
		private ImageView playerCardView;
		private RelativeLayout mainLayout;
		private Player playerOne;
		private Context context;
		private GameMonitor monitor;
		private final String logTag = "MotionEventHandler";
		/**
		 * originX/originY hold the pressed card view's screen position, and lastX/lastY the
		 * previous touch point; every translation is expressed as an offset from the origin.
		 */
		private float originX, lastX, originY, lastY;
		/**
		 * While animating is true, onTouch ignores all input; touching stops a second startDrag
		 * from running before the current drag is released.
		 */
		public boolean animating = false;
		public boolean touching = false;
		private ImageView slotView;
		
		private ImageView[][] playerCardViews;
		
		
		public CardTouchHandler( Context context, GameMonitor monitor ){
			
			this.context = context;
			this.pressedCard = null;
			this.originX = 0;
			this.lastX = 0;
			this.originY = 0;
			this.lastY = 0;
			// This starts as the cardPlayer1 view, but setSlotView and a successful endDrag
			// replace it with the slot view.
			playerCardView = (ImageView)((Activity) context).findViewById(R.id.cardPlayer1);
			mainLayout = (RelativeLayout)((Activity) context).findViewById(R.id.mainLayout);
			
			this.monitor = monitor;
			playerOne = this.monitor.getPlayer(GameConstants.PLAYERS.P1);
			
		}
		
		/**
		 * Must be called before a card can be dropped, because endDrag moves the card toward
		 * slotView and onAnimationEnd draws into it.
		 */
		public void setSlotView(ImageView image){
			slotView = image;
			playerCardView = image;
		}
		
		
		/**
		 * Returns a card only for an ACTION_UP that plays one; otherwise null. The playing check
		 * reads playerOne, not the player passed in.
		 */
		public CardImageHolder onTouch( Player player, MotionEvent event ){
			
			CardImageHolder playedCard = null;
			
			//Do nothing while graphics in motion
			if( animating == true )
				return null;
			
			if( playerOne.getPlaying() == false)
				return null;
			
			switch( event.getAction() ){
			
				case MotionEvent.ACTION_DOWN:
					startDrag(player, event);
					break;
					
				case MotionEvent.ACTION_UP:
					playedCard = endDrag(player, event);
					break;
					
				case MotionEvent.ACTION_MOVE:
					moveDrag(player,event);
					break;
					
				default:
					break;
			}
			
			return playedCard;
		}
		
		
		public void startDrag( Player player, MotionEvent event ){
			if( touching == true )
				return;
			else
				touching = true;
			
			ImageView cardImage;
			
			//scan through cards current in hand to see whether touched
			for( int i=player.getHandSize() - 1; i >= 0; i-- ){
				cardImage = player.getCard(i).getImageView();
				
				int width = cardImage.getWidth();
				int height = cardImage.getHeight();
				int[] location = new int[2];
				cardImage.getLocationOnScreen(location);
				
				// The origin is overwritten on every pass, so after a hit it holds the hit card's
				// position.
				originX = location[0];
				originY = location[1];
				if( event.getX() >= location[0] && event.getX() <= location[0] + width
						&& event.getY() >= location[1] && event.getY() <= location[1] + height){
				
					this.lastX = event.getX();
					this.lastY = event.getY();
					this.pressedCard = player.getCard(i);
					return;
				}
			}
			// No card was under the touch, so the touch is released and no drag begins.
			touching = false;
			this.pressedCard = null;
		}
		
		public void moveDrag( Player player, MotionEvent event ){
			if( this.pressedCard == null )
				return;
			
			CardSuitNumber pressedCardVals = pressedCard.getCard();
			
			// If the pressed card is no longer playable, all drag state is reset and the move is
			// ignored.
			CardList cardsInHand = new CardList(player.getPlayableCards());
			int index = cardsInHand.indexOfCard( pressedCardVals.rank, pressedCardVals.suit );
			if( index == GameConstants.UNSET_VALUE ){
				originY = 0;
				originX = 0;
				lastY = 0;
				lastX = 0;
				pressedCard = null;
				touching = false;
				return;
			}
			
			float currentX = event.getX();
			float currentY = event.getY();
			
			// Moves from the previous offset to the current one; e.g. origin 100, last 120,
			// current 150 gives a move from 20 to 50.
			TranslateAnimation anim = new TranslateAnimation(lastX - originX, currentX - originX, lastY - originY, currentY - originY);
			anim.setFillAfter(true); //Needed to keep the result of the animation
			anim.setDuration(GameConstants.TWO_SECONDS_MS);
			
			pressedCard.getImageView().startAnimation(anim);
			
			lastX = currentX;
			lastY = currentY;
			
		}
		
		public CardImageHolder endDrag( Player player, MotionEvent event ){
			
			CardImageHolder playedCard = null;
			
			if( this.pressedCard == null ){
				touching = false;
				return null;
			}
			else
				animating = true;
			
			CardSuitNumber pressedCardVals = pressedCard.getCard();
			
			float currentX = event.getX();
			float currentY = event.getY();
			
			GameLog.logSilently("MotionEvent","Card original coordinates " + originX + "  " + originY);
			
			CardList cardsInHand = new CardList(player.getPlayableCards());
			int index = cardsInHand.indexOfCard( pressedCardVals.rank, pressedCardVals.suit );
			// A card counts as played when it is still playable and dragged vertically more than
			// three quarters of its height from its origin; for a height of 200, that means more
			// than 150 pixels.
			if( index != GameConstants.UNSET_VALUE && Math.abs( event.getY() - originY ) > 0.75*pressedCard.getImageView().getHeight()  ){
				this.playerCardView = slotView;
			
				int[] location = new int[2];
				playerCardView.getLocationOnScreen(location);
				
				TranslateAnimation anim = new TranslateAnimation(currentX - originX, location[0] - originX, currentY - originY, location[1] - originY);
				//Spin the card while it moves to the player's slot
				RotateAnimation rotate = new RotateAnimation(0, +360,
			            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				
				// The duration set on the AnimationSet covers both the spin and the move. Without
				// fill-after, the end callback must hide the view.
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(rotate);
				set.addAnimation(anim);
				set.setDuration(GameConstants.THREE_HUNDRED_MS);
				anim.setAnimationListener(this);
				pressedCard.getImageView().startAnimation(set);
				// The card is returned at once, but it leaves the hand only when the animation
				// ends.
				playedCard = pressedCard;
			}
			else{
				// Slides back to offset zero, which is the card's original place.
				TranslateAnimation anim = new TranslateAnimation(currentX - originX, 0, currentY - originY, 0);
				anim.setFillAfter(true); //Needed to keep the result of the animation
				anim.setDuration(GameConstants.HALF_SECOND_MS);
				anim.setAnimationListener(new Animation.AnimationListener() {
	      		  @Override
	      		  public void onAnimationStart(Animation animation) {   	  
	      		  }

	      		  @Override
	      		  public void onAnimationRepeat(Animation animation) {
	      		  }

	      		  @Override
	      		  public void onAnimationEnd(Animation a) {
	      			// Input is unblocked only after the card has finished returning.
	      			touching = false;
	      			animating = false;
	      		  }
	      		});
				pressedCard.getImageView().startAnimation(anim);
				originY = 0;
				originX = 0;
				lastY = 0;
				lastX = 0;
				pressedCard = null;
			}
			
			
			if( playedCard != null )
				GameLog.log(logTag, "Card released: " + playedCard.getCard().toString());
			
			return playedCard;
			
		}
		
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
			// If no card is pressed, there is nothing to place; only the touch flag is released.
			if( this.pressedCard == null) {
				touching = false;
				return;
			}
			
			ImageView view = this.pressedCard.getImageView();
			view.setVisibility(View.INVISIBLE);
			// Clearing the animation removes the leftover transform from the hidden view.
			view.clearAnimation( );
			
			Drawable cardImage = pressedCard.getCard().getCardDrawable(context);
			
			playerCardView.setBackgroundDrawable(cardImage);
			playerCardView.setVisibility(View.VISIBLE);
			
			GameLog.log(logTag, "AnimtionEnd, P1 with card: " + this.pressedCard.getCard().toString() );
			
			playerOne.removeChosenCard(pressedCard);
			
			
			animating = false;
			// Clearing the playing flag makes onTouch ignore input until player one is set to
			// playing again.
			playerOne.setPlaying(false);
			pressedCard = null;
		}
		

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			((Game)context).playSoundEffect(SoundPlayer.SOUND_CARD_THROWN);
		}
		
		/**
		 * postInvalidate lets the layout and each direct child be redrawn from any thread.
		 */
		private void refreshLayout(){
			mainLayout.postInvalidate();
			int childCount = mainLayout.getChildCount();
			View child;
			for( int i=0; i < childCount; i++){
				child = mainLayout.getChildAt(i);
				child.postInvalidate();
			}
			
		}
		
}
