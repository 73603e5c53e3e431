/*
 * Static helpers that resolve the app's cache and files directories and read assets into byte
 * arrays, all through the activity registered with SetActivity; each method returns null until one
 * is set.
 */
package com.obsavik.common.resource;

import com.obsavik.common.util.HLLog;
import com.obsavik.hps.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResourceManager {
	static MainActivity s_cMain = null;
	
	public static void SetActivity(MainActivity activity) {
		s_cMain = activity;
	}
	
	/**
	 * Returns the absolute path, or null if no activity is set or the directory is unavailable.
	 */
	public static String GetAppCachePath() {
		if (s_cMain == null) {
			HLLog.d("main activity is not initialised");
			return null;
		}
		
		File cCacheDir = s_cMain.getCacheDir();
		if (cCacheDir == null) {
			HLLog.e("missing app cache dir!");
			return null;
		}
		return cCacheDir.getAbsolutePath();
	}
	
	public static String GetInternalStoragePath() {
		if (s_cMain == null) {
			HLLog.d("main activity is not initialised");
			return null;
		}
		
		File cFilesDir = s_cMain.getFilesDir();
		if (cFilesDir == null) {
			HLLog.e("missing local storage!");
			return null;
		}
		return cFilesDir.getAbsolutePath();
	}
	
	/**
	 * Reads the whole asset, sized by available(); an empty asset, a missing activity or an
	 * IOException all yield null.
	 */
	public static byte[] LoadFile(String name) {
		byte[] pBuff = null;
        InputStream isFile = null;
        
		if(s_cMain == null) {
        	HLLog.e("main activity is not initialised");
        	return null;
		}

        try {
        	isFile = s_cMain.getAssets().open(name);
        	int nSize = isFile.available();

            if (nSize > 0) {
	            pBuff = new byte[nSize];
		    	isFile.read(pBuff);
		    	isFile.close();
	        	return pBuff;
            }
            
            isFile.close();
        }catch(IOException e) {
        	HLLog.e("IOException:" + e.getMessage());
        } finally {
        	if(isFile != null) {
	        	try {
	        		isFile.close();
	        	} catch(IOException e) {
	        		HLLog.e("IOException2:" + e.getMessage());
	        	}
        	}
        }

        return null;
	}
	
	public static byte[] LoadFileSegment(String name,int startOffset,int nBytesToRead) {
		byte[] pBuff = null;
        InputStream isFile = null;
        
		if(s_cMain == null) {
        	HLLog.d("main activity is not initialised");
        	return null;
		}

        try {
        	isFile = s_cMain.getAssets().open(name);
        	int nSize = isFile.available();

            // The segment must end within the asset: with 100 bytes, offset 90 and count 20 reach
            // 110, so it logs and returns null.
            if (nSize >= (startOffset + nBytesToRead)) {
            	isFile.skip(startOffset);
            	
            	pBuff = new byte[nBytesToRead];
		    	isFile.read(pBuff);
		    	isFile.close();
	        	return pBuff;
            }

            HLLog.d("buffer overrun: "+nSize+", "+startOffset+" + "+nBytesToRead+" = "+(startOffset + nBytesToRead));
            isFile.close();
        }catch(IOException e) {
        	HLLog.d("IOException:" + e);
        } finally {
        	if(isFile != null) {
	        	try {
	        		isFile.close();
	        	} catch(IOException e) {
	        		HLLog.d("IOException2:" + e);
	        	}
        	}
        }

        return null;
	}
}
