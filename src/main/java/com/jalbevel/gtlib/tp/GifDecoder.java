/*
 * Empty class that only extends GtObj and adds no members.
 */
package com.jalbevel.gtlib.tp;

import com.jalbevel.gtlib.GtObj;

public class GifDecoder extends GtObj{
}
