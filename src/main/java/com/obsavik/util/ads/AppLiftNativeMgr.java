/*
 * Parses a JSON ad response and looks at no more than the first six entries of its "ads" array.
 * Each ad that has all five fields is forwarded to NativeMain.OnReceiveNativeAd, together with its
 * position in the array. Any exception thrown while parsing or looking up a field is caught and
 * logged, and that ends the processing.
 */
package com.obsavik.util.ads;

import com.obsavik.common.util.HLLog;
import com.obsavik.util.NativeMain;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLiftNativeMgr
{	
	public static void OnReceiveAdResponse(String szResult)
	{
		try
		{
			JSONObject cElement = new JSONObject(szResult);
			JSONArray cAdArray = cElement.getJSONArray("ads");
			if (cAdArray == null)
				return;
			
			int nLength = cAdArray.length();
			// For example, a response that holds nine ads is only checked at indices 0 to 5.
			if (6 < nLength)
				nLength = 6;
			
			JSONArray cBeacons = null;
			JSONObject cBeacon = null;
			String szImageUrl = null;
			String szClickUrl = null;
			String szTitle = null;
			String szDescription = null;
			String szIconUrl = null;
			for (int nIndex = 0; nLength > nIndex; ++nIndex)
			{
				cElement = cAdArray.getJSONObject(nIndex);
				if (cElement == null)
					return;
				
				cBeacons = cElement.getJSONArray("beacons");
				if (cBeacons == null)
					return;
				
				// The image URL comes from the "url" field of the first beacon object, not from
				// the ad object itself.
				cBeacon = cBeacons.getJSONObject(0);
				if (cBeacon == null)
					return;
				
				// Incomplete ads are skipped
				szImageUrl = cBeacon.optString("url", null);
				if (szImageUrl == null)
					continue;
				
				szClickUrl = cElement.optString("click_url", null);
				if (szClickUrl == null)
					continue;
				
				szTitle = cElement.optString("title", null);
				if (szTitle == null)
					continue;
				
				szIconUrl = cElement.optString("icon_url", null);
				if (szIconUrl == null)
					continue;
				
				szDescription = cElement.optString("description", null);
				if (szDescription == null)
					continue;
				
				// nIndex is the ad's position in the array, so skipped ads leave gaps: if ad 1 is
				// incomplete, only ads 0 and 2 are forwarded, with indices 0 and 2.
				NativeMain.OnReceiveNativeAd(0, nIndex, szTitle, szDescription, szImageUrl, szClickUrl, szIconUrl);
			}
		}
		catch(Exception e)
		{
			HLLog.Log("Applift Error:"+e.getMessage());
		}
	}
}
