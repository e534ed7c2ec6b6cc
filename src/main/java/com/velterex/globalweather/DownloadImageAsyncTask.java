/*
 * Refreshes the photo layers of a shared TransitionDrawable on a background thread, using a list
 * of photo entries that was fetched earlier. It shuffles the list, then walks the layers by index
 * and downloads each entry not yet marked loaded. From Honeycomb on, each fetched drawable
 * replaces its layer in place, and its metadata is written into the matching entry of
 * MyFunc.PIXABAY_IMG_LIST_COPY. Below Honeycomb, drawables and metadata are gathered into new
 * arrays and swapped in as a whole after the loop. Redraws run through runnables posted to
 * MyFunc.PIXABAY_HANDLER, and onPostExecute publishes the shuffled list as
 * MyFunc.PIXABAY_IMG_LIST.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadImageAsyncTask extends AsyncTask<String, Void, ArrayList<JsonPixabay>> {

	private Context context;
	private ArrayList<JsonPixabay> imageList;
	/**
	 * Package-visible, and below Honeycomb it is replaced by the rebuilt drawable before
	 * TransitionBackgroundUpdater is posted with this task.
	 */
	TransitionDrawable transitionDrawable;
	
	public DownloadImageAsyncTask(Context context, ArrayList<JsonPixabay> imageList, TransitionDrawable transitionDrawable) {
        this.context = context;
        this.imageList = imageList;
		this.transitionDrawable = transitionDrawable;
    }
	
	@Override
	protected ArrayList<JsonPixabay> doInBackground(String... param) {
        // An empty list ends the task with a null result, and onPostExecute still stores that null
        // into MyFunc.PIXABAY_IMG_LIST.
        if (imageList.size() != 0) {
			// After the shuffle, layer i takes whichever entry lands at index i. The loop reads
			// imageList.get(i) for every layer index, so the list needs at least as many entries
			// as there are layers.
			Collections.shuffle(imageList);
			Drawable[] newDrawable = null;
        	ArrayList <JsonPixabay> newPixabayImgList = null;
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        		// Below Honeycomb the layers are not edited in place; a new drawable array and a
        		// parallel list of blank entries, one per layer, are filled instead.
        		newDrawable = new Drawable[transitionDrawable.getNumberOfLayers()];
		        newPixabayImgList = new ArrayList<JsonPixabay>();
		        for (int i = 0; i < transitionDrawable.getNumberOfLayers(); i++)
					newPixabayImgList.add(new JsonPixabay());
        	}
			
			for (int i = 0; i < transitionDrawable.getNumberOfLayers(); i++) {
				System.gc();
				
				boolean is_loaded = imageList.get(i).getIsLoaded();
				
				if (is_loaded) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						// An entry already loaded keeps the layer's current drawable and copies
						// its metadata from the copy list at the same index, so the rebuilt list
						// still describes what is shown.
						newDrawable[i] = transitionDrawable.getDrawable(i);
						newPixabayImgList.get(i).setId(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getId());
						newPixabayImgList.get(i).setPageURL(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getPageURL());
						newPixabayImgList.get(i).setType(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getType());
						newPixabayImgList.get(i).setTags(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getTags());
						newPixabayImgList.get(i).setWebformatWidth(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getWebformatWidth());
						newPixabayImgList.get(i).setWebformatHeight(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getWebformatHeight());
						newPixabayImgList.get(i).setImageWidth(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getImageWidth());
						newPixabayImgList.get(i).setImageHeight(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getImageHeight());
						newPixabayImgList.get(i).setViews(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getViews());
						newPixabayImgList.get(i).setDownloads(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getDownloads());
						newPixabayImgList.get(i).setComments(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getComments());
						newPixabayImgList.get(i).setLikes(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getLikes());
						newPixabayImgList.get(i).setUser(MyFunc.PIXABAY_IMG_LIST_COPY.get(i).getUser());
					}
				}
				else {
					// An entry not yet loaded is fetched from its webformat URL. A null drawable
					// leaves both the layer and the entry's loaded flag unchanged, so a later run
					// with the same list tries it again.
					Drawable drawable = HttpSystem.getDrawableFromPixabayUrl(context, imageList.get(i).getWebformatURL());
					
					if (drawable != null) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							newDrawable[i] = drawable;
							imageList.get(i).setIsLoaded(true);
							newPixabayImgList.get(i).setId(imageList.get(i).getId());
							newPixabayImgList.get(i).setPageURL(imageList.get(i).getPageURL());
							newPixabayImgList.get(i).setType(imageList.get(i).getType());
							newPixabayImgList.get(i).setTags(imageList.get(i).getTags());
							newPixabayImgList.get(i).setWebformatWidth(imageList.get(i).getWebformatWidth());
							newPixabayImgList.get(i).setWebformatHeight(imageList.get(i).getWebformatHeight());
							newPixabayImgList.get(i).setImageWidth(imageList.get(i).getImageWidth());
							newPixabayImgList.get(i).setImageHeight(imageList.get(i).getImageHeight());
							newPixabayImgList.get(i).setViews(imageList.get(i).getViews());
							newPixabayImgList.get(i).setDownloads(imageList.get(i).getDownloads());
							newPixabayImgList.get(i).setComments(imageList.get(i).getComments());
							newPixabayImgList.get(i).setLikes(imageList.get(i).getLikes());
							newPixabayImgList.get(i).setUser(imageList.get(i).getUser());	
						}
						else {
							// From Honeycomb on, the layer is swapped in place through its id. The
							// redraw is posted to MyFunc.PIXABAY_HANDLER rather than done on this
							// worker thread, and the copy list's entry at i is overwritten field
							// by field.
							transitionDrawable.setDrawableByLayerId(transitionDrawable.getId(i), drawable);
							imageList.get(i).setIsLoaded(true);
							MyFunc.PIXABAY_HANDLER.post(new DrawableInvalidateRunnable(this, drawable));
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setId(imageList.get(i).getId());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setPageURL(imageList.get(i).getPageURL());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setType(imageList.get(i).getType());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setTags(imageList.get(i).getTags());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setWebformatWidth(imageList.get(i).getWebformatWidth());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setWebformatHeight(imageList.get(i).getWebformatHeight());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setImageWidth(imageList.get(i).getImageWidth());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setImageHeight(imageList.get(i).getImageHeight());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setViews(imageList.get(i).getViews());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setDownloads(imageList.get(i).getDownloads());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setComments(imageList.get(i).getComments());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setLikes(imageList.get(i).getLikes());
							MyFunc.PIXABAY_IMG_LIST_COPY.get(i).setUser(imageList.get(i).getUser());
						}
					}
				}
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// The rebuilt drawable gets ids equal to the layer indexes 0 to 4, so a later
				// getId(i) returns i; the five calls assume five layers.
				transitionDrawable = new TransitionDrawable(newDrawable);
				
				transitionDrawable.setId(0, 0);
				transitionDrawable.setId(1, 1);
				transitionDrawable.setId(2, 2);
				transitionDrawable.setId(3, 3);
				transitionDrawable.setId(4, 4);
				// Posts the background update with this task, then replaces the shared copy list
				// with the one built alongside the new layers.
				MyFunc.PIXABAY_HANDLER.post(new TransitionBackgroundUpdater(this));
				MyFunc.PIXABAY_IMG_LIST_COPY = newPixabayImgList;
			}
		}
		else return null;
		
		return imageList;
	}
	
	@Override
	protected void onPostExecute(ArrayList<JsonPixabay> result) {
		MyFunc.PIXABAY_IMG_LIST = result;
		
		// Clears any animation set on TemperFragment.update once the refresh ends, including when
		// the result is null.
		TemperFragment.update.setAnimation(null);
	}
}
