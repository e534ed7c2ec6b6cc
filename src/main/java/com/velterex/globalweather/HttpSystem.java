/*
 * Static helpers that fetch data over HTTP for the rest of the app. They return text bodies from
 * HttpURLConnection GETs, send form POSTs and retried GETs through the Apache HttpClient, hand
 * back raw response streams, and decode images into drawables. Calls share no state: each method
 * opens its own connection or client per call and releases it before returning. The one exception
 * is getISFromUrl, which on success hands an open stream to the caller. Most methods report
 * failure through a null, an empty string or an empty drawable rather than by throwing, so callers
 * must check the result.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpSystem {
	
	/**
	 * Fetches the whole body as text with a 5 s connect timeout and a 10 s read timeout. Every
	 * line is ended with "\r\n", so a body "a\nb" comes back as "a\r\nb\r\n". Any failure is
	 * printed and turned into null, including a non-2xx status that surfaces from getInputStream.
	 */
	public static String getJsonDataNoThrow(String path){
		 
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String result = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            // Asks the server to close the connection after this response instead of keeping it
            // alive.
            conn.setRequestProperty("connection", "close");
            conn.setRequestProperty("Range", "bytes=");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            StringBuffer sb= new StringBuffer();
            is=conn.getInputStream();
            // No charset is passed, so bytes are decoded with the platform default charset.
            BufferedReader buffer=new BufferedReader(new InputStreamReader(is));
            String s = null;
            while((s=buffer.readLine())!=null) {
    			sb.append(s+"\r\n");
    		}
            is.close();
    		conn.disconnect();
            result=sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // The exception may come before the stream or connection exists, so these closes can
            // themselves throw; the nested catches absorb that so the method still returns null.
            try {
                is.close();
            } catch (Throwable ee) {}
            try {
                conn.disconnect();
            } catch (Throwable ee) {}
            return null;
        } finally {
            // Runs on every path, so the stream and connection may be closed a second time; the
            // swallowed catches keep repeat closes from throwing.
            try {
                is.close();
            } catch (Throwable ee) {}
            try {
                conn.disconnect();
            } catch (Throwable ee) {}
        }
        return result;
    }
	
	/**
	 * Works like getJsonDataNoThrow but doubles the timeouts (10 s connect, 20 s read) and handles
	 * one failure differently. HttpURLConnection raises FileNotFoundException from getInputStream
	 * for 404 and 410 responses; that exception is logged and rethrown, so a caller can tell a
	 * missing resource from other errors, which still yield null.
	 */
	public static String getJsonData(String path) throws FileNotFoundException {
         
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String result = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("connection", "close");
            conn.setRequestProperty("Range", "bytes=");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.connect();
            StringBuffer sb= new StringBuffer();
            is=conn.getInputStream();
            
            BufferedReader buffer=new BufferedReader(new InputStreamReader(is));
            String s = null;
            while((s=buffer.readLine())!=null) {
                sb.append(s+"\r\n");
            }
            is.close();
    		conn.disconnect();
            result=sb.toString();
        }
        catch (FileNotFoundException e) {
        	Log.e("FileNotFoundException", e.toString());
        	// The finally block still closes the stream and connection before this rethrow leaves
        	// the method.
        	throw e; 
        }
        catch (Throwable e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (Throwable ee) {}
            try {
                conn.disconnect();
            } catch (Throwable ee) {}
            return null;
        } finally {
            try {
                is.close();
            } catch (Throwable ee) {}
            try {
                conn.disconnect();
            } catch (Throwable ee) {}
        }
        return result;
    }
	
	
	/**
	 * Sends data as a UTF-8 form-encoded body. On HTTP 200 the body is decoded as UTF-8 and
	 * returned. On any other status the code itself comes back as text, so a 404 gives "404" and
	 * callers must tell a numeric reply from a real body. Any exception, including a null map
	 * failing at keySet, leaves the initial "".
	 */
	public static String HttpPost(String url, HashMap<String,String> data) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        String result = "";
        HttpResponse httpResponse;
        try {
            ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            // HashMap iteration order is unspecified, so the field order in the body need not
            // match insertion order.
            for (String key : data.keySet()) {
                nvps.add(new BasicNameValuePair(key, data.get(key)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            httpResponse = httpClient.execute(httpPost);
            StatusLine status = httpResponse.getStatusLine();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] resultSrc = EntityUtils.toByteArray(httpResponse.getEntity());
                result = new String(resultSrc, HTTP.UTF_8);
            } else {
                result = status.getStatusCode() + "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            // Shutting down the per-call client's connection manager releases its connections
            // whether or not execute succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
    
    /**
     * GET with retries. After each non-200 response the thread sleeps 500 ms and tries again. The
     * counter only passes 10 after the eleventh failed request, so at most 11 requests and 11
     * sleeps (about 5.5 s) happen before giving up. Lines of a successful body are joined with no
     * separator, so "a\nb" becomes "ab". Returns "" when all attempts fail or a caught exception
     * occurs.
     */
    public static String HttpGet(String urlAddress){
    	Log.e("HttpGet",urlAddress+"");
    	HttpParams httpParameters = new BasicHttpParams();
    	// Set the timeout in milliseconds until a connection is established.
    	int timeoutConnection = 5000;
    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	// Set the default socket timeout (SO_TIMEOUT) 
    	// in milliseconds which is the timeout for waiting for data.
    	int timeoutSocket = 10000;
    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

    	HttpClient httpClient = new DefaultHttpClient(httpParameters);
    	
        String strResult = "";
        InputStream isResult=null;
        int retry_count=0;
        try {
        	while(true)	{
        		// Each attempt builds a fresh HttpGet on the same client. A timeout or network
        		// error throws IOException and ends the loop, with no further retries.
        		HttpResponse httpResponse=httpClient.execute(new HttpGet(urlAddress));
        		
        		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){ 
        	        isResult = httpResponse.getEntity().getContent();
        	        break;
        	    }
        		// retry after 500 ms, at most 10 retries
        		if(httpResponse.getEntity() !=null)
        			httpResponse.getEntity().consumeContent();
        		// The failed response's entity was consumed just above so its connection is
        		// released before the next attempt. An interrupt during this sleep is logged and
        		// the method returns "".
        		Thread.currentThread().sleep(500);
        		retry_count++;
        		if(retry_count>10)
        			break;
        	}
            
            // isResult stays null when every attempt failed, which leaves strResult as "".
            if (isResult!=null){
            	BufferedReader reader = 
            		 new BufferedReader(new InputStreamReader(isResult));
            	StringBuilder sb=new StringBuilder();
            	String line=null;
            	while((line=reader.readLine())!=null){
            		
            		sb.append(line);
            	}
            	isResult.close();
            	strResult=sb.toString();
            }
        }
        catch(IllegalStateException e){
        	Log.e("HttpGet IllegalStateException",e.toString());
        }
        catch(ClientProtocolException e){
        	Log.e("HttpGet ClientProtocolException",e.toString());
        }catch  (InterruptedException e) {  
        	Log.e("HttpGet InterruptedException",e.toString());
        }catch(IOException e){
    		Log.e("HttpGet IOException",e.toString());
        } finally {
        	if (isResult != null) {
        		try {
        			isResult.close();
        		} catch (IOException ex) {
        			ex.printStackTrace();
        		}
        	}
        	httpClient.getConnectionManager().shutdown();
        }

        return strResult;
    }
    
    // Reads the first line; an absent, empty or failure/invalid response counts as an error
    private static boolean isErrorResponse(InputStream stream) throws IOException {
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            if (line != null) {
                builder.append(line);
            }
            // Only the first line is checked, and case is ignored, so a first line reading
            // "Invalid key", or an empty first line, counts as an error. Reading consumes the
            // stream, and the reader may buffer well past the first line, so a caller that still
            // needs the data must mark and reset the stream around this call.
            String lcase = builder.toString().toLowerCase();
            if (lcase.length() == 0 || lcase.indexOf("failure") != -1 || lcase.indexOf("invalid") != -1) {
                return true;
            }
            return false;
        }
        return true;
    }
    /**
     * Downloads and decodes an image in one pass and logs how long it took. It never returns null.
     * After an IOException, or when decodeStream yields no bitmap, it returns a BitmapDrawable
     * wrapping a null bitmap, so callers cannot detect failure with a null check.
     */
    public static Drawable getDrawableFromUrl(Context context, String urlString) {

        HttpURLConnection conn = null;
        InputStream is = null;
        Bitmap bitmap = null;
        long elapsed = 0, t0;
        try {
            t0 = System.nanoTime();

            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();

            is = conn.getInputStream();

            BitmapFactory.Options o = new BitmapFactory.Options();

            // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, so a 1000x1000
            // image needs about 2 MB. inTempStorage gives the decoder a 1,048,576-byte scratch
            // buffer.
            o.inSampleSize=1;
            o.inDither=false;
            o.inPurgeable=true;
            o.inInputShareable=true;
            o.inTempStorage=new byte[1024*1024*1];
            o.inPreferredConfig=Bitmap.Config.RGB_565;

            try {
                // The field is looked up by reflection, so the code also runs where no such field
                // exists; there NoSuchFieldException is ignored and decoding goes on without it.
                Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
                inNativeAlloc.setBoolean(o, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {}
            bitmap = BitmapFactory.decodeStream(is, null, o);

            elapsed = System.nanoTime() - t0;
            // Nanoseconds are divided by 1,000,000, so 250,000,000 ns is logged as 250.
            Log.e("Elapsed (ms): ", (elapsed/(1000*1000))+"");
        }catch (IOException e) {
			Log.e("drawableFromUrl IOException",e.getMessage()+"");
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Passing the context's resources lets the drawable take the display density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Opens a GET with caller-chosen timeouts in milliseconds and returns the live response stream
     * only for HTTP 200. In that case the connection stays open and the caller must close the
     * stream. 503 and 504 are logged and give null. Every other status and any IOException also
     * give null, each after a disconnect.
     */
    public static InputStream getISFromUrl(Context context, String urlString, int ctimeout, int rtimeout) {

    	Log.e("getISFromUrl", urlString+"");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(ctimeout);
            conn.setReadTimeout(rtimeout);
            conn.connect();
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    return conn.getInputStream();
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    Log.e("HTTP_UNAVAILABLE","HTTP_UNAVAILABLE");
                    conn.disconnect();
                    return null;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    Log.e("HTTP_GATEWAY_TIMEOUT","HTTP_GATEWAY_TIMEOUT");
                    conn.disconnect();
                    return null;
            }
            conn.disconnect();

        }catch (IOException e) {
            Log.e("inputStreamFromUrl IOException",e.getMessage()+"");
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }




    /**
     * Works like getDrawableFromUrl but returns null on failure instead of an empty drawable. It
     * needs a positive Content-Length: a missing length reads as -1 and returns null. The stream
     * is buffered with that many bytes, and its first line is checked through isErrorResponse
     * before decoding, so a text error reply is rejected instead of being handed to the decoder.
     * An OutOfMemoryError during decoding is swallowed and also leads to null.
     */
    public static Drawable getDrawableFromPixabayUrl(Context context, String urlString) {
        HttpURLConnection conn = null;
        InputStream is = null;
        Bitmap bitmap = null;
        long elapsed = 0, t0;

        try {
            t0 = System.nanoTime();

            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            int len = conn.getContentLength();
            if(len>0){
            	is = new BufferedInputStream(conn.getInputStream(), len);
                BitmapFactory.Options o = new BitmapFactory.Options();
                //------------------- server empty image error check ---------------------//
                is.mark(len);
                boolean isErro = isErrorResponse(is);
                if (isErro) {
                    is.close();   //try close
                    conn.disconnect();
                    return null;
                }
                is.reset();   //error response checked and reset
                //----------------- server empty image error check end --------------------//
                o.inSampleSize=1;
                o.inDither=false;
                o.inPurgeable=true;
                o.inInputShareable=true;
                o.inTempStorage=new byte[1024*1024*1];
                o.inPreferredConfig=Bitmap.Config.RGB_565;

                try {
                    Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
                    inNativeAlloc.setBoolean(o, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {

                }
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, o);
                } catch (OutOfMemoryError e) {
                }
                elapsed = System.nanoTime() - t0;
                Log.e("Elapsed (ms): ", (elapsed / (1000 * 1000)) + "");
            } else {
                conn.disconnect();
                return null;
            }

        }catch (IOException e) {
            Log.e("drawableFromUrl IOException",e.getMessage()+"");
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap == null ? null : (new BitmapDrawable(context.getResources(), bitmap));

    }
}
