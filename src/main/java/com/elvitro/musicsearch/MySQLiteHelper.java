package com.elvitro.musicsearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Owns the "MP3" database. Its three tables, Song, Download and Playlist, share the same column
 * names. Every column is TEXT, the counts included, so values go in and come out as strings.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	
	private static final String LOG = "DatabaseHelper";
	
	//database version
	private static final int DATABASE_VERSION = 1;
	
	// Database Name
	private static final String DATABASE_NAME = "MP3";
	
	
	//Table name
	private static final String TABLE_SONG = "Song";
	private static final String TABLE_DOWNLOAD = "Download";
	private static final String TABLE_PLAYLIST = "Playlist";
	
	  // Songs Table Columns names
    private static final String KEY_ID = "track_id";
    private static final String KEY_SONG_NAME = "song_name";
    private static final String KEY_IMAGE_LINK = "image_link";
    private static final String KEY_URL = "url";
    private static final String KEY_SD_CARD = "sd_card";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    private static final String KEY_LIKE_COUNT = "like_count";
	
    /**
     * Projection for getSong. Its order fixes the indices 0..3 read there, which is not the
     * table's own column order.
     */
    private static final String[] COLUMNS = {KEY_ID,KEY_SONG_NAME,KEY_IMAGE_LINK,KEY_URL};
    
    /**
     * The order here matches the getString(0..6) reads in getDownloadSong; P_COLUMNS does the same
     * for getPlaylistSong.
     */
    private static final String[] D_COLUMNS = {KEY_ID,KEY_SONG_NAME,KEY_IMAGE_LINK,KEY_URL,KEY_SD_CARD,KEY_DOWNLOAD_COUNT,KEY_LIKE_COUNT};
    
    private static final String[] P_COLUMNS = {KEY_ID,KEY_SONG_NAME,KEY_IMAGE_LINK,KEY_URL,KEY_SD_CARD,KEY_DOWNLOAD_COUNT,KEY_LIKE_COUNT};
    
    public MySQLiteHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	/**
	 * Song has no sd_card column, so in a SELECT * on Song index 4 is download_count and 5 is
	 * like_count. Download and Playlist have sd_card at 4. Only Playlist declares a primary key;
	 * Song and Download accept several rows with the same track_id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement to create song table
    String CREATE_SONG_TABLE="CREATE TABLE " + TABLE_SONG+ " ( "
            + KEY_ID + " TEXT, "+ KEY_SONG_NAME + " TEXT, " 
            + KEY_IMAGE_LINK + " TEXT,"
            +KEY_URL+" TEXT,"+KEY_DOWNLOAD_COUNT+" TEXT,"+KEY_LIKE_COUNT+" TEXT)";
    
    
    String CREATE_TABLE_DOWNLOAD="CREATE TABLE "+TABLE_DOWNLOAD+
    		" ( "+KEY_ID+" TEXT,"+KEY_SONG_NAME+" TEXT,"+KEY_IMAGE_LINK+" TEXT,"+KEY_URL+" TEXT,"+KEY_SD_CARD+" TEXT,"+KEY_DOWNLOAD_COUNT+" TEXT,"+KEY_LIKE_COUNT+" TEXT)";
    
    String CREATE_TABLE_PLAYLIST="CREATE TABLE "+TABLE_PLAYLIST+
    		" ( "+KEY_ID+" TEXT PRIMARY KEY,"+KEY_SONG_NAME+" TEXT,"+KEY_IMAGE_LINK+" TEXT,"+KEY_URL+" TEXT,"+KEY_SD_CARD+" TEXT,"+KEY_DOWNLOAD_COUNT+" TEXT,"+KEY_LIKE_COUNT+" TEXT)";
    

    // create song table
    db.execSQL(CREATE_SONG_TABLE);
    
    
    // create download table
    db.execSQL(CREATE_TABLE_DOWNLOAD);
    
    // create playlist table
    db.execSQL(CREATE_TABLE_PLAYLIST);
	}

	/**
	 * Any increase of DATABASE_VERSION drops all three tables and recreates them empty. Stored
	 * songs, downloads and playlist entries are lost rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Song");	
		db.execSQL("DROP TABLE IF EXISTS Download");
		db.execSQL("DROP TABLE IF EXISTS Playlist");	 
        // create fresh table
        this.onCreate(db);
	}
	 /**
	  * Song has no key, so the delete by track_id before the insert is what keeps one row per
	  * track. sd_card is not written because Song has no such column.
	  */
	 public void addSong(song songinfo){
		  //for logging
		  Log.d("addSong", songinfo.toString()); 

		  // 1. get reference to writable DB
		  SQLiteDatabase db = this.getWritableDatabase();
		  
		  
		  String query = "SELECT * FROM Song where track_id=?";

		  Cursor mcursor = db.rawQuery(query, new String[] { songinfo.getTrack_id() });

		    if(mcursor!=null)
		    {
		        // remove any existing entry for this track before inserting
		    	String delete_query="DELETE FROM Song where track_id=?";
		    	db.execSQL(delete_query, new Object[] { songinfo.getTrack_id() });
		    	//for logging
				  Log.d("addSong", songinfo.toString()); 

				  // 2. create ContentValues to add key "column"/value
				  ContentValues values = new ContentValues();
				  values.put(KEY_ID, songinfo.getTrack_id());
				  values.put(KEY_SONG_NAME, songinfo.getSong_name());
				  values.put(KEY_IMAGE_LINK, songinfo.getImage_link());
				  values.put(KEY_URL,songinfo.getUrl());
				  values.put(KEY_DOWNLOAD_COUNT, songinfo.getDownload_count());
				  values.put(KEY_LIKE_COUNT, songinfo.getLike_count());
				  
				  // 3. insert
				  db.insert(TABLE_SONG, // table
				          null, //nullColumnHack
				          values);  
				  
				  // 4. close
				  db.close();
				  
				  //close cursor
				  mcursor.close();
		    }
		    else
		    {
		    	//for logging
				  Log.d("addSong", songinfo.toString()); 

				  // 2. create ContentValues to add key "column"/value
				  ContentValues values = new ContentValues();
				  values.put(KEY_ID, songinfo.getTrack_id());
				  values.put(KEY_SONG_NAME, songinfo.getSong_name());
				  values.put(KEY_IMAGE_LINK, songinfo.getImage_link());
				  values.put(KEY_URL,songinfo.getUrl());
				  values.put(KEY_DOWNLOAD_COUNT, songinfo.getDownload_count());
				  values.put(KEY_LIKE_COUNT, songinfo.getLike_count());
				 
				  
				  // 3. insert
				  db.insert(TABLE_SONG, // table
				          null, //nullColumnHack
				          values);  
				  
				  // 4. close
				  db.close();
				  
				  //close cursor
				  mcursor.close();
		        
		    }
		  

		  
	 }
	 /**
	  * id is bound as its decimal string; for example 42 matches the TEXT value "42". A matching
	  * row must exist, because the reads below need the cursor on a row. With duplicate rows only
	  * the first is used.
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

		  // 4. build Songs object
		  song songdata = new song();
		  // Indices follow COLUMNS, not the CREATE TABLE order.
		  songdata.setTrack_id(cursor.getString(0));
		  songdata.setSong_name(cursor.getString(1));
		  songdata.setImage_link(cursor.getString(2));
		  songdata.setUrl(cursor.getString(3));
		  //log 
		 Log.d("getSong("+id+")", songdata.toString());

		  // 5. return songdata
		  cursor.close();
		  return songdata;
	
	 }
	 
	 /**
	  * Uses SELECT *, so indices follow Song's CREATE TABLE order. An empty table gives an empty
	  * list.
	  */
	 public ArrayList<song> getAllSongs() {
		 ArrayList<song> songs = new ArrayList<song>();

 		  // 1. build the query
 		  String query = "SELECT  * FROM " + TABLE_SONG;

 		  // 2. get reference to writable DB
 		  SQLiteDatabase db = this.getWritableDatabase();
 		  Cursor cursor = db.rawQuery(query, null);

 		  // 3. go over each row, build songs and add it to list
 		  song songdata = null;
 		  // moveToFirst returns false when there are no rows, so the loop body never runs.
 		  if (cursor.moveToFirst()) {
 		      do {
 		    	  songdata = new song();
 		    	 songdata.setTrack_id(cursor.getString(0));
 		    	 songdata.setSong_name(cursor.getString(1));
 		    	 songdata.setImage_link(cursor.getString(2));
 		    	songdata.setUrl(cursor.getString(3));
 		        // Index 4 is download_count here because Song has no sd_card column.
 		        songdata.setDownload_count(cursor.getString(4));
 		       songdata.setLike_count(cursor.getString(5));
 		      

 		          // Add song to songs
 		          songs.add(songdata);
 		          //log 
 		  		Log.d("getAllSongs()", songdata.toString());
 		      } while (cursor.moveToNext());
 		  }

 		
 		  // return songs
 		  cursor.close();
 		  return songs;
 		 
	 }
	 
	 /**
	  * Removes every Download row with this track_id, since the table allows duplicates.
	  */
	 public void deleteDownload(String track_id){
 		  
 		     String query = "DELETE FROM Download where track_id=?";
 			
 			 // 2. get reference to writable DB
 			 SQLiteDatabase db = this.getWritableDatabase();

 			db.execSQL(query, new Object[] { track_id });

 		 // 4. close
 		  db.close();
 		 
 	 }
	 
	 /**
	  * Plain insert. Download has no key, so adding the same track twice stores two rows.
	  */
	 public void DownloadSong(song trackdownloadInfo){
		  //for logging
		  Log.d("addDownloadSong", trackdownloadInfo.toString()); 

		  // 1. get reference to writable DB
		  SQLiteDatabase db = this.getWritableDatabase();

		  // for logging

		  Log.d("addPlaylistSong", trackdownloadInfo.toString());
		  
		  // 2. create ContentValues to add key "column"/value
		  ContentValues values = new ContentValues();
		  values.put(KEY_ID, trackdownloadInfo.getTrack_id());
		  values.put(KEY_SONG_NAME, trackdownloadInfo.getSong_name());
		  values.put(KEY_IMAGE_LINK, trackdownloadInfo.getImage_link());
		  values.put(KEY_URL,trackdownloadInfo.getUrl());
		  values.put(KEY_SD_CARD, trackdownloadInfo.getSd_card());
		  values.put(KEY_DOWNLOAD_COUNT, trackdownloadInfo.getDownload_count());
		  values.put(KEY_LIKE_COUNT, trackdownloadInfo.getLike_count());

		  // 3. insert
		  db.insert(TABLE_DOWNLOAD, // table
		          null, //nullColumnHack
		          values); // key/value -> keys = column names/ values = column values

		  // 4. close
		  db.close(); 
	 }
	 
	 public song getDownloadSong(song trackdownloadInfo){	
		  // 1. get reference to readable DB
		  SQLiteDatabase db = this.getReadableDatabase();
		 
		  // 2. build query
		  Cursor cursor = 
		      db.query(TABLE_DOWNLOAD, // a. table
		      D_COLUMNS, // b. column names
		      " track_id = ?", // c. selections 
		      new String[] { trackdownloadInfo.getTrack_id() }, // d. selections args
		      null, // e. group by
		      null, // f. having
		      null, // g. order by
		      null); // h. limit
		  

		  // 3. if we got results get the first one
		  if (cursor != null)
		      cursor.moveToFirst();

		  // 4. build song object
		  song songdata = new song();

		  songdata.setTrack_id(cursor.getString(0));
		  songdata.setSong_name(cursor.getString(1));
		  songdata.setImage_link(cursor.getString(2));
		  songdata.setUrl(cursor.getString(3));
		  songdata.setSd_card(cursor.getString(4));
		  songdata.setDownload_count(cursor.getString(5));
		  songdata.setLike_count(cursor.getString(6));
		 
		  //log 
		 Log.d("getSong("+trackdownloadInfo+")", songdata.toString());

		  // 5. return song
		  cursor.close();
		  return songdata;
	 }
	 
	 
	 /**
	  * Indices 0..6 follow Download's CREATE TABLE order, with sd_card at 4.
	  */
	 public ArrayList<song> getAllDownloadSongs() {
		 ArrayList<song> songs = new ArrayList<song>();

 		  // 1. build the query
 		  String query = "SELECT  * FROM " + TABLE_DOWNLOAD;

 		  // 2. get reference to writable DB
 		  SQLiteDatabase db = this.getWritableDatabase();
 		  Cursor cursor = db.rawQuery(query, null);

 		  // 3. go over each row, build song and add it to list
 		  song songdata = null;
 		  if (cursor.moveToFirst()) {
 		      do {
 		    	  songdata = new song();
 		    	 songdata.setTrack_id(cursor.getString(0));
 		    	 songdata.setSong_name(cursor.getString(1));
 		    	 songdata.setImage_link(cursor.getString(2));
 		    	songdata.setUrl(cursor.getString(3));
 		        songdata.setSd_card(cursor.getString(4));
 		       songdata.setDownload_count(cursor.getString(5));
 		        songdata.setLike_count(cursor.getString(6));
 		        
 		        // Add song to songs
 		          songs.add(songdata);
 		          //log 
 		 		Log.d("getAllDownloadSongs()", songdata.toString());
 		      } while (cursor.moveToNext());
 		  }

 		  // 4. return songs
 		  cursor.close();
 		  return songs;
 		 
	 }
	 
	 /**
	  * Empties the Download table; the table itself stays.
	  */
	 public void deleteAllDownloadSongs(){
 		  
 		     String query = "DELETE FROM Download";
 			
 			 // 2. get reference to writable DB
 			 SQLiteDatabase db = this.getWritableDatabase();

 			db.execSQL(query);

 		 // 4. close
 		  db.close();
 		 
 	 }

	 /**
	  * track_id is Playlist's primary key. Adding a track that is already present makes insert
	  * return -1 instead of throwing, and the existing row is kept.
	  */
	 public void addPlaylistSong(song playlistinfo){
		  //for logging
		  Log.d("addPlaylistSong", playlistinfo.toString()); 

		  // 1. get reference to writable DB
		  SQLiteDatabase db = this.getWritableDatabase();

		  // for logging

		  Log.d("addPlaylistSong", playlistinfo.toString());
		  
		  // 2. create ContentValues to add key "column"/value
		  ContentValues values = new ContentValues();
		  values.put(KEY_ID, playlistinfo.getTrack_id());
		  values.put(KEY_SONG_NAME, playlistinfo.getSong_name());
		  values.put(KEY_IMAGE_LINK, playlistinfo.getImage_link());
		  values.put(KEY_URL,playlistinfo.getUrl());
		  values.put(KEY_SD_CARD, playlistinfo.getSd_card());
		  values.put(KEY_DOWNLOAD_COUNT, playlistinfo.getDownload_count());
		  values.put(KEY_LIKE_COUNT, playlistinfo.getLike_count());

		  // 3. insert
		  db.insert(TABLE_PLAYLIST, // table
		          null, //nullColumnHack
		          values); // key/value -> keys = column names/ values = column values

		  // 4. close
		  db.close(); 
	 }
	 
	 /**
	  * id is bound as its decimal string. The primary key allows at most one match, and that row
	  * must exist for the reads below.
	  */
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
		  song songdata = new song();

		  songdata.setTrack_id(cursor.getString(0));
		  songdata.setSong_name(cursor.getString(1));
		  songdata.setImage_link(cursor.getString(2));
		  songdata.setUrl(cursor.getString(3));
		  songdata.setSd_card(cursor.getString(4));
		  songdata.setDownload_count(cursor.getString(5));
		  songdata.setLike_count(cursor.getString(6));
		 
		  //log 
		 Log.d("getSong("+id+")", songdata.toString());

		  // 5. return song
		  cursor.close();
		  return songdata;
	 }
	 
	 
	 /**
	  * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
	  */
	 public ArrayList<song> getAllPlaylistSongs() {
		 ArrayList<song> songs = new ArrayList<song>();

 		  // 1. build the query
 		  String query = "SELECT  * FROM " + TABLE_PLAYLIST;

 		  // 2. get reference to writable DB
 		  SQLiteDatabase db = this.getWritableDatabase();
 		  Cursor cursor = db.rawQuery(query, null);

 		  // 3. go over each row, build song and add it to list
 		  song songdata = null;
 		  Log.d("msg","playlist songs.....");
 		  if (cursor.moveToFirst()) {
 		      do {
 		    	  songdata = new song();
 		    	 songdata.setTrack_id(cursor.getString(0));
 		    	 songdata.setSong_name(cursor.getString(1));
 		    	 songdata.setImage_link(cursor.getString(2));
 		    	songdata.setUrl(cursor.getString(3));
 		        songdata.setSd_card(cursor.getString(4));
 		       songdata.setDownload_count(cursor.getString(5));
 		        songdata.setLike_count(cursor.getString(6));
 		        
 		        // Add song to songs
 		          songs.add(songdata);
 		          //log 
 		 		Log.d("getAllPlayListSongs()", songdata.toString());
 		      } while (cursor.moveToNext());
 		  }

 		  // 4. return songs
 		  cursor.close();
 		  return songs;
 		 
	 }
	 
	 /**
	  * The primary key means at most one row is deleted.
	  */
	 public void deletePlayList(String track_id){
 		  
 		     String query = "DELETE FROM Playlist where track_id=?";
 			
 			 // 2. get reference to writable DB
 			 SQLiteDatabase db = this.getWritableDatabase();

 			db.execSQL(query, new Object[] { track_id });

 		 // 4. close
 		  db.close();
 		 
 	 }
	 
	 /**
	  * Empties the Playlist table; the table itself stays.
	  */
	 public void deleteAllPlayList(){
 		  
 		     String query = "DELETE FROM Playlist";
 			
 			 // 2. get reference to writable DB
 			 SQLiteDatabase db = this.getWritableDatabase();

 			db.execSQL(query);

 		 // 4. close
 		  db.close();
 		 
 	 }
}
