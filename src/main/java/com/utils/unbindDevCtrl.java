/*
 * Keeps one static, process-wide list of unbindDevList entries matched by their PSMac string, with
 * static methods to create, add, remove, look up, clear and print entries; the Activity's onCreate
 * only logs. initUnbindDevList must run before AddUnbindDev or showUnbindDevList, which use the
 * list without a null check.
 */
package com.utils;

import android.app.Activity;
import android.os.Bundle;

import com.py.commonlib.pLog;
import com.utils.resp.unbindDevList;

import java.util.ArrayList;
import java.util.List;

public class unbindDevCtrl extends Activity
{
	static List<unbindDevList> unbindDevList ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pLog.i(Cfg.LogTag, "Activity onCreate : unbindDevCtrl");
        
        
    }
    
    /**
     * Creates the list only once; later calls keep the existing list and ignore capacity.
     */
    public static  void   initUnbindDevList(int capacity){
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] initUnbindDevList "+capacity) ;
    	if( unbindDevList ==null)
    		unbindDevList = new ArrayList<unbindDevList>(capacity);
    }
    
    
    
    /**
     * There is no duplicate check, so adding the same mac twice stores two entries and
     * RemoveUnbindDev then removes only the first.
     */
    public static boolean AddUnbindDev(String mac){
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] Add "+mac) ;
    	
    	return unbindDevList.add( new unbindDevList(mac)) ;
    
    }
    
    public static boolean RemoveUnbindDev(String psMac){
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] Remove "+psMac) ;
    	
    	if(unbindDevList!=null){
			for( int i=0 ; i<unbindDevList.size() ;  i++ ){
				pLog.i(Cfg.LogTag, "         vs "+unbindDevList.get(i).PSMac);
				// psMac is the receiver of equals, so a null psMac throws once the list has
				// entries.
				if( psMac.equals(unbindDevList.get(i).PSMac) ){
					
					unbindDevList.remove(i) ;
					pLog.i(Cfg.LogTag, "        RemoveUnbindDev success : "+psMac);
					
					return		true;
				}
			}
    	}
			
		return false;
    }
    
    public static boolean  clearUnbindDevList(){
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] clearUnbindDevList") ;
    	
    	int size = 0;
    	
    	if( unbindDevList!= null)
    		size = unbindDevList.size();
    		
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] unbindDevList size : "+size) ;
    	
    	// removeAll with the list itself empties it and returns true; a null or empty list also
    	// returns true.
    	if( size >0 )
    		return unbindDevList.removeAll(unbindDevList) ;
    		
        return true;
    }
    
    public static boolean chkDevHasInList(String psMac ){
    	pLog.i(Cfg.LogTag, "[unbindDevCtrl] chkDevHasInList ") ;
    	boolean hasInlist=false;

    	if( unbindDevList ==null)  return  hasInlist;
    	
		for( int i=0 ; i<unbindDevList.size() ;  i++ ){
			pLog.i(Cfg.LogTag, "[unbindDevCtrl]   "+ psMac +":"+unbindDevList.get(i).PSMac) ;
			
			if( psMac.equals(unbindDevList.get(i).PSMac) ){
				hasInlist=true;
				break ;
			}
		}
		
		return hasInlist;
    }
    
    public static void showUnbindDevList(){

		for( int i2=0 ;  i2<unbindDevList.size() ;  i2++ ){
			pLog.e("P2P", "[Unbind] : ["+i2+"] "+unbindDevList.get(i2).PSMac);
		}
    }
}
