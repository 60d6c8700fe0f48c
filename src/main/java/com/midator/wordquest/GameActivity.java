/*
 * Runs one timed word-search level. It reads the grid size, the word pool and the level key from
 * the launching intent, picks gridSize-2 words at random, hands them to the grid view and lists
 * them beside it, then starts a countdown. The grid reports each found word through OnGridChanged,
 * and checkResults strikes that word from the list and adds to the score. When every listed word
 * is found, it stores the best score, stars and play count in shared preferences and shows the
 * completion dialog. The countdown fields timeSpent, milsUntilFinish and timerRunning are shared
 * by scoring, dialogs and pause/resume. Each dialog stops the countdown first, and within the
 * activity only the pause dialog's resume button starts it again.
 */
package com.midator.wordquest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the grid's listener for found words and as the click listener for the four top-bar
 * controls handled in onClick.
 */
public class GameActivity extends Activity implements GridView.GridChangedListener, View.OnClickListener {
	private InterstitialAd mInterstitialAd;
	private GridView gridView;
	/**
	 * Words already credited, checked before scoring so a word reported again earns nothing more.
	 */
	private ArrayList<String> discoveredWords;
	/**
	 * Candidate pool: four built-in words unless the intent supplies an array; it is shuffled in
	 * place in onCreate.
	 */
	private String [] words;
	/**
	 * The first gridSize-2 shuffled words, which are placed on the grid and listed as targets.
	 */
	private String [] gridWords;
	private LinearLayout wordsList;
	private SharedPreferences appSettings;
	private TextView scoreTxt, foundedTxt, timerTxt;
	/**
	 * Running score for this play; a restart launches a new activity instance, so it starts again
	 * at 0.
	 */
	private int scoreLevel = 0;
	/**
	 * Ticks since the level started or since the last found word; each credited word resets it to
	 * 0.
	 */
	private int timeSpent = 0;
	/**
	 * Without extras it stays 2, which gives an empty gridWords array.
	 */
	private int gridSize = 2;
	private String currentLevel;
	private CountDownTimer timer;
	/**
	 * Milliseconds left as of the last tick; startTimer(0) resumes the countdown from this value.
	 */
	private long milsUntilFinish;
	/**
	 * Set when a countdown starts and cleared when a dialog stops it; onResume restarts only while
	 * it is true.
	 */
	private boolean timerRunning;
	private Context context;
	private Button menuBtn, pauseBtn, restartBtn;
	private ImageView soundBtn;

	/**
	 * Best score read from "<level>_score" at start and raised when beaten, so the completion
	 * dialog shows the current best.
	 */
	private int bestscoreLevel = 0;
	/**
	 * Star multiplier as a string, set from the grid size in onCreate.
	 */
	String dificulty = "1";
	/**
	 * Stars earned by this completion, shown on the dialog's rating bar.
	 */
	private int currentStars = 0;
	private SoundPool sound;
	/**
	 * Countdown length in seconds, also the base of each word's score.
	 */
	private int levelMaxTime;
	private int correctSound, congratSound,gameoverSound, buttonSound;

