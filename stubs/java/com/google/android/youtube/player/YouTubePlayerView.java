/*
 * Stand-in for the YouTube Android Player API's com.google.android.youtube.player.
 * YouTubePlayerView: without the YouTube app it plays nothing; loadVideo shows the video id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String videoId;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(32);
	}

	/**
	 * Reports to the listener on the main thread after this call returns, as the real view
	 * does: failure when the device has no YouTube app or the key is empty, else success with a
	 * player for this view.
	 */
	public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
				} catch (PackageManager.NameNotFoundException e) {
					listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.SERVICE_MISSING);
					return;
				}
				if (developerKey == null || developerKey.length() == 0) {
					listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
				} else {
					listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
						public void loadVideo(String id) {
							videoId = id;
							setContentDescription(id);
							invalidate();
						}
					}, false);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (videoId != null) {
			canvas.drawText(videoId, 16, getHeight() / 2f, paint);
		}
	}
}
