/*
 * Connects the native game layer to Android for cross-promotion: it requests a promo list, filters
 * it, and feeds the entries to NativeMain. TryFetchCrossPromo starts the list request on the
 * activity's UI thread. OnReceiveCrossPromoReply parses the reply, clears the native list, passes
 * on each promo whose package is not installed, then signals that loading is done.
 * OnReceiveCrossPromoImage turns a received bitmap into raw pixels for the native side, and
 * TryInstallCrossPromo opens the store page. Exceptions in the fetch and receive methods are
 * caught and dropped, so callers get no error signal.
 */
package com.obsavik.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.obsavik.common.util.GameSystem;
import com.obsavik.hps.MainActivity;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

public class InHousePromoManager
{	
	public static void OnReceiveCrossPromoReply(String szData) 
	{
		try { 	
			JSONObject json = new JSONObject(szData);
			JSONArray jsPromos = json.getJSONArray("promo");
			if(jsPromos == null)
			{
				return;
			}
			
			final int nPromoNum = jsPromos.length();
			// The old native list is cleared first. An entry that is not an object, or lacks
			// "image_l" or "android", is skipped.
			NativeMain.ClearCrossPromoData();
			for(int i=0; i<nPromoNum; i++)
			{
				JSONObject jsPromo = jsPromos.optJSONObject(i);
				if(jsPromo == null)
				{
					continue;
				}

				final String szImageUrl = jsPromo.optString("image_l", null);
				final String szPackageName = jsPromo.optString("android", null);
				if(szImageUrl == null || szPackageName == null)
				{
					continue;
				}
	
				// skip the ones that have already been installed
				if(isPackageInstalled(szPackageName) == true)
				{
					continue;
				}
					
				NativeMain.OnReceiveCrossPromoInfo(szImageUrl, szPackageName);
			}
			
			// OnCrossPromoLoaded is reached even when every entry was skipped, so native code can
			// end up with an empty list. A parse failure jumps to the catch instead, leaving the
			// list cleared with no completion call.
			NativeMain.OnCrossPromoLoaded();
			
		} 
		catch (Exception e) 
		{
		}
	}
	
	public static void TryFetchCrossPromo(final String szUrl)
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		if(cMain == null)
		{
			return;
		}
		
		try {
		    // If there is no activity, the method returns before this point and no request is
		    // made.
		    cMain.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	try {
			            	URI myUri = new URI(szUrl);
			            	CrossPromoRequestGetter get = new CrossPromoRequestGetter();
			                get.execute(myUri);     
		            	} catch (Exception e) {
		            	}
		            }
		    });
		} 
		catch (Exception e) 
		{
		}			
	}	
	
	public static void OnReceiveCrossPromoImage(Bitmap cBitmap) 
	{
		if(cBitmap == null)
		{
			return;
		}

		try {	
			int nWidth = cBitmap.getWidth();
			int nHeight = cBitmap.getHeight();
			
	    	// Pixels are packed row by row with a stride of nWidth, so a 2x3 bitmap gives 6 ints
	    	// and pixel (x, y) sits at y*nWidth + x.
	    	int[] pixels = new int[nWidth*nHeight];
	    	cBitmap.getPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);			
	    	NativeMain.OnReceiveCrossPromoImage(pixels, nWidth, nHeight);
		}
		catch(Exception e)
		{
		}    		
	}
	
	public static void TryFetchCrossPromoImage(String szImagePath)
	{
		try {
			URI myUri = new URI(szImagePath);
			AdImageRequestGetter get = new AdImageRequestGetter();
			get.SetCrossPromoMode();
			get.execute(myUri.toURL()); 
		}
		catch (Exception e) 
		{
		}			
	}	
	
	public static void TryInstallCrossPromo(String szPkgName)
	{
		// The package name is appended as is, so "com.example.game" gives the store details page
		// for id=com.example.game.
		String url = "https://play.google.com/store/apps/details?id=" + szPkgName;
		GameSystem.GotoURL(url);
	
	}		
	
	//------------------------------------------------------
	// internal functions
	
    private static boolean isPackageInstalled(String packagename) 
    {
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	if(cMain == null)
    	{
    		return false;
    	}
    	
 	   // getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
 	   // Without an activity the answer is also false, so the promo is kept.
 	   PackageManager pm = cMain.getPackageManager();
        try {
           pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
           return true;
       } catch (PackageManager.NameNotFoundException e) {  
           return false;
       }
   }	
	
}
