/*
 * Counts down 25 seconds on the activity's UI thread, showing the remaining seconds only near the
 * end, then hides the view and makes the activity leave and finish; stopCountdown hides and
 * cancels it.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class KickCountdown {
	TextView timerView;
	CountDownTimer timer;
	Activity activity;
	
	public KickCountdown(Activity activity, View view) {
		this.activity = activity;
		timerView = ((TextView)view);
	}
	
	
	public void startCountdown() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				timer = new CountDownTimer(25000, GameConstants.ONE_SECOND_MS) {
				    
				    public void onTick(long millisUntilFinished) {
				    	// The 5500 ms threshold shows the text for about the last five ticks;
				    	// integer division turns 5400 ms into "5".
				    	if(millisUntilFinished <= 5500)
				    	{
				    		timerView.setVisibility(View.VISIBLE);
				    		timerView.setText(millisUntilFinished/1000 + " to be kicked");
				    	}
				    }

				    public void onFinish() {
				    	timerView.setVisibility(View.INVISIBLE);
				        ((Game_online)activity).leaveAndFinish();
				    }
				 };
				 timer.start();
			}
		});
		
		 
	}
	
	public void stopCountdown() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
			timerView.setVisibility(View.INVISIBLE);
			// The timer only exists once startCountdown's runnable has run.
			timer.cancel();}
		});
	}
}
