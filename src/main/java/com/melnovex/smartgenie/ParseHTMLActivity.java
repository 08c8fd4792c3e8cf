/*
 * Scrapes an HTML page in the background with Jsoup, collecting the text of each table row and the
 * absolute src of each iframe, then derives a video ID and a thumbnail URL for each iframe. When
 * parsing finishes, onPostExecute on the UI thread hands the four lists to getResult. It then
 * starts one GetBMPInfo task per thumbnail URL, and each task stores its downloaded bitmap into
 * Tutorials.listVideoInfo at the same index. The list fields carry results from the parse task to
 * the download tasks, so conn must run before any bitmap work. getResult and getBMPResult have
 * empty bodies here and can be overridden by a subclass to receive the results.
 */
package com.melnovex.smartgenie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.py.commonlib.pLog;
import com.utils.Cfg;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ParseHTMLActivity extends Activity {

	/**
	 * Points to the most recently created instance; assigned in onCreate.
	 */
	public static ParseHTMLActivity INSTANCE;
	String ScreenLabel = "ParseHTMLActivity";
	private AlertDialog alertDialog;
	private boolean iDialogSwitch = false;
	URL url = null;
	/**
	 * Number of tr rows found by the last successful parse.
	 */
	int num = 0;
	/**
	 * Jsoup connect and read timeout, in milliseconds.
	 */
	int TimeOut = 5000;
	/**
	 * listTitle and listURL are appended to and never cleared, so repeated conn calls add to
	 * earlier entries.
	 */
	List<String> listTitle = new ArrayList<String>();
	List<String> listURL = new ArrayList<String>();
	List<String> listVID = new ArrayList<String>();
	List<String> listThumbnailURL = new ArrayList<String>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
    }
    
    protected void conn(String URL)
    {
    	pLog.i(Cfg.LogTag, "URL : " + URL);
    	// doInBackground reads the URL from params[0], not from the constructor argument.
    	GetHTMLInfo Ptask = new GetHTMLInfo(URL);
    	Ptask.execute(URL);
    }
    
    class GetHTMLInfo extends AsyncTask<String, Integer, String> 
    {
    	private String URL;
    	public GetHTMLInfo(String URL)
    	{
    		this.URL=URL;
    	}
    	@Override
    	protected String doInBackground(String... params)
    	{
    		String Result = "";
    		String URL = params[0];    		
    		
        	try {
        		url = new URL(URL);
        		Document doc = Jsoup.parse(url,TimeOut);
        		
    			Result = doc.title();
    			
    			// Each tr row becomes one title, and titles are not matched to iframes, so
    			// listTitle and listURL can differ in length.
    			int TitleNum = doc.select("tr").size();
    			pLog.i(Cfg.LogTag, "tr size : "+TitleNum);
    			Element link;
    			for(int i=0;i<TitleNum;i++){
    				link = doc.select("tr").get(i);
    				pLog.i(Cfg.LogTag, "["+i+"][title]  : "+link.text());
    				listTitle.add(link.text());
    			}
    			
        		int URLNum = doc.select("iframe").size();
        		pLog.i(Cfg.LogTag, "iframe size : "+URLNum);
        		for(int i=0;i<URLNum;i++){
        			// absUrl resolves a relative src against the page URL and yields an empty
        			// string when there is no src.
        			String targetURL = doc.select("iframe").get(i).absUrl("src");
        			pLog.i(Cfg.LogTag, "["+i+"][src]  : "+targetURL);
        			listURL.add(targetURL);
    			}
        		
        		num = TitleNum;
        		// listVID and listThumbnailURL are replaced rather than appended, and stay
        		// index-aligned with listURL.
        		listVID = getVID(listURL);
        		listThumbnailURL = setVID(listVID);
    		} catch (IOException e) {
    			e.printStackTrace();
    		} 
    		return Result;
    	}
    	@Override
    	protected void onPostExecute(String Result){
    		pLog.i(Cfg.LogTag, "onPostExecute()");
    		getResult(listTitle,listURL,listVID,listThumbnailURL);
    		// Index i is passed so each bitmap lands in the matching Tutorials.listVideoInfo
    		// entry, which must have at least as many entries as there are thumbnails.
    		for(int i=0;i<listThumbnailURL.size();i++){
    			GetBMPInfo Ptask = new GetBMPInfo(i,listThumbnailURL.get(i));
    			Ptask.execute(listThumbnailURL.get(i));
    		}
    		
    	}		
    }
    
    class GetBMPInfo extends AsyncTask<String, Integer, String>
    {
    	private String targetURL;
    	private String URL;
    	private int targetID;

    	public GetBMPInfo(int ID, String URL)
    	{    		
    		this.targetURL = URL;
    		this.targetID = ID;
    	}
    	@Override
    	protected String doInBackground(String... params)
    	{
    		String URL = params[0];
    		URL url = null;
    		Bitmap bmp = null;
    		pLog.i("GetBMPInfo","  RUN [ "+this.targetID+" ] :"+URL);    	
        	try {
        		url = new URL(URL);
        	} catch (MalformedURLException e) {
    			e.printStackTrace();
    		}
        	
        	
        	HttpURLConnection conn = null;
        	InputStream is = null;
        	try {
        		conn = (HttpURLConnection) url.openConnection();
        		conn.connect();
        		is = conn.getInputStream();
        		// decodeStream returns null for data it cannot decode, and a null bmp is still
        		// stored below.
        		bmp = BitmapFactory.decodeStream(is);
        		pLog.i("GetBMPInfo","  bmp : "+bmp);
        	} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			if (is != null) {
    				try {
    					is.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    			if (conn != null) {
    				conn.disconnect();
    			}
    		}
        	// Runs on the background thread and overwrites the entry at targetID even when the
        	// download failed.
        	Tutorials.listVideoInfo.get(targetID).setBMP(bmp);
    		return URL;
    	}
    	
    	@Override
    	protected void onPostExecute(String Result){
    		pLog.i("GetBMPInfo", "onPostExecute() : "+Result);
    		// Called once per finished download, so an override runs once per thumbnail.
    		getBMPResult();
    	}
    	
    }
    
    public List<String> getVID(List<String> listURL)
    {
    	List<String> listVID = new ArrayList<String>();
    	for(int i=0;i<listURL.size();i++){
    		String tmp[];
    		String tmp2[];
    		// Example: a src ending in /embed/abc?rel=0 on that host splits into two parts, and
    		// cutting the second at ? leaves abc. A src without the embed path gives one part and
    		// gets an empty ID.
    		tmp = listURL.get(i).split("//www.youtube.com/embed/");
    		if (tmp.length < 2) {
    			// Keep listVID index-aligned with listURL.
    			listVID.add("");
    			continue;
    		}
    		tmp2 = tmp[1].split("\\?");
    		String VID = tmp2[0];
    		listVID.add(VID);
    	}
    	return listVID;
    }
    
    public List<String> setVID(List<String> VID)
    {    	
    	List<String> listURL = new ArrayList<String>();
    	for(int i=0;i<VID.size();i++){
    		// Example: with no property set, VID abc gives the default prefix followed by
    		// abc/2.jpg. An empty VID still yields a URL, with nothing between the two slashes.
    		String tmp = System.getProperty("smarthome.youtube.thumbnail.url", "http://img.youtube.com/vi/")+VID.get(i)+"/2.jpg";
    		listURL.add(tmp);
        	
    	}
    	return listURL;    	
    }
    public void getResult(List<String> listTitle,List<String> listURL,List<String> listVID,List<String> listThumbnailURL)
    {
    	
    }
    public void getBMPResult()
    {
    	
    }
    
    //Show DialogMsg
    protected void dialogMsg(String API, int statuscode, String strTitle, String strMsg) {
    	// The dialog ignores back presses and outside taps, so only its OK button closes it.
    	pLog.i("dialogMsg", "show dialog Msg");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle)
        	   .setMessage(strMsg)
               .setCancelable(false)
               .setPositiveButton("OK",
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               dialog.cancel();
                           }
                       });
        alertDialog = builder.create();
        alertDialog.show();
    }    
    protected void dialogMsgCancel() {
    	// Dismisses the dialog most recently created by dialogMsg.
    	alertDialog.dismiss();
    }    
}
