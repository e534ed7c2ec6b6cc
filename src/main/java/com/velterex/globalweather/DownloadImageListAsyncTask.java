/*
 * Fetches a JSON list of photos off the UI thread, parses it into JsonPixabay entries and loads
 * the first photos into the layers of a shared TransitionDrawable. The feed comes from the URL
 * passed as the first argument; if that returns nothing, five fixed mirrors are tried in order
 * until one returns data. After a shuffle, layer i gets the photo at index i. From Honeycomb on,
 * the photo is swapped into the live drawable and its metadata is written into
 * MyFunc.PIXABAY_IMG_LIST_COPY; below Honeycomb, a new drawable and metadata list are built and
 * swapped in at the end. onPostExecute publishes the parsed list, or null, as
 * MyFunc.PIXABAY_IMG_LIST.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadImageListAsyncTask extends AsyncTask<String, Void, ArrayList<JsonPixabay>> {

	private Context context;
	TransitionDrawable transitionDrawable;
	Bitmap bitmap = null;
	
	public DownloadImageListAsyncTask(Context context, TransitionDrawable transitionDrawable) {
        this.context = context;
		this.transitionDrawable = transitionDrawable;
    }
	
	@Override
	protected ArrayList<JsonPixabay> doInBackground(String... param) {
		ArrayList <JsonPixabay> pixabayImgList = null;
		
        // Only the first argument is read, so execute must be given at least one URL.
        String strJsonPixabay = param[0];
        String strJsonPixabayBackup1 = "http://mirror1.example/weather/temp/imglist.json";  
		String strJsonPixabayBackup2 = "http://mirror2.example/weather/temp/imglist.json";
		String strJsonPixabayBackup3 = "http://mirror3.example/weather/temp/imglist.json";
		String strJsonPixabayBackup4 = "http://mirror4.example/weather/temp/imglist.json";
		String strJsonPixabayBackup5 = "http://mirror5.example/imglist.json";
		
        JsonHttpClient jHTTPClient = new JsonHttpClient();
		// Each fallback is tried only while every earlier source has returned null; the first
		// non-null body is used and the remaining sources are never contacted.
		String detail = jHTTPClient.getJsonData(strJsonPixabay);
		if (detail == null)
			detail = HttpSystem.getJsonDataNoThrow(strJsonPixabayBackup1);
		if (detail == null)
			detail = HttpSystem.getJsonDataNoThrow(strJsonPixabayBackup2);
		if (detail == null)
			detail = HttpSystem.getJsonDataNoThrow(strJsonPixabayBackup3);
		if (detail == null)
			detail = HttpSystem.getJsonDataNoThrow(strJsonPixabayBackup4);
		if (detail == null)
			detail = HttpSystem.getJsonDataNoThrow(strJsonPixabayBackup5);
        
        // If every source returned null, the task ends with a null result.
        if (detail != null) {
	        // This empty list is what remains when parsing throws, because the assignment inside
	        // the try never completes; the size check below then turns a bad feed into a null
	        // result.
	        pixabayImgList = new ArrayList<JsonPixabay>();
	        try {
				pixabayImgList = JsonPixabayParser.getDetail(detail);
			} catch (JSONException e) {
	            e.printStackTrace();
	            Log.e("JSONException", e.toString() + "");
			}
			if (pixabayImgList.size() != 0) {
				// Shuffling gives the layers a different selection of photos on each run.
				Collections.shuffle(pixabayImgList);
				Drawable[] newDrawable = null;
	        	ArrayList <JsonPixabay> newPixabayImgList = null;
	        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	        		newDrawable = new Drawable[transitionDrawable.getNumberOfLayers()];
			        newPixabayImgList = new ArrayList<JsonPixabay>();
			        for (int i = 0; i < transitionDrawable.getNumberOfLayers(); i++)
						newPixabayImgList.add(new JsonPixabay());
	        	}
				
				// A list shorter than the layers fills only as many layers as it has photos.
				for (int i = 0; i < transitionDrawable.getNumberOfLayers() && i < pixabayImgList.size(); i++) {
					System.gc();
					// Each layer fetches the webformat URL of the photo at its index. A failed
					// fetch leaves that layer untouched and the entry's loaded flag false.
					Drawable drawable = MyFunc.drawableFromUrl(context, pixabayImgList.get(i).getWebformatURL());
					
					if (drawable != null) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							newDrawable[i] = drawable;
							pixabayImgList.get(i).setIsLoaded(true);
							newPixabayImgList.get(i).setId(pixabayImgList.get(i).getId());
							newPixabayImgList.get(i).setPageURL(pixabayImgList.get(i).getPageURL());
							newPixabayImgList.get(i).setType(pixabayImgList.get(i).getType());
							newPixabayImgList.get(i).setTags(pixabayImgList.get(i).getTags());
							newPixabayImgList.get(i).setWebformatWidth(pixabayImgList.get(i).getWebformatWidth());
							newPixabayImgList.get(i).setWebformatHeight(pixabayImgList.get(i).getWebformatHeight());
							newPixabayImgList.get(i).setImageWidth(pixabayImgList.get(i).getImageWidth());
							newPixabayImgList.get(i).setImageHeight(pixabayImgList.get(i).getImageHeight());
							newPixabayImgList.get(i).setViews(pixabayImgList.get(i).getViews());
							newPixabayImgList.get(i).setDownloads(pixabayImgList.get(i).getDownloads());
							newPixabayImgList.get(i).setComments(pixabayImgList.get(i).getComments());
							newPixabayImgList.get(i).setLikes(pixabayImgList.get(i).getLikes());
							newPixabayImgList.get(i).setUser(pixabayImgList.get(i).getUser());	
						}
						else {
							// From Honeycomb on, the layer is replaced in place through its id and
							// the redraw is posted to MyFunc.PIXABAY_HANDLER. The copy list must
							// already hold an entry at every index reached here.
							transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(i), drawable);
							pixabayImgList.get(i).setIsLoaded(true);
							MyFunc.PIXABAY_HANDLER.post(new DrawableInvalidator(this, drawable));
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setId(pixabayImgList.get(i).getId());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setPageURL(pixabayImgList.get(i).getPageURL());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setType(pixabayImgList.get(i).getType());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setTags(pixabayImgList.get(i).getTags());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setWebformatWidth(pixabayImgList.get(i).getWebformatWidth());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setWebformatHeight(pixabayImgList.get(i).getWebformatHeight());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setImageWidth(pixabayImgList.get(i).getImageWidth());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setImageHeight(pixabayImgList.get(i).getImageHeight());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setViews(pixabayImgList.get(i).getViews());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setDownloads(pixabayImgList.get(i).getDownloads());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setComments(pixabayImgList.get(i).getComments());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setLikes(pixabayImgList.get(i).getLikes());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setUser(pixabayImgList.get(i).getUser());
						}
					}
				}
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					// A layer whose photo did not load keeps its picture.
					for (int i = 0; i < newDrawable.length; i++)
						if (newDrawable[i] == null) newDrawable[i] = transitionDrawable.getDrawable(i);
					// Ids 0 to 4 equal the layer indexes, so getId(i) later returns i; the five
					// calls assume five layers.
					transitionDrawable = new TransitionDrawable(newDrawable);
					
					transitionDrawable.setId(0, 0);
					transitionDrawable.setId(1, 1);
					transitionDrawable.setId(2, 2);
					transitionDrawable.setId(3, 3);
					transitionDrawable.setId(4, 4);
					MyFunc.PIXABAY_HANDLER.post(new BackgroundTransitionRunnable(this));
					// In the new copy list, entries for layers whose photo failed stay as blank
					// JsonPixabay objects, even though those layers keep their old picture.
					MyFunc.PIXABAY_IMG_LIST_COPY = newPixabayImgList;
				}
			}
			else return null;
        }
		else return null;
        
		// Returns the full shuffled list, not just the photos shown; entries beyond the layer
		// count keep their loaded flag false.
		return pixabayImgList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<JsonPixabay> result) {
		// Runs on the UI thread and overwrites the shared list even when the result is null.
		MyFunc.PIXABAY_IMG_LIST = result;
	}

	/**
	 * Turns the feed body into one entry per element of its hits array, copying the feed-wide
	 * totalHits into each entry.
	 */
	public static class JsonPixabayParser {
		public static ArrayList<JsonPixabay> getDetail(String oResult) throws JSONException {
			final JSONObject json = new JSONObject(oResult);
			// A missing or non-numeric totalHits, or a missing hits array, throws out of
			// getDetail, so the whole feed is rejected.
			int totalHits = readInt("totalHits", json);
			JSONArray list = json.getJSONArray("hits");	

			ArrayList<JsonPixabay> pixabayImgList = new ArrayList<JsonPixabay>();

			for (int i = 0; i < list.length(); i++) {
				JSONObject detailJson = list.getJSONObject(i);
				JsonPixabay npixabayimg = new JsonPixabay();

				// The required fields share one try. The first missing field is logged, every
				// field after it in this block is left unset, and the entry is still added. For
				// example, a hit without tags keeps its id, type and pageURL but has no preview or
				// webformat data.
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
				// Counts and user are optional and read one by one; each defaults to 0 or an empty
				// string when it is absent or of the wrong type.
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

				// Every parsed entry starts unloaded; the download loop sets the flag only for
				// photos it fetched.
				npixabayimg.setIsLoaded(false);
				pixabayImgList.add(npixabayimg);
			}
			return pixabayImgList;
		}

		private static int readInt(String key, JSONObject json)
				throws JSONException {
			// Throws JSONException when the key is missing or its value is not a number.
			return json.getInt(key);
		}
	}
}
