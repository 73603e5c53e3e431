/*
 * Renders a string into a white, anti-aliased ARGB bitmap and returns its pixels as an int array.
 * SetActivity must come first so that SetupFont can load the English typeface from the app's
 * assets. SetCurrentFont then picks a typeface and size and caches the text height and baseline
 * offset. GetFontData uses those cached values, draws into one shared 128x128 bitmap, and copies
 * the drawn region out. All state is static and shared, so the calls must not overlap.
 */
package com.obsavik.common.font;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obsavik.common.util.HLLog;
import com.obsavik.hps.MainActivity;

public class FontManager
{
	private static final String ENGLISH_FONT_PATH = "fonts/KRONIKA.ttf";
	private static Paint m_cPaint = new Paint();
	private static final int MAX_SIZE = 128;
	/**
	 * One scratch bitmap is reused by every GetFontData call, and the canvas on the next line
	 * draws into it. This caps any rendered string at MAX_SIZE pixels in each direction.
	 */
	private static Bitmap m_cBitmap = Bitmap.createBitmap(MAX_SIZE, MAX_SIZE, Bitmap.Config.ARGB_8888);
	private static Canvas m_Canvas = new Canvas(m_cBitmap);
	// width and height, followed by the pixels
	private static int[] m_cColorArray = new int[MAX_SIZE * MAX_SIZE + 2];
	/**
	 * Filled by SetupFont and indexed by the EFONT_LANGUAGE constants. Until SetupFont succeeds,
	 * every slot is null.
	 */
	private static Typeface[] m_cFontType = new Typeface[FontManager.EFONT_LANGUAGE_NUM];
	private static MainActivity m_cMain = null;
	public static void SetActivity(MainActivity cActivity) { m_cMain = cActivity; }

	// Font language indices
	private static final int EFONT_LANGUAGE_ENGLISH   = 0;
	private static final int EFONT_LANGUAGE_HANS      = 1; // Chinese (simplified)
	private static final int EFONT_LANGUAGE_HANT      = 2; // Chinese (traditional)
	private static final int EFONT_LANGUAGE_JP        = 3; // Japanese
	private static final int EFONT_LANGUAGE_INDONESIAN= 4; // Indonesian
	private static final int EFONT_LANGUAGE_THAI      = 5; // Thai
	private static final int EFONT_LANGUAGE_SPANISH	  = 6;
	/**
	 * Sizes m_cFontType and is the upper bound that SetCurrentFont checks nFontIndex against.
	 */
	private static final int EFONT_LANGUAGE_NUM       = 7;

    public static boolean SetupFont(int nFontIndex)
    {
    	HLLog.d("Setupfont");
		if (null == m_cMain)
		{
			HLLog.e("null activity!");
			return false;
		}

		try
		{
			m_cPaint.setAntiAlias(true);
			m_cPaint.setTextAlign(Paint.Align.LEFT);
			m_cPaint.setARGB(255, 255, 255, 255);

			// load the font
			AssetManager cAssetManager = m_cMain.getAssets();
			// Only the English slot comes from a bundled asset. The other six slots below all
			// share the system sans-serif typeface.
			m_cFontType[EFONT_LANGUAGE_ENGLISH] = Typeface.createFromAsset(cAssetManager, ENGLISH_FONT_PATH);
			if (null == m_cFontType[EFONT_LANGUAGE_ENGLISH])
			{
				HLLog.e("unable to find font asset:" + ENGLISH_FONT_PATH);
				return false;
			}
			Typeface cTypeFace = Typeface.SANS_SERIF;
			m_cFontType[EFONT_LANGUAGE_HANS]       = cTypeFace;
			m_cFontType[EFONT_LANGUAGE_HANT]       = cTypeFace;
			m_cFontType[EFONT_LANGUAGE_JP]         = cTypeFace;
			m_cFontType[EFONT_LANGUAGE_INDONESIAN] = cTypeFace;
			m_cFontType[EFONT_LANGUAGE_THAI]       = cTypeFace;
			m_cFontType[EFONT_LANGUAGE_SPANISH]    = cTypeFace;
			return true;
		}
		catch (Exception e)
		{
			HLLog.e("SetupFont e:" + e.getMessage());
			return false;
		}
    }

    /**
     * Both values are set by SetCurrentFont and read by GetFontData, so a font must be selected
     * before any text is rendered.
     */
    private static int m_nTextHeight = 0;
    private static float m_fTextYOffset = 0;
    public static void SetCurrentFont(int nFontIndex, float fTextSize)
    {
    	if (EFONT_LANGUAGE_NUM <= nFontIndex)
    	{
    		HLLog.e("SetCurrentFont EFONT_LANGUAGE_NUM <= nFontIndex:" + nFontIndex);
    		return;
    	}

		if (null != m_cPaint)
		{
			try
			{
				m_cPaint.setTypeface(m_cFontType[nFontIndex]);
				m_cPaint.setTextSize(fTextSize);
				Paint.FontMetrics cMetrics = m_cPaint.getFontMetrics();
				if (null != cMetrics)
				{
					// The height spans from the top of the tallest glyph to the bottom of the
					// lowest. For example, top -30.2 and bottom 7.5 give ceil(37.7) = 38 rows, and
					// the baseline sits 30.2 pixels down.
					m_nTextHeight = (int)Math.ceil(-cMetrics.top + cMetrics.bottom);
			 		m_fTextYOffset = -cMetrics.top;
				}
			}
			catch (Exception e)
			{
				HLLog.e("SetCurrentFont e:" + e.getMessage());
			}
		}

    }

    // @return 2 integers of width and height then a 1-D array in the form of [width * y + x]
    public static int[] GetFontData(String szText)
    {
		if (null == m_cPaint) return null;
		try
		{
			Paint.FontMetrics cMetrics = m_cPaint.getFontMetrics();
			if (null == cMetrics) return null;

		    // Rounding up keeps the last partial pixel column. For example, a measured 40.3
		    // becomes a width of 41.
		    int width = (int)Math.ceil(m_cPaint.measureText(szText));
		    int height = m_nTextHeight;

		    // Text wider or taller than the 128-pixel bitmap returns null instead of being
		    // clipped.
		    if(width > MAX_SIZE || height > MAX_SIZE) {
		        HLLog.e("Error: size too big for :" + szText + " " + width + "x" + height);
		        return null;
		    }

		    m_cColorArray[0] = width;
		    m_cColorArray[1] = height;
		    // The whole bitmap is cleared to transparent so that pixels left over from a longer
		    // previous string do not leak in.
		    m_cBitmap.eraseColor(0x00000000);
		    m_Canvas.drawText(szText, 0, m_fTextYOffset, m_cPaint);
		    // The pixels are copied at offset 2 with a stride equal to the width, so they pack row
		    // by row after the two size slots.
		    m_cBitmap.getPixels(m_cColorArray, 2, width, 0, 0, width, height);
		    // The same array object is returned on every call and is overwritten by the next call.
		    // Only the first width*height+2 entries belong to this string.
		    return m_cColorArray;
		}
		catch (Exception e)
		{
			HLLog.e("GetFontData e:" + e.getMessage());
			return null;
		}
    }
}
