/*
 * Static helpers that carry out app-level requests against the MainActivity given to SetActivity:
 * a frame-rate cap, package and device info, a language code, exiting, opening links, the
 * clipboard, free storage, screenshots and sharing. Most methods that touch views or start
 * activities post their work with runOnUiThread and check the activity again inside the runnable,
 * since it runs later. Share choosers are started with request code 4113, which OnActivityResult
 * recognizes and forwards to Native.SharePhotoResult. Methods that need the activity return early
 * or return an empty string when none is set.
 */
package com.obsavik.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import com.obsavik.common.render.MainGLRenderer;
import com.obsavik.common.render.MainGLSurfaceView;
import com.obsavik.common.resource.ResourceManager;
import com.obsavik.hps.MainActivity;

import java.io.File;
import java.util.Locale;

public class GameSystem {
    /**
     * Null until SetActivity runs.
     */
    private static MainActivity m_cMain = null;

    public static void SetActivity(MainActivity cMain) {
        m_cMain = cMain;
    }

    public static boolean OnActivityResult(int nRequestCode, int nResultCode, Intent data) {
        // Any result for this code counts as success: nResultCode and data are not examined.
        // Returning true tells the caller the result was handled here, and other codes return
        // false.
        if(4113 == nRequestCode) { // share result.
            Native.SharePhotoResult(true);
            return true;
        }

        return false;
    }

    public static void SetFrameRate(int nFrameRate) {
        if(null == m_cMain) return;

        try {
            // A failure anywhere along the view and renderer chain, including a null link, is
            // caught and logged.
            m_cMain.GetView().GetRenderer().SetFramerateCap(nFrameRate);
        }
        catch(Exception e) {
            HLLog.e("e:" + e.getMessage());
        }
    }

    public static String GetPackageName() {
        if(null == m_cMain) return "";

        return m_cMain.getPackageName();
    }

    public static String GetDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String GetAppVersionCode() {
        if(null == m_cMain) return "";

        try {
            PackageInfo cPkgInfo = m_cMain.getPackageManager().getPackageInfo(m_cMain.getPackageName(), 0);
            // Combines name and code; for example, versionName 1.2 with versionCode 12 gives
            // 1.2(12). A lookup failure returns the empty string.
            return cPkgInfo.versionName + "(" + cPkgInfo.versionCode + ")";
        }
        catch(Exception e) {
            HLLog.e("GetAppVersionCode e:" + e.getMessage());
        }

        return "";
    }

    public static String GetLocale() {
        Locale cLocale  = Locale.getDefault();
        String szLanguage = cLocale.getLanguage();

        // Matches on the prefix of the language code. Java's Locale can report Indonesian under
        // the legacy code in, so it is returned as id; any language not listed falls back to en.
        if(szLanguage.startsWith("in")) {
            return "id";
        }
        else if(szLanguage.startsWith("th")) {
            return "th";
        }
        else if(szLanguage.startsWith("ja")) {
            return "ja";
        }
        else if(szLanguage.startsWith("zh")) {
            if(szLanguage.equals("zh-hant")) {
                return "zh-Hant";
            }

            String szCountry = cLocale.getCountry();
            if(szCountry.equals("HANT"))
            {
                return "zh-Hant";
            }
            else if(szCountry.equals("HK"))
            {
                return "zh-Hant";
            }
            else if(szCountry.equals("TW"))
            {
                return "zh-Hant";
            }
            else
            {
                return "zh-Hans";
            }
        }
        else if(szLanguage.startsWith("de")) {
            return "de";
        }
        else if(szLanguage.startsWith("ko")) {
            return "ko";
        }
        else if(szLanguage.startsWith("ru")) {
            return "ru";
        }
        else if(szLanguage.startsWith("es")) {
            return "es";
        }
        else if(szLanguage.startsWith("pt")) {
            return "pt";
        }
        else {
            return "en";
        }
    }

