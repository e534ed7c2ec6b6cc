/*
 * Runnable that, when run, passes the stored drawable to invalidateDrawable on the task's
 * transitionDrawable, so the invalidation can be queued and run later.
 */
package com.velterex.globalweather;

import android.graphics.drawable.Drawable;

class DrawableInvalidateRunnable implements Runnable
{
     private final Drawable drawable;
     final DownloadImageAsyncTask task;
     
     DrawableInvalidateRunnable(DownloadImageAsyncTask task, Drawable drawable)
     {
         this.task = task;
         this.drawable = drawable;
     }

     @Override
     public void run()
     {
         task.transitionDrawable.invalidateDrawable(drawable);
     }
}
