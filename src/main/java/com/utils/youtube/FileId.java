/*
 * Identifier type for a YouTube file, built directly on YouTubeId.
 */
package com.utils.youtube;

public class FileId extends YouTubeId {

	public FileId(String pId) {
		super(pId);
	}

}
