/*
 * Opening screen with two buttons: play starts MenuActivity, and the best-score button opens a
 * dialog that lists every level from the levelsName array with its saved score. Scores are read
 * from the "appPrefs" preferences under the level name with spaces removed plus "_score", with a
 * default of 0. A click sound plays on each button press unless the "sounds" preference is 0 or
 * less, and the sound pool is released in onDestroy.
 */
package com.midator.wordquest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity implements OnClickListener
{
    private SoundPool sound;
    private int buttonSound;
    private SharedPreferences appSettings;
    private String[] levelsNames;
    /**
     * Keeps this activity for building the dialog and looking up resources inside the click
     * handler.
     */
    private Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        
        Button play= (Button)findViewById(R.id.playBtn);
        Button score= (Button)findViewById(R.id.bestScoreBtn);
        
        play.setOnClickListener(this);
        score.setOnClickListener(this);
        
        appSettings= getSharedPreferences("appPrefs", MODE_PRIVATE);
        context= this;
        
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) 
        {
  	      AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
  	      sound = new SoundPool.Builder().setAudioAttributes(attributes).build();
  	    } 
        else 
        {
  	      // On versions before Lollipop the deprecated constructor is used, allowing up to 5
  	      // simultaneous streams on the music stream.
  	      sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
  	    }
  	    
  	    buttonSound= sound.load(getApplicationContext(), R.raw.button, 1);
    }
    
    @Override
	public void onBackPressed()
    {
	    super.onBackPressed();
	}
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sound.release();
    }
    
    private void playSound(int name)
    {
        // A missing "sounds" preference counts as 1, so only a stored value of 0 or less silences
        // the click.
        if(appSettings.getInt("sounds", 1)>0)
        {
            sound.play(name, 1, 1, 0, 0, 1);
        }
    }

	@Override
    public void onClick(View v)
    {
        playSound(buttonSound);
        
        switch(v.getId())
        {
            case R.id.bestScoreBtn:
                // A new dialog is built on every press, so the listed scores reflect the
                // preferences at that moment.
                final Dialog dialog= new Dialog(context);
                 
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                
                // The title view comes from the dialog's default window decor and is styled before
                // setContentView and setTitle.
                TextView dialogTitle= (TextView) dialog.findViewById(android.R.id.title);
                dialogTitle.setGravity(Gravity.CENTER);
                dialogTitle.setTypeface(null, Typeface.BOLD);
                dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigTextSize));
                dialogTitle.setTextColor(Color.parseColor("#ffffff"));
                dialogTitle.setShadowLayer(0.50f, 0.5f, 0.5f, Color.parseColor("#333333"));
                
                dialog.setContentView(R.layout.scoreboard);
                dialog.setTitle(R.string.bestScoreBtn);
          
                Button okBtn= (Button) dialog.findViewById(R.id.okbtn);
                ListView scoreList= (ListView) dialog.findViewById(R.id.scoreList);
                
                // The level names are reread from resources each time the dialog opens.
                levelsNames= context.getResources().getStringArray(R.array.levelsName);
                
                List<HashMap<String, String>> levelsList= new ArrayList<HashMap<String, String>>();

                for(int i=0; i<levelsNames.length; i++)
                {
                    HashMap<String, String> map= new HashMap<String, String>();
                    map.put("levelName", levelsNames[i]);
                    // A level named "Level 1" reads "Level1_score"; concatenating with an empty
                    // string turns the int into text for SimpleAdapter.
                    map.put("levelScore", ""+appSettings.getInt(levelsNames[i].replace(" ", "")+"_score", 0));
                    
                    levelsList.add(map);
                }

                // The two keys map in order onto the two text views of the scorelist row layout.
                ListAdapter adapter= new SimpleAdapter(this, levelsList,
                        R.layout.scorelist, new String[] { "levelName", "levelScore" }, new int[] {R.id.textView, R.id.textView2});
                
                scoreList.setAdapter(adapter);

                okBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                 
                dialog.show();
            break;
            
            case R.id.playBtn:
                // The splash is not finished, so pressing back from the menu returns here.
                Intent intent= new Intent(this, MenuActivity.class);
                startActivity(intent);
            break;
        }
    }
    
    public boolean isOnline()
    {
        // Returns true whenever any active network is reported, without checking whether it is
        // connected.
        ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni= cm.getActiveNetworkInfo();
        
        return ni != null;
    }
}
