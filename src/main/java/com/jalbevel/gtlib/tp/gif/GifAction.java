/*
 * Callback interface that receives a parse status flag and a frame index.
 */
package com.jalbevel.gtlib.tp.gif;

public interface GifAction{
	/**gif图片加载的回调函数*/
	public void parseOk(boolean parseStatus,int frameIndex);
}
