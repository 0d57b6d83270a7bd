/*
 * Keeps the user's score on the App42 scoreboard and shows a leaderboard dialog. Every service
 * call is asynchronous. Its callback runs off the UI thread and posts view updates through
 * activity.runOnUiThread. adjustScore reads the user's last score, moves it by one scoreStep, and
 * hands the new value to saveOrEditScore. That method edits the existing record when an ID is
 * known and creates one otherwise. The inProgress flag is raised while a save or a load is pending
 * and cleared in each of their callbacks.
 */
package com.norrelin.AppWrap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Ralvinia.Lite.R;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.game.Game;

import java.math.BigDecimal;

public class LeaderBoardHelper {
	final String tag="LeaderBoardScore";
	/**
	 * Last value fetched by loadScore. It starts at initialScore until a load succeeds.
	 */
	public int score=AppConstants.initialScore;
	public boolean inProgress=false;
	ProgressDialog progressDialog;
	Activity activity;
	/**
	 * Reuses the shared scoreboard service and builds it only the first time.
	 */
	public LeaderBoardHelper(Activity act){
		activity=act;
		if (GameUtils.scoreBoardService==null){
			GameUtils.scoreBoardService=App42API.buildScoreBoardService();
		}
	}
	
	/**
	 * A win or a loss moves the score by exactly one scoreStep from the last stored value. The
	 * write happens only after the read returns, so the two calls always run in order.
	 */
	public void adjustScore(final String usr, final boolean increase){
		GameUtils.scoreBoardService.getLastScoreByUser(AppConstants.appName,usr, new App42CallBack() {
			@Override
			public void onException(Exception ex) {
				Log.d(tag, "Exception Message"+ex.getMessage());
				App42Exception e = (App42Exception)ex;
				int appCode=e.getAppErrorCode();
				// 3010: no score stored yet for this user
				if (appCode==3010){
					// A user with no stored score starts from initialScore. An increase stores
					// initialScore plus scoreStep, and a decrease stores initialScore minus
					// scoreStep. The null ID makes saveOrEditScore create a new record.
					BigDecimal bigdecimalDefault=new BigDecimal(AppConstants.initialScore);
					BigDecimal currScore=increase?
							bigdecimalDefault.add(new BigDecimal(AppConstants.scoreStep)):
							bigdecimalDefault.subtract(new BigDecimal(AppConstants.scoreStep));
					saveOrEditScore(usr,null,currScore);
				}else{
					GameUtils.showToastOnUiThread(activity, "Score NOT uploaded..Error");
				}
			}
			
			@Override
			public void onSuccess(Object ob) {
				Game game = (Game) ob;
				String scoreId=null;
				BigDecimal bigdecimal;
				
				// Only the first returned score is used, and its ID is passed on so the existing
				// record is edited rather than a second one saved.
				if(game.getScoreList().size()>0){
					scoreId = game.getScoreList().get(0).getScoreId();
					bigdecimal=game.getScoreList().get(0).getValue();
					bigdecimal=increase?
							bigdecimal.add(new BigDecimal(AppConstants.scoreStep)):
							bigdecimal.subtract(new BigDecimal(AppConstants.scoreStep));
				}else{
					bigdecimal=new BigDecimal(AppConstants.initialScore);
					bigdecimal=increase?
							bigdecimal.add(new BigDecimal(AppConstants.scoreStep)):
					bigdecimal.subtract(new BigDecimal(AppConstants.scoreStep));
				}
				saveOrEditScore(usr,scoreId,bigdecimal);
			}
		});
	}
	/**
	 * A non-null sID edits that score record, and a null sID saves a new score for the user. Both
	 * paths clear inProgress on success and on failure.
	 */
	private void saveOrEditScore(String usr, String sID, BigDecimal value){
		inProgress=true;
		if(sID!=null){
			GameUtils.scoreBoardService.editScoreValueById(sID, value, new App42CallBack() {
				@Override
				public void onSuccess(Object object) {
					Log.d(tag, "Score uploaded");
					inProgress=false;
				}
				@Override
				public void onException(Exception ex) {
					Log.d(tag, "Exception Message"+ex.getMessage());
					GameUtils.showToastOnUiThread(activity, "Score NOT uploaded..Error");
					inProgress=false;
				}
			});
		}else{
			GameUtils.scoreBoardService.saveUserScore(AppConstants.appName,usr,value, new App42CallBack() {
				@Override
				public void onException(Exception ex) {
					Log.d(tag, "Exception Message"+ex.getMessage());
					GameUtils.showToastOnUiThread(activity, "Score NOT saved..Error");
					inProgress=false;
				}
				
				@Override
				public void onSuccess(Object o) {
					Log.d(tag, "Score uploaded");
					inProgress=false;
				}
			});
		}


	}
	/**
	 * scoreText may be null, in which case only the score field and the flag are updated. The text
	 * view is always changed on the UI thread.
	 */
	public void loadScore(final String usr, final TextView scoreText){
		inProgress=true;
		GameUtils.scoreBoardService.getLastScoreByUser(AppConstants.appName,usr, new App42CallBack() {
			@Override
			public void onException(Exception ex) {
				Log.d(tag, "Exception Message"+ex.getMessage());
				App42Exception e = (App42Exception)ex;
				int appCode=e.getAppErrorCode();
				// 3010: no score stored yet for this user
				if (appCode==3010){
					inProgress=false;
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (scoreText!=null){
								// Error 3010 means the user has no score yet, so the starting
								// score is shown.
								scoreText.setText(""+AppConstants.initialScore);
							}
						}});
				}else{
					GameUtils.showToastOnUiThread(activity, "Score NOT updated..Error");
					inProgress=false;
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (scoreText!=null){
								// Any other failure leaves a placeholder rather than a stale
								// number.
								scoreText.setText("...");
							}
						}});
				}
			}
			
			@Override
			public void onSuccess(Object ob) {
				Game game = (Game) ob;
                BigDecimal bigdecimal;
				if(game.getScoreList().size()>0)
                    bigdecimal=game.getScoreList().get(0).getValue();
				else
                    bigdecimal=new BigDecimal(AppConstants.initialScore);
                // intValue drops any fractional part of the stored value.
                score=bigdecimal.intValue();
				inProgress=false;
				
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (scoreText!=null){
							scoreText.setText(""+score);
						}
					}});
				
			}
		});
		
	}
	/**
	 * Opens the dialog first so the two lookups can fill its views. loadUserRank and loadTopScores
	 * run independently, and only loadTopScores dismisses the progress dialog.
	 */
	public void showLeaderboard(final String usr){
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Online players leadrboard");
		dialog.setContentView(R.layout.online_leaderboard_ranking);
		dialog.show();
		progressDialog = ProgressDialog.show(activity, "", "Loading Top 30 scores. Please wait...", true);
		progressDialog.setCancelable(true);
		loadUserRank(usr,dialog);
		loadTopScores(dialog);
	}
	/**
	 * Fills the user's own score and rank. On failure it only logs, so those views keep their
	 * layout text.
	 */
	private void loadUserRank( String usr, final Dialog dialog){
		GameUtils.scoreBoardService.getUserRanking(AppConstants.appName, usr,   new App42CallBack() {
			@Override
			public void onException(Exception ex) {
				System.out.println("Exception Message"+ex.getMessage());
			}
			
			@Override
			public void onSuccess(Object ob) {
				final Game game = (Game) ob;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView tvMyscore=(TextView) dialog.findViewById(R.id.tvMyScore);
						TextView tvMyRank=(TextView) dialog.findViewById(R.id.tvMyRank);
						if (game.getScoreList().size()>0){
							tvMyscore.setText(""+game.getScoreList().get(0).getValue().intValue());
							tvMyRank.setText(game.getScoreList().get(0).getRank());
						}
					}
				});
			}});
		
	}
	private void loadTopScores(final Dialog dialog){
		// This limit matches the "Top 30" text shown in the progress dialog.
		int max=30;
		GameUtils.scoreBoardService.getTopNRankings(AppConstants.appName, max,   new App42CallBack() {
			@Override
			public void onException(Exception ex) {
				System.out.println("Exception Message"+ex.getMessage());
				if (progressDialog!=null&& progressDialog.isShowing())
					progressDialog.dismiss();
			}
			
			@Override
			public void onSuccess(Object ob) {
				final Game game = (Game) ob;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TableLayout tlScores= (TableLayout) dialog.findViewById(R.id.tlLeader);
						System.out.println("Game Name is : " + game.getName());
						// Score i fills table child i+1, so the first child is never overwritten.
						// A missing child is null, and null fails instanceof, so extra scores
						// beyond the rows are skipped.
						for (int i=0; i<game.getScoreList().size(); i++){
							View item = tlScores.getChildAt(i+1);
							if (item instanceof TableRow == false)
								continue;
							TableRow tr = (TableRow)item;
							tr.setVisibility(View.VISIBLE);
							((TextView) tr.getChildAt(0)).setText(game.getScoreList().get(i).getUserName());
							((TextView)tr.getChildAt(1)).setText(""+(i+1));
							((TextView)tr.getChildAt(2)).setText(""+game.getScoreList().get(i).getValue().intValue());
						}
						
						if (progressDialog!=null&& progressDialog.isShowing())
							progressDialog.dismiss();
						
					}
				});
			}});
		
	}

	
	
}
