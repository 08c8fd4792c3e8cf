/*
 * An Android activity that lets the user pick a horizontal strip of a photo and save it as an
 * image for the value stored under "AGmac". init reads stored values and the source bitmap from
 * EditHE_app2.getBitmap(). findViews then fits that bitmap to the screen, applies its EXIF
 * rotation and shows it dimmed, with a full-width crop box centred on it. Each touch on the image
 * goes through getDirection2 and delDrag, which move the box vertically and keep it inside the
 * bitmap; reSetImage2 then redraws the undimmed strip and stores it in bmpResult. Save, Cancel and
 * Back act according to isCropedMode: the first Save shows a preview, the second writes the file
 * and returns to EditHE_app2. The geometry and bitmaps live in static fields, so they are shared
 * by every instance of this activity.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropAGImage extends UicBaseActivity {

	private String Logtag = "testAlbum";
	private String ScreenLabel = "CropAGImage";
	
	/* variable */
	private static int appStatus;
	/**
	 * Set to this instance in init; onDestroy clears the static bitmaps and views only while this
	 * still points at the instance being destroyed.
	 */
	private static Context context;
	private static Resources resources;
	/**
	 * False while the user is positioning the box, true after the first Save has shown the
	 * preview; showCropedMode is the only shown code that changes it apart from init and the save
	 * path.
	 */
	private static boolean isCropedMode;
	private static boolean isGetImageViewSize;
	ContentResolver cr;
	private AlertDialog alertDialog;
	private Handler handler;

	/* resource */
	private LinearLayout btnSave;
	private LinearLayout btnCancel;
	private LinearLayout llTitleBar;
	private TextView txtAGName;
	private LinearLayout llOriImage;
	private LinearLayout llCropImage;
	private MyImageView imgOri;
	private ImageView imgCancel;
		
	/* logic variable */
	static Bitmap bmpResult = null;
	/**
	 * Polling task made by getImageViewSize; kept in a field so that onDestroy can remove it from
	 * handler.
	 */
	private Runnable sizeCheck;
	/**
	 * cardHeight is read as a decimal integer string and used both as the title bar height and,
	 * after scaling, as the crop box height.
	 */
	String cardHeight, cardWidth;
	Bitmap bitmap;
	
	Uri outputFileUri; 
	/**
	 * Read in init with "1" passed as the default argument; getAGPhotoPath uses it as the file
	 * name of the final image.
	 */
	static String AGmac;
	/**
	 * Set by createFolder during init; the preview file tempImageCroped.jpg is written in this
	 * directory.
	 */
	private String FolderPath;
	String filePath;
	
	private int myImageView_Width;
	private int myImageView_Height;
	/**
	 * The same view as imgOri, held statically so that the static redraw methods can reach it.
	 */
	static MyImageView myImageView = null;
	/**
	 * The screen-fitted, rotated copy of the source bitmap; every crop coordinate in this class is
	 * in its pixel space.
	 */
	static Bitmap resizedBmp = null;
	static Bitmap maskImage = null;
	
	Paint paint;
	/**
	 * Starts at 300; delDrag sets it to cropBoxWidth each time a gesture ends.
	 */
	static int fSize = 300;
	static int offsetX = 0;
	static int offsetY = 0;
	static int centerX = 0;
	static int centerY = 0;
	/**
	 * Hit slop in pixels for getDirection2; corner zones reach this far on both sides of a corner,
	 * edge bands only inward.
	 */
	static int tolerance = 100;
	static int tempCenterX = 0;
	static int tempCenterY = 0;
	static int tempLTX = 0;
	static int tempLTY = 0;
	
	/**
	 * Top-left of the crop box as of the last finished gesture; getDirection2 classifies new
	 * touches against it.
	 */
	static PointF LeftTopPoint = new PointF();
	/**
	 * Top-left while a drag is in progress; reSetImage2 draws from its y, and ACTION_UP copies it
	 * into LeftTopPoint.
	 */
	static PointF tempLeftTopPoint = new PointF();
	/**
	 * Position of the ACTION_DOWN; move offsets are measured from here, so they are the total
	 * displacement of the gesture.
	 */
	static PointF TouchPoint = new PointF();
	static PointF tempCPoint = new PointF();
	
	/**
	 * Equal to the width of resizedBmp, so the box always spans the whole image and only moves
	 * vertically.
	 */
	static int cropBoxWidth; 
	/**
	 * Derived in findViews from cardHeight scaled by the ratio of bitmap width to screen width.
	 */
	static int cropBoxHeight;
	static String FileName_tempImageCroped = "tempImageCroped.jpg";
	
	
	
	/** > Operation Value <**/
	// for image
	Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    
    // filter
    int minFrameSize = 300;
    
    // for drag
	private static final int NONE = 0x10;
	private static final int LEFT_TOP = 0x11;
	private static final int TOP = 0x12;
	private static final int RIGHT_TOP = 0x13;
	private static final int LEFT = 0x14;
	private static final int CENTER = 0x15;
	private static final int RIGHT = 0x16;
	private static final int LEFT_BOTTOM = 0x17;
	private static final int BOTTOM= 0x18;
	private static final int RIGHT_BOTTOM = 0x19;
	
	/**
	 * Chosen once per gesture on ACTION_DOWN and reset to NONE on ACTION_UP.
	 */
	private int dragDirection;
	private int oriLeft;
	private int oriRight;
    private int oriTop;
    private int oriBottom;
    
	private int offset = 20;
	
    // for layout
	private DisplayMetrics mPhone;
	protected int screenHeight;
	protected int screenWidth;
	protected int lastX, lastY;
	

	// ############### ############### ############### ###############

	
protected Paint paint2 = new Paint();


