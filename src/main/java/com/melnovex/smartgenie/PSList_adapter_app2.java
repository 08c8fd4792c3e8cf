/*
 * Builds the rows of a device list for AGMainPage_app2 from a list of ListPassiveDevice records.
 * getView picks one of two row layouts by the record's Type: types 1 and 100102 share style_dev01
 * with a photo area, and types 2 and 3 share style_dev02 with a device picture. It then sizes the
 * row from the screen width and fills in the name, status icons, update marker and picture, or
 * dims the row when the device is not Alive. getView copies the views it finds into adapter
 * fields, and setStatusUI and setGDOstatus write to those fields, so they act on whichever row
 * getView built most recently.
 */
package com.melnovex.smartgenie;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListPassiveDeviceRespPack;

import java.util.List;

public class PSList_adapter_app2 extends BaseAdapter{
	
	
	public List<Integer>						devStatuslist; 
	
	/**
	 * The page supplies the inflater, display size and resources, and it receives update-marker
	 * clicks through Item_BtnClick.
	 */
	private AGMainPage_app2						cContext;
	private LayoutInflater 						myInflater;
	/**
	 * Stored by reference from the constructor, so getCount and getView read the caller's list as
	 * it is now; a null list makes getCount throw.
	 */
	List<ListPassiveDeviceRespPack.ListPassiveDevice> list = null; 
	
	/**
	 * These codes are compared with ListPassiveDevice.Type, and types 1 and 100102 get exactly the
	 * same handling everywhere in this class.
	 */
	private final int 							type_GDOI   = 1;
	private final int 							type_GDOII  = 100102;
	private final int 							type_IC     = 2;
	private final int 							type_SD     = 3;
	
	
    public PSList_adapter_app2(AGMainPage_app2 ctxt, List<ListPassiveDeviceRespPack.ListPassiveDevice> l) {
    	super();
    	pLog.d(Cfg.LogTag, "[PSList adapter] SetAdapter " );
    	this.cContext = ctxt;
    	this.myInflater = LayoutInflater.from(ctxt);
    	this.list = l; 
    }
    
    @Override
    public int getCount() {
    	return list.size();
    }
    
