/*
 * Acts as a menu screen: onCreate inflates activity_mp3_player, looks up six buttons by id and
 * gives each one a click listener. Each listener starts one other activity through an explicit
 * Intent that carries no extras. No state is passed between these screens here, and the action-bar
 * menu is filled from the mp3_player menu resource.
 */
package com.elvitro.mp3player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.elvitro.musicsearch.Deleted_song_6;
import com.elvitro.musicsearch.Download_history_5;
import com.elvitro.musicsearch.Home_screen;
import com.elvitro.musicsearch.Lyrics_4;
import com.elvitro.musicsearch.R;

public class Mp3Player extends Activity  {
	 private Context context;
	 
	/**
	 * Each button is bound in onCreate by the id pairing below, e.g. button1 opens Lyrics_4 and
	 * button4 opens Music_player_3; the fields stay null until onCreate has run.
	 */
	Button Show_lyrics_4,search_song_2,Download_history_5,Music_player_3,home_screen_1,Deleted_song_6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, because before the layout is set they return
		// null and the setOnClickListener calls would throw.
		setContentView(R.layout.activity_mp3_player);
		Show_lyrics_4=(Button)findViewById(R.id.button1);
		search_song_2=(Button)findViewById(R.id.button2);
		Download_history_5=(Button)findViewById(R.id.button3);
		Music_player_3=(Button)findViewById(R.id.button4);
		home_screen_1=(Button)findViewById(R.id.button5);
		Deleted_song_6=(Button)findViewById(R.id.button6);
		
		Show_lyrics_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Lyrics_4.class);
				startActivity(i);
			}
		});
		
		search_song_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Search_2.class);
				startActivity(i);
			}
		});
		
		Download_history_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Download_history_5.class);
				startActivity(i);
			}
		});
		
		Music_player_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Music_player_3.class);
				startActivity(i);
			}
		});
		
		home_screen_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Home_screen.class);
				startActivity(i);
			}
		});
		
		Deleted_song_6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i;
				i= new Intent(Mp3Player.this, Deleted_song_6.class);
				startActivity(i);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
