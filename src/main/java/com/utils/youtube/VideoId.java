/*
 * Identifier type for a YouTube video, adding nothing beyond YouTubeId.
 */
package com.utils.youtube;

public class VideoId extends YouTubeId {

	public VideoId(String pId) {
		super(pId);
	}

}
