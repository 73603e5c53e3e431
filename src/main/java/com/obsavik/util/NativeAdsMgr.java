/*
 * Manages native ad traffic: it builds ad request URLs, fires impression and image requests, and
 * passes responses and decoded images back to the native side. Initialize reads a WebView user
 * agent and starts a background lookup of the advertising ID. While that lookup runs, m_cContext
 * stays non-null and TryFetchAds queues requests instead of sending them. When the lookup ends,
 * the worker thread clears m_cContext under the class lock and replays the queue, so queued
 * network-0 requests can carry the advertising ID. Requests are sent on the UI thread of
 * MainActivity.
 */
package com.obsavik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obsavik.common.util.GameSystem;
import com.obsavik.common.util.HLLog;
import com.obsavik.hps.MainActivity;
import com.obsavik.util.ads.AppLiftNativeMgr;

import java.net.URL;
import java.net.URLEncoder;

public class NativeAdsMgr {
	
    /**
     * Doubles as the "advertising ID pending" flag: non-null only between a successful Initialize
     * setup and the end of the background lookup.
     */
    static Context m_cContext = null;
    static String m_szUserAgent = null;
    static String m_szAdvertisingID = null;
    /**
     * Parallel arrays of queued requests: slot i holds the URL and network ID of one queued
     * request, and only the first m_uUrltoFireNum slots are valid.
     */
    static String m_aszUrltoFire [] = new String[4];
    static int    m_anNetworkID  [] = new int   [4];
    static int    m_uUrltoFireNum = 0;
    
    /////Public static functions
    public static String GetUDID() {
        MainActivity cActivity = MainActivity.GetStaticActivity();
        // Returns the literal text "null", not a null reference, so callers can always append the
        // result to a URL.
        if(null == cActivity) return "null";
        
        return Settings.Secure.getString(cActivity.getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
    }
    
    static String GetAdvertisingID() {
    	return m_szAdvertisingID;
    }
    
    public static String GetAndroidVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }
    