    @Override
    public Object getItem(int position) {
    	// Returns only the device's Name string, not the whole record.
    	return list.get(position).Name; 
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
   
    
    
    /**
     * These views are overwritten on every getView call and are not kept per row; setStatusUI and
     * setGDOstatus rely on them pointing into the row that was just inflated.
     */
    LinearLayout LL, gdoImage ; 
    TextView devName; 
	LinearLayout llstatus01,llstatus02,llstatus03,llstatus04,llstatus05,llstatus06, llHasNewFW; 
	ImageView imgStatus01 ,imgStatus02 ,imgStatus03 ,imgStatus04 ,imgStatus05 ,imgStatus06; 

	
	ImageView devImage ;
	LinearLayout LLDev ; 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	  // Only the tag that matches devType is created; the later type checks use only that one, so
	  // the other stays null.
	  ViewTag_Dev01 DEV01_tag = null;
	  ViewTag_Dev02 DEV02_tag = null;
	  
	  
	  int devType = list.get(position).Type; 
		int windowwidth=0;
		Display display = cContext.getWindowManager().getDefaultDisplay();  
		windowwidth = display.getWidth();  
		display.getHeight();
		
		// The row height grows with the screen width, and the multiplication comes before the
		// integer division so only the last step truncates; for a width of 1080 px, GDO rows are
		// 216000/383 = 563, plus 100, giving 663 px, and other rows are 151200/383 = 394 px.
		int forGDOFieldHeight = windowwidth*200/383 + 100;
		int forOtherFieldHeight = windowwidth*140/383;
		
	  
	  
	  switch(devType){
	  case type_GDOI :
	  case type_GDOII :
		  // Any convertView passed in is replaced, so every call inflates a new row instead of
		  // reusing one.
		  convertView = myInflater.inflate(R.layout.style_dev01, null);
		  LL  					= (LinearLayout)convertView.findViewById(R.id.ll);
		  gdoImage				= (LinearLayout)convertView.findViewById(R.id.gdc_videoimage);
		  devName 				= (TextView)convertView.findViewById(R.id.txtagname);
		
		  llstatus01			= (LinearLayout)convertView.findViewById(R.id.llstatus01);
		  llstatus02 			= (LinearLayout)convertView.findViewById(R.id.llstatus02);
		  llstatus03 			= (LinearLayout)convertView.findViewById(R.id.llstatus03);
		  llstatus04 			= (LinearLayout)convertView.findViewById(R.id.llstatus04);
		  llstatus05 			= (LinearLayout)convertView.findViewById(R.id.llstatus05);
		  llstatus06 			= (LinearLayout)convertView.findViewById(R.id.llstatus06);
		  
		  imgStatus01 			= (ImageView)convertView.findViewById(R.id.imgStatus01);
		  imgStatus02   		= (ImageView)convertView.findViewById(R.id.imgStatus02);
		  imgStatus03   		= (ImageView)convertView.findViewById(R.id.imgStatus03);
		  imgStatus04 			= (ImageView)convertView.findViewById(R.id.imgStatus04);
		  imgStatus05 			= (ImageView)convertView.findViewById(R.id.imgStatus05);
		  imgStatus06 			= (ImageView)convertView.findViewById(R.id.imgStatus06);
		  
		  llHasNewFW 			= (LinearLayout)convertView.findViewById(R.id.llstatus_update);
		  
		  DEV01_tag 			= new ViewTag_Dev01( LL, gdoImage, devName, llstatus01,  llstatus02, llstatus03,  llstatus04, 
				  						llstatus05, llstatus06,
		  				    			imgStatus01, imgStatus02, imgStatus03, imgStatus04, imgStatus05, imgStatus06, llHasNewFW);
		  
		  // Adds a black shadow with a radius of 3 px, offset 3 px right and 3 px down, behind the
		  // name.
		  devName.setShadowLayer(3, 3, 3, cContext.getResources().getColor(R.color.black));
		  convertView.setTag(DEV01_tag);
		  
		  // The listener captures this row's position when the row is built and later reports it
		  // to onBtnClick_UPDATE.
		  DEV01_tag.llHasNewFW.setOnClickListener(new Item_BtnClick(cContext, position) );
		  
		  
		  
		  break;
	  
	  case type_IC :
	  case type_SD :
		  convertView = myInflater.inflate(R.layout.style_dev02, null);
		  LL  					= (LinearLayout)convertView.findViewById(R.id.ll);
		  LLDev  				= (LinearLayout)convertView.findViewById(R.id.lldev);
		  devImage 				= (ImageView)convertView.findViewById(R.id.devicestatus);
		  devName 				= (TextView)convertView.findViewById(R.id.devicename);
			
		  llstatus01			= (LinearLayout)convertView.findViewById(R.id.llstatus01);
		  llstatus02 			= (LinearLayout)convertView.findViewById(R.id.llstatus02);
		  llstatus03 			= (LinearLayout)convertView.findViewById(R.id.llstatus03);
		  llstatus04 			= (LinearLayout)convertView.findViewById(R.id.llstatus04);
		  llstatus05 			= (LinearLayout)convertView.findViewById(R.id.llstatus05);
		  llstatus06 			= (LinearLayout)convertView.findViewById(R.id.llstatus06);
		  
		  imgStatus01 			= (ImageView)convertView.findViewById(R.id.imgStatus01);
		  imgStatus02   		= (ImageView)convertView.findViewById(R.id.imgStatus02);
		  imgStatus03   		= (ImageView)convertView.findViewById(R.id.imgStatus03);
		  imgStatus04 			= (ImageView)convertView.findViewById(R.id.imgStatus04);
		  imgStatus05 			= (ImageView)convertView.findViewById(R.id.imgStatus05);
		  imgStatus06 			= (ImageView)convertView.findViewById(R.id.imgStatus06);
		  llHasNewFW 			= (LinearLayout)convertView.findViewById(R.id.llstatus_update);
		  
		  DEV02_tag 			= new ViewTag_Dev02( LL, LLDev, devImage, devName, llstatus01,  llstatus02, llstatus03,  llstatus04, 
				  						 llstatus05, llstatus06,
		  				    			 imgStatus01, imgStatus02, imgStatus03, imgStatus04, imgStatus05, imgStatus06, llHasNewFW);
		  devName.setShadowLayer(3, 3, 3, cContext.getResources().getColor(R.color.black));
		  convertView.setTag(DEV02_tag);
		  

		  DEV02_tag.llHasNewFW.setOnClickListener(new Item_BtnClick(cContext, position) );
		  break;
	  }

	  
	  
	  // The height is set on the inner ll view's existing layout params, and requestLayout is
	  // needed for the new size to take effect.
	  if( devType == type_GDOI || devType == type_GDOII ){
		  LL.getLayoutParams().height = forGDOFieldHeight;
		  LL.requestLayout();
		  
	  }else if( devType == type_IC ){
		  LL.getLayoutParams().height = forOtherFieldHeight;
		  LL.requestLayout();
	  }else if( devType == type_SD ){
		  LL.getLayoutParams().height = forOtherFieldHeight;
		  LL.requestLayout();
	  }
	  
	 
	  
	  devName.setText(list.get(position).Name);
	  
	  
	  if(list.get(position).Alive){

		  // All eight status values are passed on, but setStatusUI reads only the first four for
		  // GDO rows and only the first two for the other types.
		  setStatusUI(devType, list.get(position).iStatus01,
				  list.get(position).iStatus02,
				  list.get(position).iStatus03,
				  list.get(position).iStatus04,
				  list.get(position).iStatus05,
				  list.get(position).iStatus06,
				  list.get(position).iStatus07,
				  list.get(position).iStatus08 );
		  if(list.get(position).Update){
			  
			  llHasNewFW.setVisibility(View.VISIBLE);
			  
		  }else{
		
			  // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
			  // shift.
			  llHasNewFW.setVisibility(View.INVISIBLE);
			  
		  }
		  
		  if( devType == type_GDOI || devType == type_GDOII ){
			  // The photo is set only when the record has a bitmap; otherwise the photo area keeps
			  // the background from the layout.
			  if( list.get(position).getBMP()!=null ){
				  pLog.e(Cfg.LogTag , "SET GDO PHOTO !!!!" );
		    	  
		    	  Bitmap tempBmp =  list.get(position).getBMP();
		    	  Resources resources = cContext.getResources();
	    	      BitmapDrawable ob = new BitmapDrawable(resources, tempBmp);
	    	      DEV01_tag.gdoImage.setBackgroundDrawable(ob);
		    	  
		    	  
			  }
		   	  
			  
		  }else if (devType == type_IC){
			  
			  
			  // iStatus02 picks one of the pic_ic_1 to pic_ic_6 pictures; any other value,
			  // including 0 and negatives, falls through to pic_ic_0.
			  switch(list.get(position).iStatus02 ){
			  default: 
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_0);
		   		  break;
		   	  case 1: 
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_1);
		   		  break;
		   	  case 2:
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_2);
		   		  break;
		   	  case 3:
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_3);
		   		  break;
		   	  case 4:
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_4);
		   		  break;
		   	  case 5:
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_5);
		   		  break;
		   	  case 6:
		   		  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_6);
		   		  break;
		   	  }
			  
			  
		  }else if( devType == type_SD ){
			  DEV02_tag.devImage.setImageResource(R.drawable.pic_sd);
		  }
		  
		  
		  
		  
	  }else{
		  
		  
		  
		  // An offline device never shows the update marker or status icons, and IC rows show the
		  // pic_ic_0 picture whatever their status.
		  llHasNewFW.setVisibility(View.INVISIBLE);
		  if( devType == type_GDOI || devType == type_GDOII ){
			   
			  // An alpha animation from 0.2 to 0.2 with zero duration and fillAfter keeps the row
			  // drawn at 20% opacity without changing the view's own alpha property.
			  AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
			  alpha.setDuration(0); // Make animation instant
			  alpha.setFillAfter(true); // Tell it to persist after the animation ends
			  
			  DEV01_tag.ll.startAnimation(alpha);
			  
		  }else if( devType == type_IC ){
			  
			  DEV02_tag.devImage.setImageResource(R.drawable.pic_ic_0);
			  
			  AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
			  alpha.setDuration(0); // Make animation instant
			  alpha.setFillAfter(true); // Tell it to persist after the animation ends
			  
			  DEV02_tag.ll.startAnimation(alpha);
			  
			  
			  
		  }else if( devType == type_SD ){
			  
			  DEV02_tag.devImage.setImageResource(R.drawable.pic_sd);
			  
			  AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
			  alpha.setDuration(0); // Make animation instant
			  alpha.setFillAfter(true); // Tell it to persist after the animation ends
			  
			  DEV02_tag.ll.startAnimation(alpha);
			  
		  }
		  
		  
	  }
	    return convertView;
    }
    
    /**
     * Status icons are packed into the free slots in order: for example, Status01=2, Status02=0,
     * Status03=1 and Status04=1 put the g1 close icon in slot 1, the g1 low-battery icon in slot 2
     * and the g2 low-battery icon in slot 3, and leave slots 4 to 6 as they are. At most four
     * slots are used. For IC rows, Status01 of 0 gives the idle icon and 1, 5 or 6 give the
     * watering icon. For SD rows, Status02 of 1 to 4 gives a yellow background with the
     * malfunction icon, and Status01 of 1, checked afterwards, overrides it with orange and the
     * alarm icon.
     */
    public void setStatusUI( int devType, int Status01, int Status02, int Status03, int Status04, int Status05, int Status06, int Status07, int Status08 ){
    	
    	if( devType == type_GDOI || devType == type_GDOII ){
    		
    		// each active status takes the next free icon slot
    		int num=0;
    		if( Status01 ==1){ num=num+1; setGDOstatus(num, R.drawable.btn_dooropen_g1_normal); }
    		else if( Status01 ==2){
    			num=num+1; setGDOstatus(num, R.drawable.btn_doorclose_g1_normal);  
    		}
    		
    		if( Status02 ==1){	 num=num+1; setGDOstatus(num, R.drawable.btn_dooropen_g2_normal);   }
    		else if( Status02 ==2){  
    			 num=num+1; setGDOstatus(num, R.drawable.btn_doorclose_g2_normal);  
    		}

    		if( Status03 ==1){ num=num+1; setGDOstatus(num, R.drawable.ico_batterylow_g1_normal);  }
    		if( Status04 ==1){ num=num+1; setGDOstatus(num, R.drawable.ico_batterylow_g2_normal);  }
    		
    	}else if (devType == type_IC){
    		
    		switch(Status01){
    		case 0: imgStatus01.setBackgroundResource(R.drawable.ico_idle); break;
    		case 1: case 5: case 6: imgStatus01.setBackgroundResource(R.drawable.ico_watering); break;
    		}
    		
    	}else if( devType == type_SD ){
    		
    		switch(Status02){
    		case 1: LLDev.setBackgroundResource(R.color.app2_yellow02); imgStatus01.setBackgroundResource( R.drawable.ico_alarm_malfunction);  break;
    		case 2: LLDev.setBackgroundResource(R.color.app2_yellow02); imgStatus01.setBackgroundResource( R.drawable.ico_alarm_malfunction);  break;
    		case 3: LLDev.setBackgroundResource(R.color.app2_yellow02); imgStatus01.setBackgroundResource( R.drawable.ico_alarm_malfunction);  break;
    		case 4: LLDev.setBackgroundResource(R.color.app2_yellow02); imgStatus01.setBackgroundResource( R.drawable.ico_alarm_malfunction);  break;
    		}
    		
    		switch(Status01){
    		case 1: LLDev.setBackgroundResource(R.color.app2_orange01);       imgStatus01.setBackgroundResource( R.drawable.ico_alarm );  break;
    		}
    		
    	}
    	
    }
    
    
    
    
    /**
     * Maps slot numbers 1 to 6 to the matching imgStatus view; any other number is ignored.
     */
    public void setGDOstatus( int num, int iconID ){
    	
    	switch(num){
    	case 1:
    		imgStatus01.setBackgroundResource(iconID);
    		break;
    	case 2:
    		imgStatus02.setBackgroundResource(iconID);
    		break;
    	case 3:
    		imgStatus03.setBackgroundResource(iconID);
    		break;
    	case 4:
    		imgStatus04.setBackgroundResource(iconID);
    		break;
    	case 5:
    		imgStatus05.setBackgroundResource(iconID);
    		break;
    	case 6:
    		imgStatus06.setBackgroundResource(iconID);
    		break;
    	}
    	
    }
    
    
    
    
    
    
    /**
     * Holds the page and a fixed position so a click on the update marker is reported against the
     * row it was built for.
     */
    class Item_BtnClick implements View.OnClickListener{
		 private AGMainPage_app2 mainPage; 
		 private int position ;
		 Item_BtnClick(AGMainPage_app2 mainPage , int pos) {
			 this.mainPage = mainPage;
			 this.position = pos; 
		 }
	 
		 @Override
		 public void onClick(View v) {
			 mainPage.onBtnClick_UPDATE(position);
		 }
	 }
    
    
    /**
     * The parameter hides the adapter's list field, so this empties only the list passed in;
     * removeAll with the list itself removes every element, and an empty list skips the call.
     */
    public void resetIntegerList( List<Integer> list ){
    	pLog.i(Cfg.LogTag, "clearIntegerList");
    	int num = list.size();
    	if( num > 0 ){
    		list.removeAll(list);
    	}
    	
    }
    
    
    
    
    
    /**
     * View holder for GDO rows, attached to the row with setTag; getView keeps the holder in a
     * local variable and never reads it back with getTag.
     */
    class ViewTag_Dev01 { 
		LinearLayout ll, gdoImage  ; 
		TextView devName; 
		
		LinearLayout llstatus01,llstatus02,llstatus03,llstatus04,llstatus05,llstatus06; 
		ImageView imgStatus01 ,imgStatus02 ,imgStatus03 ,imgStatus04 ,imgStatus05 ,imgStatus06; 
		LinearLayout llHasNewFW;

		
		public ViewTag_Dev01(  LinearLayout ll,  LinearLayout gdoImage,  TextView devName, 
				LinearLayout lls1,LinearLayout lls2,LinearLayout lls3, LinearLayout lls4, LinearLayout lls5, LinearLayout lls6,
				ImageView imgStatus01, ImageView imgStatus02, ImageView imgStatus03, ImageView imgStatus04, ImageView imgStatus05, ImageView imgStatus06,
				LinearLayout llHasNewFW){
			
			this.ll 		  = ll;
			this.gdoImage     = gdoImage; 
			this.devName 	  = devName;
			this.llstatus01   = lls1;
			this.llstatus02   = lls2;
			this.llstatus03   = lls3;
			this.llstatus04   = lls4; 
			this.llstatus05   = lls5;
			this.llstatus06   = lls6; 
			this.imgStatus01  = imgStatus01;
			this.imgStatus02  = imgStatus02;
			this.imgStatus03  = imgStatus03;
			this.imgStatus04  = imgStatus04;
			this.imgStatus05  = imgStatus05;
			this.imgStatus06  = imgStatus06;
			this.llHasNewFW   = llHasNewFW;
		}
		
	}
    
    
    /**
     * View holder for IC and SD rows; it also carries llDev, whose background setStatusUI changes
     * for SD alarms, and devImage, which holds the device picture.
     */
    class ViewTag_Dev02 { 
		LinearLayout ll, llDev  ; 
		TextView devName; 
		
		LinearLayout llstatus01,llstatus02,llstatus03,llstatus04,llstatus05,llstatus06; 
		ImageView imgStatus01 ,imgStatus02 ,imgStatus03 ,imgStatus04 ,imgStatus05 ,imgStatus06; 
		LinearLayout llHasNewFW;
        ImageView devImage ; 
		
		public ViewTag_Dev02(  LinearLayout ll,  LinearLayout llDev, ImageView devImage, TextView devName, 
				LinearLayout lls1,LinearLayout lls2,LinearLayout lls3, LinearLayout lls4, LinearLayout lls5, LinearLayout lls6,
				ImageView imgStatus01, ImageView imgStatus02, ImageView imgStatus03, ImageView imgStatus04, ImageView imgStatus05, ImageView imgStatus06,
				LinearLayout llHasNewFW){
			
			this.ll 		  = ll;
			this.llDev        = llDev; 
			this.devImage 	  = devImage; 
			this.devName 	  = devName;
			this.llstatus01   = lls1;
			this.llstatus02   = lls2;
			this.llstatus03   = lls3;
			this.llstatus04   = lls4; 
			this.llstatus05   = lls5;
			this.llstatus06   = lls6; 
			this.imgStatus01  = imgStatus01;
			this.imgStatus02  = imgStatus02;
			this.imgStatus03  = imgStatus03;
			this.imgStatus04  = imgStatus04;
			this.imgStatus05  = imgStatus05;
			this.imgStatus06  = imgStatus06;
			this.llHasNewFW   = llHasNewFW;
		}
		
	}
    
    
}
