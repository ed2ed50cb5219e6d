/*
 * List adapter that shows each song's name in a list_item row and turns rows into entry points to
 * the player. getView inflates or reuses a row, sets the name and attaches click handlers that
 * capture that row's position. A tap copies the adapter's whole list into AppData.listPlaySong and
 * opens Music_player_3 with the position as a String extra; a long press opens a confirmation
 * dialog instead.
 */
package com.elvitro.musicsearch;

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

public class MyAdapter extends ArrayAdapter<song> {

	private final Context context;
	/**
	 * The same list given to the superclass, so taps hand the player exactly the rows being shown.
	 */
	private final ArrayList<song> ListSong;
	private int itemIndex;
	TextView ratings;
	RatingBar rate;
	ListView lv;
	
	public MyAdapter(Context context, ArrayList<song> s) {
		super(context, R.layout.list_item, s);
		this.context = context;
		this.ListSong = s;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Holds the last position rendered, which is not necessarily the row later tapped.
		itemIndex = position;
		View vi = convertView;

		// A recycled row skips inflation, but its name and listeners are still reset below for the
		// new position.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_item, null);
		ImageView view = (ImageView) vi.findViewById(R.id.image);
		TextView song_name = (TextView) vi.findViewById(R.id.textView1);
		song_name.setText(ListSong.get(position).getSong_name());
		// Handlers are reattached on every call so a recycled row opens its current position, not
		// the one it first showed.
		vi.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// The player plays the tapped row of this list.
				AppData.listPlaySong.clear();
				AppData.listPlaySong.addAll(ListSong);
				Intent i = new Intent(MyAdapter.this.context,Music_player_3.class);
				i.putExtra("position", String.valueOf(position));
				MyAdapter.this.context.startActivity(i);
			}
		});vi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				myTextDialog();
				
				// Consumed, so lifting the finger does not also open the player.
				return true;
			}
		});
		return vi;
	}
	
	/**
	 * Builds a new dialog from the pop_up layout on each long press; both buttons close it.
	 */
	private void myTextDialog() {

		// custom dialog
		final Dialog dialog = new Dialog(context);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up);
		
		 TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		 textView1.setText("Would you like to delete the song?");
		 Button no = (Button) dialog.findViewById(R.id.button1);
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		 Button yes = (Button) dialog.findViewById(R.id.button2);
			yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		dialog.show();
			
	}
}
