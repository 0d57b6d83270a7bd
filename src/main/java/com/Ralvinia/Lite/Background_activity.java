/*
 * Lets the user cycle through the GameConstants.TABLE backgrounds with left and right arrows,
 * previewing each on the root layout, and hands the chosen index back to the caller. The start
 * index comes from the saved "table" preference. Clicks arrive through BaseActivity's debounced
 * onDebouncedClick. On Done the index is returned only in the result Intent under "Carpet"; this
 * class never writes it to the preferences.
 */
package com.Ralvinia.Lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Background_activity extends BaseActivity {

	ImageView leftArrow, rightArrow;
	Button  doneButton;
	RelativeLayout rootLayout;
	/**
	 * Index into GameConstants.TABLE; the wrap-around in onDebouncedClick keeps it within 0 to
	 * length minus 1.
	 */
	int tableIndex;
	SharedPreferences pref;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.backgrounds_activity);
		pref = getSharedPreferences(Settings.prefsName, MODE_PRIVATE); 
		initViews();
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
		int tableN = pref.getInt("table",GameConstants.TABLE.GREEN.ordinal()); // 0 is the default value.
		rootLayout.setBackgroundResource(Settings.getTableDrawableRes(tableN));
		tableIndex = tableN;

		rightArrow = (ImageView) findViewById(R.id.ivRightArrow);
		rightArrow.setOnClickListener(this);
		leftArrow = (ImageView) findViewById(R.id.ivLeftArrow);
		leftArrow.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.bDone);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onDebouncedClick(View view) {
		switch (view.getId()) {
		case R.id.ivRightArrow:
			tableIndex++;
			// With six TABLE values, index 5 plus one gives 6, which wraps to 0; moving left from
			// 0 wraps to 5.
			if(tableIndex==GameConstants.TABLE.values().length)
				tableIndex=0;
			rootLayout.setBackgroundResource(Settings.getTableDrawableRes(tableIndex));
			break;
		case R.id.ivLeftArrow:
			tableIndex--;
			if(tableIndex==-1)
				tableIndex=GameConstants.TABLE.values().length-1;
			rootLayout.setBackgroundResource(Settings.getTableDrawableRes(tableIndex));
			break;

		case R.id.bDone:
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Carpet",tableIndex);
			setResult(RESULT_OK, returnIntent);
			finish();	
			break;
		default:
			break;
		}
	}	
}
