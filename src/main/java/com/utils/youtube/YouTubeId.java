package com.utils.youtube;

/**
 * Common base of the three id kinds; it only keeps the id text.
 */
public abstract class YouTubeId {

	private final String mId;

	public YouTubeId(String pId) {
		mId = pId;
	}

	public String getId() {
		return mId;
	}
}