	/**
	 * Type codes passed to showGameDialog.
	 */
	static final int PAUSE_DIALOG = 1, GAME_OVER_DIALOG = 2, COMPLETE_DIALOG = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.game_main);
		context = getApplicationContext();

		appSettings = getSharedPreferences("appPrefs", MODE_PRIVATE);

		// Fallback pool, used only when the intent carries no extras.
		words = new String [] {"house", "mouse", "birds", "bunny"};
		/*
		 * Load Banner Ad
		 */
		MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		MobileAds.initialize(this, getString(R.string.interstitial_ad_unit_id));

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		// Create ad request.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		/**
		 * Get Extra values from previous Activity
		 */
		Bundle extras = getIntent().getExtras();
		// Extras replace all three defaults; without them currentLevel stays null, so preference
		// keys begin with "null".
		if (extras != null) {
			gridSize = extras.getInt("dificulty");
			words = extras.getStringArray("wordsArray");
			currentLevel = extras.getString("currentLevel");

		}

		// AudioAttributes and SoundPool.Builder exist from API 21; older devices use the
		// constructor allowing 5 simultaneous streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			sound = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.build();
		} else {
			sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}

		// Returned sample ids are kept in fields and passed to playSound later.
		correctSound = sound.load(getApplicationContext(), R.raw.correct, 1);
		congratSound = sound.load(getApplicationContext(), R.raw.congrat, 1);
		gameoverSound = sound.load(getApplicationContext(), R.raw.gameover, 1);
		buttonSound = sound.load(getApplicationContext(), R.raw.button, 1);

		// Maps grid size to star multiplier: 6 gives 1, 8 gives 2, 12 gives 3; any other size
		// keeps "1".
		switch(gridSize) {
			case 6:
				dificulty = "1";
				break;
			case 8:
				dificulty = "2";
				break;
			case 12:
				dificulty = "3";
				break;
		}
        /*
        * Get best score for the level
        * */
        bestscoreLevel = appSettings.getInt(currentLevel + "_" + "score", 0);


		discoveredWords = new ArrayList<String>();

		timerTxt = (TextView) findViewById(R.id.timerTxt);
		wordsList = (LinearLayout) findViewById(R.id.wordsList);
		scoreTxt = (TextView) findViewById(R.id.scoreTxt);
		scoreTxt.setText("Score: 0");
		foundedTxt = (TextView) findViewById(R.id.foundedTxt);
		menuBtn = (Button) findViewById(R.id.menuButton);
		pauseBtn = (Button) findViewById(R.id.pauseButton);
		restartBtn = (Button) findViewById(R.id.restartButton);
		soundBtn = (ImageView) findViewById(R.id.soundBtn2);

		soundBtn.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		pauseBtn.setOnClickListener(this);
		restartBtn.setOnClickListener(this);

		// Check if sound is enabled
		int sounds = appSettings.getInt("sounds", 1);

		// A stored 0 means muted; any other value shows the sound-on icon.
		if (sounds == 0) {
			soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode);
		} else {
			soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
		}

		// Arrays.asList is a fixed-size view backed by words, so shuffling it reorders words
		// itself, and toArray writes the same order back into it.
		List<String> arr = Arrays.asList(words);
		Collections.shuffle(arr);
		arr.toArray(words);
		// The pool must hold at least gridSize-2 words; e.g. gridSize 8 takes the first 6 shuffled
		// words.
		gridWords = new String [gridSize-2];
		for (int i = 0; i < gridWords.length; i++) {
			gridWords[i] = arr.get(i);
		}


		gridView = (GridView) findViewById(R.id.wordGrid);
		gridView.setOnGridChangedListener(this);
        gridView.setGridSize(gridSize);
        gridView.addWords(gridWords);
        gridView.setFont("fonts/Chunkfive.otf");
        gridView.refresh();
		// The list is built before the counts below, since both the found counter and levelMaxTime
		// use its child count.
		addWordsToList();
		foundedTxt.setText(discoveredWords.size() + "/" + wordsList.getChildCount());
		// Two seconds per grid cell side per word, e.g. 4 words on a 6 grid give 4 * 12 = 48
		// seconds.
		levelMaxTime = wordsList.getChildCount() * (gridSize * 2);
		startTimer(levelMaxTime);
	}
	@Override
	public void onClick(View v) {
		// Every control click plays the button sound first, subject to the sound setting.
		playSound(buttonSound);
		switch (v.getId()) {
			case R.id.menuButton:
				// Cancelled before finishing so the countdown cannot later reach onFinish and open
				// the game-over dialog.
				timer.cancel();
				GameActivity.this.finish();
				break;
			case R.id.pauseButton:
				showGameDialog(PAUSE_DIALOG);
				break;
			case R.id.restartButton:
				restartActivity();
				break;
			case R.id.soundBtn2:
				// Flips the stored setting; playSound reads it on every call, so the change
				// applies to the next sound.
				int enabled = appSettings.getInt("sounds", 1);
				if (enabled == 0) {
					appSettings.edit().putInt("sounds", 1).apply();
					soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
				} else {
					appSettings.edit().putInt("sounds", 0).apply();
					soundBtn.setImageResource(android.R.drawable.ic_lock_silent_mode);
				}
				break;
		}
	}
	
	/**
	 * Credits a word only to the list entry whose tag equals it, and only once. Tags are
	 * uppercased in addWordsToList, so a word matches only in that case. A null or unlisted word
	 * changes nothing.
	 */
	private void checkResults(String word){
		for (int i = 0; i < wordsList.getChildCount(); i++) {
			if (word != null) {
				// Once a word is added, this check fails for the remaining entries, so two entries
				// with the same tag are not both credited.
				if (!discoveredWords.contains(word)) {
					if (wordsList.getChildAt(i).getTag().equals(word)) {
						((TextView) wordsList.getChildAt(i)).setPaintFlags(((TextView) wordsList.getChildAt(i)).getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
						((TextView) wordsList.getChildAt(i)).setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
						((TextView) wordsList.getChildAt(i)).setTextColor(Color.parseColor("#cccccc"));
						discoveredWords.add(word);
						foundedTxt.setText(discoveredWords.size() + "/" + wordsList.getChildCount());
						// Unused seconds of the allowance since the last find, times word length.
						// E.g. levelMaxTime 48, timeSpent 10, "HOUSE" gives 38 * 5 = 190; at 48 or
						// more ticks the word scores 0.
						scoreLevel += Math.max(0, levelMaxTime - timeSpent) * word.length();
						// Reset so the next word's score is measured from this find.
						timeSpent = 0;
						scoreTxt.setText(getString(R.string.scoreTxt) + String.valueOf(scoreLevel));
						scoreTxt.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
						playSound(correctSound);
                        /*
                        * Check if he completed the current level
                        * */
                        if (discoveredWords.size() == wordsList.getChildCount()) {
                            /*
                            * Save best score for this grid size
                            */
                            if ( appSettings.getInt(currentLevel + gridSize, 0) < scoreLevel ) {
                                // Best score per level and grid size, keyed by plain
                                // concatenation, e.g. level "2" on grid 8 gives key "28".
                                appSettings.edit().putInt(currentLevel + gridSize, scoreLevel).apply();
                            }
                            /*
                            * Level is completed, Now check if he got new BEST score
                            * */
                            if (bestscoreLevel < scoreLevel) {
                                // The per-level best uses a separate "<level>_score" key, compared
                                // against the value read in onCreate.
                                appSettings.edit()
                                        .putInt(currentLevel + "_" + "score", scoreLevel)
                                        .apply();
                                //Save stars for level with double stars if completed with best score
                                appSettings.edit()
                                        .putString(currentLevel + "_" + "stars", String.valueOf(Integer.valueOf(appSettings.getString(currentLevel + "_" + "stars", "0")) + (Integer.valueOf(dificulty) * 2) ))
                                        .apply();
                                // A new best adds twice the multiplier to the level's stored star
                                // total, e.g. 6 on a 12 grid; otherwise 3. Stars are kept as a
                                // string and accumulate across plays.
                                currentStars = Integer.valueOf(dificulty) * 2;
                                // Updated in memory so the completion dialog shows the new best.
                                bestscoreLevel = scoreLevel;
                            } else {
                                //Save stars for level if completed with no new benefit
                                appSettings.edit()
                                        .putString(currentLevel + "_" + "stars", String.valueOf(Integer.valueOf(appSettings.getString(currentLevel + "_" + "stars", "0")) + Integer.valueOf(dificulty) ))
                                        .apply();
                                currentStars = Integer.valueOf(dificulty);
                            }

                            showGameDialog(COMPLETE_DIALOG);

                        }
					}
				}
			}
		}
	}

	/**
	 * Full volume on both channels, priority 0, no loop, normal rate; plays only while the stored
	 * setting is above 0.
	 */
	private void playSound(int s) {
		int sound_enabled = appSettings.getInt("sounds", 1);
		if ( sound_enabled > 0) {
			sound.play(s, 1, 1, 0, 0, 1);
		}
	}


	/**
	 * A zero argument means resume from milsUntilFinish, truncated to whole seconds, e.g. 23400 ms
	 * gives 23. Each call replaces the timer field, and every caller cancels the old countdown
	 * first (onPause or showGameDialog).
	 */
	private void startTimer(int sec) {
		if (sec == 0 ) {
			sec = (int) milsUntilFinish / 1000;
		}
		timer = new CountDownTimer(sec * 1000  , 1000) {
			@Override
			public void onTick(long leftTimeInMilliseconds) {
				milsUntilFinish = leftTimeInMilliseconds;
				// Counts one-second ticks, which feed the score in checkResults.
				timeSpent++;
				long seconds = milsUntilFinish / 1000;
				timerTxt.setText(seconds + "");
			}
			@Override
			public void onFinish() {
					// Time running out leads to the game-over dialog, which cancels this timer
					// itself.
					showGameDialog(GAME_OVER_DIALOG);
			}
		}.start();
		timerRunning = true;

	}

	public void showGameDialog(int type) {
		// Stopped before the dialog is built so time does not run while it is open; clearing
		// timerRunning keeps onResume from restarting it.
		timer.cancel();
		timerRunning = false;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView dialogTitle = (TextView) dialog.findViewById(android.R.id.title);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTypeface(null, Typeface.BOLD);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.moreSmallTextSize));
        dialogTitle.setTextColor(Color.parseColor("#ffffff"));
        dialogTitle.setShadowLayer(0.5f, 0.5f, 0.5f, Color.parseColor("#333333"));
        dialog.setContentView(R.layout.game_dialog);
        // Not cancelable, so the player must leave through a dialog button.
        dialog.setCancelable(false);
        Button button1 = (Button) dialog.findViewById(R.id.go_menu);
        Button button2 = (Button) dialog.findViewById(R.id.share_score);
        Button button3 = (Button) dialog.findViewById(R.id.next_level);

        //TextViews
        TextView scoreTxt = (TextView) dialog.findViewById(R.id.scoreText);
        TextView bestTxt = (TextView) dialog.findViewById(R.id.bestscoreTxt);
        ImageView noAdImage = (ImageView) dialog.findViewById(R.id.noAdImage);
        RatingBar dialogStars = (RatingBar) dialog.findViewById(R.id.dialogStars);


		// Each type sets which buttons and texts show, loads the square ad, and shows the
		// interstitial only if the one requested in onCreate has loaded.
		switch (type) {
			case PAUSE_DIALOG:
                button1.setVisibility(View.VISIBLE);
                scoreTxt.setVisibility(View.GONE);
                bestTxt.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				/* Load Square ad*/
				MobileAds.initialize(this, getString(R.string.square_ad_unit_id));

				AdView mAdView = (AdView) dialog.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				//Check if interstitial ad is loaded
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
                dialog.setTitle(R.string.paused);
                button1.setText(R.string.resumeBtn);
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						playSound(buttonSound);
                        // Resumes the countdown from the time left at the last tick.
                        startTimer(0);
                        dialog.dismiss();
                    }
                });
				break;
			case GAME_OVER_DIALOG:
                scoreTxt.setVisibility(View.GONE);
                bestTxt.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
				button3.setVisibility(View.GONE);
				playSound(gameoverSound);
				/* Load Square ad*/
				MobileAds.initialize(this, getString(R.string.square_ad_unit_id));

				AdView mAdView2 = (AdView) dialog.findViewById(R.id.adView);
				AdRequest adRequest2 = new AdRequest.Builder().build();
				mAdView2.loadAd(adRequest2);
				//Check if interstitial ad is loaded
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
                dialog.setTitle(R.string.game_over);
                button1.setText(R.string.menuBtn);
                button2.setText(R.string.restartBtn);
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						playSound(buttonSound);
                        // Ends this level and opens the menu as a new activity.
                        GameActivity.this.finish();
                        GameActivity.this.startActivity(new Intent(GameActivity.this, MenuActivity.class));
                        dialog.dismiss();
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						playSound(buttonSound);
                        GameActivity.this.finish();
                        // restartActivity relaunches the same intent, so the level and grid size
                        // stay the same while the word pick is shuffled again.
                        restartActivity();
                        dialog.dismiss();
                    }
                });
				break;
			case COMPLETE_DIALOG:
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
				button3.setVisibility(View.VISIBLE);
				scoreTxt.setVisibility(View.VISIBLE);
				bestTxt.setVisibility(View.VISIBLE);
				playSound(congratSound);
				/* Load Square ad*/
				MobileAds.initialize(this, getString(R.string.square_ad_unit_id));

				AdView mAdView3 = (AdView) dialog.findViewById(R.id.adView);
				AdRequest adRequest3 = new AdRequest.Builder().build();
				mAdView3.loadAd(adRequest3);
				//Check if interstitial ad is loaded
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
				noAdImage.setImageResource(R.drawable.welldone);
				// The rating bar progress is set to the stars earned by this completion.
				dialogStars.setProgress(currentStars);
                dialog.setTitle(R.string.levelCompleted);

                scoreTxt.setText(getResources().getString(R.string.levelScore) + ": " + scoreLevel);
                bestTxt.setText(getResources().getString(R.string.bestScore) + ": " + bestscoreLevel);

                // The per-level play count is stored as a string and raised by one each time the
                // completion dialog is shown.
                appSettings.edit()
                        .putString(currentLevel + "_plays", String.valueOf(Integer.valueOf(appSettings.getString(currentLevel + "_plays", "0") ) + 1))
                        .apply();
                button1.setText(R.string.menuBtn);
                button2.setText(R.string.shareBtn);
                button3.setText(R.string.nextBtn);
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						playSound(buttonSound);
                        GameActivity.this.finish();
                        GameActivity.this.startActivity(new Intent(GameActivity.this, MenuActivity.class));
                        dialog.dismiss();
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						playSound(buttonSound);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The share text is formatted with the final score and the app URL string.
                        String text = String.format(getResources().getString(R.string.shareScoreText), scoreLevel, getResources().getString(R.string.app_url));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        sendIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", getResources().getString(R.string.fb_app_id));
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
                        dialog.dismiss();
                    }
                });
                button3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Next relaunches with the same intent extras, so the level key and grid
						// size carry over.
						playSound(buttonSound);
                        restartActivity();
                        dialog.dismiss();
                    }
                });
				break;
		}

		dialog.show();
	}

	/**
	 * Each word is uppercased with the current configuration locale, and the same text is set as
	 * the tag that checkResults compares against.
	 */
	private void addWordsToList() {
		for (int i = 0; i < gridWords.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(gridWords[i].toUpperCase(getResources().getConfiguration().locale));
			tv.setTag(gridWords[i].toUpperCase(getResources().getConfiguration().locale));
			tv.setTypeface(null, Typeface.BOLD);
			tv.setPadding(10, 10, 10, 10);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smallTextSize));
			tv.setTextColor(Color.WHITE);
			wordsList.addView(tv);
		}
	}
	
	/**
	 * Cancels the countdown, then relaunches with getIntent() so the same extras come back.
	 */
	public void restartActivity (){
		timer.cancel();
    	finish();
        startActivity(getIntent());
	}

	/**
	 * Every word the grid reports goes to checkResults, which ignores words that are null,
	 * unlisted or already found.
	 */
	@Override
	public void OnGridChanged(GridView v, String foundWord) {
		checkResults(foundWord);
	}

	/**
	 * Returns true whenever the system reports an active network, without checking whether it is
	 * connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	}

	/**
	 * The countdown stops while the level is hidden, and goes on from the time left when it shows
	 * again, unless a dialog had already stopped it. The first resume comes before any tick and
	 * keeps the countdown that onCreate started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (timerRunning && milsUntilFinish > 0) {
			startTimer(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the pool's loaded samples; the stored sound ids cannot be played after this.
		sound.release();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the countdown so it cannot open the game-over dialog after the player leaves.
		timer.cancel();
		finish();
	}
}
