package com.jalbevel.gtlib;

/**
 * Receives one chunk of media data; the return value is the receiver's status.
 */
public abstract class GtCallbackData extends GtObj {
	public abstract int onCallback(byte[] data);
}
