/*
 * Fetches the text body of one URL on a background thread and passes it to htmlHandler. run
 * repeats the GET once a second while the status is not 200, reads the body into one string, and
 * posts it as message 1 under "parseResult" unless isTerminate is set. On an exception it first
 * posts an empty message 0 and then still posts message 1. htmlHandler must be assigned before
 * start, and the client is shut down at the end, so each instance serves one run.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HtmlParser extends Thread {

    public Handler htmlHandler;
    public Context context;  
    public String parsing_url = "";
    /**
     * Set from outside to stop the final result message from being sent.
     */
    public boolean	isTerminate = false;
    
    HttpClient httpClient = new DefaultHttpClient();
	
	public HtmlParser(String URL) {
		parsing_url = URL;
	}
	
	@Override
	public void run() {
		super.run();
		int count=0;
		String result = "";
		InputStream in = null;

        try {
	        // count reaches 21 only after 21 non-200 replies. The loop then gives up with no
	        // stream, and result stays empty.
	        while(true)
	        {     
		        HttpGet getMethod = new HttpGet(parsing_url);
		        HttpResponse response = httpClient.execute(getMethod);
		        
	        	if(response.getStatusLine().getStatusCode() != 200) 
	        	{
	        		sleep((long)1000);
	        		count++;
	            	
	        		if(count > 20){break;}
	            	else{continue;}	                
				}	
	            
	            if(in == null)
	            {
	            	in = response.getEntity().getContent();
	            }
		        break;
	        }
	        	     
            if (in != null) 
            {
                // The stream is decoded with the platform default charset, and lines are joined
                // without their line breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) 
                {
                    sb.append(line);
                }

                in.close();

                result = sb.toString();
            }
        } 
        catch(IllegalStateException e)
		{
        	Log.e("HtmlParser IllegalStateException",e.toString());
        	// After this message, execution continues past the catch, so the message 1 below is
        	// also sent, carrying whatever result holds.
        	htmlHandler.sendEmptyMessage(0);
        	this.interrupt();
		} 
        catch (ClientProtocolException e) 
		{
        	Log.e("HtmlParser ClientProtocolException",e.toString());
			htmlHandler.sendEmptyMessage(0);
			this.interrupt();
		}
        catch (InterruptedException e) 
		{
        	Log.e("HtmlParser InterruptedException",e.toString());
			htmlHandler.sendEmptyMessage(0);
			this.interrupt();
		}
		catch (IOException e) 
		{
			Log.e("HtmlParser IOException",e.toString());			
			htmlHandler.sendEmptyMessage(0);
			this.interrupt();
		}
		finally
		{
			if(in != null){try {in.close();} catch (IOException e) {e.printStackTrace();}}
			// Shutting down the connection manager makes this instance's HttpClient unusable
			// afterwards.
			httpClient.getConnectionManager().shutdown();
		}

    	Bundle bundle = new Bundle();
		bundle.putString("parseResult", result);
		Message msg = new Message();
		msg.what = 1;
		msg.setData(bundle);		
		
		if(!isTerminate)
			htmlHandler.sendMessage(msg);
	}
}
