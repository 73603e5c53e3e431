/*
 * Downloads one image on a background thread, decodes it into a Bitmap and hands it to either the
 * cross-promo receiver or the native-ad receiver. The mode and the network ID and index are fields
 * set by the setters, so those setters must be called before execute for doInBackground to see
 * them.
 */
package com.obsavik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obsavik.common.util.HLLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageRequestGetter extends AsyncTask<URL, Void, Void> {
	private int 	m_nNetworkID 	= -1;
	private int 	m_nIndex 		= 0;
	private boolean m_bCrossPromo 	= false;
	
	public void SetAdNetwork(int adNetworkID, int nIndex)
	{
		m_nNetworkID 	= adNetworkID;
		m_nIndex 		= nIndex;
	}
	public void SetCrossPromoMode()
	{
		m_bCrossPromo = true;
	}
	protected Void doInBackground(URL... urls) {
        try {
            // Only the first URL is used; any further URLs passed to execute are ignored.
            HttpURLConnection connection = (HttpURLConnection) urls[0].openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null is still passed
            // on to the receiver below.
            Bitmap b = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            
			// Cross-promo images go to InHousePromoManager, ad images to NativeAdsMgr.
			if (m_bCrossPromo)
				InHousePromoManager.OnReceiveCrossPromoImage(b);
			else
				NativeAdsMgr.OnReceiveAdImage(b, m_nNetworkID, m_nIndex);
        } catch (Exception e) {
        	// Any failure is only logged, so in that case no receiver is called at all.
        	HLLog.Log("Exception:" + e.getMessage());
        }
		return null;
    }
}
