/*
 * Binds a list of song objects to rows of list_item, showing each song's name. Tapping a row
 * copies the adapter's whole list into the shared AppData.listPlaySong and opens Music_player_3
 * with the tapped index as a String extra. Long-pressing a row shows a pop_up confirmation dialog
 * instead.
 */
package com.elvitro.mp3player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.elvitro.musicsearch.AppData;
import com.elvitro.musicsearch.R;
import com.elvitro.musicsearch.song;

public class MyAdapter extends ArrayAdapter<song> {

	private final Context context;
	/**
	 * This is the same list passed to the ArrayAdapter superclass, so each row reads its song from
	 * it by position.
	 */
	private final ArrayList<song> ListSong ;
	TextView ratings;
	ListView lv;
	RatingBar rate;
	private int itemIndex;

	public MyAdapter(Context context,  ArrayList<song> ListSong) {
		super(context,R.layout.list_item, ListSong);
		this.context = context;
		this.ListSong = ListSong;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemIndex=position;

		View vi = convertView;

		// Recycled rows keep their inflated layout, so only a missing convertView is inflated, and
		// it is inflated with a null parent.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_item, null);
		}

		ImageView view = (ImageView) vi.findViewById(R.id.image);

		TextView song_name = (TextView) vi.findViewById(R.id.textView1);

		song_name.setText(ListSong.get(position).getSong_name());

		 // Listeners are set anew on every bind, so a recycled row opens the position it now
		 // shows, e.g. the third row sends "2".
		 vi.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
			 // Clearing before addAll replaces the contents rather than appending, so the shared
			 // list holds exactly this adapter's songs.
			 AppData.listPlaySong.clear();
			 AppData.listPlaySong.addAll(ListSong);
			 Intent i = new Intent(context,Music_player_3.class);
			 i.putExtra("position", String.valueOf(position));
			 context.startActivity(i);
		 
			 }
		 });
		 vi.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				myTextDialog();
				// Consumed, so lifting the finger does not also open the player.
				return true;
			}
			 
		 });	
		return vi;
	}
	private void myTextDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up);
		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		text.setText("Would you like to delete the song?");
		Button no = (Button) dialog.findViewById(R.id.button1);
		Button yes = (Button) dialog.findViewById(R.id.button2);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}
}
