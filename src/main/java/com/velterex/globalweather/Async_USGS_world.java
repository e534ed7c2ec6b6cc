/*
 * Downloads the USGS day and week earthquake feeds in the background, parses them with
 * XmlUSGSAtomParser, replaces the stored rows in SQL_REC and then reports success or failure
 * through AsyncUSGSWorldCallbacks. The constructor flags decide whether a progress dialog is
 * shown, whether it is dismissed on failure and whether toasts appear. loadFeeds returns a status
 * string of "200", "404" or null, and onPostExecute maps each to a toast and a callback.
 * Cancelling clears the running flag, which is checked before work starts and between the two
 * downloads.
 */
package com.velterex.globalweather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Async_USGS_world extends AsyncTask<String, Void, String> {

    /**
     * Static, so every instance shares one context and each new task replaces the one the previous
     * task stored.
     */
    private static Context context;
    ProgressDialog progressDialog;
    AsyncUSGSWorldCallbacks callbacks;

    private List<XmlUSGSAtomParser.Entry> weekEntries;
    private List<XmlUSGSAtomParser.Entry> dayEntries;

    //Container Activity must implement this interface
    public interface AsyncUSGSWorldCallbacks {
        void onAsyncUSGSWorldReceived(ProgressDialog progressDialog);
        void onAsyncUSGSWorldFailed();
        void onAsyncUSGSWorldCanceled();
    }

    /**
     * Named values for the three boolean constructor arguments, so call sites can read as flags
     * instead of bare true and false.
     */
    public interface Async {
        boolean isShowToast = true;
        boolean isNotShowToast = false;
        boolean isShowProg = true;
        boolean isNotShowProg = false;
        boolean isProgDismiss = true;
        boolean isNotProgDismiss = false;
    }

    /**
     * Cleared by onCancelled on the UI thread and read by the background work, hence volatile.
     */
    volatile boolean running = true;
    private boolean showToast = Async.isShowToast;
    private boolean showProgress = Async.isShowProg;
    private boolean dismissProgress = Async.isProgDismiss;

    public Async_USGS_world(ProgressDialog progressDialog, Object activity, Context context, boolean showToast, boolean showProgress, boolean dismissProgress) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.showToast = showToast;
        this.showProgress = showProgress;
        this.dismissProgress = dismissProgress;
        try {
            callbacks = (AsyncUSGSWorldCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AsyncCWBCallbacks.");
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // A dialog passed in is reused as is and only a missing one is created here; either
            // way the cancel listener holding this task is attached.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.show();
                progressDialog.setContentView(R.layout.circular_progressbar);
                progressDialog.setCancelable(true);
            }
            progressDialog.setOnCancelListener(new UsgsWorldCancelListener(this));
        }
    }

    @Override
    protected void onCancelled() {
        // After cancel the framework calls this instead of onPostExecute; the cleared flag also
        // stops loadFeeds before the week download.
        running = false;
    }

    @Override
    protected String doInBackground(String... params) {
        System.gc();
        if (!running) {
            return null;
        } else {
            String result = loadFeeds();

            if (result != null && result.equals("200")) {
                SQL_REC sqlREC = SQL_REC.getSignleton(context);
                // Old rows are removed only once a fetch has succeeded, so a failed run leaves the
                // previous data in place.
                sqlREC.clean_usgs();
                if (dayEntries != null) {
                    sqlREC.insert_usgs(dayEntries);
                }
                if (weekEntries != null) {
                    sqlREC.insert_usgs(weekEntries);
                }
                SQL_REC.getSignleton(context).closeDB();
            }
            System.gc();
            return result;
        }
    }

    /**
     * Returns "200" when both downloads and parses finish, "404" on an IOException, and null on
     * cancellation, a parse error or a NullPointerException.
     */
    private String loadFeeds() {
        try {
			// A null stream leaves dayEntries null, and the logging loop below then raises a
			// NullPointerException that ends in the null result.
			InputStream in = HttpSystem.getISFromUrl(context, API_USGS.getAllDay(), 5000, 1000);
            if (in != null) {
                dayEntries = new XmlUSGSAtomParser().parse(in);
                in.close();
            }
			
			if (!running) {
				return null;
			}
			
            in = HttpSystem.getISFromUrl(context, API_USGS.getAllWeek(), 5000, 1000);
            if (in != null) {
                weekEntries = new XmlUSGSAtomParser().parse(in);
                in.close();
            }
			
            for (int i=0; i < dayEntries.size(); i++) {
                Log.e("all_day", dayEntries.get(i).id + "");
                Log.e("all_day", dayEntries.get(i).summary + "");
            }

            return "200";

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e("XmlPullParserException", e.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("NullPointerException", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return "404";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
       if (running) {
            // A null result is told apart by checking the network, so the user sees either an
            // offline message or a feed error.
            if (result == null) {
                if (showProgress && dismissProgress && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!MyFunc.isNetWorkConn(context)) {
                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.internet_off), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (showToast) {
                        Toast.makeText(context, context.getString(R.string.core_xml_erro), Toast.LENGTH_SHORT).show();
                    }
                }
                if (callbacks != null) {
                    callbacks.onAsyncUSGSWorldFailed();
                }
            } else if (result.equals("404")) {
                if (showProgress && dismissProgress && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (showToast) {
                    Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
                if (callbacks != null) {
                    callbacks.onAsyncUSGSWorldFailed();
                }
            } else if (result.equals("200")) {
                if (callbacks != null) {
                    callbacks.onAsyncUSGSWorldReceived(progressDialog);
                }
            } else {
                if (showProgress && dismissProgress && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (showToast) {
                    Toast.makeText(context, context.getString(R.string.our_server_error), Toast.LENGTH_SHORT).show();
                }
                if (callbacks != null) {
                    callbacks.onAsyncUSGSWorldFailed();
                }
            }
        }
    }
}
