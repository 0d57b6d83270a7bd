/*
 * Sets up crash reporting, loads the bot names and plays background music in a three-track
 * rotation. onCreate builds the player for a random starting track, and each completion releases
 * it and starts the next track. scheduleMusicPause posts a pause half a second later, and
 * resumeMusic cancels that pending pause, so a quick screen switch keeps the music playing. The
 * start, pause and resume calls check for a null player.
 */
package com.Ralvinia.Lite;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports use dialog mode, with texts and icon from string resources; attachBaseContext
 * replaces the form target given here.
 */
@ReportsCrashes(
    mode = ReportingInteractionMode.DIALOG,
    forceCloseDialogAfterToast = false,
    formUri = "https://203.0.113.10/~reports/crash/RalviniaLite/V16/ACRAreport.php",
    resToastText = R.string.crash_toast_text,
    resDialogText = R.string.crash_dialog_text,
    resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
    resDialogOkToast = R.string.crash_dialog_ok_toast,
    resDialogEmailPrompt = R.string.crash_user_email_label,
    resDialogIcon = android.R.drawable.ic_dialog_info
    ) 
public class MyApplication extends Application implements MediaPlayer.OnCompletionListener {
  private MediaPlayer mediaPlayer;
  /**
   * Index of the track nextMusicResource returns next, kept in 0 to 2.
   */
  private int musicIndex;
  private Handler handler;
  private Runnable pauseMusicRunnable;
  
  @Override
  public void onCompletion(MediaPlayer mp) {
    // Each finished track's player is released and replaced by a new one for the next track in the
    // rotation.
    mediaPlayer.release();
    mediaPlayer = MediaPlayer.create(this, nextMusicResource());
    final MyApplication application = this;
    if (mediaPlayer != null) {
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.start();
    }
    else {
      // MediaPlayer.create returns null on failure. One retry with music1 follows after 1000 ms,
      // and a second failure is only logged; the music calls then skip the missing player.
      handler.postDelayed(new Runnable(){ 
        @Override
        public void run() { 
          mediaPlayer = MediaPlayer.create(application, R.raw.music1);
          if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(application);
            mediaPlayer.start();
          } 
          else {
            logCrash(null);
          }
        } 
      }, GameConstants.ONE_SECOND_MS);
    }
  }

  public static void iterateMap(HashMap<String, String> customData) {
    for (Map.Entry<String, String> entry : customData.entrySet()) {
      }
  }
  /**
   * Static, so it is null until onCreate fills it from the bot_names array resource.
   */
  public static String[] botNames;
  public static void logCrash(Exception ex) {
    GameLog.log("MyApplication","****************Crash occured***********");
  }

  @Override
  public void onCreate() {
      super.onCreate();
      
      botNames = this.getResources().getStringArray(R.array.bot_names);
      
      // The starting track is random; an index of 2 plays music3 first, then music1, then music2.
      musicIndex = new Random().nextInt(3);
      // The player is only created here; startMusic starts it.
      mediaPlayer = MediaPlayer.create(this, nextMusicResource());
      if (mediaPlayer != null)
        mediaPlayer.setOnCompletionListener(this);
      handler = new Handler();
      pauseMusicRunnable = new Runnable(){ 
        @Override
        public void run() { 
          if (mediaPlayer != null)
            mediaPlayer.pause();
        } 
      };
      
      InterstitialAdManager.getInstance(this);
  }
  // Returns the track for the current index and advances the index cyclically.
  private int nextMusicResource() {
    int next = R.raw.music1;
    switch(musicIndex) {
    case 0:
      musicIndex = 1;
      break;
    case 1:
      next = R.raw.music2;
      musicIndex = 2;
      break;
    case 2:
      next = R.raw.music3;
      musicIndex = 0;
      break;
      // An index outside 0 to 2 plays music1 and resets the index to 0.
      default:
        musicIndex = 0;
    }
    return next;
  }
  public void scheduleMusicPause() {
    // The pause waits half a second, so a resumeMusic call within that window removes it before it
    // runs.
    handler.postDelayed(pauseMusicRunnable, GameConstants.HALF_SECOND_MS);
  }
  public void resumeMusic() {
    handler.removeCallbacks(pauseMusicRunnable);
    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
  }
  public void startMusic() {
    if (mediaPlayer != null)
      mediaPlayer.start();
  }
  public void pauseMusic() {
    if (mediaPlayer != null && mediaPlayer.isPlaying())
       mediaPlayer.pause();
  }
  
  @Override
  protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // ACRA is initialised here, before onCreate, so crashes during onCreate are also reported.
      ACRA.init(this);
      // Reports go to the address that the crash_report_uri setting names, on this machine.
      ACRA.getConfig().setFormUri(getString(R.string.crash_report_uri));
  }
}
