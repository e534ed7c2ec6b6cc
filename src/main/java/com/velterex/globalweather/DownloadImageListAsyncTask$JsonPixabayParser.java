package com.velterex.globalweather;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadImageListAsyncTask$JsonPixabayParser {
	public static ArrayList<JsonPixabay> getDetail(String oResult) throws JSONException {
		final JSONObject json = new JSONObject(oResult);
		int totalHits = readInt("totalHits", json);
		JSONArray list = json.getJSONArray("hits");	

		ArrayList<JsonPixabay> pixabayImgList = new ArrayList<JsonPixabay>();
		
		for (int i = 0; i < list.length(); i++) {
			JSONObject detailJson = list.getJSONObject(i);
			JsonPixabay npixabayimg = new JsonPixabay();

			try {
				npixabayimg.setTotalHits(totalHits);
				npixabayimg.setId(detailJson.getString("id"));
				npixabayimg.setType(detailJson.getString("type"));
				npixabayimg.setPageURL(detailJson.getString("pageURL"));
				npixabayimg.setTags(detailJson.getString("tags"));
				npixabayimg.setPreviewURL(detailJson.getString("previewURL"));
				npixabayimg.setPreviewWidth(detailJson.getInt("previewWidth"));
				npixabayimg.setPreviewHeight(detailJson.getInt("previewHeight"));
				npixabayimg.setWebformatURL(detailJson.getString("webformatURL"));
				npixabayimg.setWebformatWidth(detailJson.getInt("webformatWidth"));
				npixabayimg.setWebformatHeight(detailJson.getInt("webformatHeight"));
				npixabayimg.setImageWidth(detailJson.getInt("imageWidth"));
				npixabayimg.setImageHeight(detailJson.getInt("imageHeight"));
			} catch (JSONException e) {
				Log.e("JSONException", e.toString() + "");
			}
			try {
				npixabayimg.setViews(detailJson.getInt("views"));
			} catch (JSONException e) {
				npixabayimg.setViews(0);
			}
			try {
				npixabayimg.setDownloads(detailJson.getInt("downloads"));
			} catch (JSONException e) {
				npixabayimg.setDownloads(0);
			}
			try {
				npixabayimg.setLikes(detailJson.getInt("likes"));
			} catch (JSONException e) {
				npixabayimg.setLikes(0);
			}
			try {
				npixabayimg.setUser(detailJson.getString("user"));
			} catch (JSONException e) {
				npixabayimg.setUser("");
			}
			
			npixabayimg.setIsLoaded(false);
			pixabayImgList.add(npixabayimg);
		}
		return pixabayImgList;
	}
	
	private static int readInt(String key, JSONObject json)
			throws JSONException {
		return json.getInt(key);
	}
}
