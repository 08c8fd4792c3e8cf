/*
 * Identifier type for a YouTube playlist, adding nothing beyond YouTubeId.
 */
package com.utils.youtube;

public class PlaylistId extends YouTubeId {

	public PlaylistId(String pId) {
		super(pId);
	}
	
}
