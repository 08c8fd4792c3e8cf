/*
 * Uploads one file to a server as a streamed HTTP POST on an AsyncTask and reports the server's
 * reply by broadcast. startUploadMusic stores the context, URL, file path and callback action in
 * static fields, resets the success flag and starts the task; the task reads those fields rather
 * than its argument. Progress updates set the success flag once 100 percent is published, and
 * onPostExecute then broadcasts the response text under the callback action. Because the state is
 * static, starting a new upload overwrites the settings of one still running.
 */
package com.py.commonlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class pUpload extends pObj{
	/* Variable */
	private static String TAG = "pUpload";
	/**
	 * Set true only in onProgressUpdate when progress reaches 100; cleared by each
	 * startUploadMusic.
	 */
	public static boolean isUploadSuccess;
	private static String serverURL,sessionID;
	private static BufferedReader in = null;
	private static String uploadResponse = null;
	private static String filePathForUpload = null ;
	private static String Callback;
	 /* UI ZONE */
	 private static ImageView imgProgress;
	 private static TextView strMSG;
	/* Activity ZONE */
	 private static Context pContext;
	 private static Activity pActivity;
	 private static Dialog popupDialog;
	
	 public static void startUploadMusic(Context mContext,String APPSessionID, String mServerURL, String MusicName,String mMusicPath,String actCallback) {

        // pContext is later used for sendBroadcast and cast to Activity in dismissDialog.
        pContext = mContext;
	 	sessionID = APPSessionID;
	 	serverURL = mServerURL;
		filePathForUpload = mMusicPath;	
		isUploadSuccess = false;
		Callback = actCallback;
		new UploadMusicAsync().execute(filePathForUpload);
	 }
	 
	static class UploadMusicAsync extends AsyncTask<String,String,String>{
	 	 public UploadMusicAsync() {}

	 	@Override
	 	protected void onPreExecute() {
	 	 super.onPreExecute();
	 	 pLib.i(TAG, "[ASYNC] onPreExecute()");
	 	}
	 	
	 	@Override
	 	protected String doInBackground(String... params) {
	 		FileInputStream fileInputStream = null;
	 		DataOutputStream dataOutputStream = null;
	 		HttpURLConnection httpURLConnection = null;
	 		String result = null;
	 		try {
			 pLib.i(TAG, "[ASYNC] doInBackground()");	
	 			
                File file = new File(filePathForUpload);
                // An empty file returns -1 on the first read, so the percent division never runs
                // with len 0, no progress is published and isUploadSuccess stays false.
                long len = file.length();
	 			// Each loop pass reads up to 102400 bytes.
	 			int maxBufferSize = 1024 * 100;

        URL url = new URL(serverURL);
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setDoInput(true); // Allow Inputs
        httpURLConnection.setDoOutput(true); // Allow Outputs
        httpURLConnection.setUseCaches(false); // Don't use a Cached Copy		                  
        // A chunk length of 0 lets HttpURLConnection choose its default chunk size, so the body
        // streams without a fixed content length.
        httpURLConnection.setChunkedStreamingMode(0);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Content-Type","image/jpeg");

        /* Stream to Read - and Write to server !!! */
        int cnt = 0;
        fileInputStream = new FileInputStream(filePathForUpload);
        BufferedInputStream fileReader = new BufferedInputStream(fileInputStream);
        dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
        byte[] bBuffer = new byte[maxBufferSize];
        int read;
        while ((read = fileReader.read(bBuffer)) != -1) {
        cnt += read;
        				// The cumulative percent uses long math so cnt*100 cannot overflow int;
        				// for example, 102400 of 204800 bytes gives 50. The value reaches 100 once
        				// the last chunk is read, before that chunk is written and before the
        				// server answers.
        				int i = (int) (cnt * 100L / len);
                        publishProgress(i+"");
                        dataOutputStream.write(bBuffer, 0, read);
        }

        fileReader.close();
        fileInputStream.close();
        dataOutputStream.flush();
        // Getting the input stream completes the request and waits for the reply; readLine strips
        // line endings, so the joined body has none.
        InputStream responseStream = httpURLConnection.getInputStream();
        in = new BufferedReader(new InputStreamReader(responseStream));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) response.append(line);
        uploadResponse = response.toString();
        result = uploadResponse;
        responseStream.close();
        dataOutputStream.close();                       
                        
            } catch (Exception e) {
		        // Any failure, such as a missing file or an error status raised by getInputStream,
		        // leaves result null.
		        pLib.e(TAG, "[ASYNC] Exception  : " +e.getMessage());
            } finally {
                // The streams may already be closed on the success path; closeQuietly accepts
                // nulls and logs close errors.
                closeQuietly(fileInputStream);
                closeQuietly(dataOutputStream);
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
                return result;
        } // doInBack
	 	
	 	@Override
	 	protected void onProgressUpdate(String... values) {
		        // Runs on the UI thread; values arrive as the strings passed to publishProgress.
		        int progress = Integer.parseInt(values[0]);
		        pLib.i(TAG, "[ASYNC] .... " + progress);
		        if (progress == 100) isUploadSuccess = true;
		
	 	}

	 	@Override
	 		protected void onPostExecute(String result) {
	 		// Success depends only on the progress flag; result is only logged here, and the
	 		// broadcast carries uploadResponse instead.
	 		pLib.i(TAG, "[ASYNC] onPostExecute() : "+result);
	 		dismissDialog();
	 		// uploadResponse carries the server reply read in doInBackground.
	 		if (isUploadSuccess) sendBroadcastForCallback();
			else pLib.e(TAG, "[ASYNC] UPLOAD FAIL !?");
	 	}
	 }
 	
    private static void dismissDialog(){
    	try {
		// Returns quietly with no dialog; dismisses only while it is showing and the Activity is
		// not finishing. If pContext is not an Activity, the cast throws and is logged.
		if (popupDialog==null) return;
		if (popupDialog.isShowing()) {
	    		pActivity = (Activity) pContext;
	    		if( pActivity.isFinishing() ) return;
	    		popupDialog.dismiss();
		    }
    	}catch (Exception e){
			pLib.e(TAG,"  Exception : "+e.getMessage());
		}
    }
    
    private static void closeQuietly(Closeable c){
        // Null is skipped so the finally block can pass streams that were never opened.
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            pLib.e(TAG, "  Exception : " + e.getMessage());
        }
    }

    private static void sendBroadcastForCallback(){
        // Callback serves as the Intent action; receivers registered for it read the reply under
        // the extra key "uploadResponse".
        Intent intent = new Intent(Callback);  
        intent.putExtra("uploadResponse", uploadResponse);  
        pContext.sendBroadcast(intent);
    }
    
    public static void closeProgressDialog(){
        
        if (popupDialog!=null && popupDialog.isShowing()) {
                pLib.i(TAG,"close ProgressDialog");
                // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
                popupDialog.cancel();
        }
    }

}
