/*
 * Tests NativeAdsMgr and InHousePromoManager against an in-process HTTP server. The server answers
 * each path from the replies map with 200, answers unknown paths with 404, and logs every request
 * URI. The checks cover ad parsing and indexing, the device query added to the ad URL, image
 * decoding into pixel arrays, impression and click handling, and the cross-promo feed that skips
 * the game's own package.
 */
package com.obsavik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obsavik.GameTest;
import com.sun.net.httpserver.HttpServer;

import enginestub.Engine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ads and cross-promo against a local server whose replies and images the test makes. */
public class NativeAdsMgrTest extends GameTest {
    /**
     * Reply bodies keyed by URI path only, so a query string does not affect the match.
     */
    private final Map<String, byte[]> replies = new HashMap<>();
    /**
     * Each request URI with its query, in arrival order, filled on the server's thread.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private String base;

    private void serve() throws Exception {
        // Port 0 lets the system pick a free port, which base then records.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = replies.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * Encodes a solid-colour bitmap as a lossless PNG, so every pixel decodes back to exactly that
     * colour.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The click text is pasted in as given. Passing "" leaves out click_url, which makes the ad
     * incomplete, and the beacon url becomes "img-" plus the title.
     */
    private static String ad(String title, String click) {
        return "{\"title\":\"" + title + "\",\"description\":\"d\",\"icon_url\":\"i\"," + click
                + "\"beacons\":[{\"url\":\"img-" + title + "\"}]}";
    }

    @Test
    public void fetchesEachCompleteAd() throws Exception {
        serve();
        // The feed holds eight ads: a, then b without a click url, then n2 to n7.
        StringBuilder ads = new StringBuilder("{\"ads\":[" + ad("a", "\"click_url\":\"c\",") + "," + ad("b", ""));
        for (int i = 2; i < 8; ++i) ads.append(",").append(ad("n" + i, "\"click_url\":\"c\","));
        replies.put("/ads", ads.append("]}").toString().getBytes("UTF-8"));
        replies.put("/none", "{\"other\":[]}".getBytes("UTF-8"));
        NativeAdsMgr.Initialize(main);
        NativeAdsMgr.TryFetchAds(0, base + "/none?k=1");
        NativeAdsMgr.TryFetchAds(0, base + "/ads?k=1");

        // The arguments are 0, the ad index, then title, description, beacon url, click url and
        // icon url. The /none reply has no ads array, so the first ad heard is still index 0 of
        // /ads.
        assertArrayEquals(new Object[] {0, 0, "a", "d", "img-a", "c", "i"}, await("OnReceiveNativeAd").args);
        List<Object> indices = new ArrayList<>();
        // Polls for up to about two seconds until five ads have arrived.
        for (int i = 0; i < 200 && indices.size() < 5; ++i, Thread.sleep(10)) {
            indices.clear();
            for (Engine.Call call : Engine.calls()) if (call.name.equals("OnReceiveNativeAd")) indices.add(call.args[1]);
        }
        // Ad b is skipped but keeps its index 1, and no index past 5 is expected.
        assertEquals(java.util.Arrays.asList(0, 2, 3, 4, 5), indices);
        String sent = requests.get(requests.size() - 1);
        // The device fields are appended with & after the existing query, and spaces in the model
        // become +.
        assertEquals("/ads?k=1&device_model=" + Build.MODEL.replace(" ", "+") + "&os_version=" + Build.VERSION.RELEASE
                + "&android_id=" + NativeAdsMgr.GetUDID(), sent);
        assertEquals(Settings.Secure.getString(main.getContentResolver(), Settings.Secure.ANDROID_ID), NativeAdsMgr.GetUDID());
        assertEquals(Build.VERSION.RELEASE, NativeAdsMgr.GetAndroidVersion());
    }

    /** A device whose Play services answer; its advertising ID lookup still fails here. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowServicesUp {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowServicesUp.class)
    public void fetchesAdsAfterTheAdvertisingIdFails() throws Exception {
        serve();
        replies.put("/ads", ("{\"ads\":[" + ad("a", "\"click_url\":\"c\",") + "]}").getBytes("UTF-8"));
        NativeAdsMgr.TryFetchAds(0, base + "/ads?k=1");
        // Even with Play services reported up and the advertising ID lookup failing, the ad still
        // arrives.
        assertArrayEquals(new Object[] {0, 0, "a", "d", "img-a", "c", "i"}, await("OnReceiveNativeAd").args);
    }

    @Test
    public void downloadsAdImagesAndFollowsAds() throws Exception {
        serve();
        replies.put("/ad.png", png(3, 2, Color.RED));
        replies.put("/text", "not an image".getBytes("UTF-8"));
        NativeAdsMgr.DownloadAdImage(4, 9, base + "/text");
        NativeAdsMgr.DownloadAdImage(4, 1, base + "/ad.png");
        // The text body does not decode as an image, so only the PNG produces a texture callback,
        // as the count below checks.
        Object[] image = await("OnReceiveNativeAdTextureImage").args;
        assertEquals(1, image[1]);
        assertArrayEquals(new Object[] {4, 1, 3, 2}, new Object[] {image[0], image[1], image[3], image[4]});
        // The pixels are row-major, so index 5 of a 3-wide, 2-high image is the last pixel at row
        // 1, column 2.
        assertEquals(Color.RED, ((int[]) image[2])[5]);
        assertEquals(1, Engine.calls().stream().filter(c -> c.name.equals("OnReceiveNativeAdTextureImage")).count());

        NativeAdsMgr.SendImpressionUrl(0, 0, base + "/seen?id=7");
        // Polls for up to about five seconds until the impression request reaches the server.
        for (int i = 0; i < 500 && !requests.contains("/seen?id=7"); ++i) Thread.sleep(10);
        assertTrue(requests.contains("/seen?id=7"));
        NativeAdsMgr.JumpToClickUrl(0, 0, "https://example.org/ad");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/ad", view.getDataString());
    }

    @Test
    public void crossPromotesAppsNotInstalled() throws Exception {
        serve();
        replies.put("/promo", ("{\"promo\":[{\"image_l\":\"a.png\",\"android\":\"com.other.game\"},"
                + "{\"image_l\":\"b.png\",\"android\":\"com.obsavik.hps\"}]}").getBytes("UTF-8"));
        replies.put("/a.png", png(2, 2, Color.BLUE));
        InHousePromoManager.TryFetchCrossPromo(base + "/promo");
        await("OnCrossPromoLoaded");
        // The first two heard calls are the start and resume from setup, so the cross-promo calls
        // come next.
        assertEquals(java.util.Arrays.asList("ClearCrossPromoData", "OnReceiveCrossPromoInfo", "OnCrossPromoLoaded"),
                heard().subList(2, 5));
        // Only the first promo is reported, because the second names the game's own package.
        assertArrayEquals(new Object[] {"a.png", "com.other.game"}, Engine.await("OnReceiveCrossPromoInfo", 0).args);

        InHousePromoManager.TryFetchCrossPromoImage(base + "/a.png");
        Object[] image = await("OnReceiveCrossPromoImage").args;
        // Index 3 is the last pixel of the 2 by 2 image.
        assertEquals(Color.BLUE, ((int[]) image[0])[3]);
        assertArrayEquals(new Object[] {2, 2}, new Object[] {image[1], image[2]});

        InHousePromoManager.TryInstallCrossPromo("com.other.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game",
                shadowOf(main).getNextStartedActivity().getDataString());
        // None of these promo calls should have produced an ad texture callback.
        assertNull(Engine.await("OnReceiveNativeAdTextureImage", 0));
    }
}
