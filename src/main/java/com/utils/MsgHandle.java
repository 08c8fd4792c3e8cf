package com.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovex.smartgenie.R;

/**
 * Shows the demo-only notice as a banner at the top of the given layout.
 */
public class MsgHandle {

	public static void showDemoOnlyText(Context context, LinearLayout layout) {
		TextView text = new TextView(context);
		text.setText(R.string.demo_only);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCCD32F2F);
		text.setPadding(8, 8, 8, 8);
		layout.addView(text, 0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
