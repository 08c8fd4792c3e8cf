package com.melnovex.smartgenie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the crop screen. CropAGImage handles every touch itself through its own
 * listener; mode and minScaleR are the zoom state its CheckView reads (0 none, 1 drag, 2 zoom).
 * Nothing here changes them, so mode stays 0.
 */
public class MyImageView extends ImageView {

	public static final int mode = 0;
	public static final float minScaleR = 1.0f;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
