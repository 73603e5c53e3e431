/*
 * Checks GameSystem's calls that reach the device through the activity. These are sharing through
 * a chooser with the result sent back to the engine, facts about the device and app, mapping of
 * locales to codes, opening links, copying to the clipboard, and exiting.
 */
package com.obsavik.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obsavik.GameTest;

import enginestub.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

public class GameSystemTest extends GameTest {
    @Test
    public void sharesTextOrThePhotoAndReportsTheResult() throws Exception {
        // Text goes as text/plain; with the photo flag it goes as image/png through the file
        // provider path images/image.png, the name the renderer's photo is saved under.
        GameSystem.ShareMessage("hello", false);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        GameSystem.ShareMessage("look", true);
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obsavik.hps.fileprovider/images/image.png", stream.toString());

        // Request code 1 is not GameSystem's, so it returns false and MainActivity falls back to
        // the default handling.
        assertFalse(GameSystem.OnActivityResult(1, Activity.RESULT_OK, null));
        // Even a cancelled chooser is reported to the engine as true, on the GL thread.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        onGlThread(null);
        assertArrayEquals(new Object[] {true}, Engine.await("SharePhotoResultJNI", 0).args);
    }

    @Test
    public void answersWhatTheDeviceIs() {
        assertEquals("com.obsavik.hps", GameSystem.GetPackageName());
        assertEquals(Build.MODEL, GameSystem.GetDeviceModel());
        // The version name, then the version code in brackets.
        assertEquals("1.0(1)", GameSystem.GetAppVersionCode());
        // 4096-byte blocks: a million of them is more than an int holds.
        ShadowStatFs.registerStats(main.getFilesDir(), 2000000, 1000000, 1000000);
        // 1,000,000 blocks times 4096 bytes is 4,096,000,000, which is past Integer.MAX_VALUE, so
        // the value must stay a long.
        assertEquals(4096000000L, GameSystem.GetStorageSpaceLeft());
    }

    @Test
    public void mapsTheDeviceLanguage() {
        // The old code in becomes id; Chinese in Taiwan or Hong Kong becomes zh-Hant and in
        // mainland China zh-Hans; Brazil's Portuguese gives pt; French falls back to en.
        String[][] cases = {{"in", "", "id"}, {"zh", "TW", "zh-Hant"}, {"zh", "HK", "zh-Hant"}, {"zh", "CN", "zh-Hans"},
                {"ja", "JP", "ja"}, {"pt", "BR", "pt"}, {"fr", "FR", "en"}};
        // The default locale is restored in finally so later tests run under the usual locale.
        Locale before = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                assertEquals(c[2], GameSystem.GetLocale());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void opensLinksCopiesAndExits() {
        GameSystem.GotoURL("https://example.org/page");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());

        GameSystem.CopyToClipboard("12345");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Exit clears the started flag and finishes the activity.
        GameSystem.ExitActivity();
        assertFalse(main.HasStarted());
        assertTrue(main.isFinishing());
    }
}
