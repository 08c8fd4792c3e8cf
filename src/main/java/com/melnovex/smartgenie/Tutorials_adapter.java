/*
 * Feeds a list view with tutorial video entries, one row per element of the list given to the
 * constructor, showing each entry's title and any bitmap it already carries. getView reuses a
 * recycled row when the list view hands one back and reads that row's widgets from the tag stored
 * when it was first inflated, so each row view is inflated and searched only once. getItem returns
 * the entry's title rather than the entry itself, and getItemId is just the position.
 */
package com.melnovex.smartgenie;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.resp.TutorialsRespPack;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Tutorials_adapter extends BaseAdapter {
	private LayoutInflater myInflater;
	private Tutorials TutorialsActivity;
	/**
	 * Held by reference and read by getCount and getView on every call, so it must stay non-null.
	 */
	List<TutorialsRespPack.ListVideoInfo> list = null;

	ImageView pThumbnail;
	TextView pTitle;
	TextView pURL;
	Bitmap bmp;

	public Tutorials_adapter(Tutorials TutorialsActivity, List<TutorialsRespPack.ListVideoInfo> list) {
		this.TutorialsActivity = TutorialsActivity;
		myInflater = LayoutInflater.from(TutorialsActivity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position).getTitle();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag_list TagList;
		// A null convertView means there is no row to recycle, so one is inflated and its widgets
		// are cached in a ViewTag_list tag; otherwise the tag from that first inflation is reused.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.lsvideoformat_app2, null);
			pThumbnail = (ImageView) convertView.findViewById(R.id.vsnapshot); 
			pTitle = (TextView) convertView.findViewById(R.id.vtitle);
						
			TagList = new ViewTag_list(pThumbnail,pTitle,pURL);
			convertView.setTag(TagList);
		} else {
			TagList = (ViewTag_list)convertView.getTag();
		}
		
		// Title, size and image are set on every call because a recycled row still shows the
		// previous entry's content.
		TagList.vTitle.setText(list.get(position).getTitle());
		TagList.vTitle.setTextSize(18);
		// Items without a bitmap get an empty thumbnail on the reused view.
		if(list.get(position).getBMP()!=null)
			TagList.vThumbnail.setImageBitmap(list.get(position).getBMP());
		else
			TagList.vThumbnail.setImageDrawable(null);
		return convertView;
	}
	
	/**
	 * Row holder kept as the view tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewTag_list{
		ImageView vThumbnail;
		TextView vTitle;
		TextView vURL;
		
		public ViewTag_list(ImageView vThumbnail, TextView vTitle, TextView vURL) {
			this.vThumbnail =vThumbnail;
			this.vTitle = vTitle;
			this.vURL = vURL;
		}
	}
	
	
    private Drawable LoadImageFromWeb(String url)
    {
    	Drawable d = null;
    	try {
	        InputStream is = (InputStream) new URL(url).getContent();
	        d = Drawable.createFromStream(is, "src name");
    	}catch (Exception e) {
    		System.out.println("Exc="+e);
    	}
    	return d;
    }
}
