/*
 * Reads the font asset from the source tree and checks that ResourceManager returns the same
 * bytes, whole or by offset and length. A segment must lie inside the file: 10 bytes from length
 * minus 10 fit, but 11 give null. A missing asset also gives null. The two path getters return the
 * cache and files directories.
 */
package com.obsavik.common.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obsavik.GameTest;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class ResourceManagerTest extends GameTest {
    @Test
    public void loadsAssetsWholeOrInSegments() throws Exception {
        byte[] font = Files.readAllBytes(Paths.get("src/main/assets/fonts/KRONIKA.ttf"));
        assertArrayEquals(font, ResourceManager.LoadFile("fonts/KRONIKA.ttf"));
        assertArrayEquals(Arrays.copyOfRange(font, 100, 150), ResourceManager.LoadFileSegment("fonts/KRONIKA.ttf", 100, 50));
        assertEquals(10, ResourceManager.LoadFileSegment("fonts/KRONIKA.ttf", font.length - 10, 10).length);
        assertNull(ResourceManager.LoadFileSegment("fonts/KRONIKA.ttf", font.length - 10, 11));
        assertNull(ResourceManager.LoadFile("fonts/missing.ttf"));
        assertEquals(main.getCacheDir().getAbsolutePath(), ResourceManager.GetAppCachePath());
        assertEquals(main.getFilesDir().getAbsolutePath(), ResourceManager.GetInternalStoragePath());
    }
}
