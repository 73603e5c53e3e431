/*
 * Moves a player's save files between the app's cache directory and an HTTP store whose base URL
 * comes from the storage_url string resource. Each transfer runs on a new thread. TryDownload
 * always reports to ParseManager.OnFileDownloadCallback, whether it succeeds or fails. TryUpload
 * reports only a 200 reply, through ParseManager.OnUploadCompleted, and logs anything else. Both
 * do nothing without MainActivity's static instance.
 */
package com.obsavik.util;

import com.obsavik.common.util.HLLog;
import com.obsavik.hps.MainActivity;
import com.obsavik.hps.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's file storage over HTTP. A player's save lives at <storage>/<folder>/<file name>;
 * transfers run off the UI thread and report back to ParseManager.
 */
public class AmazonManager {

    /**
     * Gives the cache directory with a trailing slash, so callers append the file name directly;
     * without an activity it gives an empty string.
     */
    public static String GetFilePath() {
        MainActivity cMain = MainActivity.GetStaticActivity();
        if (null == cMain) return "";
        return cMain.getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Example: folder 42 and save.dat give the storage URL, then /42/save.dat.
     */
    private static String GetStorageUrl(MainActivity cMain, int nFolderID, String szFileName) {
        return cMain.getString(R.string.storage_url) + "/" + nFolderID + "/" + szFileName;
    }

    /**
     * Returning true means only that the thread started; the download's outcome arrives later,
     * through the callback, on the download thread.
     */
    public static boolean TryDownload(final int nFileID, final String szFileName, int nFolderID) {
        MainActivity cMain = MainActivity.GetStaticActivity();
        if (null == cMain) return false;

        final String szUrl = GetStorageUrl(cMain, nFolderID, szFileName);
        final String szPath = GetFilePath() + szFileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bSuccess = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(szUrl).openConnection();
                    // Only a 200 reply opens and writes the local file; any other code leaves
                    // bSuccess false and does not touch the file.
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        Copy(connection.getInputStream(), new FileOutputStream(szPath));
                        bSuccess = true;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    HLLog.e("TryDownload e:" + e.getMessage());
                }
                // Reached after a success, a non-200 reply or any exception, so the caller hears
                // back exactly once per call.
                ParseManager.OnFileDownloadCallback(bSuccess, nFileID);
            }
        }).start();
        return true;
    }

    /**
     * The target is always file2.dat in the user's folder; nDataTime is handed back unchanged to
     * ParseManager.OnUploadCompleted when the store answers 200.
     */
    public static void TryUpload(int nUserID, final int nDataTime, final File cFile) {
        MainActivity cMain = MainActivity.GetStaticActivity();
        if (null == cMain) return;

        final String szUrl = GetStorageUrl(cMain, nUserID, "file2.dat");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(szUrl).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    // Copy writes the whole file body and closes the connection's output stream
                    // before the response code is read.
                    Copy(new FileInputStream(cFile), connection.getOutputStream());
                    int nCode = connection.getResponseCode();
                    connection.disconnect();
                    if (HttpURLConnection.HTTP_OK == nCode) {
                        ParseManager.OnUploadCompleted(nDataTime);
                    } else {
                        HLLog.e("TryUpload failed:" + nCode);
                    }
                } catch (Exception e) {
                    HLLog.e("TryUpload e:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Reads in 8 KB chunks and closes both streams after the loop, so callers do not close them; a
     * 20000-byte body goes as 8192, 8192 and 3616 bytes.
     */
    private static void Copy(InputStream cIn, OutputStream cOut) throws java.io.IOException {
        byte[] pBuff = new byte[8192];
        int nRead;
        while ((nRead = cIn.read(pBuff)) > 0) {
            cOut.write(pBuff, 0, nRead);
        }
        cIn.close();
        cOut.close();
    }
}
