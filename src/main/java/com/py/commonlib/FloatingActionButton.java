/*
 * Draws a round, clickable view in one colour with an optional icon in its centre, and lays it
 * over an activity's content. The Builder collects the icon, the colour, the gravity and the
 * margins. create() copies them into a new button, turns the 56 dp size and the margins into
 * pixels and attaches the button to the android.R.id.content parent. onDraw reads the paint and
 * baseAlpha that create() set, and drawableStateChanged triggers a redraw so the pressed dimming
 * shows at once.
 */
package com.py.commonlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Round button drawn in one colour with an icon in its centre. The Builder places it over the
 * activity's content; sizes and margins are in dp.
 */
public class FloatingActionButton extends View{

	/**
	 * Its colour comes from Builder.create; onDraw resets its alpha on every draw from baseAlpha
	 * and the pressed state.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable drawable;
	/**
	 * Alpha byte of the chosen colour, kept apart because onDraw overwrites the paint's alpha; a
	 * pressed button draws at baseAlpha * 200 / 255, e.g. 255 becomes 200.
	 */
	private int baseAlpha = 255;

	public FloatingActionButton(Context context){
		super(context);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas){
		// Uses the smaller side, so a non-square view still gets a full circle centred in it.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Darker while pressed.
		paint.setAlpha(isPressed() ? baseAlpha * 200 / 255 : baseAlpha);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		if (drawable != null) {
			// Uses the icon's own size, or half the view when it reports none, capped at the view
			// size; a 24 px icon on a 154 px view gets left = top = (154 - 24) / 2 = 65.
			int w = Math.min(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth() / 2, getWidth());
			int h = Math.min(drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight() / 2, getHeight());
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			drawable.setBounds(left, top, left + w, top + h);
			drawable.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged(){
		super.drawableStateChanged();
		// Pressing changes isPressed(), which onDraw uses for the alpha, so the view must redraw
		// on each state change.
		invalidate();
	}

	public static class Builder{
		private final Activity activity;
		private Drawable drawable;
		private int color = 0xFF808080;
		private int gravity = Gravity.BOTTOM | Gravity.RIGHT;
		private int left, top, right, bottom;

		public Builder(Activity activity){
			this.activity = activity;
		}

		public Builder withDrawable(Drawable drawable){
			this.drawable = drawable;
			return this;
		}

		public Builder withButtonColor(int color){
			this.color = color;
			return this;
		}

		public Builder withGravity(int gravity){
			this.gravity = gravity;
			return this;
		}

		public Builder withMargins(int left, int top, int right, int bottom){
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			return this;
		}

		/**
		 * Builds a 56 dp button and adds it to the activity's content view.
		 */
		public FloatingActionButton create(){
			FloatingActionButton button = new FloatingActionButton(activity);
			button.drawable = drawable;
			button.paint.setColor(color);
			// Top byte of the ARGB colour; the default 0xFF808080 gives 255, and 0x80FF0000 gives
			// 128, which drops to 100 while pressed.
			button.baseAlpha = color >>> 24;
			float density = activity.getResources().getDisplayMetrics().density;
			// On a screen with density 2.75 this is 154 px; the cast truncates any fraction, as it
			// does for the margins.
			int size = (int) (56 * density);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
			params.setMargins((int) (left * density), (int) (top * density),
					(int) (right * density), (int) (bottom * density));
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
			return button;
		}
	}
}
