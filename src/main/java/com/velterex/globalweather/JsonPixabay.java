/*
 * A serializable bean describing one image result. It holds page, preview and web-format URLs with
 * their pixel sizes, the full image size, tags, counts of views, downloads, comments and likes, a
 * user name, and a loaded flag. It has no logic: each accessor pair reads or writes one private
 * field.
 */
package com.velterex.globalweather;

import java.io.Serializable;

public class JsonPixabay implements Serializable {
	/**
	 * Int fields default to 0 until they are set, so a 0 cannot tell a real zero apart from a
	 * value that was never filled in.
	 */
	private int totalHits;
	/**
	 * id is a String while the size and count fields are ints, so ids must be compared with equals
	 * rather than ==.
	 */
	private String id;
	private String pageURL;
	private String type;
	private String tags;
	private String previewURL;
	private int previewWidth;
	private int previewHeight;
	private String webformatURL;
	private int webformatWidth;
	private int webformatHeight;
	private int imageWidth;
	private int imageHeight;
	private int views;
	private int downloads;
	private int comments;
	private int likes;
	private String user;
	/**
	 * This flag defaults to false and is set only through setIsLoaded, never from any other field.
	 */
	private boolean isLoaded;
	
	public int getTotalHits() {
		return totalHits;
	}
	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPageURL() {
		return pageURL;
	}
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getPreviewURL() {
		return previewURL;
	}
	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}
	public int getPreviewWidth() {
		return previewWidth;
	}
	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
	}
	public int getPreviewHeight() {
		return previewHeight;
	}
	public void setPreviewHeight(int previewHeight) {
		this.previewHeight = previewHeight;
	}
	public String getWebformatURL() {
		return webformatURL;
	}
	public void setWebformatURL(String webformatURL) {
		this.webformatURL = webformatURL;
	}
	public int getWebformatWidth() {
		return webformatWidth;
	}
	public void setWebformatWidth(int webformatWidth) {
		this.webformatWidth = webformatWidth;
	}
	public int getWebformatHeight() {
		return webformatHeight;
	}
	public void setWebformatHeight(int webformatHeight) {
		this.webformatHeight = webformatHeight;
	}
	public int getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public int getViews() {
		return views;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public int getDownloads() {
		return downloads;
	}
	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}
	public int getComments() {
		return comments;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public int getLikes() {
		return likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * Because the getter is named getIsLoaded rather than isLoaded, JavaBeans introspection
	 * reports the property as isLoaded, not loaded.
	 */
	public boolean getIsLoaded() {
		return isLoaded;
	}
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
}
