/*
 * Posts a city-adding request off the UI thread and reports the outcome as a toast. The
 * constructor takes the form fields and a context for the messages, and execute takes the target
 * URL. doInBackground sends both through HttpSystem.HttpPost, and onPostExecute reads the result
 * tag of the reply to pick one of the string resources.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

public class Async_CustomCity extends AsyncTask<String, String, String> {
	
    private HashMap<String, String> params = null;
    private Context context = null;

    public Async_CustomCity(Context context, HashMap<String, String> params) {
		this.params = params;
		this.context = context;
    }
    
    @Override
    protected String doInBackground(String... urls) {
		// Only the first URL given to execute is used, so calling execute with no URL throws.
		return HttpSystem.HttpPost(urls[0], params);
    }

    @Override
    protected void onPostExecute(String result) {
       // A null or empty body (HttpSystem.HttpPost's answer to a failed request) means the request
       // itself failed, so it is shown as a connection error, not a server reply.
       if (result == null || result.isEmpty()) {
           Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
       } else {
           // A reply without a result tag counts as a server error; a value outside the four
           // handled here shows no toast at all.
           String result2 = MyFunc.parseTag(result, "result");
           if (result2 == null) {
               Toast.makeText(context, context.getString(R.string.our_server_error), Toast.LENGTH_SHORT).show();
           } else if (result2.equals("SUCCESS")) {
               Toast.makeText(context, context.getString(R.string.add_success), Toast.LENGTH_SHORT).show();
           } else if (result2.equals("ILLEGAL")) {
               Toast.makeText(context, context.getString(R.string.city_name_invalid), Toast.LENGTH_SHORT).show();
           } else if (result2.equals("EXISTED")) {
               Toast.makeText(context, context.getString(R.string.city_not_available), Toast.LENGTH_SHORT).show();
           } else if (result2.equals("FAILED")) {
               Toast.makeText(context, context.getString(R.string.add_failed), Toast.LENGTH_SHORT).show();
           }
       }
    }

}
