/*
 * Lets the user view and replace the picture shown for one device, whose MAC and session id are
 * read from pDB in initValues, and opens the rename screen. Unless test-drive mode is on, onCreate
 * requests getHEInfo; getJsonResult parses the reply and downloadAGImage shows the photo, either
 * from a per-device cache file or through the GetBMPInfo task. A new picture comes from the camera
 * or gallery, is written to tempImage.jpg in the photo folder, and is handed to CropAGImage.
 * Broadcasts received between onStart and onStop upload the file named by AGSnapshotPath and then
 * fetch the info again. Static fields such as AGmac, APPsessionId, context, AGSnapshotPath and
 * outputFileUri carry state into the static helpers, so initValues must run before any request.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditHE_app2 extends UicBaseActivity {
	
	/* - - - - - - - Static Value - - - - - - - */
	static Context context;
	/**
	 * Set to the current instance in initValues so other classes can reach this activity.
	 */
	public static EditHE_app2 INSTANCE;
	/**
	 * True when the stored isTestDrive value is "1"; this shows a demo image, fixed text and no
	 * server calls.
	 */
	boolean TestDriveMode;
	Resources resources;
	static String ScreenLabel = "EditHE_app2" ;
	static String APPsessionId;
	static String AGmac;
	/**
	 * Path of the most recent file written by saveFile; the upload broadcast sends this file.
	 */
	private static String AGSnapshotPath;
	/**
	 * Set whenever dialogSelectImage is shown; onKeyDown checks it first so it never touches the
	 * dialog before one has been created.
	 */
	boolean isShowDialog;
	/**
	 * True from the start of an upload until its completion broadcast arrives; while it is set,
	 * getHEInfo replies are not parsed.
	 */
	boolean uploading;
	String CloudServerURL;

	/**
	 * Photo folder path, filled in as a side effect of createFolder.
	 */
	private String FolderPath;
	/**
	 * File URI of tempImage.jpg in the photo folder; both the camera and gallery paths leave the
	 * picked image at this location.
	 */
	static Uri outputFileUri;
	/**
	 * Last bitmap decoded in onActivityResult, exposed through getBitmap; it is reset to null on
	 * every successful result.
	 */
	static Bitmap bmp = null;
	private static Dialog newCustomDialog01;
	ContentResolver cr = null;
	
	static String FileName_tempImage = "tempImage.jpg";

	/* - - - - - - - Request Codes - - - - - - - */
	private static final int CAMERA = 66;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PHOTO = 99;
	private static final int PHOTOCUT = 55;

	
	/* - - - - - - - Bitmap - - - - - - - */
	private Bitmap AGPHOTO;

    /* - - - - - - - Broadcast - - - - - - - */
	BroadcastReceiver mBroadcastReceiver;
	/**
	 * Action names for the upload start and upload done broadcasts; the receiver is registered for
	 * both in onStart.
	 */
	private static String broadcastSetSnapshot = "UIC.AGMainPage_app2.SETHESNAPSHOT";
	private static String broadcastSetSnapshotCompleted = "UIC.AGMainPage_app2.SETHESNAPSHOTCOMPLETED";

	
	/* - - - - - - - getHEInfo - - - - - - - */
	String smartGenieId;
	/**
	 * Device info filled by parseAGInfo; initValues resets these fields to null, 0 or false before
	 * any request.
	 */
	String smartGenieName;
	String macAddr;
	int idevType;
	int iisALive;
	boolean bisAtLan;
	String smartGenieInnerIP;
	String smartGenieNetmask;
	String wifiMacAddress;
	String fwVer;
	int ismartGenieStatusCode;
	int iuserType;
	String ownerId;
	String lat;
	String lng;
	String photoURL;
	
	
	/* - - - - - - - Widgets - - - - - - - */
	ImageView btnSave;
	TextView title1;
	LinearLayout LL,
				 btnBack,
				 llAGPhoto;
	ImageView imgAGImage;
	TextView txtItemRename,
			 txtAGName,
			 txtSetAGImage;
	
	View textEntryView;
	AlertDialog alertDialog;
	Dialog RenameDialog;
	
	static String RENAME_AG;
	static String RENAME_PS;
	static String PSID;	
	String AGtitle;
	/**
	 * When it holds "SETHESNAPSHOT_CropAGImage", onCreate skips the info request once and then
	 * clears it.
	 */
	static String PageFrom;
	Bundle bundle;
	/**
	 * Holds whichever of the two image dialogs was created most recently, so onKeyDown dismisses
	 * the current one.
	 */
	private Dialog dialogSelectImage;

	
	/***************************************************************************
	 * Rewrite getResources()
	 * + prevent font size change when device's font size setting changed
	 **************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here resets a non-default font scale before the superclass handles
		// the new configuration.
		if(newConfig.fontScale != 1)
		getResources();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * setToDefaults resets every field of the new Configuration, so the update replaces the whole
	 * resource configuration and not only fontScale.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	/***********************************************************/
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// findViews must run before initValues, because initValues sizes llAGPhoto and sets text
		// on txtAGName and LL.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_he_app2);
		pLog.w(Cfg.LogTag, "Activity onCreate : EditHE_app2");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		/* - - - - - - - - - - - - - - - - - - - - -
		 * Initial Variables
		 * - - - - - - - - - - - - - - - - - - - - - */	
		findViews();
		initValues();
		
		if (TestDriveMode) {
			imgAGImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.demo_he));
		} else {
			// - - - - - - - - - - - - - - - - - - - - -
			// getHEInfo
			// - - - - - - - - - - - - - - - - - - - - -
			pLog.w(Cfg.LogTag, "PageFrom :　" + PageFrom);
			// Coming back from cropping skips one info request, since an upload broadcast is
			// expected to refresh the info afterwards. Clearing PageFrom makes the next creation
			// fetch again.
			if (PageFrom != null) {
				if (PageFrom.equals("SETHESNAPSHOT_CropAGImage")) {
					pLog.w(Cfg.LogTag, "PASS getHEInfo()");
					PageFrom = "";
				} else {
					getHEInfo();
				}
			} else {
				getHEInfo();
			}
		}
	    
	    
		/* - - - - - - - - - - - - - - - - - - - - -
		 * txtAGName
		 * - - - - - - - - - - - - - - - - - - - - - */	
		txtAGName.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag,"[EditHE_app2] Rename ");
				FirebBase.logEvent("0", FirebBase.FB_editHe_renameHe);
				// goNext finishes this activity, so the rename screen replaces it on the back
				// stack.
				goNext();
			}});
		  
		
		/* - - - - - - - - - - - - - - - - - - - - -
		 * imgAGImage.OnClick
		 * - - - - - - - - - - - - - - - - - - - - - */	
		imgAGImage.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View arg0) {
				if (!TestDriveMode) {
					FirebBase.logEvent("0", FirebBase.FB_editHe_setImage);
					// Picking a new image is disabled in test-drive mode.
					ShowAlert_SelectImage();
				}
			}});


		/* - - - - - - - - - - - - - - - - - - - - -
		 * btnBack.OnClick
		 * - - - - - - - - - - - - - - - - - - - - - */	
		btnBack.setOnClickListener(new View.OnClickListener(){		
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag,"[EditHE_app2] Back ");
				FirebBase.logEvent("0", FirebBase.FB_editHe_back);
				// Back goes explicitly to AGMainPage_app2 and finishes this screen; onKeyDown does
				// the same when no dialog is open.
				Intent nextPage = new Intent();
    		    nextPage.setClass(EditHE_app2.this, AGMainPage_app2.class);
    		    startActivity(nextPage);
    		    EditHE_app2.this.finish(); 
			}});			
		
	}	
	

	/**************************************************************************
	 * API : getHEInfo
	 **************************************************************************/
	public void getHEInfo() {
		// Sends a GET with the query pairs from setParam; the reply comes back through
		// getJsonResult with API equal to Cfg.api_getHEInfo.
		pLog.i(Cfg.LogTag, "[getHEInfo] ");
		String API = Cfg.api_getHEInfo;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

	
	/**************************************************************************
	 * API : setHESnapshot
	 **************************************************************************/
	public void setHESnapshot() {
		// The device MAC and session id are added to the URI itself, so setParam returns an empty
		// list for this API.
		pLog.i(Cfg.LogTag, "[setHESnapshot] ");
		String API = Cfg.api_setHESnapshot;
		String URI = HttpParams.setHttpParams(API) + AGmac + "/snapshot?sessionId=" + APPsessionId;
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
	}

	
	/**************************************************************************
	 * API : delHESnapshot
	 **************************************************************************/
	public void delHESnapshot() {
		// DELETE on the device's snapshot resource; getJsonResult reloads the info when the reply
		// code is 1, so the screen shows the image the server now returns.
		pLog.i(Cfg.LogTag, "[delHESnapshot] ");
		String API = Cfg.api_delHESnapshot;
		String URI = HttpParams.setHttpParams(API) + AGmac + "/snapshot?sessionId=" + APPsessionId;
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.DELETE, true);
	}



	/**
	 * ACTION_GET_CONTENT with an image MIME type lets any picker app return a content URI, which
	 * is handled under PHOTO.
	 */
	private void launchGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PHOTO);		
	}
	
	
    /**
     * open camera to take photo
     */
	private void launchCamera() {
		// outputFileUri is a file URI and is wrapped in a FileProvider content URI with the
		// package name plus ".fileprovider" as the authority, so the camera app can write into the
		// app folder. initValues must have set outputFileUri first.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outputFileUri.getPath())));
		startActivityForResult(intent, CAMERA);
	}

	
    /**
     * process the results of gallery and camera
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera or picker leaves the screen as it was.
		pLog.i(Cfg.LogTag,"[EditHE_app2] onActivityResult : " + requestCode);

		if (resultCode == RESULT_OK) {
			bmp = null;
			cr = null;
			
			switch (requestCode) {
				/*----------------------------------------------------------------
				 * photo from camera
				 *---------------------------------------------------------------*/
				case CAMERA:
				     pLog.i(Cfg.LogTag,"[EditHE_app2] - CAMERA");
				     // The camera has already written its picture to outputFileUri, so the file is
				     // decoded from there and its path is stored under "uripath" before cropping
				     // starts.
				     Uri uri = outputFileUri;
				     cr = this.getContentResolver();
				     try {
				        bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				        pDB.set("uripath", uri.getPath());
				        
						Intent nextPage = new Intent();
	        		    nextPage.setClass(this, CropAGImage.class);
	        		    startActivity(nextPage);
	        		    // Finishing here means CropAGImage replaces this screen; on an exception
	        		    // the activity stays open and only logs.
	        		    this.finish();   								        
				     } catch (Exception e) {
				    	 pLog.e(Cfg.LogTag,"[EditHE_app2] [Exception] " + e.getMessage());
				     }					
					break;

					
				/*----------------------------------------------------------------
				 * photo from gallery
				 *---------------------------------------------------------------*/
				case PHOTO:
					if (data != null){
						uri = data.getData();
						cr = this.getContentResolver();

						pLog.i(Cfg.LogTag,"[EditHE_app2] - PHOTO");
						pLib.i(Cfg.LogTag,"              - uri : "+ uri);

						try {
							// Gallery content may not be a local file, so it is decoded from a
							// stream and written again to the temp path, where the camera path
							// also leaves its picture.
							InputStream in = cr.openInputStream(uri);
							bmp = BitmapFactory.decodeStream(in);
							in.close();
							
							SPINNER01("", null);
							// saveFile also records this path in AGSnapshotPath.
							saveFile(bmp, outputFileUri.getPath(), 100);
							dimissSPINNER01();

	        		    	
							Intent nextPage = new Intent();
	        		    	nextPage.setClass(this, CropAGImage.class);
	        		    	startActivity(nextPage);
	        		    	this.finish(); 
							// The break inside both try and catch ends the PHOTO case; the super
							// call below runs only when data is null.
							break;
						} catch (Exception e) {
							pLog.e(Cfg.LogTag,"[EditHE_app2] [Exception] " + e.getMessage());
							break;
						}
					}						
		
					super.onActivityResult(requestCode, resultCode, data);
					break;
		
				default:
					pLog.e(Cfg.LogTag,"[EditHE_app2] - UNKNOW ACTION");
					break;
			}		
		}
	}

	
	/**
	 * get real path from Uri
	 * @param contentUri
	 * @return path
	 */
	public String getRealPathFromURI(Uri contentUri) {
      // Queries the MediaStore DATA column for the URI; it returns null when the query has no
      // rows.
      String res = null;
      String[] proj = { MediaStore.Images.Media.DATA };
      Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
      if(cursor.moveToFirst()){
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          res = cursor.getString(column_index);
      }
      cursor.close();
      return res;
    }
    
    
    /**
     * Reads the DATA column from the first row of the query, for any content URI of the given
     * resolver.
     */
    public String getFilePathFromContentUri(Uri selectedVideoUri,ContentResolver contentResolver) 
    {
				String filePath;
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
		
				Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null,null);
				cursor.moveToFirst();
		
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
				cursor.close();
				return filePath;
    }	
    

	/**
	 * Reads the EXIF orientation of the file (1, the normal orientation, when the tag is absent)
	 * and rotates the bitmap to match. Example: ROTATE_90 sets rotate to 90, so a 4000x3000 bitmap
	 * comes back as 3000x4000. Flipped or normal orientations, and any exception while reading,
	 * leave rotate at 0.
	 */
	public static Bitmap findTuneBMP(String uri, Bitmap bmp) {
		float rotate = 0;
		try {
			File imageFile = new File(uri);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270f;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180f;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90f;
				break;
			}
			pLog.e(Cfg.LogTag,"[EditHE_app2] Exif orientation : " + orientation);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);

		// Filtering is on so rotated pixels are interpolated; the bitmap passed in is not changed.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				mtx, true);
		return bmp;
	}
	
	
	/**
	 * Returns the bitmap decoded in the last successful onActivityResult, or null before one.
	 */
	public static Bitmap getBitmap() {
		return bmp;
	}
	
	/**
	 * Returns false at once for a null bitmap or path. Otherwise it creates the file if needed,
	 * encodes the bitmap as PNG into it, and returns the result of compress.
	 */
	public static boolean saveFile(Bitmap bm, String path, int compress) {
		boolean res = false;
	     if((bm == null) || (path == null))
	    	 return res;

	     pLib.e(Cfg.LogTag,"        path     : "+ path);
	     pLib.e(Cfg.LogTag,"        compress : "+ compress);

	     try{
	    	 /*======================
	    	  * check path
	    	  -- Create File Path --*/
				File file = new File(path);
				// createNewFile needs an existing parent folder; createFolder provides it for the
				// photo folder. If it is missing, the stream below throws FileNotFoundException,
				// which is caught, and the method returns false.
				if (!file.exists()) {
					pLib.i(Cfg.LogTag,"  - create file : "+ path);
					try {
						res = file.createNewFile();
						if (!res) {
							pLib.e(Cfg.LogTag,"   [ FAIL ]");
						}else {
							pLib.e(Cfg.LogTag,"   [ SUCCESS ]");
						}
					} catch (IOException e) {
						pLib.e(Cfg.LogTag,"  - CREATE ERROR : "+ e.getMessage());
					}
				} else {
					pLib.i(Cfg.LogTag,"  - folder exist : "+ path);
				}
				
				/*======================
		    	  * Compress 
		    	  * PNG -*/
		    	FileOutputStream out = new FileOutputStream(path);
		    	res = bm.compress(Bitmap.CompressFormat.PNG, compress, out);
		    	out.close();
		    	
		    	// Runs only after the compress call returned and the stream closed without an
		    	// exception. Saves from GetBMPInfo also overwrite this value, which the upload
		    	// broadcast reads later.
		    	AGSnapshotPath = path;
		     } catch (FileNotFoundException e) {
		    	 e.printStackTrace();
		     } catch (IOException e) {
		    	 e.printStackTrace();
		     }

		pLib.e(Cfg.LogTag,"          result : "+ res);
		return res;
	}	
	  
	/**
	 * Treats the argument as a full file path and returns true when nothing exists there.
	 */
	@Override
	public boolean deleteFile(String path) {
		boolean res;
		File mFile =  new File(path);
		if(mFile.exists()){
		     res = mFile.delete();
		} else {
			res = true;
		}
		return res;
	}		  

	
	/**************************************************************************
	 * API : getHEInfo
	 **************************************************************************/
	public void parseAGInfo(String jsonResult) {
		// Reads the nested smartGenieInfo object and copies each key that is present. An absent
		// key keeps the field's earlier value. A missing object, or a value of the wrong type,
		// throws JSONException, which stops parsing at that key.
		try {
			// get Json Object
			JSONObject jsonObj = new JSONObject(jsonResult);
			JSONObject jsonInfo = jsonObj.getJSONObject("smartGenieInfo");

			// got values
			if (jsonInfo.has("smartGenieId"))
				smartGenieId = jsonInfo.getString("smartGenieId");

			if (jsonInfo.has("smartGenieName"))
				smartGenieName = jsonInfo.getString("smartGenieName");

			if (jsonInfo.has("smartGenieStatusCode"))
				ismartGenieStatusCode = jsonInfo.getInt("smartGenieStatusCode");

			if (jsonInfo.has("userType"))
				iuserType = jsonInfo.getInt("userType");

			if (jsonInfo.has("macAddr"))
				macAddr = jsonInfo.getString("macAddr");

			if (jsonInfo.has("isALive"))
				iisALive = jsonInfo.getInt("isALive");

			if (jsonInfo.has("isAtLan"))
				bisAtLan = jsonInfo.getBoolean("isAtLan");

			if (jsonInfo.has("smartGenieInnerIP"))
				smartGenieInnerIP = jsonInfo.getString("smartGenieInnerIP");

			if (jsonInfo.has("smartGenieNetmask"))
				smartGenieNetmask = jsonInfo.getString("smartGenieNetmask");

			if (jsonInfo.has("wifiMacAddress"))
				wifiMacAddress = jsonInfo.getString("wifiMacAddress");

			if (jsonInfo.has("fwVer"))
				fwVer = jsonInfo.getString("fwVer");

			if (jsonInfo.has("devType"))
				idevType = jsonInfo.getInt("devType");

			if (jsonInfo.has("ownerId"))
				ownerId = jsonInfo.getString("ownerId");

			if (jsonInfo.has("lat"))
				lat = jsonInfo.getString("lat");

			if (jsonInfo.has("lng"))
				lng = jsonInfo.getString("lng");

			if (jsonInfo.has("photoURL"))
				photoURL = jsonInfo.getString("photoURL");
			
		
			// [ print ]
			pLog.i(Cfg.LogTag, "---------------------------------");
			pLog.i(Cfg.LogTag, " Id         : " + smartGenieId);
			pLog.i(Cfg.LogTag, " Name       : " + smartGenieName);
			pLog.i(Cfg.LogTag, " macAddr    : " + macAddr);
			pLog.i(Cfg.LogTag, " devType    : " + idevType);
			pLog.i(Cfg.LogTag, " isALive    : " + iisALive);
			pLog.i(Cfg.LogTag, " isAtLan    : " + bisAtLan);			
			pLog.i(Cfg.LogTag, " StatusCode : " + ismartGenieStatusCode);			
			pLog.i(Cfg.LogTag, " UserType   : " + iuserType);
			pLog.i(Cfg.LogTag, " InnerIP    : " + smartGenieInnerIP);
			pLog.i(Cfg.LogTag, " FWVer      : " + fwVer);
			pLog.i(Cfg.LogTag, " ownerID    : " + ownerId);
			pLog.i(Cfg.LogTag, " lat        : " + lat);	
			pLog.i(Cfg.LogTag, " lng        : " + lng);	
			pLog.i(Cfg.LogTag, " AGNetmask  : " + smartGenieNetmask);
			pLog.i(Cfg.LogTag, " wifiMac    : " + wifiMacAddress);
			pLog.i(Cfg.LogTag, " photoURL   : " + photoURL);	
			pLog.i(Cfg.LogTag, "---------------------------------");
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Opens the rename screen and finishes this one, so back from rename does not return here.
	 */
	private void goNext() {
	    Intent nextPage = new Intent();
	    nextPage.setClass(this, EditHE_Rename_app2.class);
	    startActivity(nextPage);
	    this.finish();
	}	

	
	/**************************************************************************
	 * CallBack Response JSON 
	 **************************************************************************/
	@Override
	public void getJsonResult(String jsonResult, String API) {
		// Routes each reply by the API name used for the request. A null result is only logged;
		// the empty UI Runnable does nothing.
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);

		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			this.runOnUiThread(new Runnable() {@Override public void run() {}});
		} else if (API.equals(Cfg.api_getHEInfo)) {
			try {
				pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject jsonObj_status = jsonObj.getJSONObject("status");
				int Code = jsonObj_status.getInt("code");
				String Message = jsonObj_status.getString("message");
				pLog.i(Cfg.LogTag, "Code : " + Code);
				// Code 1 means success; any other code shows the server's message in an error
				// dialog.
				if (Code == 1) {
					
					// parse AG info
					if (jsonObj.has("smartGenieInfo")) {
						// While an upload is running, the info reply is ignored; the completion
						// broadcast requests it again.
						if(uploading){
							pLog.i(Cfg.LogTag, "PASS parse AG Info ...");
						} else {
							// The spinner is dismissed later by downloadAGImage or by
							// GetBMPInfo.onPostExecute, depending on where the image comes from.
							SPINNER01("", resources.getString(R.string.msg_please_wait));
		 					parseAGInfo(jsonResult);
							
		 					// load Image
		 					downloadAGImage(AGmac,photoURL);
						}
					}

				} else {
					// [ show error ]
					pLog.e("JSON", "getHEInfo fail ...");
					dialogMsg(Cfg.api_getHEInfo, Code, 
							resources.getString(R.string.str_error), Message);
				}
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
				
		
		
		
	    /*-- setHESnapshot --*/
		} else if (API.equals(Cfg.api_setHESnapshot)) {
			try {
				pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject jsonObj_status = jsonObj.getJSONObject("status");
				int Code = jsonObj_status.getInt("code");
				String Message = jsonObj_status.getString("message");
				pLog.i(Cfg.LogTag, "Code : " + Code);
				// Only failure is handled here; a success reply changes nothing on screen.
				if (Code != 1) {
					// show eror
					pLog.e("JSON", "set HE Snapshot fail ...");
					// show dialog
					dialogMsg(Cfg.api_setHESnapshot, Code,
							resources.getString(R.string.str_error), Message);
				}

			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}


		// - - - - - - - - - - - - - - -
		// API : Del HE Snapshot
		} else if (API.equals(Cfg.api_delHESnapshot)) {
			try {
				pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject jsonObj_status = jsonObj.getJSONObject("status");
				int Code = jsonObj_status.getInt("code");
				String Message = jsonObj_status.getString("message");
				pLog.i(Cfg.LogTag, "Code : " + Code);

				if (Code == 1) {
					// Fetches the info again so photoURL and the image show what is left after the
					// delete.
					getHEInfo();
				} else {
					// show eror
					pLog.e("JSON", "del HE Snapshot fail ...");
					// show dialog
					dialogMsg(Cfg.api_delHESnapshot, Code, resources.getString(R.string.str_error), Message);
				}

			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
		
			
		} 
	}	
	
	
	/**************************************************************************
	 * downloadAGImage
	 **************************************************************************/
	public void downloadAGImage(String HEMAC, String URL) {
		// The checks use the photoURL field, not the URL parameter; the only caller here passes
		// photoURL for both. A null, empty or "DefaultAGPhoto" value shows the default background
		// drawable.
		if (photoURL == null || photoURL.equals("DefaultAGPhoto") || photoURL.equals("")) { // no photo : default image
			pLib.e("DOWNLOAD","set AG Image ... Default");
			imgAGImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_toolbar));
			dimissSPINNER01();
		} else {
			// pDB keeps, under the device MAC, the URL the cached file came from. The local file
			// is used only when that URL matches and the file exists. A changed URL or a missing
			// file starts a download.
			String HEMAC_URL = pDB.get(HEMAC, "");
			if (HEMAC_URL.equals(URL)) { // HE URL match ..
				String hePath = getAGPhotoPath(HEMAC);
				File file = new File(hePath);
				if (!file.exists()) {
					// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
					// [Get Bmp] - Get Bmp from Url
					// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
					GetBMPInfo Ptask = new GetBMPInfo("AG", HEMAC, photoURL, false);
					Ptask.execute(new String[]{photoURL});
				} else {
					Bitmap tempBmp = BitmapFactory.decodeFile(hePath);
					pLib.e("DOWNLOAD","Set AG Photo from local [" + HEMAC + "] " + hePath);
					BitmapDrawable ob = new BitmapDrawable(resources, tempBmp);
					imgAGImage.setBackgroundDrawable(ob);
					dimissSPINNER01();
				}
			} else {
				// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
				// [Get Bmp] - Get Bmp from Url
				// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
				GetBMPInfo Ptask = new GetBMPInfo("AG", HEMAC, photoURL, false);
				Ptask.execute(new String[]{photoURL});
			}
		}
	}
	
	
	/**************************************************************************
	 * getAGPhotoPath
	 **************************************************************************/
	private String getAGPhotoPath(String AGMAC) {
		// One cached image per device, named by MAC, inside the same photo folder that
		// createFolder prepares for tempImage.jpg.
		return Environment.getExternalStorageDirectory().toString() + File.separator 
				+ Cfg.APPFOLDER + File.separator + Cfg.PhotoFolderName + File.separator 
				+ AGMAC + ".jpg";
	}	
	
	
	/**************************************************************************
	 * ShowAlert_SelectImage
	 **************************************************************************/
	private void ShowAlert_SelectImage() {
		// Shows the camera, gallery and default-image choices. Size is worked out with integer
		// division: on a 1080x1920 display, the width is (1080/10)*8 = 864 and the height is
		// (1920/10)*4 = 768.
		pLog.i(Cfg.LogTag, "ShowAlert_SelectImage : " + photoURL);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		dialogSelectImage = new Dialog(this, R.style.CustomAlertDialog);
		dialogSelectImage.setContentView(R.layout.select_image);
		dialogSelectImage.setCancelable(true);
		Window dialogWindow = dialogSelectImage.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (width / 10) * 8;
		lp.height = (height / 10) * 4;
		TextView view = (TextView) dialogSelectImage.findViewById(R.id.title_selectimage);
		TextView txtTakePhoto = (TextView) dialogSelectImage.findViewById(R.id.txtTakePhoto);
		txtTakePhoto.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		TextView txtFromGallery = (TextView) dialogSelectImage.findViewById(R.id.txtFromGallery);
		txtFromGallery.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		TextView txtDefaultImg = (TextView) dialogSelectImage.findViewById(R.id.txtDefaultImg);
		txtDefaultImg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		// The default option is hidden only when photoURL is empty or "DefaultAGPhoto". It stays
		// visible when photoURL is null, which is the case before any info reply.
		if (photoURL != null) {
			if (!photoURL.equals("") && !photoURL.equals("DefaultAGPhoto")) {
				txtDefaultImg.setVisibility(View.VISIBLE);
			} else {
				txtDefaultImg.setVisibility(View.GONE);
			}
		} else {
			txtDefaultImg.setVisibility(View.VISIBLE);
		}

		/*************************************************************************
		 * Btn_TakePhoto
		 ************************************************************************/
		txtTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "- Set Image By Take Photo");
				FirebBase.logEvent("0", FirebBase.FB_editHe_selectImage_camera);
				// Each choice dismisses the dialog and clears isShowDialog before it acts, so
				// onKeyDown does not try to dismiss it again.
				dialogSelectImage.dismiss();
				isShowDialog = false;
				launchCamera();
			}
		});
		
		
		/*************************************************************************
		 * Btn_FromGallery
		 ************************************************************************/
		txtFromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "- Set Image From Gallery");
				FirebBase.logEvent("0", FirebBase.FB_editHe_selectImage_gallery);
				dialogSelectImage.dismiss();
				isShowDialog = false;
				launchGallery();
			}
		});
		
		
		/*************************************************************************
		 * Btn_DefaultImg
		 ************************************************************************/
		txtDefaultImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "- Restore Default Image");
				FirebBase.logEvent("0", FirebBase.FB_editHe_selectImage_default);
				dialogSelectImage.dismiss();
				isShowDialog = false;
				ShowAlert_SetDefaultImageNotice();
			}
		});
		
		dialogSelectImage.show();
		isShowDialog = true;
		pLog.e(Cfg.LogTag, "--- dialogSelectImage.show() ---");
	}

	
	/**************************************************************************
	 * ShowAlert_SetDefaultImageNotice
	 **************************************************************************/
	private void ShowAlert_SetDefaultImageNotice() {
		// Asks the user to confirm before the device image is reset to the default. It reuses
		// dialogSelectImage and is 50% of the display height instead of 40%.
		pLog.i(Cfg.LogTag, "ShowAlert_SelectImage");
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		dialogSelectImage = new Dialog(this, R.style.CustomAlertDialog);
		dialogSelectImage.setContentView(R.layout.alertdialog);
		// Not cancelable, so the dialog closes only through the Cancel or YES buttons.
		dialogSelectImage.setCancelable(false);
		Window dialogWindow = dialogSelectImage.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (width / 10) * 8;
		lp.height = (height / 10) * 5;
		
		TextView view = (TextView) dialogSelectImage.findViewById(R.id.title_resetImage);
		
		TextView txtContent = (TextView) dialogSelectImage.findViewById(R.id.txtContent);
		txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		TextView txtCancel = (TextView) dialogSelectImage.findViewById(R.id.txtCancel);
		txtCancel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		TextView txtYES = (TextView) dialogSelectImage.findViewById(R.id.txtYES);
		txtYES.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		/*************************************************************************
		 * Btn_CANCEL
		 ************************************************************************/
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "- Cancel");
				FirebBase.logEvent("0", FirebBase.FB_editHe_resetImage_cancelBTN);
				dialogSelectImage.dismiss();
				isShowDialog = false;
			}
		});

		/*************************************************************************
		 * Btn_YES
		 ************************************************************************/
		txtYES.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "- Set Image To Default");
				FirebBase.logEvent("0", FirebBase.FB_editHe_resetImage_yesBTN);
				dialogSelectImage.dismiss();
				isShowDialog = false;
	
				// Removing the snapshot on the server is how the default image is restored; the
				// reply handler then reloads the info.
				delHESnapshot();
			}
		});

		dialogSelectImage.show();
		isShowDialog = true;
		pLog.e(Cfg.LogTag, "--- dialogSelectImage.show() ---");
	}	

	
	/**
	 * Stores the server URL from HttpParams in CloudServerURL.
	 */
	public void setCloudServerURL() {
		CloudServerURL = HttpParams.getServerURL();
	}

	
	/**************************************************************************
	 * [ HTTP ] Set HTTP Params
	 **************************************************************************/
	private static List<NameValuePair> setParam(String API) {
		// Static, so it reads the static context, APPsessionId and AGmac fields, which initValues
		// sets. The set and delete requests get an empty list because their URIs already carry the
		// MAC and session id.
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		// (getHEInfo)
		// -----------------------------------------------------------------------------------
		if (API.equals(Cfg.api_getHEInfo)) { // GET
			// The info query sends sessionId, innIp when an IP address is found, netMask and
			// smartGenieMac.
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			
			String tempIPAddress = pLib.getIPAddress(context);
			if (tempIPAddress == "") {
				pLog.e("ERROR", "Bad Request : no IPAddress");
			} else {
				listParams.add(new BasicNameValuePair("innIp", tempIPAddress));
			}
			
			String tempNetMask = pLib.getNetMask(context);
			// This assignment replaces the looked-up value, so the netMask sent is always
			// 255.255.255.0.
			tempNetMask = "255.255.255.0";
			if (tempNetMask == "") {
				pLog.e("ERROR", "Bad Request : no NetMask");
			} else {
				listParams.add(new BasicNameValuePair("netMask", tempNetMask));
			}
			
			listParams.add(new BasicNameValuePair("smartGenieMac", AGmac));
			
			// (setHESnapshot)
			// -----------------------------------------------------------------------------------
		} else if (API.equals(Cfg.api_setHESnapshot)) { // POST
			

			// (delHESnapshot)
			// -----------------------------------------------------------------------------------
		} else if (API.equals(Cfg.api_delHESnapshot)) { // DELETE

		}
		return listParams;
	}
	
	
	/**************************************************************************
	 * [Back]
	 **************************************************************************/
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		// Returns true after closing a dialog, so the key is used up. Otherwise it moves to
		// AGMainPage_app2 and returns whatever the superclass returns.
		boolean handled = true;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i(Cfg.LogTag, "[EditHE_app2] [onKeyDown] : Back");
    	    // isShowDialog is checked first, so dialogSelectImage is not touched before any dialog
    	    // has been created.
    	    if (isShowDialog && dialogSelectImage.isShowing()) {
    	        dialogSelectImage.dismiss();
    	        isShowDialog = false;
    	     } else {
				Intent nextPage = new Intent();
				nextPage.setClass(this, AGMainPage_app2.class);
				startActivity(nextPage);
				this.finish();
				handled = super.onKeyDown(KeyCode, Event);
    	     }
			} else {
				handled = super.onKeyDown(KeyCode, Event);
		}
		return handled;
	}

	
	/**
	 * Binds the layout views; btnBack is the title LinearLayout, not an ImageView.
	 */
	private void findViews() {		
		LL = (LinearLayout) findViewById(R.id.ll);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		title1 = (TextView) findViewById(R.id.title1);
		txtItemRename = (TextView) findViewById(R.id.txtItemRename);
		txtAGName = (TextView) findViewById(R.id.txtAGName);
		txtSetAGImage = (TextView) findViewById(R.id.txtSetAGImage);
		llAGPhoto = (LinearLayout) findViewById(R.id.llagphoto);
		
		imgAGImage = (ImageView) findViewById(R.id.imgAG);
	}	
	
	
	/**
	 * Must run after findViews and before any request; the static helpers and the request methods
	 * depend on the fields set here.
	 */
	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);
		isShowDialog= false;
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		
		AGtitle = pDB.get("AGtitle", "1");
		// The MAC and session id come from pDB, where earlier screens are expected to have stored
		// them.
		AGmac = pDB.get("AGmac", "1");
		AGtitle = pDB.get("AGtitle", "1");
		RENAME_AG = "";
		RENAME_PS = "";
		PSID = "";
		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId", "1");

		
		/*************************************************
		* [ Set AG's Image Area height ]
		 ************************************************/
		String height = pDB.get("AGCardHeight", "");
		llAGPhoto.getLayoutParams().height = Integer.valueOf(height);
		llAGPhoto.requestLayout();
		pDB.set("AppAction", "doNothing");
		
		
		/*************************************************
		* [ getHEInfo ]
		 ************************************************/
		smartGenieId = null;
		smartGenieName = null;
		ismartGenieStatusCode = 0;
		iuserType = 0;
		macAddr = null;
		iisALive = 0;
		bisAtLan = false;
		smartGenieInnerIP = null;
		smartGenieNetmask = null;
		wifiMacAddress = null;
		fwVer = null;
		idevType = 0;
		ownerId = null;
		lat = null;
		lng = null;
		photoURL = null;
		
		
		/*************************************************
		* Set View Style
		 ************************************************/				
		uploading = false;
		setCloudServerURL();

		if (TestDriveMode) {
			txtAGName.setText("My Home");
		} else {
			txtAGName.setText(AGtitle);			
		}
		
		/*************************************************
		  * Image 
		  * Create a path where we will place our picture
		  * (tempImage.jpg)
		  ************************************************/
		createFolder(Cfg.PhotoFolderName);
		File tempImage = new File(FolderPath, FileName_tempImage);
		outputFileUri = Uri.fromFile(tempImage);			
		
		
		/****************************************************
		* showDemoOnlyText 
		****************************************************/
		if(TestDriveMode){
			MsgHandle.showDemoOnlyText(context, LL);   	
	    }	
		
	}
	

	private boolean loadHEImage() {
		return false;
	}	

	
	/**
	 * Sets FolderPath as a side effect; returns true if the folder already existed or mkdirs
	 * created it.
	 */
	private boolean createFolder(String folderName) {
		FolderPath = 	Environment.getExternalStorageDirectory().toString() + File.separator
				+ Cfg.APPFOLDER + File.separator + folderName;
		pLib.e(Cfg.LogTag,"    FolderPath : " + FolderPath);
	
		File out = new File(FolderPath);
		boolean res;
	    if(!out.exists()){
	    	res = out.mkdirs();
	    	pLib.e(Cfg.LogTag,"    mkdirs : "+ res);
	    } else {
	    	res = true;
	    	pLib.e(Cfg.LogTag,"    dir exists");
	    }
		
		return res;
	}	

	
	/**
	 * Called from GetBMPInfo.doInBackground on a worker thread. AsyncTask makes the value visible
	 * to onPostExecute, which reads AGPHOTO on the UI thread.
	 */
	public void setBMP(Bitmap tBMP) {
		this.AGPHOTO = tBMP;
	}	
	
	
	/**
	 * Creates and registers a new receiver on every start; onStop unregisters it, so there is one
	 * registration for each visible period.
	 */
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
		
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			pLog.e(Cfg.LogTag, "[AGMainPage_app2] : onReceive : " + intent.getAction().toString());
				
				if (intent == null) {
					return;
				}
				
				/**************************************************************
				 * setHESnapshot : upload snapshot
				 *************************************************************/
		        if (intent.getAction().equals(broadcastSetSnapshot)) {
					SPINNER01("", resources.getString(R.string.msg_please_wait));
		        	pLog.i(Cfg.LogTag, "[setHESnapshot] ");
		        	String API = Cfg.api_setHESnapshot;
		        	String URI = HttpParams.setHttpParams(API) + AGmac + "/snapshot?sessionId="
		        			+ APPsessionId;
		        	uploadHESnapshot(APPsessionId, URI, "", AGSnapshotPath, broadcastSetSnapshotCompleted);
		        	uploading = true;
		        	
		        	
		        	/**************************************************************
					 * setHESnapshotCompleted
					 *************************************************************/
		        } else if (intent.getAction().equals(broadcastSetSnapshotCompleted)) {
					dimissSPINNER01();
					pLog.i(Cfg.LogTag, "[setHESnapshot] DONE !!");
					uploading = false;
					getHEInfo();
		        } 
				
			}
		};
	
		
		/**************************************************************
		 * broadcast Filter
		 *************************************************************/
		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction(broadcastSetSnapshot);
		filterSend.addAction(broadcastSetSnapshotCompleted);
	
		// On Android 13 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent
		// from inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filterSend, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filterSend);
		}
		pLog.i("TAG", "[ registerReceiver ] ");
	}
		
	
	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[EditHE_app2] onStop");
		super.onStop();
		pLog.i("TAG", "unregisterReceiver : mBroadcastReceiver ");
		// Guarded because mBroadcastReceiver stays null until onStart has run.
		if(mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		
	}
	
	
	/**************************************************************************
	 * AsynTask
	 * Get Bitmap Info
	 **************************************************************************/
	class GetBMPInfo extends AsyncTask<String, Integer, String> {
		/**
		 * TYPE selects the handling in both callbacks; only "AG" is acted on. devMAC names the
		 * cache file and the pDB key.
		 */
		private String TYPE;
		private String devMAC;
		private String targetURL;
		private int targetID;
		private String URL;
		private boolean isNeedGaryscale;

		/**
		 * Stores the URL in targetURL; onPostExecute saves that value as the cached URL for
		 * devMAC.
		 */
		public GetBMPInfo(String TYPE, String devMAC, String URL, boolean isNeedGaryscale) {
			this.TYPE = TYPE;
			this.devMAC = devMAC;
			this.targetURL = URL;
			this.isNeedGaryscale = isNeedGaryscale;
		}

		/**
		 * Downloads and decodes the image on a worker thread. IO failures are printed, and bmp
		 * stays null. It returns TYPE so onPostExecute knows what to update.
		 */
		@Override
		protected String doInBackground(String... params) {
			String targetURL = params[0];
			URL url = null;
			Bitmap bmp = null;
			pLog.i("GetBMPInfo", "  GET " + TYPE + " [ " + targetID + " ] :" + targetURL);
			try {
				url = new URL(targetURL);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			try {
				if (TYPE.equals("AG")) {
					// Hands the bitmap to the activity through setBMP; doInBackground must not
					// touch the views.
					EditHE_app2.this.setBMP(bmp);
				}
			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "ERROR     : set [" + targetID + "] BMP error !!");
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}
			return TYPE;
		}

		@Override
		protected void onPostExecute(String TYPE) {
			pLog.i("GetBMPInfo", "onPostExecute() : " + TYPE);

			try {
				if (TYPE.equals("AG")){
					BitmapDrawable bmpDrawable = new BitmapDrawable(resources, AGPHOTO); 
					imgAGImage.setBackgroundDrawable(bmpDrawable);
					String hePath = getAGPhotoPath(devMAC);
					saveFile(AGPHOTO, hePath, 100);
					pDB.set(devMAC, targetURL);
					pLib.i("GetBMPInfo", "set AG [" + devMAC + "] " + URL);
				}
			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "ERROR     : get [" + targetID + "] BMP error !!");
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}

			// Dismissing the spinner outside the try ensures it closes even if showing or caching
			// the image throws.
			EditHE_app2.this.dimissSPINNER01();
		}

	}	


	/**************************************************************************
	 * [UPLOAD] Upload HE Snapshot to Server
	 **************************************************************************/
	public void uploadHESnapshot(String APPSessionID, String serverURL, String MusicName, String MusicPath, String actCallback) {
		
		// Uploads only when the file exists, passing actCallback through to pLib.startUploadMusic.
		// When called from the receiver, actCallback is the completion action that ends the upload
		// state. A missing file shows an error dialog with code 0 instead.
		String Path = MusicPath;
		File filepath = new File(Path);
		
		if (filepath.exists()) {
			pLib.i("[UPLOAD]", "[UPLOAD] ServerURL   : " + serverURL);
			pLib.i("[UPLOAD]", "[UPLOAD] MusicPath   : " + MusicPath);
			pLib.i("[UPLOAD]", "[UPLOAD] actCallback : " + actCallback);
			pLib.startUploadMusic(context, APPSessionID, serverURL, MusicName, Path, actCallback);
		} else {
			// [ show error ]
			String title = resources.getString(R.string.str_error);
			String msg = resources.getString(R.string.msg_n999009);
			dialogMsg(Cfg.api_setHESnapshot, 0, title, msg);
		}
	}

}