/** ====================================================================================================
 *  
 * 		[0] default !!
 *  
 ===================================================================================================== **/	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// There are no braces, so only the getResources call depends on the font scale;
		// super.onConfigurationChanged runs on every change.
		if (newConfig.fontScale != 1) //1非正常顯示
			getResources(); //調整字型為正常顯示
			super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public Resources getResources() {
		// Forces a font scale of 1 by replacing the configuration with a default one whenever the
		// scale differs. setToDefaults resets every field of the new Configuration, not only
		// fontScale, and updateConfiguration applies it to the same Resources object that is
		// returned.
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale!=1) {//非預設值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//設置預設
			res.updateConfiguration(newConfig, res.getDisplayMetrics() );
		}
		return res;
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  pLib.e(Logtag, ScreenLabel+" : onCreate" );
	  SendLog.sendPageLog(ScreenLabel,"onCreate");
	  
   	  // init must run first, because findViews reads resources, bitmap and cardHeight, which init
   	  // sets.
   	  init();
	  findViews();
	  
	  
	  btnSave.setOnClickListener(new View.OnClickListener() {
		  
		  @Override
		  public void onClick(View v) {
			  // Second Save: the user has already seen the preview, so the strip is written to its
			  // final path and the activity returns to the editor.
			  if(isCropedMode)	{	pLib.i("view","SAVE - CropMode "); 
			  	String hePath = getAGPhotoPath(AGmac);
    			// bmpResult holds the last strip drawn by reSetImage2, so what is saved is exactly
    			// the strip currently shown.
    			EditHE_app2.saveFile(bmpResult, hePath , 100);
    			Handler handler = new Handler();
    			
    			
    			// This is a local Handler on the main thread, not the handler field, so onDestroy
    			// does not cancel it. The broadcast still fires 400 ms later, after finish() has
    			// run.
    			handler.postDelayed(new Runnable() {
		    		
		    		@Override
		    		public void run() {
		    			pLog.e("SendBroadcast", "SendBroadcast UIC.AGMainPage_app2.SETHESNAPSHOT !!" );
		    			String Tag = "UIC.AGMainPage_app2.SETHESNAPSHOT";
		    			Intent broadCastIntent = new Intent(Tag);
		    			sendBroadcast(broadCastIntent);
		    		}
		    	}, 400);
    			
    				 pLib.i("view","goto EditHE_app2");
         			 // PageFrom is set before startActivity so that EditHE_app2 can tell it was
         			 // reached from a saved crop.
         			 EditHE_app2.PageFrom = "SETHESNAPSHOT_CropAGImage";
        			 isCropedMode = false;
        			 Intent nextPage = new Intent();
        		     nextPage.setClass(CropAGImage.this, EditHE_app2.class);
        		     startActivity(nextPage);
        		     finish();	
    		   	} else {pLib.i("view","SAVE - OriMode ");
        			SPINNER01("", null);
        			
        			// First Save: the strip is written to a temporary file in FolderPath, read
        			// back and shown as the title bar background to preview it.
        			final File tempImage = new File(FolderPath, CropAGImage.FileName_tempImageCroped);
        			
        			outputFileUri = Uri.fromFile(tempImage);
        			String hePath = outputFileUri.getPath();
        			// This class's saveFile encodes PNG even though the name ends in .jpg;
        			// BitmapFactory.decodeFile detects the format from the data, so the read-back
        			// still works.
        			saveFile(bmpResult, hePath , 100);
        			
        	        Bitmap cropedBitmap = BitmapFactory.decodeFile(hePath);
        			BitmapDrawable background = new BitmapDrawable(cropedBitmap);
        	        
        	        llTitleBar.setBackgroundDrawable(background);
        			// The title bar is set to cardHeight pixels tall so that the preview appears
        			// at the card's own height.
        			llTitleBar.getLayoutParams().height = Integer.valueOf(cardHeight);			
        			
        			showCropedMode(true);
        			
        			dimissSPINNER01();
    		   	}
	  		
		  }
	  });
	  
	  
	  
	  
	  btnCancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancel in preview mode only returns to positioning; the crop position and bmpResult
			// are kept.
			if(isCropedMode) {	pLib.i("view","Cancel - CropedMode "); 
				
				showCropedMode(false);
				
				
			} else { pLib.i("view","Cancel - OriMode "); 
				// Cancel while positioning clears PageFrom and goes back to the editor without
				// saving anything.
				EditHE_app2.PageFrom = "";
				Intent nextPage = new Intent();
	    	    nextPage.setClass(CropAGImage.this, EditHE_app2.class);
	    	    startActivity(nextPage);
	    	    finish();
	    	    
			}
		}
	});
	  
	  
	  
	  // Every event is handled, whatever its action. ACTION_DOWN picks the zone from the committed
	  // box, delDrag updates the temporary geometry, and reSetImage2 repaints. Returning true is
	  // what makes the view receive the MOVE and UP events that follow a DOWN.
	  myImageView.setOnTouchListener(new View.OnTouchListener() {
		   
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		   int action = event.getAction();
		   									
		   if(action == MotionEvent.ACTION_DOWN) {
			   	 TouchPoint.set( (int)event.getX(), (int)event.getY());
			   	 pLib.i("view"," > touch ... "+ event.getX() + " , "+ event.getY());
			   	 dragDirection = getDirection2((int)event.getX(), (int)event.getY());
		   }
		   
		   delDrag(v, event, action);
		   
		   reSetImage2();
		   
		   return true;
		  }
	 });
	  
	}

	
	
	@Override
	public void onDestroy() {
		// Stops the measuring poll so that it cannot run against a destroyed activity.
		if (handler != null) handler.removeCallbacks(sizeCheck);
		// A newer instance may already have replaced these statics in its own init; the identity
		// check keeps this instance from clearing them.
		if (context == this) {
			context = null;
			resources = null;
			myImageView = null;
			resizedBmp = null;
			maskImage = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds <external storage>/<Cfg.APPFOLDER>/<Cfg.PhotoFolderName>/<AGMAC>.jpg, inside the same
	 * folder that init creates through createFolder.
	 */
	private String getAGPhotoPath(String AGMAC) {
		
		String path = Environment.getExternalStorageDirectory().toString() + File.separator + Cfg.APPFOLDER 
		
				+File.separator + Cfg.PhotoFolderName + File.separator + AGMAC + ".jpg";
				return path;
		
	}
	
	/**
	 * Writes the bitmap as PNG and returns compress's result. It returns false for a null bitmap
	 * or path, or when the stream cannot be opened or closed. PNG is lossless, so compress has no
	 * effect on the output.
	 */
	public boolean saveFile(Bitmap bitmap, String path, int compress) {
        boolean result = false;
        if (bitmap != null && path != null) {
            pLib.e(Cfg.LogTag, "        path     : " + path);           
            pLib.e(Cfg.LogTag, "        compress : " + compress);           
        	try {
                FileOutputStream out = new FileOutputStream(path);
                result = bitmap.compress(Bitmap.CompressFormat.PNG, compress, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        	pLib.e(Cfg.LogTag, "          result : " + result);
        }
        return result;
    }

	
	protected void initScreenW_H() { 
        screenHeight = this.getResources().getDisplayMetrics().heightPixels - 40;  
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;  
    } 
	

	
	
	
/** ====================================================================================================
 *  
 * 		[n] Crop Related..
 *  
 ===================================================================================================== **/	

	protected void delDrag(View v, MotionEvent event, int action) {
		
		// Applies a touch to the temporary geometry only; LeftTopPoint and the centre change only
		// when the finger lifts.
		pLib.e("view", "    ... center "+ centerX +" , "+ centerY);
		
		switch (action)		
		{
		 	case MotionEvent.ACTION_MOVE:
			
		 		// The offset is measured from the DOWN point and added to the committed centre,
		 		// not to the last temporary one, so MOVE events do not add up. Example: centerY
		 		// 800 and DOWN at y 700, then a MOVE to y 760 gives offsetY 60 and tempCenterY
		 		// 860.
		 		offsetX = (int)event.getX()-(int)TouchPoint.x;
		 		offsetY = (int)event.getY()-(int)TouchPoint.y			 		
		 			;
		 			
		 		checkOffset(offsetX, offsetY);
		 		
		 		pLib.w("view", "     center  : "+ centerX +" , "+ centerY);
				pLib.w("view", "     offsetX : "+(int)event.getX()+" - "+ (int)TouchPoint.x +" = "+offsetX);
				pLib.w("view", "     offsetY : "+(int)event.getY()+" - "+ (int)TouchPoint.y +" = "+offsetY);
			
		 		// A gesture that starts in a corner zone leaves the box where it is. Every other
		 		// zone, including NONE, moves the whole box through center().
		 		switch(dragDirection)
		 		{	 
		 			case LEFT_TOP :		 			
		 				break;
		 			
		 			case LEFT_BOTTOM :
		 				break;
		 				
		 			case RIGHT_TOP :
		 				
		 				break;
		 				
		 			case RIGHT_BOTTOM :
		 				break;
		 				
		 			case TOP :
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);
		 				break;
		 				
		 			case BOTTOM :
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);
		 				break;
		 				
		 			case LEFT :
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);
		 				break;
		 				
		 			case RIGHT :
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);
		 				break;
		 				
		 			case CENTER :
		 				
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);         

		 				break;
		 				
		 			case NONE :
		 				tempCenterX = centerX+ offsetX ;
		 				tempCenterY = centerY+ offsetY ;
		 				
		 				center(v, tempCenterX, tempCenterY);
		 				break;
		 				
		 			default :
		 				break;
		 		}
		 		
		 		break;
		 		
		 	case MotionEvent.ACTION_UP:
		 		pLib.e("view", " UP ... " );
		 		
		 		// Commits the drag. Example: tempLeftTopPoint (0, 650) with a 1080 x 300 box gives
		 		// centre (540, 800), the point the next gesture's offsets are added to.
		 		centerX = (int)tempLeftTopPoint.x + cropBoxWidth/2;
		 		centerY = (int)tempLeftTopPoint.y + cropBoxHeight/2;
		 		LeftTopPoint.set(tempLeftTopPoint.x, tempLeftTopPoint.y);	
		 		fSize = cropBoxWidth;
		 		
		 		
		 		
		 		pLib.e("view", "    ... new center  "+ centerX +" , "+ centerY);
		 		pLib.e("view", "    ... new LeftTop "+ LeftTopPoint.x +" , "+ LeftTopPoint.y);
				pLib.e("view", "    ... new fSize   "+ fSize);
				
				// Resetting the zone and touch point here keeps a later MOVE without a new DOWN
				// from reusing this gesture's state.
				dragDirection = NONE;	
				TouchPoint.set(0, 0);
				
				break;
		 	
		 		default : 
		 			break;
		 	}		
	}

	
	private int checkOffset(int x, int y)
	{
		return x;
		
	}

	
	
	
	
	private void adjustEdge(int position, int offset) {
		
		int rewidth = resizedBmp.getWidth();
		int reheight = resizedBmp.getHeight();
		
		int pltX = (int)LeftTopPoint.x;
		int pltY = (int)LeftTopPoint.y;
		
		
		
		if(position == RIGHT_TOP || position == RIGHT_BOTTOM) { offset = -1*offset ;	}
		pLib.e("view", "     offset        " + offset);
		int pLTX = pltX +offset;
		int pLTY = pltY +offset;
		
		
		pLib.e("view", "    now lt X Y   " + pltX + " , " + pltY );
		pLib.e("view", "      temp X Y   " + pLTX + " , " + pLTY );
		
		int pFsize = (centerX-pLTX)*2;
		
		
		switch(position)
		{
			case 	RIGHT_TOP	:
			case	RIGHT_BOTTOM	:
				
					if(pLTX >0 && pLTY >0 && pLTX<rewidth && pLTY<reheight
							&& pLTX+pFsize < rewidth &&pLTY+pFsize < reheight
							&& centerX - pLTX > minFrameSize/2 &&centerY - pLTY > minFrameSize/2 ){
						
						tempLeftTopPoint.set(pLTX, pLTY);	
						cropBoxWidth = pFsize;
						
						pLib.e("view", "    ... set Right side!!");
						pLib.e("view", "            pLT X Y      " + pLTX + " , " + pLTY );
						pLib.e("view", "            new lt       " + tempLeftTopPoint.x + " , " + tempLeftTopPoint.y );
						
					}

					break;
			case	LEFT_TOP	:
			case	LEFT_BOTTOM	:
					
					
					if(pLTX >0 && pLTY >0 && pLTX<rewidth && pLTY<reheight
							&& pLTX+pFsize < rewidth &&pLTY+pFsize < reheight
							&& centerX - pLTX > minFrameSize/2 &&centerY - pLTY > minFrameSize/2 ){
						
						tempLeftTopPoint.set(pLTX, pLTY);	
						cropBoxWidth = pFsize;
						
						pLib.e("view", "    ... set Left side!!");
						pLib.e("view", "            pLT X Y      " + pLTX + " , " + pLTY );
						pLib.e("view", "            new lt       " + tempLeftTopPoint.x + " , " + tempLeftTopPoint.y );
						
					}
					break;
		}
		
	}
	
	/**
	 * Returns a box centre that keeps the box fully inside resizedBmp vertically; the x coordinate
	 * is always half the box width.
	 */
	private PointF checkScope(int tempCenterX, int tempyCenterY )
	{
		
		int offset = cropBoxWidth/2;
		int offsetH = cropBoxHeight/2;
		
		int rewidth = resizedBmp.getWidth();
		int reheight = resizedBmp.getHeight();
		
		PointF Point = new PointF();
		
		// the crop box spans the full width, so only the vertical position is clamped
		int imgX = offset;
		int imgY;
		
		// Example with a bitmap 1600 high and a box 300 high (offsetH 150): centre 100 becomes
		// 150, so the top is 0. Centre 1550 becomes 1600 - 300 + 150 = 1450, so the bottom is
		// 1600. Centre 800 is kept.
		if (tempyCenterY - offsetH < 0)				 { imgY = offsetH; 	} 
		else if(tempyCenterY -offsetH +cropBoxHeight > reheight)		 { imgY = reheight-cropBoxHeight+offsetH; 	}
		else
		{
			imgY = tempyCenterY;				
			if(imgY+offsetH > reheight) 	{imgY = 0 ; }
			
			
		}
			
		Point.set(imgX, imgY);
		
		return Point;
	}

	
	
	private int checkScopeX(int x)
	{
		
		int offset = fSize/2;
		
		int rewidth = resizedBmp.getWidth();
		int reheight = resizedBmp.getHeight();
		
		
		PointF Point = new PointF();
		
		int imgX;
		
		
		
		if (x-offset < 0)				 { imgX = offset; 	} 
		else if(x+offset > rewidth)		 { imgX = rewidth-offset; 	}
		else
		{
			imgX = x;				
			if(imgX+offset > rewidth) 	{imgX = 0 ; }
			
			
		}
		
		return imgX;
	}
	
	
	/**
	 * Clamps the requested centre and turns it into the temporary top-left corner; the View
	 * argument is not used. Example: a clamped centre (540, 1450) with a 1080 x 300 box gives a
	 * top-left of (0, 1300).
	 */
	private void center(View v, int tempx , int tempy )
	{
		tempCPoint = checkScope(tempx, tempy);
					
		
		pLib.e("view", " final center   ... " + tempCPoint.x + " , " + tempCPoint.y );
		
		tempLeftTopPoint.set(tempCPoint.x - cropBoxWidth/2, tempCPoint.y - cropBoxHeight/2);
		
	}
		
		
	private void top(View v, int dy, int offset_y)
	{
		LeftTopPoint.y = LeftTopPoint.y +offset_y;
		
		fSize = fSize + offset_y*2;
	}
	private void bottom(View v, int dy)
	{
		
	}
	private void left(View v, int dx, int offset_x)
	{
		LeftTopPoint.x = LeftTopPoint.x +offset_x;
		
		fSize = fSize + offset_x*2;
	}
	private void right(View v, int dx)
	{
		
	}
	
	
	
	
	
	
	
	protected int getDirection(int x, int y)
	{
		// LEFT-TOP
		if(x > LeftTopPoint.x && x < LeftTopPoint.x + tolerance &&
				y > LeftTopPoint.y && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... LEFT_TOP");
			return LEFT_TOP;
		}
		// RIGHT-TOP
		else if(x > LeftTopPoint.x + fSize - tolerance && x < LeftTopPoint.x + fSize &&
				y > LeftTopPoint.y && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... RIGHT_TOP");
			return RIGHT_TOP;
		}
		// LEFT-BOTTOM
		else if(x > LeftTopPoint.x && x < LeftTopPoint.x + tolerance &&
				y > LeftTopPoint.y + fSize - tolerance && y < LeftTopPoint.y + fSize)
		{
			pLib.e("view", " touch ... LEFT_BOTTOM");
			return LEFT_BOTTOM;
		}
		// RIGHT-BOTTOM
		else if(x > LeftTopPoint.x + fSize - tolerance && x < LeftTopPoint.x + fSize &&
				y > LeftTopPoint.y + fSize - tolerance && y < LeftTopPoint.y + fSize)
		{
			pLib.e("view", " touch ... RIGHT_BOTTOM");
			return RIGHT_BOTTOM;
		}
		// LEFT
		else if(x > LeftTopPoint.x && x < LeftTopPoint.x + tolerance)
		{
			pLib.e("view", " touch ... LEFT");
			return LEFT;
		}
		// TOP
		else if(y > LeftTopPoint.y && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... TOP");
			return TOP;
		}
		// RIGHT
		else if(x > LeftTopPoint.x + fSize - tolerance && x < LeftTopPoint.x + fSize)
		{
			pLib.e("view", " touch ... RIGHT");
			return RIGHT;
		}
		// BOTTOM
		else if(y > LeftTopPoint.y + fSize - tolerance && y < LeftTopPoint.y + fSize)
		{
			pLib.e("view", " touch ... BOTTOM");
			return BOTTOM;
		}
		// CENTER
		else if(x > LeftTopPoint.x + tolerance && x < LeftTopPoint.x + fSize - tolerance &&
				y > LeftTopPoint.y+ tolerance && y < LeftTopPoint.y + fSize - tolerance)
		{
			pLib.e("view", " touch ... CENTER");
			return CENTER;
		}
		else
		{
			pLib.e("view", " touch ... NONE");
			return NONE;
		}
	}
	
	/**
	 * Classifies a touch against the committed box, taking the first test that matches. Corners
	 * are 2*tolerance squares centred on each corner. Edge bands lie inside the box and limit only
	 * one axis, so a touch far outside still matches them. Example, box (0,650) 1080 x 300: (540,
	 * 900) matches none of the corners, LEFT, TOP or RIGHT, and falls in the BOTTOM band (850 to
	 * 950). A box no taller than 2*tolerance has no CENTER band.
	 */
	protected int getDirection2(int x, int y)
	{
		// LEFT-TOP
		if(x > LeftTopPoint.x - tolerance && x < LeftTopPoint.x + tolerance &&
				y > LeftTopPoint.y - tolerance && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... LEFT_TOP");
			return LEFT_TOP;
		}
		// RIGHT-TOP
		else if(x > LeftTopPoint.x + cropBoxWidth - tolerance && x < LeftTopPoint.x + cropBoxWidth + tolerance &&
				y > LeftTopPoint.y - tolerance && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... RIGHT_TOP");
			return RIGHT_TOP;
		}
		// LEFT-BOTTOM
		else if(x > LeftTopPoint.x - tolerance && x < LeftTopPoint.x + tolerance &&
				y > LeftTopPoint.y + cropBoxHeight - tolerance && y < LeftTopPoint.y + cropBoxHeight + tolerance)
		{
			pLib.e("view", " touch ... LEFT_BOTTOM");
			return LEFT_BOTTOM;
		}
		// RIGHT-BOTTOM
		else if(x > LeftTopPoint.x + cropBoxWidth - tolerance && x < LeftTopPoint.x + cropBoxWidth + tolerance &&
				y > LeftTopPoint.y + cropBoxHeight - tolerance && y < LeftTopPoint.y + cropBoxHeight + tolerance)
		{
			pLib.e("view", " touch ... RIGHT_BOTTOM");
			return RIGHT_BOTTOM;
		}
		// LEFT
		else if(x > LeftTopPoint.x && x < LeftTopPoint.x + tolerance)
		{
			pLib.e("view", " touch ... LEFT");
			return LEFT;
		}
		// TOP
		else if(y > LeftTopPoint.y && y < LeftTopPoint.y + tolerance)
		{
			pLib.e("view", " touch ... TOP");
			return TOP;
		}
		// RIGHT
		else if(x > LeftTopPoint.x + cropBoxWidth - tolerance && x < LeftTopPoint.x + cropBoxWidth)
		{
			pLib.e("view", " touch ... RIGHT");
			return RIGHT;
		}
		// BOTTOM
		else if(y > LeftTopPoint.y + cropBoxHeight - tolerance && y < LeftTopPoint.y + cropBoxHeight)
		{
			pLib.e("view", " touch ... BOTTOM");
			return BOTTOM;
		}
		// CENTER
		else if(x > LeftTopPoint.x + tolerance && x < LeftTopPoint.x + cropBoxWidth - tolerance &&
				y > LeftTopPoint.y+ tolerance && y < LeftTopPoint.y + cropBoxHeight - tolerance)
		{
			pLib.e("view", " touch ... CENTER");
			return CENTER;
		}
		else
		{
			pLib.e("view", " touch ... NONE");
			return NONE;
		}
	}
	
	
	
	/**
	 * The view is not measured yet during onCreate, so this re-posts itself every 200 ms until the
	 * measured width is non-zero, then sets isGetImageViewSize and stops.
	 */
	private void getImageViewSize(){		
		handler = new Handler();
		sizeCheck = new Runnable() {
		@Override
		public void run() {
			if (myImageView.getMeasuredWidth() == 0) {
				pLib.e("view", "  @_@  ... x myImageView size : " + myImageView.getWidth() + " x " + myImageView.getHeight());
				handler.postDelayed(sizeCheck, 200);									
			}else{
				pLib.e("view", "  @_@  ... v myImageView size : " + myImageView.getWidth() + " x " + myImageView.getHeight());
			   
				
			   isGetImageViewSize = true;		    
			   
			}		
		}
		};
		// The Handler is created on the main thread, so each check also runs there.
		handler.postDelayed(sizeCheck, 200);
	}
   
   /**
    * The dialog cannot be cancelled, so OK is the only way to close it; alertDialog is kept so
    * that the listener can dismiss it.
    */
   private void ShowNoticeDialog(String Title, String Message){
		// 建立Dialog並設置相關屬性
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder
		    .setIcon(android.R.drawable.ic_dialog_info)
		    .setTitle(Title)
		    .setMessage(Message)
		    .setCancelable(false)
		    .setPositiveButton("OK",new DialogInterface.OnClickListener(){
		     @Override
		     public void onClick(DialogInterface dialog, int id) {
		     //按下PositiveButton的onClick event		   
			alertDialog.dismiss();

					   
		   }			  
	  });
	   alertDialog = builder.create();
	   alertDialog.show();
   }	
  
	private void init() {
		   
	   pLib.w(Logtag, "        ... init");
	   	  // context and resources are static and used by the static redraw methods.
	   	  context = this;
		  resources = getResources();	  	
		  
		  AGmac = pDB.get("AGmac", "1");
		
		  cr = getContentResolver();   
		  // findViews reads this bitmap's size without a null check, so a bitmap must be available
		  // from EditHE_app2 before this activity starts.
		  bitmap = EditHE_app2.getBitmap();		   
		  		  
		  isGetImageViewSize = false;
		  isCropedMode = false;
		  
		  
		  // The default is an empty string; findViews parses the value with Integer.valueOf.
		  cardHeight = pDB.get("AGCardHeight", "");

		  pLog.i(Cfg.LogTag, "AG Card Height : "+cardHeight);

		  // Sets FolderPath, which the preview save needs.
		  createFolder(Cfg.PhotoFolderName);

	}
	 
	private void findViews() {
		
		pLib.w(Logtag, "        ... findViews");		
		// The layout has to be set before any findViewById below.
		setContentView(R.layout.crop_ag_image);
		
		btnSave = (LinearLayout)findViewById(R.id.btnsave);
		btnCancel = (LinearLayout)findViewById(R.id.btncancel);

		mPhone = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mPhone);
    	pLib.e(Logtag, " @_@ Phone : " + mPhone.widthPixels +" , "+ mPhone.heightPixels);
		
		llOriImage = (LinearLayout)findViewById(R.id.lloriimage);
		llCropImage = (LinearLayout)findViewById(R.id.llcropimage);
		imgCancel = (ImageView)findViewById(R.id.imgcancel);
		imgOri = (MyImageView)findViewById(R.id.imgori);
		llTitleBar = (LinearLayout)findViewById(R.id.lltitlebar);
		txtAGName = (TextView)findViewById(R.id.agName);
		txtAGName.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtAGName.setShadowLayer(3, 3, 3 , resources.getColor(R.color.black));
		
		int StatusBarHeight = getStatusBarHeight();
		
		pLib.i(Logtag, " StatusBarHeight : " + StatusBarHeight);
		
		
		// Uses the same id as imgOri, so both fields refer to one view.
		myImageView = (MyImageView)findViewById(R.id.imgori);
		
		getImageViewSize();
		
  	  	mPhone = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mPhone);
    	// Example: a 1080 x 1920 screen with a 72 px status bar gives maxHeight (1920 - 72) * 0.90
    	// = 1663.2, truncated to 1663.
    	int maxWidth = mPhone.widthPixels;
		int maxHeight = (int)((mPhone.heightPixels - StatusBarHeight)*0.90);
		
		pLib.e(Logtag, " @_@ Phone : " + mPhone.widthPixels +" , "+ mPhone.heightPixels+" -> "+ maxWidth+" , "+maxHeight);
    	
		// Resize Image for Screen
	   	  resizedBmp = bitmap;
	   	  
	   	  pLib.e(Logtag, " @_@ ori bmp : " + resizedBmp.getWidth() +" , "+ resizedBmp.getHeight());
	   	  
	   	  
	   	  
	   	  	String uripath = pDB.get("uripath", "");
			
   	  		// The rotation comes from the EXIF data of the file at the stored "uripath", not from
   	  		// the bitmap, which carries no orientation.
   	  		float rotate = checkOrientation(uripath);
   	  		
   	  		// The result must not be null, because its size is read right after.
   	  		resizedBmp = resizeBitmap(resizedBmp, maxWidth, maxHeight, 100, rotate   );
		
	   	  	pLog.e(Cfg.LogTag, " @_@ resize (resize) : " + resizedBmp.getWidth() +" , "+ resizedBmp.getHeight());
		
				
	   	  	// The full image is shown with a gray multiply filter, so it is darkened; reSetImage2
	   	  	// draws the strip undimmed on top so that it stands out.
	   	  	Drawable drawable = new BitmapDrawable(resizedBmp);
	   	  	drawable.setColorFilter(resources.getColor(R.color.gray57), PorterDuff.Mode.MULTIPLY);
	   	  	myImageView.setBackgroundDrawable(drawable);


	   	  	// resize cropbox to reflect origin ratio
	   	  	int resizedBmpW = resizedBmp.getWidth();
			
	   	  	// cardHeight is in screen pixels, so the box height is scaled by the bitmap-to-screen
	   	  	// width ratio. Example: a 540 px wide bitmap on a 1080 px screen gives ratio 0.5, and
	   	  	// cardHeight 300 becomes a box 150 high.
	   	  	double ratio = (resizedBmpW *1.0 / maxWidth);
	   	  	int tempCropBoxHeight = (int)Math.floor((Integer.valueOf(cardHeight)) * ratio);
	   	  	pLib.e(Logtag, " @_@ CropBox : " + maxWidth +" , "+ cardHeight+" -> "+resizedBmpW +" , "+ tempCropBoxHeight);
	   	  	cropBoxHeight = Integer.valueOf(tempCropBoxHeight) ;
			cropBoxWidth = resizedBmp.getWidth();
			

			
			
			// The box starts centred. Example: a 1080 x 1600 bitmap with a box 300 high gives
			// centre (540, 800) and top-left (0, 650).
			centerX = resizedBmp.getWidth()/2;
			centerY = resizedBmp.getHeight()/2;
			
			LeftTopPoint.set(centerX-cropBoxWidth/2,centerY-cropBoxHeight/2 );
			tempLeftTopPoint.set(centerX-cropBoxWidth/2,centerY-cropBoxHeight/2 );
			
			 tempLTX = (int) tempLeftTopPoint.x;
			 tempLTY = (int) tempLeftTopPoint.y;
			
			pLib.e("view", "        ... LF     "+ LeftTopPoint.x +" , "+ LeftTopPoint.y);
			pLib.e("view", "        ... Center "+ centerX +" , "+ centerY);
			
			TouchPoint.set(0,0);
			
			// Draws the starting strip, so bmpResult is set even if Save is pressed before any
			// touch.
			reSetImage2();
			
	     }

		/**
		 * Maps the EXIF orientation to degrees of clockwise rotation. Only the three plain
		 * rotations are recognised; mirrored orientations, a missing tag and any failure to read
		 * the file all give 0.
		 */
		public static float checkOrientation(String uri) {
			float rotate =0;
			try {
				  File imageFile = new File(uri);
				  // ExifInterface throws IOException when the file cannot be read, for example for
				  // an empty path; the catch below turns that into 0.
				  ExifInterface exif = new ExifInterface(
				    imageFile.getAbsolutePath());
				  int orientation = exif.getAttributeInt(
				    ExifInterface.TAG_ORIENTATION,
				    ExifInterface.ORIENTATION_NORMAL);

				

				  switch (orientation) {
				  case ExifInterface.ORIENTATION_ROTATE_270:
				   rotate = 270;
				   break;
				  case ExifInterface.ORIENTATION_ROTATE_180:
				   rotate = 180;
				   break;
				  case ExifInterface.ORIENTATION_ROTATE_90:
				   rotate = 90;
				   break;
				  default: 
					  rotate = 0;
				  }

				  pLog.e(Cfg.LogTag, " @_@ Exif orientation : " + orientation + " | rotate　:　" + rotate);
				  
				  
				 } catch (Exception e) {
				  pLog.e(Cfg.LogTag, "[EditHE_app2][Exception] rotateBMP : " + e.getMessage());
				 }
			
			return rotate;
		}
		
		
	     public static Bitmap rotateBMP(float rotate, Bitmap oriBMP ) {
			Bitmap rotatedBitmap  = null;

			 // With 0 degrees the same Bitmap object is returned, not a copy; otherwise a new
			 // rotated bitmap is made, or null if that throws.
			 if(rotate == 0) {
			  rotatedBitmap = oriBMP;
			 } else {

			  try {
			   Matrix matrix = new Matrix();
			   
			   matrix.postRotate(rotate);

			   rotatedBitmap = Bitmap.createBitmap(oriBMP, 0, 0, oriBMP.getWidth(),oriBMP.getHeight(), matrix, true);
			  } catch (Exception e) {
			   pLog.e(Cfg.LogTag, "[EditHE_app2][Exception] rotateBMP : " + e.getMessage());
			  }
			 }

			 return rotatedBitmap;
			}
		

		/**
		 * Looks up the platform's status bar height dimension; returns 0 when the resource is
		 * absent.
		 */
		public int getStatusBarHeight() { 
		      int result = 0;
		      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		      if (resourceId > 0) {
		          result = getResources().getDimensionPixelSize(resourceId);
		      } 
		      return result;
		}	

	
	
		/**
		 * Any rectangle, not only a square. Bitmap.createBitmap throws IllegalArgumentException
		 * when the rectangle leaves the source, so callers must clamp first.
		 */
		private static Bitmap cropSquare(Bitmap bitmap, int left, int top, int width, int height) {

			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
		
		/**
		 * Top-left that centres an image on the device, with each half truncated. Example: device
		 * 1080 x 1920 and image 800 x 600 give (140, 660).
		 */
		public PointF findTheStartPoint(int DeviceW, int DeviceH, int ImgW, int ImgH)
		{
			PointF point = new PointF();
			
			int x = DeviceW /2 -   ImgW/2 ;
			int y = DeviceH /2 -   ImgH/2 ;
			
			
			point.set(x, y);
			
			return point;
			
			
		}
		
		/**
		 * Fits the bitmap within maxWidth by maxHeight while keeping its aspect ratio, then
		 * applies the EXIF rotation. An unrotated bitmap smaller than both limits is returned as
		 * is. Any exception yields null. The percentage is only range-checked.
		 */
		public Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight,int percentage, float rotate) {
			// Scaling is done before rotation with nearest-neighbour sampling (filter false). Each
			// branch fits one side and then checks the other, so both limits hold at the end.
			pLib.e("TAG", "resizeBitmap ... " );
			Bitmap rotatedBitmap  = null;
			
					int oriPhotoWidth  = bitmap.getWidth();
					int oriPhotoHeight = bitmap.getHeight();
				
					int finalWidth = oriPhotoWidth;
					int finalHeight = oriPhotoHeight;
					
					pLib.e("TAG", " bitmap origin size : " + oriPhotoWidth + " , " + oriPhotoHeight);
				
					// if bitmap is unrotated and already smaller than setting, then return
					if(rotate == 0 && oriPhotoWidth < maxWidth && oriPhotoHeight < maxHeight){
						rotatedBitmap = bitmap;
					}
					else if(percentage >= 0 && percentage <= 100) {
						try{
							
							// Rotate
							if(rotate == 0 || rotate == 180) {
								
								// 直立
								if(oriPhotoWidth < oriPhotoHeight){
									// Portrait: the height is fitted first. Example: 3000 x 4000
									// with limits 1080 x 1663 gives 1247 x 1663 here, and the
									// width check below then gives 1080 x 1440.
									if(oriPhotoHeight > maxHeight) 
										{ 
											int nowHeight = oriPhotoHeight;
											finalHeight = maxHeight;	
											double scale = (nowHeight * 1.0 / maxHeight);		
											finalWidth = (int)Math.floor(oriPhotoWidth/scale);
										
											bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
											pLib.i("TAG", " [1] fit H : " + finalWidth + " , " + finalHeight);
										}
									
									// Uses finalWidth, so this sees the width after any height fit
									// above, or the original width if no height fit was needed.
									if(finalWidth > maxWidth){ 
										int nowWidth = finalWidth;
										finalWidth = maxWidth;
										double scale = (nowWidth * 1.0 / maxWidth);										
										finalHeight = (int)Math.floor(finalHeight / scale);
										
										bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
										pLib.i("TAG", " [2] fit W : " + finalWidth + " , " + finalHeight);
									}
								}
								
								// 橫擺
								else if(oriPhotoWidth >= oriPhotoHeight){
									// Landscape or square: the width is fitted first, then the
									// height check below catches images that are still too tall.
									if(oriPhotoWidth > maxWidth){ 
										finalWidth = maxWidth;
										double scale = (oriPhotoWidth * 1.0 / maxWidth);
										finalHeight = (int)Math.floor(oriPhotoHeight/scale);
										
										bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
										pLib.i("TAG", " [1] fit W : " + finalWidth + " , " + finalHeight);
									}
									
									if(finalHeight > maxHeight) 
										{ 
											int nowHeight = finalHeight;
											finalHeight = maxHeight;
											double scale = (nowHeight * 1.0 / maxHeight);
											finalWidth = (int)Math.floor(finalWidth/scale);
										
											bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
											pLib.i("TAG", " [2] fit H : " + finalWidth + " , " + finalHeight);
										}
								}
								
								// rotate 180度
								if(rotate == 180){
									// A 180 degree turn does not swap the sides, so the fitted
									// size stays valid after the rotation.
									Matrix matrix = new Matrix();
									   matrix.postRotate(rotate);
									   bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
									   pLib.i("TAG", " rotate bitmap 180 ");
								}
								
								rotatedBitmap = bitmap;
							}
							else if(rotate == 90 || rotate == 270){
								// For 90 and 270 degrees the sides swap after rotation, so the
								// width is checked against maxHeight and the height against
								// maxWidth. Example: 4000 x 3000 with limits 1080 x 1663 scales to
								// 1663 x 1247, then to 1440 x 1080, and the rotation makes it 1080
								// x 1440.
								if(oriPhotoWidth > maxHeight){ 
									finalWidth = maxHeight;
									double scale = (oriPhotoWidth * 1.0 / maxHeight);
									finalHeight = (int)Math.floor(oriPhotoHeight/scale);
									
									bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
									pLib.i("TAG", " [1] fit H : " + finalWidth + " , " + finalHeight);
								}
								
								if(finalHeight > maxWidth){ 
									int nowWidth = finalHeight;
									finalHeight = maxWidth;
									double scale = (nowWidth * 1.0 / maxWidth);
									finalWidth = (int)Math.floor(finalWidth/scale);
									
									bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
									pLib.i("TAG", " [2] fit W : " + finalWidth + " , " + finalHeight);
								}
								
								Matrix matrix = new Matrix();
								   matrix.postRotate(rotate);
								   rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
							}
							
						} catch (Exception e) {
						   pLog.e(Cfg.LogTag, "[EditHE_app2][Exception] rotateBMP : " + e.getMessage());
						  }
				    }
					else{ 
						// An out-of-range percentage returns the input unchanged, without scaling
						// or rotation.
						pLib.e("TAG", "Parameter Error !! percentage : " + percentage ); 
						rotatedBitmap = bitmap;
					}
				
			return rotatedBitmap;
		}
		
		
		public Bitmap resizeBMPForScreen(Bitmap bitmap, int maxWidth, int maxHeight,int percentage ) {
			pLib.e("TAG", "resizeBMPForScreen ... ");
					
					int oriPhotoWidth  = bitmap.getWidth();
					int oriPhotoHeight = bitmap.getHeight();
										
					pLib.e("TAG", " bitmap origin size : " + oriPhotoWidth + " , " + oriPhotoHeight);
					
					if(oriPhotoWidth >= maxWidth || oriPhotoHeight >= maxHeight)
					{					
						if(percentage >= 0 && percentage <= 100) {
							
							int width = oriPhotoWidth;
							int height = oriPhotoHeight;
							
							for (int num = 0; num < 1; num++) {
						    	if(num == 0){
						    		if(width < maxWidth){ 
						    			int nowWidth = width;
						    			width = maxWidth;
						    			double scale = (width / (nowWidth * 1.0));
						    			height = (int)Math.floor(height*scale);
						    			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false); 
						    		}else{ continue; } 			    		
						    	}else if(num == 1){
						    		if(height < maxHeight) { 
						    			int nowHeight = height;
						    			height = maxHeight;
						    			double scale = (height / (nowHeight * 1.0));
						    			width = (int)Math.floor(width*scale);
						    			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false); 
						    		}else{ continue; }
						    	}else if(num == 2){
						    		bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
						    	}
						    }
							
							 
						}else{ 
								pLib.e("TAG", "Parameter Error !! percentage : " + percentage ); 
								}
					
					}
					return bitmap;
			}
	
	
	
	public Bitmap resizeBitmap2(Bitmap bitmap) {
		
		return Bitmap.createScaledBitmap(bitmap, minFrameSize, minFrameSize, false);
		
	}
	
	
	
	/**
	 * Swaps which pane fills the screen and sets the flag that Save, Cancel and Back act on.
	 */
	public void showCropedMode(boolean enable)	{
		 
		// The height is 0 with a weight, so the weight alone sets the size: the pane with weight 9
		// gets the space and the pane with weight 0 collapses.
		LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		  defaultParams.weight = 0;
		  
		  LinearLayout.LayoutParams Params_Focus = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		  Params_Focus.weight = 9;
		  
		  if(enable)	{ 	
			  isCropedMode = true;
			  llOriImage.setLayoutParams(defaultParams);
			  llCropImage.setLayoutParams(Params_Focus);
			  
			  imgCancel.setBackgroundResource(R.drawable.btn_back);
			
		  } else 		{ 	
			  				isCropedMode = false;
			  				llOriImage.setLayoutParams(Params_Focus);
			  				llCropImage.setLayoutParams(defaultParams);
			  				
			  				imgCancel.setBackgroundResource(R.drawable.btn_close);
		  }
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		boolean rs = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pLib.i(Logtag, "[onKeyDown] : Back");
			
			  // Back mirrors the Cancel button: in preview mode it is consumed, so returning true
			  // keeps the activity open.
			  if(isCropedMode)	{	pLib.i("view","Cancel - CropedMode "); 
				
				showCropedMode(false);	
				rs = true;
				
			} else { pLib.i("view","Cancel - OriMode "); 
				EditHE_app2.PageFrom = "";
				Intent nextPage = new Intent();
	    	    nextPage.setClass(this, EditHE_app2.class);
	    	    startActivity(nextPage);
	    	    finish();
	    	    // After finish() the key is also passed to the base class, whose result is
	    	    // returned.
	    	    rs = super.onKeyDown(keyCode, event);
				
			}
			
			
		}
		else	{
			
			rs = super.onKeyDown(keyCode, event);
			
		}
		return rs;
	}

	
	// keep the zoom scale of the matrix within its limits
	private void CheckView()
	{
		float[] p = new float[9];
		matrix.getValues(p);
		if (MyImageView.mode == 2) {
			if (p[0] < MyImageView.minScaleR) {
				matrix.setScale(MyImageView.minScaleR, MyImageView.minScaleR);
			}
			if (p[0] > 15.0f) {
				matrix.set(savedMatrix);
			}
		}
	}
	
	
