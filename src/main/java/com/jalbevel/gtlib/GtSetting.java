package com.jalbevel.gtlib;

import com.jalbevel.gtlib.android.GtSp;

/**
 * Camera settings store. It is GtSp under the name the camera screens use, so get returns the
 * default only after GtLib.init has initialised GtSp.
 */
public class GtSetting extends GtSp {
}
