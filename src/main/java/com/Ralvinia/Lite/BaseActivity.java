/*
 * Base for the app's screens. It ties music to the "Music" preference, resuming or pausing it in
 * onResume and scheduling a pause in onPause. It also filters repeated clicks before they reach a
 * subclass, and can check Play services or show the stage-unlocked dialog. Subclasses register
 * this activity as the click listener on their views and handle clicks in onDebouncedClick, which
 * onClick calls only for clicks spaced far enough apart.
 */
package com.Ralvinia.Lite;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseActivity extends BaseGameActivity implements View.OnClickListener {


    private long    minimumInterval;
    /**
     * Last click time for each view; a WeakHashMap holds its keys weakly, so an entry does not
     * keep a discarded view alive.
     */
    private Map<View, Long> lastClickMap;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		// This call must run before any click arrives, because setClickInterval is what creates
		// lastClickMap; without it onClick would fail on a null map.
		setClickInterval(GameConstants.HALF_SECOND_MS);
	}

	@Override 
    protected void onDestroy() { 
        GameLog.clearLog();
         super.onDestroy(); 
    }


	@Override 
    protected void onStart() { 
        super.onStart(); 
    }


	@Override 
    protected void onStop()
    { 
        super.onStop(); 
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        MyApplication application = (MyApplication)getApplication();
		SharedPreferences pref = getSharedPreferences(Settings.prefsName, MODE_PRIVATE);
        // A "Music" preference that was never saved counts as on.
        boolean hasMusic = pref.getBoolean("Music",true); 
        if(hasMusic==false)
        {
            application.pauseMusic();          
        } else {
        	application.resumeMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication application = (MyApplication)getApplication();
		SharedPreferences pref = getSharedPreferences(Settings.prefsName, MODE_PRIVATE);
        boolean hasMusic = pref.getBoolean("Music",true); 
		// When music is on, the pause is handed to MyApplication to schedule rather than made
		// here; the next onResume decides again from the same preference.
		if (hasMusic)
            application.scheduleMusicPause();
    }
    
    public abstract void onDebouncedClick(View clickedView);

    public void setClickInterval(long minimumInterval) {
        this.minimumInterval = minimumInterval;
        // Replacing the map drops every stored click time, so changing the interval also resets
        // debouncing for all views.
        lastClickMap = new WeakHashMap<View, Long>();
    }

    @Override
    public void onClick(View clickedView) {
        Long previousClickTimestamp = lastClickMap.get(clickedView);
        long currentTimestamp = SystemClock.uptimeMillis();
 
        // The time is stored even for a swallowed click, so taps kept closer than the interval
        // stay blocked. With 500 ms, taps at 0, 400 and 800 ms fire only at 0. The check is
        // strict, so a tap exactly 500 ms later is also dropped.
        lastClickMap.put(clickedView, currentTimestamp);
        if(previousClickTimestamp  == null || (currentTimestamp  - previousClickTimestamp > minimumInterval)) {
            onDebouncedClick(clickedView);
        }
    }

        // Sign-in, Sign out behavior

    @Override
    public void onSignInFailed() {
    }

     @Override
    public void onSignInSucceeded() {
    }
    
    public boolean checkPlayServices() {
       boolean result=true;
    	// Returns false when the services are not usable, first showing the library's error dialog
    	// for that code (request code 5) if one exists.
    	int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
       if (code != ConnectionResult.SUCCESS) {
           Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                   code, this, 5);
           if (dialog != null) {
               dialog.show();
           }
           result=false;
       }
       return result;
    }
    
    /**
     * Reuses the main_menu_diag layout, hiding No and Restart; INVISIBLE keeps their space in the
     * layout. Yes only dismisses the dialog.
     */
    protected void showUnlockDialog() {       
 		final Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.main_menu_diag);
		ColorDrawable cd = new ColorDrawable(Color.GRAY);
		cd.setAlpha(100);
		dialog.getWindow().setBackgroundDrawable(cd);
		TextView heading = (TextView) dialog.findViewById(R.id.textView1);
		heading.setText(R.string.stage_unlocked);		     
		Button bYes = (Button) dialog.findViewById(R.id.bYes);
		Button bNo = (Button) dialog.findViewById(R.id.bNo);
		Button bRestart = (Button) dialog.findViewById(R.id.bRestart);
		View.OnClickListener ok_listener = new Button.OnClickListener() { 
		     @Override      
		     public void onClick(View v) {        		 
				dialog.dismiss();
		     }    
		};   	
		bYes.setOnClickListener(ok_listener);
		bYes.setText("Cool!");
		bNo.setVisibility(View.INVISIBLE);
		bRestart.setVisibility(View.INVISIBLE);
		dialog.show();
   }
}
