/*
 * Checks that font 0 loads and renders text into an int array, where entries 0 and 1 are the width
 * and height and the rest are width times height pixels. At size 20, "text" must measure between
 * 21 and 59 wide and between 20 and 39 high.
 */
package com.obsavik.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsavik.GameTest;

import org.junit.Test;

public class FontManagerTest extends GameTest {
    @Test
    public void drawsTextWithTheGameFont() {
        assertTrue(FontManager.SetupFont(0));
        FontManager.SetCurrentFont(0, 20);
        int[] data = FontManager.GetFontData("text");
        int width = data[0], height = data[1], lit = 0;
        assertTrue(width > 20 && width < 60);
        assertTrue(height >= 20 && height < 40);
        // The >>> 24 takes each pixel's top byte; more than 20 pixels must exceed 128.
        for (int i = 2; i < 2 + width * height; ++i) if ((data[i] >>> 24) > 128) ++lit;
        assertTrue(lit > 20);

        // An index past the table changes nothing; text wider than the bitmap gives nothing.
        FontManager.SetCurrentFont(7, 100);
        assertEquals(height, FontManager.GetFontData("text")[1]);
        assertNull(FontManager.GetFontData("a much longer line of text"));
    }
}
