/*
 * Runnable that sets a download task's transition drawable as the fragment's background, rewinds
 * its transition, and stores it in a static activity field.
 */
package com.velterex.globalweather;

class TransitionBackgroundUpdater implements Runnable {

        final DownloadImageAsyncTask downloadTask;

        TransitionBackgroundUpdater(DownloadImageAsyncTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void run() {
            // When the static layout is null, only the background step is skipped; the reset and
            // store still run.
            if (TemperFragment.lin != null) {
                TemperFragment.lin.setBackgroundDrawable(downloadTask.transitionDrawable);
            }
            downloadTask.transitionDrawable.resetTransition();
            MyFragmentActivity.transDrawable = downloadTask.transitionDrawable;
        }
    }
