/*
 * Dialog for logging in or signing up against the App42 user service. A button click validates its
 * fields, shows a progress dialog and calls the service from a new thread. Both callbacks route
 * through showError, which always dismisses the progress dialog, and success also goes through
 * onAuthSuccess. Both helpers hop back to the UI thread because the context is cast to an
 * Activity. A successful login or sign-up stores the user name in the static field and in shared
 * preferences. It then opens either the room list or the leaderboard, depending on the constructor
 * flag.
 */
package com.norrelin.AppWrap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Ralvinia.Lite.MyApplication;
import com.Ralvinia.Lite.R;
import com.Ralvinia.Lite.Settings;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;

public class LoginDialog extends Dialog implements View.OnClickListener{
    EditText userNameField;
    EditText passwordField;
    EditText signUpUserNameField;
    EditText signUpPasswordField;
    EditText signUpEmailField;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Chooses where a successful login leads: true opens RoomListActivity, false shows the
     * leaderboard.
     */
    boolean openRoomList;
    
	/**
	 * The context must be an Activity, since showError and onAuthSuccess cast it to one. The
	 * shared user service is built only when still null.
	 */
	public LoginDialog(Context context, boolean openRoomListOnSuccess) {
		super(context);
		this.context=context;
		if (GameUtils.userService==null){
			GameUtils.userService = App42API.buildUserService();
		}
		openRoomList=openRoomListOnSuccess;
		setContentView(R.layout.login_diag);
		setTitle("Log-in");
		bindViews();
	}

    private void bindViews() {
		userNameField=(EditText) findViewById(R.id.etUserName);
		passwordField=(EditText) findViewById(R.id.etPass);
		signUpUserNameField=(EditText) findViewById(R.id.etSignUpUserName);
		signUpPasswordField=(EditText) findViewById(R.id.etSignUpPass);
		signUpEmailField=(EditText) findViewById(R.id.etSignUpEmail);
		findViewById(R.id.bLogin).setOnClickListener(this);
		findViewById(R.id.bSignup).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.bLogin:
    		login();
    		break;
    	case R.id.bSignup:
    		signUp();
    		break;
    	}
    }

    /**
     * Empty fields are rejected before any network call. The progress dialog is assigned before
     * the thread starts, so showError can always dismiss it.
     */
    private void login() {
    	if (userNameField.length()==0 || passwordField.length()==0){
    		Toast.makeText(context, "Empty user name or password", Toast.LENGTH_SHORT).show();
    	}else{
    		progressDialog = ProgressDialog.show(context, "", "Authenticating user name. Please wait...", true);
    		new Thread(){
    			@Override
    			public void run(){
    				GameUtils.userService.authenticate(userNameField.getText().toString(), passwordField.getText().toString(),new App42CallBack() {
			    		public void onException(Exception ex) {
			    			System.out.println("Exception Message : "+ex.getMessage());
			    			showError("Authentication failed..Try again");
			    		};
			    		public void onSuccess(Object object) {
			    			com.shephertz.app42.paas.sdk.android.user.User user = (com.shephertz.app42.paas.sdk.android.user.User)object;
			    			System.out.println("userName is " + user.getUserName());
			    			GameUtils.currentUserName=user.getUserName();
			    			// A null message only closes the progress dialog before the success
			    			// path continues.
			    			showError(null);
			    			onAuthSuccess();
			    		}
			    	});
    			}
    		}.start();
    	}
    	
    }
    /**
     * All three fields are required, and each new account gets the single role "Player".
     */
    private void signUp(){
    	if (signUpUserNameField.length()==0 || signUpPasswordField.length()==0 || signUpEmailField.length()==0){
    		Toast.makeText(context, "Empty user name or password or Email", Toast.LENGTH_SHORT).show();
    	}else{
    		progressDialog = ProgressDialog.show(context, "", "Creating user name. Please wait...", true);
    		new Thread(){
    			@Override
    			public void run(){
    				ArrayList<String> roleList=new ArrayList<String>();
    				roleList.add("Player");
    				GameUtils.userService.createUser(signUpUserNameField.getText().toString(), signUpPasswordField.getText().toString(), signUpEmailField.getText().toString(), roleList, new App42CallBack() {
						
						@Override
						public void onSuccess(Object object) {
			    			com.shephertz.app42.paas.sdk.android.user.User user = (com.shephertz.app42.paas.sdk.android.user.User)object;
			    			System.out.println("userName is " + user.getUserName());
			    			System.out.println("emailId is " + user.getEmail());
			    			GameUtils.currentUserName=user.getUserName();
			    			showError(null);
			    			onAuthSuccess();
						}
						
						@Override
						public void onException(Exception ex) {
							System.out.println("Exception Message"+ex.getMessage());
			    			MyApplication.logCrash(ex);
			    			showError("Try again as there is connectivity problem:"+ex.toString());
						}
					});
    			}
    		}.start();
    		
    	}
    }
	/**
	 * A null error dismisses the progress dialog without showing a toast.
	 */
	private void showError(final String error) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				if (error!=null)
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
        }); 
	}
	/**
	 * The name is saved under usernameKey so it can be read back later. commit writes
	 * synchronously before the dialog is dismissed and the next screen opens.
	 */
	private void onAuthSuccess(){
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp=context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString(AppConstants.usernameKey, GameUtils.currentUserName);
				edit.commit();
				dismiss();
				if (openRoomList){
					Intent intent=new Intent(context,RoomListActivity.class);
					context.startActivity(intent);
				}else{
					(new LeaderBoardHelper((Activity)context)).showLeaderboard(GameUtils.currentUserName);
				}
				}
        });
	}

}
