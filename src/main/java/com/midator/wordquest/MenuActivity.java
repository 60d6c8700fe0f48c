/*
 * Shows the level menu and a banner ad. Each row lists a level name from resources, its stored
 * play count and star rating, and a lock icon, all read from the "appPrefs" preferences. Tapping
 * an unlocked row loads that level's word list into levelWords and opens a difficulty dialog. The
 * chosen button passes a length limit of 6, 8 or 12 to sendDataToGameActivity, which filters the
 * words and starts GameActivity. Rows from the fourth onward stay locked until the share chooser
 * returns RESULT_OK; that stores levelsUnlocked as 1 and restarts this activity so the rows are
 * rebuilt. The sound pool and typed array created in onCreate are released in onDestroy.
 */
package com.midator.wordquest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class MenuActivity extends Activity implements OnClickListener, OnItemClickListener
{
    /**
     * Holds the button click sample; it is built in onCreate and released in onDestroy.
     */
    private SoundPool sound;
    @SuppressWarnings("unused")
	public int dificulty= 1, buttonSound;
    private ListView menu;
    private String[] levelsNames;
    /**
     * Words of the level last tapped, set by onItemClick before the dialog opens, so
     * sendDataToGameActivity relies on a row having been tapped first.
     */
    private List<String> levelWords;
    private SharedPreferences appSettings;
    /**
     * One entry per menu position, each naming a string array resource of words; it is recycled in
     * onDestroy.
     */
    TypedArray levelsWordsArray;
    private Button shareBtn;
    LinearLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_menu);
        appSettings= getSharedPreferences("appPrefs", MODE_PRIVATE);
        
        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // The builder API exists from Lollipop on; older versions use the constructor, which
        // allows up to 5 simultaneous streams.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) 
        {
  	      AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
  	      sound = new SoundPool.Builder().setAudioAttributes(attributes).build();
  	    } 
        else 
        {
  	      sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
  	    }
  	    
  	    // load returns a sample id at once while the sample decodes in the background; the id is
  	    // kept for every later playSound call.
  	    buttonSound= sound.load(getApplicationContext(), R.raw.button, 1);
    	
        menu= (ListView) findViewById(R.id.menuList);
        
        shareBtn= (Button) findViewById(R.id.share_fb);
	    shareBtn.setOnClickListener(this);
        
        // Once levelsUnlocked is 1 the share button is hidden with GONE, so it takes no space in
        // the layout.
        if(appSettings.getInt("levelsUnlocked", 0) == 1)
        {
            shareBtn.setVisibility(View.GONE);
        }
        
        levelsNames= getResources().getStringArray(R.array.levelsName);
        levelsWordsArray= getResources().obtainTypedArray(R.array.levelsWords);
        
        List<HashMap<String, String>> levelsList = new ArrayList<HashMap<String, String>>();
        
        // Preference keys are the level name with spaces removed plus a suffix, so a level named
        // "Level 1" reads "Level1_plays" and "Level1_stars".
        for (int i=0;i<levelsNames.length;i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("itemTitle", levelsNames[i]);
            // Counts are stored as strings with default "0", and ListBinder parses them back with
            // Integer.parseInt.
            map.put("plays", appSettings.getString(levelsNames[i].replace(" ", "")+"_plays", "0"));
            map.put("itemStars", appSettings.getString(levelsNames[i].replace(" ", "")+"_stars", "0"));
            // While levelsUnlocked is 0, only indices 0 to 2 are open; with five levels, rows 3
            // and 4 get "1" and show the lock.
            if(appSettings.getInt("levelsUnlocked", 0) == 0 && i >= 3)
            {
            	map.put("levelLock", "1");
            }
            else
            {
            	map.put("levelLock", "0");
            }
            levelsList.add(map);
        }
           
        // The four keys map in order onto the four view ids of the menu_item layout.
        SimpleAdapter adapter = new SimpleAdapter(this, levelsList, R.layout.menu_item, 
                    new String[] { "itemTitle", "plays", "itemStars", "levelLock"}, 
                    new int[] {R.id.itemTitle, R.id.playNo, R.id.levelStars, R.id.levelLock});
        
        // The binder handles the three non-text views; itemTitle falls through to SimpleAdapter's
        // default text binding because setViewValue returns false for it.
        adapter.setViewBinder(new ListBinder());
        menu.setAdapter(adapter);
        
        menu.setOnItemClickListener(this);
    }
    
    /**
     * Returning true tells SimpleAdapter that the view is already bound; returning false leaves it
     * to the default binding.
     */
    class ListBinder implements ViewBinder  
    {  
            public boolean setViewValue(View view, Object data, String textRepresentation)  
            {  
                  boolean bound = false;  
                  
                  if( view.getId() == R.id.levelStars )  
                  {  
                      String stringval = (String) data;  
                      // A stored value that is not an integer throws NumberFormatException here.
                      int starValue= Integer.parseInt(stringval);
                      RatingBar ratingBar= (RatingBar)view;
                      ratingBar.setProgress(starValue);
                         
                      bound = true;  
                  }
                  else if( view.getId() == R.id.playNo )  
                  {  
                      String stringval = (String) data;  
                      int plays= Integer.parseInt(stringval);
                      TextView playNo= (TextView)view;
                      // The playNo string is a format pattern that takes one integer argument.
                      playNo.setText(String.format(getResources().getString(R.string.playNo), plays));

                      bound = true;  
                  }
                  else if( view.getId() == R.id.levelLock )  
                  {  
                      String stringval= (String) data;  
                      int lockValue= Integer.parseInt(stringval);
                      ImageView lockImg= (ImageView)view;
                      
                      // "1" sets the lock drawable; any other value sets resource 0, which clears
                      // the image, and onItemClick later reads that image to decide the lock.
                      if(lockValue == 1)
                      {
                    	  lockImg.setImageResource(R.drawable.lock_ic);
                      }
                      else
                      {
                    	  lockImg.setImageResource(0);
                      }
                         
                      bound = true;  
                  }
                  
                  return bound;  
            }
    }
    
    private void playSound(int name)
    {
        // A missing "sounds" preference counts as 1, so sound plays; only a stored value of 0 or
        // less silences it. The play call uses full volume on both channels, priority 0, no loop
        // and normal rate.
        if(appSettings.getInt("sounds", 1)>0)
        {
            sound.play(name, 1, 1, 0, 0, 1);
        }
    }

    public void onItemClick(AdapterView<?> parent, View item, int position, long id)
    {
        playSound(buttonSound);
        // getChildAt indexes only the visible children, so the first visible position is
        // subtracted; for example, position 7 with first visible 4 gives child 3.
        ImageView lockImg= (ImageView) parent.getChildAt(position -menu.getFirstVisiblePosition()).findViewById(R.id.levelLock);
        
        // The lock state is read from the row's image, not from preferences: a present drawable
        // means the row is locked.
        if(lockImg.getDrawable() != null)
        {
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_to_unlock), Toast.LENGTH_LONG).show();
        	return;
        }
        
        Log.v("TEST", "LA POS ES "+position+" ");
        
        // The typed array entry at the tapped position names a string array resource, whose words
        // become levelWords.
        levelWords= Arrays.asList(getResources().getStringArray(levelsWordsArray.getResourceId(position, 1)));
        
        dificultyDialog(this, position);
    }
    
	/**
	 * position is final so that the three button listeners can capture it.
	 */
	public void dificultyDialog(Context context, final int position)
    {
        final Dialog dialog = new Dialog(context);
         
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        
        // The title view belongs to the dialog's default window decor and is styled before the
        // content and title text are set.
        TextView dialogTitle= (TextView) dialog.findViewById(android.R.id.title);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTypeface(null, Typeface.BOLD);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normalTextSize));
        dialogTitle.setTextColor(Color.parseColor("#ffffff"));
        dialogTitle.setShadowLayer(0.50f, 0.5f, 0.5f, Color.parseColor("#333333"));
         
        dialog.setContentView(R.layout.dificulty_dialog);
        dialog.setTitle(R.string.dificultyTitle);
  
        // Each button passes a different exclusive length limit: easy 6 keeps words up to 5
        // letters, normal 8 up to 7, and hard 12 up to 11.
        Button easyBtn= (Button) dialog.findViewById(R.id.easyBtn);
        Button normalBtn= (Button) dialog.findViewById(R.id.normalBtn);
        Button hardBtn= (Button) dialog.findViewById(R.id.hardBtn);
        
        easyBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	playSound(buttonSound);            	
                sendDataToGameActivity(6, position);   
                dialog.dismiss();
            }
        });
        
        normalBtn.setOnClickListener(new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	playSound(buttonSound);   
	            sendDataToGameActivity(8, position);   
	            dialog.dismiss();
	        }
	    });
	    
	    hardBtn.setOnClickListener(new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	playSound(buttonSound);   
	            sendDataToGameActivity(12, position);   
	            dialog.dismiss();
	        }
	    });
         
        dialog.show();
    }   
    
    public void onClick(View v) 
    {
    	playSound(buttonSound);
    	
    	// Only the share button registers this activity as its click listener.
    	switch (v.getId()) 
    	{
			case R.id.share_fb: // Share
			 	Intent shareIntent= new Intent();
			   	shareIntent.setAction(Intent.ACTION_SEND);
			  	shareIntent.setType("text/plain");
			   
			  	shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_url));
			   
			  	shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", getResources().getString(R.string.fb_app_id));
			   
			   	// Request code 100 must match the check in onActivityResult.
			   	startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to_unlock)), 100);
			break;
		}
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	 	// Unlocking happens only when the chooser returns RESULT_OK; any other result leaves the
	 	// levels locked.
	 	if (requestCode == 100 && resultCode == RESULT_OK) 
	 	{
	 		// apply writes to disk in the background, but the in-memory value updates at once, so
	 		// the restarted activity reads 1.
	 		appSettings.edit().putInt("levelsUnlocked", 1).apply();
	 		
	 		// Finishing and relaunching with the same intent reruns onCreate, which rebuilds the
	 		// rows without locks and hides the share button.
	 		finish();
	 	    startActivity(getIntent());
	 	    
	 	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.levelsUnlocked), Toast.LENGTH_LONG).show();
	 	}
	}
    
    /**
     * Keeps words strictly shorter than dificulty, upper-cased, and shuffles them. It then passes
     * them all: 10 eligible words give 10.
     */
    public void sendDataToGameActivity(int dificulty, int pos)
    {
        List<String> tempList= new ArrayList<String>();
        
        for(int i= 0; i < levelWords.size(); i++)
        {
    	   // The comparison is strict: with dificulty 6, a 6-letter word is dropped and a 5-letter
    	   // word is kept.
    	   if(levelWords.get(i).length() < dificulty)
    	   {
    		   // Upper-casing uses the locale of the current resource configuration.
    		   tempList.add(levelWords.get(i).toUpperCase(this.getResources().getConfiguration().locale));
    	   }
    	   
        }
        
        // Random order means the word order differs each game.
        Collections.shuffle(tempList);
        // The list is copied into an array for Bundle.putStringArray; if no word qualifies, an
        // empty array is passed.
        String[] words= new String[tempList.size()]; 
        
        for(int index=0; index < words.length; index++)
        {
             words[index]= tempList.get(index);
        }
       
    	Bundle bundle= new Bundle();
        bundle.putStringArray("wordsArray", words);
        bundle.putInt("dificulty", dificulty);
        // currentLevel uses the same space-stripped level name that prefixes the preference keys
        // in this file.
        bundle.putString("currentLevel", levelsNames[pos].replace(" ", ""));
        
    	Intent intent= new Intent(this, GameActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public boolean isOnline()
    {
        ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni= cm.getActiveNetworkInfo();
        
        // Returns true whenever any active network is reported, without checking whether it is
        // connected.
        return ni != null;
    }
    
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sound.release();
        // The typed array must not be used after recycle.
        levelsWordsArray.recycle();
    }
}
