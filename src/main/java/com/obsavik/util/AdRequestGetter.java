/*
 * Sends an ad request on a background thread, reads the whole response body as UTF-8 text and
 * passes it with the network ID to NativeAdsMgr. Callers configure it before execute:
 * SetAdNetworkID is needed unless DoNothingOnDone is set, in which case the request is still sent
 * but its response is dropped. SetUserAgent optionally sets the request's User-Agent.
 */
package com.obsavik.util;

import android.os.AsyncTask;

import com.obsavik.common.util.HLLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdRequestGetter extends AsyncTask<URL, Void, Void>
{
	private boolean bDoNothing = false;
	private int nAdNetworkID = -1;
	private String szUserAgent = null;
	
	public void DoNothingOnDone()
	{
		bDoNothing = true;
	}
	
	public void SetAdNetworkID(int _nAdNetworkID)
	{
		nAdNetworkID = _nAdNetworkID;
	}
	
	public void SetUserAgent(String _szUA)
	{
		szUserAgent = _szUA;
	}
	
	protected Void doInBackground(URL... urls) 
	{
        try {
            HttpURLConnection connection = (HttpURLConnection) urls[0].openConnection();
			// The header is set only when a user agent was given; otherwise the connection's
			// default is sent.
			if (szUserAgent != null)
			{
				connection.setRequestProperty("User-Agent", szUserAgent);
			}
            connection.connect();
            InputStream is = connection.getInputStream();
            // Read the stream content.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strResponse = "";
            String str;
            while ((str = reader.readLine()) != null) 
            {
                    // Every line gets "\n" appended, so a body "a\r\nb" becomes "a\nb\n".
                    strResponse += str + "\n";
            }
            reader.close();
            connection.disconnect();
            
            // Checked only after reading, so the request and the full download still happen.
            if (bDoNothing)
            {
            	return null;
            }
            
			// -1 is the field's initial value, meaning SetAdNetworkID was never called.
			if (-1 == nAdNetworkID)
			{
				HLLog.Log("Error: forget to set adRequest getter network id!");
				return null;
			}
			
			NativeAdsMgr.OnReceiveAdResponse(nAdNetworkID, strResponse);
        }catch (Exception e) 
        {
        	// Errors, including HTTP error statuses thrown by getInputStream, are only logged, so
        	// no response is delivered.
        	HLLog.Log("Exception:" + e.getMessage());
        }
		return null;
    }
}
