/*
 * Plays one of six raw sound clips when its button is tapped, using a single MediaPlayer that is
 * reused when the same clip is tapped again and replaced when a different clip is chosen. While
 * the screen is shown, the music stream is raised to its maximum after its current level is saved
 * in private preferences. On pause the player is released and the saved level is put back; if no
 * level was stored, the default of -1 skips the restore.
 */
package by.zalveto.playwithfurby;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class MainActivity extends Activity {

	MediaPlayer mediaPlayer = null;
	/**
	 * Holds the raw id the current player was created for; 0 means none yet. It is compared with
	 * each request to decide whether the player can be reused.
	 */
	int soundIdChoosen = 0;
	
	private void PlaySound(int rawId) {

		// A tap while a clip is still playing is ignored, so clips never overlap or cut each other
		// off.
		if (mediaPlayer!=null){
			if (mediaPlayer.isPlaying()){
				return;
			};
		};
		
		if (mediaPlayer == null){
			mediaPlayer = MediaPlayer.create(this.getApplicationContext(), rawId);
		} else
			if (soundIdChoosen != rawId){
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = MediaPlayer.create(this.getApplicationContext(), rawId);
			};
		mediaPlayer.start();
		soundIdChoosen = rawId;
		return;
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.laughButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				PlaySound(R.raw.laugh);
			}
		});

		findViewById(R.id.singButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				PlaySound(R.raw.sing);
			}
		});

		findViewById(R.id.burpButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PlaySound(R.raw.burp);
			}
		});

		findViewById(R.id.sneezeButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				PlaySound(R.raw.sneeze);
			}
		});

		findViewById(R.id.fartButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				PlaySound(R.raw.fart);
			}
		});

		findViewById(R.id.purrButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {				
				PlaySound(R.raw.purr);
			}
		});

	}

	private static final String PREF_FILE_NAME = "PrefFile";
    private static final String PREF_VOLUME = "Volume";
	
    @Override
	protected void onResume() {
    	// Remember the user's music volume, then play at full volume while visible
        SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

    	final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    	int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	    	
        SharedPreferences.Editor editor = settings.edit(); 
        editor.putInt(PREF_VOLUME, currVolume);
        // commit writes synchronously, so the level is stored before the volume is changed below.
        editor.commit();
        
        // Passing 0 as flags changes the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
        							 audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
        							 0);
		super.onResume();
	}

	@Override
    protected void onPause() {
    	// Setting the field to null makes the first tap after resuming create a fresh player.
    	if (mediaPlayer!=null){
    		mediaPlayer.release();
    		mediaPlayer = null;
    	};
    	
        SharedPreferences settings = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        int currVolume = settings.getInt(PREF_VOLUME, -1);
        
        if (currVolume!=-1){
        	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
        								 currVolume,
        								 0);

        };
            
        
		super.onPause();
	}
}
