package com.utils.youtube;

/**
 * Different formats that are available through YouTube
 */

public class Format {

	protected int mId;

	/**
	 * 
	 * @param pFormatString
	 *            format string whose first "/"-separated field is the id
	 */
	public Format(String pFormatString) {
		// Example: "22/x" gives id 22. A non-numeric first field throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Formats are equal when their ids match, whichever constructor built them.
	 */
	@Override
	public boolean equals(Object pObject) {
		return pObject instanceof Format && ((Format)pObject).mId == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
