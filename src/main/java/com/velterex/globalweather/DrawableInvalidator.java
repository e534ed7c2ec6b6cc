/*
 * Runnable that makes the list download task's transitionDrawable invalidate the one drawable
 * given at construction; nothing happens until run is called.
 */
package com.velterex.globalweather;

import android.graphics.drawable.Drawable;

class DrawableInvalidator implements Runnable {

        final DownloadImageListAsyncTask listDownloadTask;

        DrawableInvalidator(DownloadImageListAsyncTask listDownloadTask, Drawable drawable) {
            this.listDownloadTask = listDownloadTask;
            this.drawable = drawable;
        }

        private final Drawable drawable;

        @Override
        public void run() {
            // transitionDrawable is read when run executes, not when this object is built.
            listDownloadTask.transitionDrawable.invalidateDrawable(drawable);
        }
    }
