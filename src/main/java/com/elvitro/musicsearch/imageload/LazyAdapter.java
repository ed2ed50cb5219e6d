/*
 * Binds a list of song objects to list rows, filling each row's name, download count, like count
 * and thumbnail. Thumbnails load through ImageLoader, or a placeholder is used when the link is
 * the text "null". A tap copies this adapter's whole list into AppData.listPlaySong and opens
 * Music_player_3 at the tapped index. A long press opens a confirm dialog whose yes button deletes
 * by index from the shared AppData.adapter and AppData.ListSong, not from this instance's list,
 * and may also delete database rows.
 */
package com.elvitro.musicsearch.imageload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.musicsearch.AppData;
import com.elvitro.musicsearch.Music_player_3;
import com.elvitro.musicsearch.R;
import com.elvitro.musicsearch.song;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<song> data;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;

    public ImageLoader imageLoader;

    public LazyAdapter(Activity a, ArrayList<song> songList) {
        activity = a;
        // Kept by reference, so later changes to songList show in getCount and getView.
        data = songList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built from the application context rather than the activity.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // Row count is the list size; a null list would throw here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the song object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, and a layout is inflated only when there is none to
        // reuse.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_item, null);

        final ImageView play_song;

        TextView song_name, tv_download, tv_like;
        play_song = (ImageView) vi.findViewById(R.id.image);
        song_name = (TextView) vi.findViewById(R.id.textView1);
        tv_download = (TextView) vi.findViewById(R.id.tv_download_count);
        tv_like = (TextView) vi.findViewById(R.id.tv_like);
        // Recycled rows are fully overwritten here, so no text from an earlier song remains.
        song_name.setText(data.get(position).getSong_name());
        tv_download.setText(data.get(position).getDownload_count());
        tv_like.setText(data.get(position).getLike_count());

        // Matches the literal text "null" in any case; getImage_link must not return a real null,
        // or this call throws.
        if (data.get(position).getImage_link().equalsIgnoreCase("null")) {
            play_song.setImageResource(R.drawable.no_image);
        } else {
            // Any failure from DisplayImage is printed and not rethrown, so one bad link cannot
            // break the list.
            try {
                imageLoader.DisplayImage(data.get(position).getImage_link(), play_song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new listener is attached on each bind, capturing the final position so a recycled row
        // opens its current song.
        vi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branches for currentList 1, 2 and any other value run the same steps.
                if (AppData.currentList == 1) {

                    try {
                        System.out.println(" pos : " + position);
                        // Clearing before addAll replaces the play queue with this list instead of
                        // appending to it.
                        AppData.listPlaySong.clear();
                        AppData.listPlaySong.addAll(data);
                        // With an empty list no player is started.
                        if (AppData.listPlaySong.size() > 0) {
                            Intent i = new Intent(activity, Music_player_3.class);
                            // The index goes as a string, so the third row sends "2".
                            i.putExtra("position", String.valueOf(position));
                            activity.startActivity(i);
                        }
                    } catch (Exception e) {
                        // Any failure is shown as a short toast instead of crashing the click.
                        Toast.makeText(activity.getApplicationContext(),
                                "Exception" + e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                }

                else if (AppData.currentList == 2) {
                    try {
                        System.out.println(" pos : " + position);
                        AppData.listPlaySong.clear();
                        AppData.listPlaySong.addAll(data);
                        if (AppData.listPlaySong.size() > 0) {
                            Intent i = new Intent(activity, Music_player_3.class);
                            i.putExtra("position", String.valueOf(position));
                            activity.startActivity(i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity.getApplicationContext(),
                                "Exception" + e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    try {
                        System.out.println(" pos : " + position);
                        AppData.listPlaySong.clear();
                        AppData.listPlaySong.addAll(data);
                        if (AppData.listPlaySong.size() > 0) {
                            Intent i = new Intent(activity, Music_player_3.class);
                            i.putExtra("position", String.valueOf(position));
                            activity.startActivity(i);
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity.getApplicationContext(),
                                "Exception" + e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        // Long press starts the delete confirmation for this row's position.
        vi.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myTextDialog(position);
                // Consumed, so releasing the press does not also fire the click listener.
                return true;
            }
        });

        return vi;
    }


    private void myTextDialog(final int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up);
        TextView tv = (TextView) dialog.findViewById(R.id.textView1);
        tv.setText("Would you like to delete the song?");
        final Button yes = (Button) dialog.findViewById(R.id.button2);
        final Button no = (Button) dialog.findViewById(R.id.button1);
        final Button cross = (Button) dialog.findViewById(R.id.cross);

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Screen : " + AppData.currentList);
                // The download record is deleted only when the stored card path is non-null and
                // starts with "/".
                if (AppData.ListSong.get(position).getSd_card() != null && AppData.ListSong.get(position).getSd_card().startsWith("/")) {
                    AppData.dbHelper.deleteDownload(AppData.ListSong.get(position).getTrack_id());
                }
                // Removes from the shared AppData.adapter's list, which can differ from this
                // instance's data.
                AppData.adapter.data.remove(position);
                if(AppData.currentList == 3) {
                    // This reads ListSong at position before the remove below; swapping the two
                    // would delete the next song's playlist entry.
                    AppData.dbHelper.deletePlayList(AppData.ListSong.get(position).getTrack_id());
                }
                AppData.ListSong.remove(position);
                // Refreshes the shared adapter so its rows reflect the removal.
                AppData.adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // No and the cross button both just close the dialog without changing any list.
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
