package com.elvitro.mp3player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import com.elvitro.musicsearch.song;

/**
 * Opens the "MP3" database with three tables, Song, Download and Playlist, where every column is
 * TEXT. Download and Playlist also have sd_card; Song does not.
 */
public class MySQLiteHelper   extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";
	 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "MP3";
 
    // Table Names
    private static final String TABLE_SONG = "Song";
    private static final String TABLE_DOWNLOAD = "Download";
    private static final String TABLE_PLAYLIST = "Playlist";
    
 
    // Common column names
    private static final String KEY_ID = "track_id";
    private static final String KEY_SONG_NAME = "song_name";
    private static final String KEY_IMAGE_LINK = "image_link";
    private static final String KEY_URL = "url";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    private static final String KEY_LIKE_COUNT = "like_count";
    
   
    private static final String KEY_SD_CARD = "sd_card";
	
    
 // Table Create Statements
    // Song table create statement
    private static final String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONG + " ( " + KEY_ID+" TEXT"+", "+KEY_SONG_NAME
            + " TEXT" + ", " + KEY_IMAGE_LINK+" TEXT"+","+KEY_URL+
            " TEXT"+","+KEY_DOWNLOAD_COUNT+" TEXT"+","+KEY_LIKE_COUNT+" TEXT)";
 
    // Download table create statement
    private static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE " + TABLE_DOWNLOAD + " ( " + KEY_ID+" TEXT"+","+KEY_SONG_NAME+
    		 " TEXT" + ","  + KEY_IMAGE_LINK+" TEXT" +","+ KEY_URL+
    		 " TEXT" +","+KEY_SD_CARD+" TEXT"+","+KEY_DOWNLOAD_COUNT+" TEXT"+","+KEY_LIKE_COUNT+" TEXT)";
    
   // Playlist table create statement 
    private static final String CREATE_TABLE_PLAYLIST = "CREATE TABLE " + TABLE_PLAYLIST + " ( " + KEY_ID+" TEXT"+" PRIMARY KEY"+","+KEY_SONG_NAME+
   		 " TEXT" + ","  + KEY_IMAGE_LINK+" TEXT" +","+ KEY_URL+
   		 " TEXT" +","+KEY_SD_CARD+" TEXT"+","+KEY_DOWNLOAD_COUNT+" TEXT"+","+KEY_LIKE_COUNT+" TEXT)";
   
 
    /**
     * These are the first four Song columns in table order. getSong reads indexes 0 to 3 against
     * this order.
     */
    private static final String[] COLUMNS = {   
	KEY_ID,
	KEY_SONG_NAME,
	KEY_IMAGE_LINK,
	KEY_URL
};

/**
 * The order matches the Download create statement, so getDownloadSong's indexes 0 to 6 line up,
 * with sd_card at 4.
 */
private static final String[] D_COLUMNS = {
	KEY_ID,
	KEY_SONG_NAME,
	KEY_IMAGE_LINK,
	KEY_URL,
	KEY_SD_CARD,
	KEY_DOWNLOAD_COUNT,
	KEY_LIKE_COUNT
};
/**
 * Same order as the Playlist table. Of the three tables, only Playlist makes track_id a primary
 * key.
 */
private static final String[] P_COLUMNS = {
	KEY_ID,
	KEY_SONG_NAME,
	KEY_IMAGE_LINK,
	KEY_URL,
	KEY_SD_CARD,
	KEY_DOWNLOAD_COUNT,
	KEY_LIKE_COUNT
};
/**
 * Raising DATABASE_VERSION makes the next open call onUpgrade, which discards all stored rows.
 */
public MySQLiteHelper(Context context) {
	 
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

/**
 * This runs only when the database file does not exist yet, so edits to the create statements
 * never reach an existing install.
 */
@Override
public void onCreate(SQLiteDatabase db) {
 
    // create new tables
    db.execSQL(CREATE_SONG_TABLE);
    db.execSQL(CREATE_TABLE_DOWNLOAD);
    db.execSQL(CREATE_TABLE_PLAYLIST);
   
    
}

/**
 * Dropping and recreating the tables loses every song, download and playlist entry, whatever the
 * old version was.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // on upgrade drop older tables
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONG);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
       
    // create new tables
    onCreate(db);
}
/**
 * Replaces a song by track_id. Song has no key, so the DELETE is the only thing that keeps one row
 * per id, and it removes every duplicate. When no row matches, the DELETE simply removes nothing.
 */
public void addSong(song s) {
	Log.d("addSong", s.toString());
	SQLiteDatabase db = this.getWritableDatabase();
	String selectQuery = "SELECT * FROM Song where track_id=?";
	Cursor mcursor = db.rawQuery(selectQuery, new String[] { s.getTrack_id() });
	if (mcursor != null ){
		// Remove the record we want to update
		String selectQuery1 = "DELETE FROM Song where track_id=?";
			db.execSQL(selectQuery1, new Object[] { s.getTrack_id() });

	Log.d("addSong", s.toString());
	// 2. create ContentValues to add key "column"/value
	ContentValues values = new ContentValues();
	values.put(KEY_ID, s.getTrack_id());
	values.put(KEY_SONG_NAME, s.getSong_name());
	values.put(KEY_IMAGE_LINK, s.getImage_link());
	values.put(KEY_URL,s.getUrl());
	values.put(KEY_DOWNLOAD_COUNT,s.getDownload_count());
	values.put(KEY_LIKE_COUNT,s.getLike_count());

	db.insert(TABLE_SONG, null, values);//insert(tablename,null,values)
	db.close();
	mcursor.close();

}else {
	Log.d("addSong", s.toString());
	// 2. create ContentValues to add key "column"/value
	ContentValues values = new ContentValues();
	values.put(KEY_ID, s.getTrack_id());
	values.put(KEY_SONG_NAME, s.getSong_name());
	values.put(KEY_IMAGE_LINK, s.getImage_link());
	values.put(KEY_URL,s.getUrl());
	values.put(KEY_DOWNLOAD_COUNT,s.getDownload_count());
	values.put(KEY_LIKE_COUNT,s.getLike_count());

	db.insert(TABLE_SONG, null, values);//insert(tablename,null,values)
	db.close();
	mcursor.close();
}
	
	}
 /**
  * The int id is bound as its decimal text, so 42 matches track_id "42". With no match,
  * moveToFirst returns false and getString(0) throws.
  */
 public song getSong(int id){
	 
	    // 1. get reference to readable DB
	    SQLiteDatabase db = this.getReadableDatabase();
	 
	    // 2. build query
	    Cursor cursor = 
	            db.query(TABLE_SONG, // a. table
	                    COLUMNS, // b. column names
	                    " track_id = ?", // c. selections 
	                    new String[] { String.valueOf(id) }, // d. selections args
	                    null, // e. group by
	                    null, // f. having
	                    null, // g. order by
	                    null); // h. limit
	 
	    // 3. if we got results get the first one
	    if (cursor != null)
	        cursor.moveToFirst();
	 
	    // 4. build song object
	    song s = new song();
	    // Only COLUMNS are read, so download_count and like_count stay unset on the returned song.
	    s.setTrack_id(cursor.getString(0));
	    s.setSong_name(cursor.getString(1));
	    s.setImage_link(cursor.getString(2));
	    s.setUrl(cursor.getString(3));
	
	    //5 . return song
	    Log.d("getSong("+id+")", s.toString());
	    cursor.close();
	    return s;
 }
 // Get All Songs
 public ArrayList<song> getAllSongs() {
     // An empty table gives an empty list because moveToFirst returns false.
     ArrayList<song> songs = new ArrayList<song>();
 
     // 1. build the query
     String query = "SELECT  * FROM Song";
 
     // 2. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
     Cursor cursor = db.rawQuery(query, null);
     // 3. go over each row, build song and add it to list
     if (cursor.moveToFirst()) {
         do {
          song s = new song();
             s.setTrack_id(cursor.getString(0));
            
             s.setSong_name(cursor.getString(1));
             s.setImage_link(cursor.getString(2));
             s.setUrl(cursor.getString(3));
             // SELECT * follows Song's column order. Here index 4 is download_count, unlike
             // Download and Playlist, where 4 is sd_card.
             s.setDownload_count(cursor.getString(4));
             s.setLike_count(cursor.getString(5));
             
 
             // Add song to songs
             songs.add(s);
            
             Log.d("getAllSongs()", s.toString());
         } while (cursor.moveToNext());
     }
     cursor.close();
     return songs;
 }
 
 // delete from Download Table
 public void  deleteDownload(String id) {
    
     // 2. build query
     String selectQuery = "DELETE FROM Download where track_id=?";
 
     // 3. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
     // Download has no key, so every row with this track_id is removed.
     db.execSQL(selectQuery, new Object[] { id });
     db.close();
    
 }
 

// add Download Songs
 public void DownloadSong(song td) {
	 // This is a plain insert with no key, so saving the same song twice stores two rows.
	 Log.d("addDownloadSong", td.toString());
   
     // 1. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
 
     Log.d("addPlaylistSong", td.toString());
	  // 2. create ContentValues to add key "column"/value
  	ContentValues values = new ContentValues();
 	values.put(KEY_ID, td.getTrack_id());
 	values.put(KEY_SONG_NAME, td.getSong_name());
 	values.put(KEY_IMAGE_LINK, td.getImage_link());
 	values.put(KEY_URL,td.getUrl());
 	values.put(KEY_SD_CARD,td.getSd_card());
 	values.put(KEY_DOWNLOAD_COUNT,td.getDownload_count());
 	values.put(KEY_LIKE_COUNT,td.getLike_count());
 
 

     // 3. insert
    db.insert(TABLE_DOWNLOAD, null, values);//insert(tablename,null,values)
	db.close();    
     
 }

 //get downloadSongs
 public song getDownloadSong(song s){ 
	  // 1. get reference to readable DB
	  SQLiteDatabase db = this.getReadableDatabase();
	 
	    // 2. build query
	    Cursor cursor = 
	            db.query(TABLE_DOWNLOAD, // a. table
	                    D_COLUMNS, // b. column names
	                    " track_id = ?", // c. selections 
	                    new String[] { s.getTrack_id() }, // d. selections args
	                    null, // e. group by
	                    null, // f. having
	                    null, // g. order by
	                    null); // h. limit
	 
	    // 3. if we got results get the first one
	    if (cursor != null)
	        cursor.moveToFirst();
	 
	    // 4. build song object
	    song ds = new song();
	   
	    // A row matches s's track_id; with no match this line throws.
	    ds.setTrack_id(cursor.getString(0));
	    ds.setSong_name(cursor.getString(1));
	    ds.setImage_link(cursor.getString(2));
	    ds.setUrl(cursor.getString(3));
	    ds.setSd_card(cursor.getString(4));
	    ds.setDownload_count(cursor.getString(5));
	    ds.setLike_count(cursor.getString(6));
	
	    
	    //5 . return song
	    Log.d("getSong("+s+")", ds.toString());
	    cursor.close();
	    return ds;
 }
// Get All downloadSongs
 public ArrayList<song> getAllDownloadSongs() {
     ArrayList<song> DownloadSongs = new ArrayList<song>();
 
     // 1. build the query
     String query = "SELECT  * FROM Download";
 
     // 2. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
     // SELECT * returns Download's order: track_id, song_name, image_link, url, sd_card,
     // download_count, like_count.
     Cursor cursor = db.rawQuery(query, null);
 
     // 3. go over each row, build song and add it to list
     if (cursor.moveToFirst()) {
         do {
             song ds = new song();
            
             ds.setTrack_id(cursor.getString(0));
            
             ds.setSong_name(cursor.getString(1));
             ds.setImage_link(cursor.getString(2));
             ds.setUrl(cursor.getString(3));
             ds.setSd_card(cursor.getString(4));
             ds.setDownload_count(cursor.getString(5));
             ds.setLike_count(cursor.getString(6));
             
         
             // Add song to songs
             DownloadSongs.add(ds);

             
             Log.d("getAllDownloadSongs()", ds.toString());
         } while (cursor.moveToNext());
     }
 
    
     cursor.close();
     return DownloadSongs;
 }
// Delete From Download
 public void deleteAllDownloadSongs() {
    
     // 2. build query
     String selectQuery = "DELETE FROM Download";
 
     // 3. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
     // This empties the table but keeps it, so later inserts still work.
     db.execSQL(selectQuery);
     db.close();
    
   
 }

 //add Playlist songs
 public void addPlaylistSong(song sd) {
	 // track_id is the Playlist primary key. Inserting an id that is already present makes
	 // db.insert return -1 without throwing, and the old row is kept.
	 Log.d("addPlaylistSong", sd.toString());
 
     // 1. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
	  Log.d("addPlaylistSong", sd.toString());
	  // 2. create ContentValues to add key "column"/value
 	ContentValues values = new ContentValues();
	values.put(KEY_ID, sd.getTrack_id());
	values.put(KEY_SONG_NAME, sd.getSong_name());
	values.put(KEY_IMAGE_LINK, sd.getImage_link());
	values.put(KEY_URL,sd.getUrl());
	values.put(KEY_SD_CARD,sd.getSd_card());
	values.put(KEY_DOWNLOAD_COUNT,sd.getDownload_count());
	values.put(KEY_LIKE_COUNT,sd.getLike_count());

	
     // 3. insert
    db.insert(TABLE_PLAYLIST, null, values);//insert(tablename,null,values)
	db.close();    
     
 }
 
 //get PlaylistSongs
 public song getPlaylistSong(int id){
	 
	    // 1. get reference to readable DB
	    SQLiteDatabase db = this.getReadableDatabase();
	 
	    // 2. build query
	    Cursor cursor = 
	            db.query(TABLE_PLAYLIST, // a. table
	                    P_COLUMNS, // b. column names
	                    " track_id = ?", // c. selections 
	                    new String[] { String.valueOf(id) }, // d. selections args
	                    null, // e. group by
	                    null, // f. having
	                    null, // g. order by
	                    null); // h. limit
	 
	    // 3. if we got results get the first one
	    if (cursor != null)
	        cursor.moveToFirst();
	 
	    // 4. build song object
	    song s = new song();
	    
	    // The primary key means at most one row can match. With none, moveToFirst returns false
	    // and this throws.
	    s.setTrack_id(cursor.getString(0));
	    s.setSong_name(cursor.getString(1));
	    s.setImage_link(cursor.getString(2));
	    s.setUrl(cursor.getString(3));
	    s.setSd_card(cursor.getString(4));
	    s.setDownload_count(cursor.getString(5));
	    s.setLike_count(cursor.getString(6));
	
	    
	    //5 . return song
	    Log.d("getSong("+id+")", s.toString());
	    cursor.close();
	    return s;
 }
 
// Get All PlayListSongs
 public ArrayList<song> getAllPlaylistSongs() {
     ArrayList<song> PlayListsongs = new ArrayList<song>();
 
     // 1. build the query
     String query = "SELECT  * FROM Playlist";
 
     // 2. get reference to writable DB
     SQLiteDatabase db = this.getWritableDatabase();
     Cursor cursor = db.rawQuery(query, null);
     
     Log.d("msg", "playlist songs.....");
     // 3. go over each row, build song and add it to list
     if (cursor.moveToFirst()) {
         do {
             song s = new song();
            
             // The indexes follow Playlist's column order, with sd_card at 4.
             s.setTrack_id(cursor.getString(0));
             
             s.setSong_name(cursor.getString(1));
             s.setImage_link(cursor.getString(2));
             s.setUrl(cursor.getString(3));
             s.setSd_card(cursor.getString(4));
             s.setDownload_count(cursor.getString(5));
             s.setLike_count(cursor.getString(6));
            
             // Add song to songs
             PlayListsongs.add(s);

             
             Log.d("getAllPlayListSongs()", s.toString());
         } while (cursor.moveToNext());
     }
 
 
     cursor.close();
     return PlayListsongs;
 }
//delete from PlayList Table
public void  deletePlayList(String id) {
   
    // 2. build query
    String selectQuery = "DELETE FROM Playlist where track_id=?";

    // 3. get reference to writable DB
    SQLiteDatabase db = this.getWritableDatabase();
    // Because track_id is the key, this removes at most one row.
    db.execSQL(selectQuery, new Object[] { id });
    db.close();
   
}

//delete from PlayList Table
public void deleteAllPlayList() {
   
    // 2. build query
    String selectQuery = "DELETE FROM Playlist";

    // 3. get reference to writable DB
    SQLiteDatabase db = this.getWritableDatabase();
    // Clears every playlist entry and leaves the table in place.
    db.execSQL(selectQuery);
    db.close();
   
  
}

}
