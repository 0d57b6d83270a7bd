/*
 * Shows and saves the player's settings: name, music, sound, score display, card speed and table
 * colour. initViews loads every control from the settings preferences. Only the Done button writes
 * them back, in one commit, and then closes the screen. The score toggle is forced back on unless
 * the stage unlock flag from the main game preferences is set. Tapping the table image offers the
 * full version instead of a picker. Two static helpers map a stored table index to its button
 * image and its table image.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Settings extends BaseActivity {

	EditText playerNameInput;
	ToggleButton musicToggle;
	ToggleButton soundToggle;
	ToggleButton scoreToggle; 
	SeekBar cardSpeedBar ;
	ImageView  tableImage;
	Button doneButton;
	SharedPreferences prefs;
	/**
	 * Ordinal of GameConstants.TABLE, saved under "table" when Done is pressed.
	 */
	int tableIndex;
	/**
	 * Read in onCreate from the main game preferences; while it is false the score toggle stays
	 * locked on.
	 */
	boolean unlocked = false;
	/**
	 * Preference file name, also used by the main menu to read the online username.
	 */
	public static String prefsName = "settings";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
	
		// Must be loaded before initViews, which reads every control's initial value from it.
		prefs = getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		initViews();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		// The unlock flag lives in GameConstants.PREFS_NAME, not in this screen's file. Reading it
		// after initViews works because the toggle listener only checks it when the toggle
		// changes.
		SharedPreferences mainPrefs = getSharedPreferences(GameConstants.PREFS_NAME, Activity.MODE_PRIVATE);
		unlocked =  mainPrefs.getBoolean(GameConstants.STAGE_UNLOCK_KEY, false);
	}

	private void initViews() 
	{
		ArrayList<TextView> views = new ArrayList<TextView>();
	
		views.add((TextView)findViewById(R.id.tvPlayerName));
		views.add((TextView)findViewById(R.id.tvMusic));
		views.add((TextView)findViewById(R.id.tvSound));
		views.add((TextView)findViewById(R.id.tvScore));
		views.add((TextView)findViewById(R.id.tvCardSpeed));
		views.add((TextView)findViewById(R.id.tvTable));
			
		playerNameInput = (EditText)findViewById(R.id.etPlayerName);
		// The key "Player1" doubles as the default name.
		String playerName = prefs.getString("Player1", "Player1");
		playerNameInput.setText(playerName);

		musicToggle = (ToggleButton)findViewById(R.id.tbMusic);
		boolean isMusic = prefs.getBoolean("Music",true);
		musicToggle.setChecked(isMusic);

		soundToggle = (ToggleButton)findViewById(R.id.tbSound);
		boolean isSound = prefs.getBoolean("Sound",true);
		soundToggle.setChecked(isSound);
	
		scoreToggle = (ToggleButton)findViewById(R.id.tbScore);
		boolean isScore = prefs.getBoolean("Score",true);
		scoreToggle.setChecked(isScore);
		// When locked, any change is undone by setting the toggle back to checked. The listener is
		// detached around setChecked(true) so that call does not fire onCheckedChanged again and
		// show the dialog twice. It is then reattached through this.
		scoreToggle.setOnCheckedChangeListener(
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
					if (!unlocked){
						showLockedDialog();
						scoreToggle.setOnCheckedChangeListener(null);
						scoreToggle.setChecked(true);
						scoreToggle.setOnCheckedChangeListener(this);
					}
					
				}
			});
			
		// Defaults to GREEN's ordinal when nothing was saved; a stored value out of range still
		// renders as green through getTableButtonRes.
		tableIndex = prefs.getInt("table", GameConstants.TABLE.GREEN.ordinal());
		tableImage = (ImageView)findViewById(R.id.ivTable);
		tableImage.setOnClickListener(this);
		tableImage.setImageResource(getTableButtonRes(tableIndex));
		
		cardSpeedBar = (SeekBar)findViewById(R.id.sbCardSpeed);
		float playerSpeed = prefs.getFloat("CardSpeed", 1f);
		// Speed is stored as a float and shown as progress times 50, so 1.0 becomes 50 and 1.5
		// becomes 75. The cast truncates: 1.23 shows as 61 and saves back as 1.22.
		cardSpeedBar.setProgress((int) (playerSpeed*50));
		
		doneButton = (Button)findViewById(R.id.bPlayersDone);
		doneButton.setOnClickListener(this);
	}
	
	/**
	 * Maps a table ordinal to its button image. An index below 0 or at least
	 * TABLE.values().length, or any constant not listed, falls back to the green image; for
	 * example, BLUE's ordinal gives table_btn_blue.
	 */
	public static int getTableButtonRes(int tableIndex){
		int backgroundDrawbleNum = R.drawable.table_btn_green;

		GameConstants.TABLE[] tableEnumValues = GameConstants.TABLE.values();
		if (tableIndex >=GameConstants.TABLE.values().length||
				tableIndex < 0){
			backgroundDrawbleNum = R.drawable.table_btn_green;

		}//if
		else{
			//compare enum type and set the background drawable
			if (tableEnumValues[tableIndex] == GameConstants.TABLE.GREEN ){
				backgroundDrawbleNum = R.drawable.table_btn_green;

			}//if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.BLUE){
				backgroundDrawbleNum = R.drawable.table_btn_blue;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.GREY){
				backgroundDrawbleNum = R.drawable.table_btn_grey;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.RED){
				backgroundDrawbleNum = R.drawable.table_btn_red;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.PURPLE){
				backgroundDrawbleNum = R.drawable.table_btn_purple;
			}
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.ORANGE){
				backgroundDrawbleNum = R.drawable.table_btn_orange;
			}
		}//else
		return backgroundDrawbleNum;

	}
	
		/**
		 * Same mapping as getTableButtonRes, but to the full table drawable, with green as the
		 * fallback in the same cases.
		 */
		public static int getTableDrawableRes(int tableIndex){
		int backgroundDrawbleNum = R.drawable.table_green;

		GameConstants.TABLE[] tableEnumValues = GameConstants.TABLE.values();
		if (tableIndex >=GameConstants.TABLE.values().length||
				tableIndex < 0){
			backgroundDrawbleNum = R.drawable.table_green;

		}//if
		else{
			//compare enum type and set the background drawable
			if (tableEnumValues[tableIndex] == GameConstants.TABLE.GREEN ){
				backgroundDrawbleNum = R.drawable.table_green;

			}//if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.BLUE){
				backgroundDrawbleNum = R.drawable.table_blue;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.GREY){
				backgroundDrawbleNum = R.drawable.table_grey;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.RED){
				backgroundDrawbleNum = R.drawable.table_red;
			}//else if
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.PURPLE){
				backgroundDrawbleNum = R.drawable.table_purple;
			}
			else if (tableEnumValues[tableIndex] == GameConstants.TABLE.ORANGE){
				backgroundDrawbleNum = R.drawable.table_orange;
			}
		}//else
		return backgroundDrawbleNum;

	}
	
	

	@Override
	public void onDebouncedClick(View view) {
		switch (view.getId())
		{
		case R.id.bPlayersDone:
			
			// All settings are written through one editor and committed synchronously before
			// finish(), so the next screen to read them gets the new values.
			SharedPreferences.Editor editor = prefs.edit();
			if(playerNameInput.getText() != null) 
			{
				// Stores the typed text, which may be empty; the literal "Player1" is used only
				// when getText() returns null.
				editor.putString("Player1", playerNameInput.getText().toString());
			}
			else
				editor.putString("Player1", "Player1");
		
			editor.putBoolean("Music", musicToggle.isChecked()); 
			editor.putBoolean("Sound", soundToggle.isChecked()); 
			editor.putBoolean("Score", scoreToggle.isChecked()); 
			// Inverse of the load scaling: progress 75 saves as 1.5.
			editor.putFloat("CardSpeed", (float)(cardSpeedBar.getProgress()/50.0)); 
			editor.putInt("table", tableIndex);
			editor.commit();
			finish();
			break;
		case R.id.ivTable:
			// No table picker is opened here; the tap only shows the full-version prompt, so
			// tableIndex keeps its loaded value.
			showFullVersionDialog();

			break;
		}//switch
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; any other result leaves tableIndex and the image unchanged.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case TABLE_ACTIVITY_REQUEST_CODE:
				try {
					// "Carpet" carries the new ordinal, with the current index as the default when
					// the extra is absent. A null data throws inside the try and is caught,
					// leaving tableIndex unchanged.
					tableIndex = data.getIntExtra("Carpet", tableIndex);
					tableImage.setImageResource(getTableButtonRes(tableIndex));

				}//try
				catch (Exception e) {

				}//catch

				break;

			default:
				break;
			}
		}//if
		
	}
	
	 /**
	  * Request code matched in onActivityResult for the table result.
	  */
	 private static final int TABLE_ACTIVITY_REQUEST_CODE = 0x00005752;
	 
	 /**
	  * Reuses the main menu dialog layout with a grey background at alpha 100 of 255. Only the
	  * first button is kept; it is relabelled and just dismisses the dialog.
	  */
	 private void showLockedDialog(){
			final Dialog lockedDialog = new Dialog(this);
			lockedDialog.setContentView(R.layout.main_menu_diag); 
			 TextView tv = (TextView)lockedDialog.findViewById(R.id.textView1);
			 tv.setText(R.string.stage_still_locked);
			    ColorDrawable colorDrawable =  new ColorDrawable(Color.GRAY);
			    colorDrawable.setAlpha(100);
				lockedDialog.getWindow().setBackgroundDrawable(colorDrawable);
				 Button okbutton = (Button)lockedDialog.findViewById(R.id.bYes);
				 Button otherbutton = (Button)lockedDialog.findViewById(R.id.bNo);
				 Button thirdButton = (Button)lockedDialog.findViewById(R.id.bRestart);
				 
				 okbutton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lockedDialog.dismiss();
						
					}
				});
				 okbutton.setText("Cool!");
				 otherbutton.setVisibility(View.INVISIBLE);
				 thirdButton.setVisibility(View.INVISIBLE);
			lockedDialog.show();
	 }
	 
	 /**
	  * Prompt that cannot be cancelled: OK closes it, and Buy Now opens the store listing through
	  * a market: URI and then closes it.
	  */
	 private void showFullVersionDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("This is only available in the Full version of Ralvinia. Please buy the full version to unlock the full Ralvinia game and support the developer")
				     .setCancelable(false)
				     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int id) {
				        	  dialog.cancel();
				         }
				     }).setNegativeButton("Buy Now", new DialogInterface.OnClickListener() {
				    	 public void onClick(DialogInterface dialog, int id) {
				    		  Uri uri = Uri.parse("market://details?id=com.Ralvinia");
				    	      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri  );
				    	      startActivity(goToMarket);
				             dialog.cancel();
				         }
				     });
			AlertDialog alert = builder.create();
			alert.show();
	 }

}