    public static void ExitActivity() {
        HLLog.d("ExitActivity");

        if(null == m_cMain) {
            HLLog.e("null main");
            return;
        }

        // The shutdown flag is set at once on the caller's thread, while finish runs later on the
        // UI thread, where the activity is checked again.
        m_cMain.SetShutdown();

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        if(null != m_cMain)
                            m_cMain.finish();
                    }
                });
    }

    public static void GotoURL(final String szUrl) {
        HLLog.d("GotoURL:" + szUrl);

        if(null == m_cMain) {
            HLLog.e("null main");
            return;
        }

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        if(null == m_cMain) return;
                        try {
                            // If no app can handle the view intent, startActivity throws and the
                            // error is only logged.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(szUrl));
                            m_cMain.startActivity(intent);
                        }
                        catch(Exception e)
                        {
                            HLLog.e("GotoURL e:" + e.getMessage());
                        }
                    }
                });
    }

    public static void CopyToClipboard(final String szString) {
        HLLog.d("CopyToClipboard:" + szString);

        if(null == m_cMain) {
            HLLog.e("null main");
            return;
        }

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        try {
                            // Copies the text as plain text under the clip label ID.
                            ClipData data = ClipData.newPlainText("ID", szString);
                            ClipboardManager cb = (ClipboardManager)m_cMain.getSystemService(Context.CLIPBOARD_SERVICE);
                            cb.setPrimaryClip(data);
                        }
                        catch(Exception e)
                        {
                            HLLog.e("CopyToClipboard e:" + e.getMessage());
                        }
                    }
                });
    }

    public static long GetStorageSpaceLeft() {
        String szStoragePath = ResourceManager.GetInternalStoragePath();

        // Returns 0 when no storage path is known.
        if(null == szStoragePath) {
            return 0;
        }

        StatFs cStats = new StatFs(szStoragePath);
        // Both factors are widened to long before multiplying so the product cannot overflow int:
        // 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000, which is above the int
        // maximum.
        long lBytesAvailable = (long)cStats.getBlockSize() *(long)cStats.getAvailableBlocks();

        return lBytesAvailable;
    }

    public static void TakePhoto() {
        HLLog.d("TakePhoto");

        if(null == m_cMain) {
            HLLog.e("null main");
            return;
        }

        // Runs on the caller's thread rather than being posted; if the view or renderer is
        // missing, no screenshot is requested and nothing is logged.
        MainGLSurfaceView view = m_cMain.GetView();
        if(null != view) {
            MainGLRenderer cRenderer = view.GetRenderer();
            if(null != cRenderer) {
                cRenderer.takeScreenShot();
            }
        }
    }

    /*
     * Share a message with other apps, optionally with the cached screenshot.
     */
    public static void ShareMessage(final String szMsg, final boolean bSharePhoto) {
        HLLog.d("ShareMessage:" + szMsg + "photo:" + bSharePhoto);

        if(null == m_cMain) {
            HLLog.e("null main");
            return;
        }

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        if(null == m_cMain) return;
                        try {
                            if(bSharePhoto) {
                                // Shares a fixed file, images/image.png under the cache directory,
                                // through the app's FileProvider authority; this method does not
                                // create that file.
                                File imagePath = new File(m_cMain.getApplicationContext().getCacheDir(), "images");
                                File newFile = new File(imagePath, "image.png");
                                Uri contentUri = FileProvider.getUriForFile(m_cMain.getApplicationContext(), "com.obsavik.hps.fileprovider", newFile);

                                // If no URI comes back, no chooser opens and no result is
                                // reported.
                                if (contentUri != null)
                                {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                                    shareIntent.setDataAndType(contentUri, m_cMain.getContentResolver().getType(contentUri));
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, szMsg);
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, szMsg);
                                    shareIntent.setType("image/png");
                                    // Started for a result with code 4113, so OnActivityResult can
                                    // report the share back.
                                    m_cMain.startActivityForResult(Intent.createChooser(shareIntent, szMsg), 4113);
                                }
                            }
                            else {
                                // Without a photo, the message is sent as plain text in the
                                // subject, title and body.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, szMsg);
                                sharingIntent.putExtra(Intent.EXTRA_TITLE, szMsg);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, szMsg);
                                sharingIntent.setType("text/plain");
                                // Uses the same request code as the photo branch, so both kinds of
                                // share report back alike.
                                m_cMain.startActivityForResult(Intent.createChooser(sharingIntent, szMsg), 4113);
                            }
                        }
                        catch(Exception e)
                        {
                            HLLog.e("SharePhoto e:" + e.getMessage());
                        }
                    }
                });
    }
}
