package com.obsavik.util;

import android.os.AsyncTask;

import com.obsavik.common.util.HLLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Fetches the cross-promo list off the UI thread and hands the reply text to
 * InHousePromoManager; only uris[0] is used.
 */
public class CrossPromoRequestGetter extends AsyncTask<URI, Void, Void>
{
	protected Void doInBackground(URI... uris)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection) uris[0].toURL().openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder cResponse = new StringBuilder();
			String str;
			while ((str = reader.readLine()) != null)
			{
				cResponse.append(str).append("\n");
			}
			reader.close();
			connection.disconnect();

			InHousePromoManager.OnReceiveCrossPromoReply(cResponse.toString());
		} catch (Exception e)
		{
			HLLog.Log("Exception:" + e.getMessage());
		}
		return null;
	}
}