/** ====================================================================================================
 *  
 * 		[n] other..
 *  
 ===================================================================================================== **/
	static void reSetImage1(int x, int y, int filterSizes)
	{
		// Draws a square crop with side filterSizes (at least 300) centred on (x, y), shifted
		// inward at each edge. Example: x 100 with side 300 on a 1080 wide bitmap starts at 0; x
		// 1000 starts at 1080 - 300 = 780.
		int rewidth = resizedBmp.getWidth();
		int reheight = resizedBmp.getHeight();
		
		
		
		pLib.e("view", "        ... reSetImage "+ x + " , "+y+ " ~ "+filterSizes+" ( "+ rewidth +" , "+ reheight+" ) ");
		
		fSize = filterSizes;
		
		if(fSize < 300) { fSize = 300; }
		
		pLib.e("view", "        ... fSize "+ fSize );
		
		int offset = fSize/2;
		
		pLib.e("view", "        ... offset "+ offset );
	
		int imgX;
	    int imgY;
		
		if (x-offset < 0)				 { imgX = 0; }
	    else if(x+offset > rewidth)		 { imgX = rewidth-fSize ; }
	    else
	    {
		     imgX = x-offset;				
	    	 if(imgX+fSize > rewidth) 	{imgX = 0 ; }
	    }
		
		if (y-offset < 0)				 { imgY = 0; }
	    else if(y+offset > reheight)	 { imgY = reheight-fSize ; }
	    else
	    {
		     imgY = y-offset;				
	    	 if(imgY+fSize > reheight) 	{imgY = 0 ; }
	    }	
	//-----------------------------//
	    pLib.e("view", "        ... finalImage "+ imgX + " , "+ imgY);
	    	
	    Bitmap result = Bitmap.createBitmap(rewidth, reheight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    
	    bmpResult = cropSquare(resizedBmp, imgX, imgY, fSize, fSize);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		
		final int mode = 2;
		
		
		switch (mode) 
		{
		    case 1: 			
		    	paint.setStrokeJoin(Paint.Join.ROUND);
		    	paint.setStrokeCap(Paint.Cap.ROUND);
		    	paint.setAntiAlias(true);
		    	
		    	paint.setStyle(Paint.Style.STROKE); 
		    	paint.setStrokeWidth(5);
		    	canvas.drawARGB(0, 0, 0, 0);
		    	
		    	canvas.drawCircle(100, 100, 90, paint);
	    	break;
		    case 2: 			
		    	
		    	paint.setStyle(Paint.Style.STROKE); 
		    	paint.setStrokeWidth(5);
		    	canvas.drawRect(imgX, imgY, imgX + fSize, imgY + fSize, paint);
	    	break;
		}
		
		
		
		
		canvas.drawBitmap(bmpResult, imgX, imgY, null);

		myImageView.setImageDrawable(new BitmapDrawable(resources, result));
	}
	
	
	/**
	 * Builds an overlay as large as resizedBmp, transparent except for the current strip. It is
	 * set as the view's image above the dimmed background, so only the strip looks bright.
	 */
	static void reSetImage2()
	{
		  		
		int rewidth = resizedBmp.getWidth();
		int reheight = resizedBmp.getHeight();
		

			
		int fimgX = 0;
	    // x is always 0 because the box spans the whole width; y comes from the temporary corner,
	    // so the overlay follows the finger during a drag.
	    int fimgY = (int)tempLeftTopPoint.y;
	    
		int offRightX = fimgX + cropBoxWidth;
		int offBottomY =  fimgY + cropBoxHeight;
	
	//-----------------------------//
	    try
	    {
	    pLib.e("view", "   ... final LF "+ fimgX + " , "+ fimgY);
    	pLib.e("view", "   ... final LeftTopPoint     "+ LeftTopPoint.x + " , "+ LeftTopPoint.y);
	    	
	    // ARGB_8888 starts fully transparent, which lets the dimmed background show everywhere
	    // outside the strip.
	    Bitmap result = Bitmap.createBitmap(rewidth, reheight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    
	    // This is the bitmap that Save writes; it is refreshed on every touch event.
	    bmpResult = cropSquare(resizedBmp, fimgX, fimgY, cropBoxWidth, cropBoxHeight );
		Paint paint = new Paint();
		// The stroke colour is TRANSPARENT, so the rectangle drawn below adds nothing visible.
		paint.setColor(Color.TRANSPARENT);
		
		// mode is a constant 2, so the rectangle branch is the one that runs.
		final int mode = 2;
		
		
		
		
		switch (mode) 
		{
		    case 1: 			
		    	paint.setStrokeJoin(Paint.Join.ROUND);
		    	paint.setStrokeCap(Paint.Cap.ROUND);
		    	paint.setAntiAlias(true);
		    	
		    	paint.setStyle(Paint.Style.STROKE); 
		    	paint.setStrokeWidth(5);
		    	canvas.drawARGB(0, 0, 0, 0);
		    	
		    	canvas.drawCircle(100, 100, 90, paint);
	    	break;
		    case 2: 			
		    	
		    	paint.setStyle(Paint.Style.STROKE); 
		    	paint.setStrokeWidth(8);
		    	canvas.drawRect(fimgX, fimgY, fimgX + cropBoxWidth, fimgY + cropBoxHeight, paint);
	    	break;
		}
		
		
		
		
		// The strip is drawn at its own offset, so it lines up with the same pixels of the dimmed
		// background.
		canvas.drawBitmap(bmpResult, fimgX, fimgY, null);
		
		// If any step above throws, the catch leaves the previous image in place; bmpResult
		// changes only if the crop itself succeeded.
		myImageView.setImageDrawable(new BitmapDrawable(resources, result));
		
	    }
	    catch (Exception e) { e.printStackTrace();} 
	    
	}
	
	
	/** ====================================================================================================
	 *  
	 * 		[n] other..
	 *  
	 ===================================================================================================== **/	
	private boolean createFolder(String folderName) {
		
		boolean rs = false;
		
		// FolderPath is assigned before the directory check, so it is set even when mkdirs fails.
		FolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + Cfg.APPFOLDER + File.separator + folderName;

		pLib.e(Cfg.LogTag, "    FolderPath : "+ FolderPath);
		
		File out = new File(FolderPath);
		
		// Returns true when the folder already exists or mkdirs creates it, including any missing
		// parents.
		if (!out.exists()){
			rs = out.mkdirs();
			pLib.e(Cfg.LogTag, "    mkdirs : "+ rs);
		} else	{ rs = true ; pLib.e(Cfg.LogTag, "    dir exists");	}
		

		return rs;
	}
}
