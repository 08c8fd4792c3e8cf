/*
 * Static Java front end to a native media player. play hands a URL and a transport option to
 * native code, and stop halts the Java-side AudioTrack before asking native code to stop. The
 * getters pass caller arrays to native code for decoded video or audio data, or return sizes and
 * dimensions from it. All state sits in static fields and the native library, so the class holds
 * one player for the whole process. The integer constants are the status, error and transport
 * codes these calls exchange. callbackDataVideoJni and callbackDataAudioJni only log the length of
 * any non-null array they receive.
 */
package com.jalbevel.gtlib.android;

import android.media.AudioTrack;

import com.jalbevel.gtlib.GtObj;

public class GtMediaPlayer extends GtObj {
	 
 
    /**
     * Playback states are zero or positive, apart from the negative error codes below, so a caller
     * can test the sign first.
     */
    public static int GT_MEDIA_PLAYER_STOP			= 0;
    public static int GT_MEDIA_PLAYER_PREPARE_PLAY	= 1;
    public static int GT_MEDIA_PLAYER_PLAY_VIDEO_AUDIO  = 2;
    public static int GT_MEDIA_PLAYER_PLAY_VIDEO    = 3; 
    public static int GT_MEDIA_PLAYER_PLAY_AUDIO    = 4;
    
    
    
    /**
     * play passes any non-positive native result through unchanged, so a caller may get any of
     * these codes from it.
     */
    public static int GT_MEDIA_PLAYER_ERROR			=  	-1;
    public static int GT_MEDIA_PLAYER_ERROR_IS_PLAYING   =     -2;
    public static int GT_MEDIA_PLAYER_ERROR_THREAD	=        -3;
    public static int GT_MEDIA_PLAYER_ERROR_ALLOC_FORMAT= 	-4;
    public static int GT_MEDIA_PLAYER_ERROR_OPEN = -5;
    public static int GT_MEDIA_PLAYER_ERROR_FIND_STREAM_INFO = -6;
    public static int GT_MEDIA_PLAYER_ERROR_FIND_VIDEO_DECODER = -7;
    public static int GT_MEDIA_PLAYER_ERROR_OPEN_VIDEO_DECODER = -8;
    public static int GT_MEDIA_PLAYER_ERROR_FIND_AUDIO_DECODER = -9;
    public static int GT_MEDIA_PLAYER_ERROR_OPEN_AUDIO_DECODER = -10;
    public static int GT_MEDIA_PLAYER_ERROR_GET_VIDEO_CONVERTER = -11;
    public static int GT_MEDIA_PLAYER_ERROR_NO_VIDEO_AUDIO		  = -12;
    public static int GT_MEDIA_PLAYER_ERROR_NULL_POINTER		  = -13;
    public static int GT_MEDIA_PLAYER_ERROR_NO_VIDEO              = -14;
    public static int GT_MEDIA_PLAYER_ERROR_NO_AUDIO              = -15;
    
    
    
    /**
     * These values are passed as the option argument of play.
     */
    public static int GT_MEDIA_PLAYER_PLAY_DEFAULT      = 0;
    public static int GT_MEDIA_PLAYER_PLAY_UDP			= 1;
    public static int GT_MEDIA_PLAYER_PLAY_TCP			= 2;
    public static int GT_MEDIA_PLAYER_PLAY_HTTP			= 3;
    
    
    //音频
    private static byte[] audioBuffer = null;
    private static int  audioBufferSize      = 0;
    private static int  audioBufferLength	 = 0;
    private static int  audioSampleRate      = 0;
    private static int  audioChannelNumber   = 0;
    private static int  audioFormat          = 0;
     
    private static AudioTrack audioTrack =null;
    private static int audioTrackBufferSizeMin = 0;
    private static Thread audioThread = null;
    
  
    private static boolean audioToStop = false;
	private static boolean isThreadAudioRunning = false;
	
	public static boolean isThreadAudioRunning() 
	{
		return isThreadAudioRunning;
	}

   
   static public void callbackDataVideoJni ( byte[] dataVideo )
   {
	   if (dataVideo!=null){
	    GtLog.i("dataVideo.length"+dataVideo.length);
	    }
    }
   
   static public void callbackDataAudioJni ( byte[] dataAudio )
   {
	   if (dataAudio!=null){
	    GtLog.i("dataAudio.length"+dataAudio.length);
	    }
    }
    
  
    
    /**
     * Success reaches callers only as 1. For example, a native 5 becomes 1, while a native 0 or -6
     * comes back exactly as native code returned it.
     */
    public static int play ( String strUrl, int option )
    {	
    	int ret = playJni(strUrl, option);
    	// positive results collapse to 1, errors are passed through
    	if (ret>0)
    	{
    		ret = 1;
    	}

     
        return ret;
    }
    
    
    /**
     * The stop flag is raised and the AudioTrack is flushed and stopped on the Java side before
     * stopJni runs, so queued audio is discarded first. The native result is returned as is.
     */
    public static int stop()
    { 	 
    	//先结束各线程
    	audioToStop		= true;
    	// audioTrack stays null until something assigns it, so stop also works when no audio was
    	// ever started.
    	if (audioTrack!=null)
    	{
    		 audioTrack.flush();
    		 audioTrack.stop();
    	}
    	return stopJni();
    }

 
    
    /**
     * The caller owns the array and should size it from getVideoBufferSize. The returned int comes
     * straight from native code.
     */
    public static int getVideoBuffer(  byte[] videoBuffer ) 
    { 
    	
        return getVideoBufferJni( videoBuffer);
    }


    public static int getVideoBufferSize()  
    { 
        return getVideoBufferSizeJni();
    }
    public static int getVideoWidth()  
    { 
        return getVideoWidthJni();
    } 
    public static int getVideoHeight()  
    { 
        return getVideoHeightJni();
    }
    
    
    
    /**
     * The parameter shadows the static audioBuffer field, so the caller's array goes to native
     * code and the field is untouched.
     */
    public static int getAudioBuffer( byte[] audioBuffer) 
    { 
    	
    	 
        return getAudioBufferJni( audioBuffer);
    }
    
    
    public static int getAudioBufferSize()  
    { 
        return getAudioBufferSizeJni();
    }
    
   
    public static int getPlayStatus( )
    { 	 
        return getPlayStatusJni();
    }
    
	
 
	// get from native
  	private static native int playJni ( String strUrl , int option );
  	private static native int stopJni();
    private static native int testJni();
  	private static native int getVideoBufferJni( byte[] videoBuffer );
  	private static native int getVideoBufferSizeJni( );  
  	private static native int getVideoWidthJni( );
  	private static native int getVideoHeightJni( );
  	
  	private static native int getAudioBufferJni( byte[] audioBuffer );
  	private static native int getAudioBufferSizeJni( );
  	private static native int getAudioSampleRateJni( );
  	private static native int getAudioChannelNumberJni( );
    private static native int getPlayStatusJni( );
 
   
  
}
