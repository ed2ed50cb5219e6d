/*
 * Holds one track's fields as a plain data object with getters and setters; every field is a
 * String except is_downloadable. Counts are kept as text, and Search_2 parses download_count and
 * like_count as ints when sorting. Fields are package-private, so classes in this package can also
 * read them directly. toString prints only the id, name, image link and URL.
 */
package com.elvitro.musicsearch;

public class song {
	
	
	String track_id;
	String song_name;
	String rating;
	String no_of_ratings;
	String download;
	String viewer;
	String song_play;
	String url;
	String image_link;
	/**
	 * false until setIs_downloadable runs; Search_2 sets download_link only when this is true.
	 */
	boolean is_downloadable;
	String download_link;
	String download_count;
	public String getLike_count() {
		return like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	String like_count;
	String sd_card;
	
	public boolean isIs_downloadable() {
		return is_downloadable;
	}
	public void setIs_downloadable(boolean is_downloadable) {
		this.is_downloadable = is_downloadable;
	}
	public String getDownload_link() {
		return download_link;
	}
	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}
	public String getDownload_count() {
		return download_count;
	}
	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}
	public String getSd_card() {
		return sd_card;
	}
	public void setSd_card(String sd_card) {
		this.sd_card = sd_card;
	}
	
	public song(){
		
	}
	/**
	 * Sets only these four fields; every other field stays null, and is_downloadable stays false.
	 */
	public song(String track_id,String song_name,String image_link,String url ){
		this.track_id = track_id;
		this.song_name = song_name;
		this.image_link = image_link;
		this.url = url;
		
		
	}
	
	
	
	public String getImage_link() {
		return image_link;
	}
	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}
	
	
	public String getTrack_id() {
		return track_id;
	}
	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSong_play() {
		return song_play;
	}
	public void setSong_play(String song_play) {
		this.song_play = song_play;
	}
	
	public String getSong_name() {
		return song_name;
	}
	public void setSong_name(String song_name) {
		this.song_name = song_name;
	}
	
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	public String getNo_of_ratings() {
		return no_of_ratings;
	}
	public void setNo_of_ratings(String no_of_ratings) {
		this.no_of_ratings = no_of_ratings;
	}
	
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getViewer() {
		return viewer;
	}
	public void setViewer(String viewer) {
		this.viewer = viewer;
	}
	@Override
	public String toString() {
		return "Song_details[ track_id="+this.track_id+",song_name="+this.song_name+",image_link="+this.image_link+", url="+this.url+"]";
	}

}