    public static void Initialize(Context cContext) {
    	// Once an ID has been obtained, later calls do nothing; if the lookup failed, the ID is
    	// still null and Initialize can run again.
    	if(m_szAdvertisingID!=null) return;
    	
    	int nResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(cContext);
        // Without Play services the context stays null, so TryFetchAds sends at once and network-0
        // URLs fall back to the Android ID.
        if (nResult != ConnectionResult.SUCCESS) {
        	m_cContext = null;
        } else
        {
	        m_cContext = cContext;
	        
	        try
	        {
	        	///Here we request for UserAgent for Ad Network.
	            WebView cWebView = new WebView(cContext);
	            m_szUserAgent = cWebView.getSettings().getUserAgentString();
	            cWebView.destroy();
	
	            Thread newThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try
						{
			            	// This call blocks, which is why it runs off the calling thread; if it
			            	// throws, the ID stays null and queued requests fall back to the
			            	// Android ID.
			            	m_szAdvertisingID = AdvertisingIdClient.getAdvertisingIdInfo(m_cContext).getId();
						} catch(Exception e)
						{
			        			HLLog.Log("Error:" + e.getLocalizedMessage());
						}
						// Takes the same lock as the synchronized TryFetchAds, so each concurrent
						// call is either queued before the drain or sent directly after it, and
						// none is lost in between.
						synchronized(NativeAdsMgr.class) {
			            	m_cContext = null;
			            	
			            	///Fire the requests queued while the advertising ID was being fetched.
			            	for(int i = 0; i < m_uUrltoFireNum; i++) {
			            		// m_cContext is already null here, so each replayed call takes the
			            		// immediate-send branch instead of queueing itself again.
			            		TryFetchAds(m_anNetworkID[i],m_aszUrltoFire[i]);
			            	}
			            	
			            	m_uUrltoFireNum = 0;
						}
					}
	            });
	            newThread.start();
	            
	        } catch(Exception e)
	        {
	        	HLLog.Log("Error:" + e.getLocalizedMessage());
	        }
        }
    }
	
	/**
	 * Sends the request right away once the advertising ID lookup is finished or was never
	 * started; otherwise it queues the request.
	 */
	public static synchronized void TryFetchAds(final int fnNetworkID, final String furl ) {
		if(null == m_cContext) {
			MainActivity cActivity = MainActivity.GetStaticActivity();
			if(null == cActivity) return;
			
			try
			{
				cActivity.runOnUiThread(new Runnable() {
	
	                @Override
	                public void run() {
	                	try {
	                		String szUrl = furl;
	                		switch(fnNetworkID) {
	                		case 0:
	                			// A model name containing a space, such as "A B", is appended as
	                			// "A+B", because URLEncoder encodes a space as '+'.
	                			szUrl += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL,"utf-8");
	                			szUrl += "&os_version="   + URLEncoder.encode(android.os.Build.VERSION.RELEASE,"utf-8");
	                			// The ID is read when the runnable runs on the UI thread, not when
	                			// the request was queued.
	                			if(null!=m_szAdvertisingID) {
	                				szUrl += "&android_advertiser_id=" + m_szAdvertisingID;
	                			} else {
	                				szUrl += "&android_id=" + GetUDID();
	                			}
	                			break;
	                		default:
	                			break;
	                		}

	                			HLLog.Log("Fetching:" + fnNetworkID + " url:" + szUrl);
	                			URL url = new URL(szUrl);
	                			AdRequestGetter cGetter = new AdRequestGetter();
	                			cGetter.SetUserAgent(m_szUserAgent);
	                			cGetter.SetAdNetworkID(fnNetworkID);
	                			cGetter.execute(url);
	    				} catch (Exception e) {
	    					HLLog.Log("Exception:" + e.getMessage());
	    				}
	                }
	            });
			} catch(Exception e) {
				HLLog.Log("Exception:" + e.getMessage());
				return;
			}
		} else /////Implies the Advertising ID is not fetched.
		{
			int i = 0;
			boolean bFindID = false;
			// Holds at most one pending URL per network: a repeat request for the same network
			// replaces the queued URL.
			while(m_uUrltoFireNum>i) {
				if(m_anNetworkID[i] == fnNetworkID) {
					m_aszUrltoFire[i] = furl;
					bFindID = true;
					break;
				}
				i++;
			}
			
			// The queue holds four distinct networks; a fifth distinct network is dropped without
			// any log.
			if(!bFindID && 4>m_uUrltoFireNum) {
				m_anNetworkID[m_uUrltoFireNum] = fnNetworkID;
				m_aszUrltoFire[m_uUrltoFireNum++] = furl;
			}
		}
	}
	
	public static void SendImpressionUrl(int fnFirstNetworkID, final int fnSecondNetworkID, final String szInputUrl) {
		// A null URL is skipped without a log; a malformed URL is caught and logged.
		if(null!=szInputUrl) {
			try {
				URL url = new URL(szInputUrl);
				
				AdRequestGetter cGetter = new AdRequestGetter();
				cGetter.SetUserAgent(m_szUserAgent);
				cGetter.DoNothingOnDone();
				cGetter.execute(url);
			} catch (Exception e) {
				HLLog.Log("Exception:" + e.getMessage());
			}
		}
	}
	
	public static void DownloadAdImage(final int fnFirstNetworkID, final int fnSecondNetworkID, final String szInputUrl) {
		try {
			// A null URL makes the URL constructor throw MalformedURLException, which is caught
			// and logged here.
			URL url = new URL(szInputUrl);
			AdImageRequestGetter cGetter = new AdImageRequestGetter();
			cGetter.SetAdNetwork(fnFirstNetworkID, fnSecondNetworkID);
			cGetter.execute(url);
		} catch (Exception e) {
			HLLog.Log("Exception:" + e.getMessage());
		}
	}
	
	public static void JumpToClickUrl(int fnFirstNetworkID, int fnSecondNetworkID, String szInputUrl) {
		if(null!=szInputUrl) {
			GameSystem.GotoURL(szInputUrl);
		}
	}
	
	///////Native Call back.
	public static void OnReceiveAdResponse(int fnNetworkID, String szResp) {
		// Only network 0 has a response handler; responses for any other network are discarded.
		switch(fnNetworkID) {
		case 0:
			AppLiftNativeMgr.OnReceiveAdResponse(szResp);
			break;
		default:
			break;
		}
	}
	
	public static void OnReceiveAdImage(Bitmap cBitmap, int uAdID, int uTextureIndex) {
		if(cBitmap==null) {
			return;
		}
		
		int w = cBitmap.getWidth(), h = cBitmap.getHeight();
		int[] pixels = new int[w * h];
		// Copies the pixels row by row as packed ARGB ints with stride w; for example, a 2x3
		// bitmap gives 6 ints, and row 1 starts at index 2.
		cBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        
		NativeMain.OnReceiveNativeAdTextureImage(uAdID, uTextureIndex, pixels, w, h);
	}
}
