/*
 * Activity that acts as a menu of six buttons, each starting a different screen of the app with a
 * plain Intent. onCreate finds the buttons by id and attaches one click listener to each; no data
 * is passed between screens and no shared state is read or written. The options menu inflates the
 * same mp3_player menu resource as the home screen.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class Mp3Player extends Activity {

	Button Show_lyrics_4;
	Button search_song_2;
	 private Context context;
	Button Music_player_3;
	Button Download_history_5;
	Button home_screen_1;
	Button Deleted_song_6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_player);
		// The ids do not follow screen order: button3 opens download history and button4 opens the
		// music player.
		Show_lyrics_4=(Button) findViewById(R.id.button1);
		search_song_2=(Button) findViewById(R.id.button2);
		Download_history_5=(Button) findViewById(R.id.button3);
		Music_player_3=(Button) findViewById(R.id.button4);
		home_screen_1=(Button) findViewById(R.id.button5);
		Deleted_song_6=(Button) findViewById(R.id.button6);
		
		Show_lyrics_4.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				
				// No extras, so the target screen starts without song or position data.
				Intent i = new Intent(Mp3Player.this, Lyrics_4.class);
			    startActivity(i);
				
			}
		});
		search_song_2.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				// Start the next Activity
				Intent i = new Intent(Mp3Player.this, Search_2.class);
			    startActivity(i);
				
			}
		});
		
		Download_history_5.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View arg0) {
				Intent i = new Intent(Mp3Player.this, Download_history_5.class);
			    startActivity(i);
			}
		});
		
		Music_player_3.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View arg0) {
				
				Intent i = new Intent(Mp3Player.this, Music_player_3.class);
			    startActivity(i);
				
			}
		});
		
				home_screen_1.setOnClickListener(new View.OnClickListener() {
					
				
					public void onClick(View arg0) {
						
						// Starts Home_screen through a new Intent rather than returning to an
						// earlier one, so a new instance may be created depending on the launch
						// mode.
						Intent i = new Intent(Mp3Player.this, Home_screen.class);
					    startActivity(i);
						
					}
				});
		
				Deleted_song_6.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View arg0) {
						Intent i = new Intent(Mp3Player.this, Deleted_song_6.class);
					    startActivity(i);
						
					}
				});
	}

	/**
	 * No onOptionsItemSelected override here, so selecting an item falls to the default handling.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;
	}

}
