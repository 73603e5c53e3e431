/*
 * Runs the GL frame loop for native code: the first surface initialises the native side and later
 * ones report a lost context, and each frame is rate-capped, rendered by Native.RenderJNI and
 * followed by queued work. Flags set by recheckDimensions and takeScreenShot are consumed in
 * onDrawFrame, the first before rendering so a new resolution applies to that frame, the second
 * after it so the capture holds what was just drawn.
 */
package com.obsavik.common.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.obsavik.common.util.HLLog;
import com.obsavik.common.util.Native;
import com.obsavik.hps.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRenderer implements GLSurfaceView.Renderer {
	private boolean m_bNativeMainInitialized = false;
	private boolean m_bReCheckDimensions = false;
	private boolean m_bTakeScreenShot = false;
	private int m_nWidth = 0,m_nHeight = 0;
	private int m_nMinFrameIntervalMS = 16;
	private long m_lLastRenderCall = 0;
	
	private MainActivity m_cActivity = null;
	
	public MainGLRenderer(MainActivity activity) {
		m_cActivity = activity;
		SetFramerateCap(30);
	}
	
	public void takeScreenShot(){
		m_bTakeScreenShot = true;
	}
	
	public void recheckDimensions(){
		m_bReCheckDimensions = true;
	}
	
	/**
	 * Integer division, and fps must be positive: 30 gives 33 ms, 60 gives 16.
	 */
	public void SetFramerateCap(int fps) {
		m_nMinFrameIntervalMS = 1000 / fps;
	}
	
	/**
	 * Sends native code a landscape resolution, with the longer side as width, plus the widest
	 * display cutout as HUD padding; below API 28, or with no insets, padding stays 0.
	 */
	private void CheckDimensions() {
		if (m_cActivity == null) {
			return;
		}
		
		int nHUDPaddingLeft = 0;
		
		// get the around screen dimensions, so our view fills the screen fully
        int nWidth = 0;
        int nHeight = 0;
        
        DisplayMetrics cMetrics = new DisplayMetrics();
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			m_cActivity.getWindowManager().getDefaultDisplay().getRealMetrics(cMetrics);
		}else {
			m_cActivity.getWindowManager().getDefaultDisplay().getMetrics(cMetrics);
		}
        
		nWidth = cMetrics.widthPixels;
		nHeight = cMetrics.heightPixels;
		
		if (cMetrics.widthPixels < cMetrics.heightPixels) {
        	nWidth = cMetrics.heightPixels;
        	nHeight = cMetrics.widthPixels;
        }
        
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets cWindowInsets = m_cActivity.getWindow().getDecorView().getRootWindowInsets();
			if (cWindowInsets != null) {
				DisplayCutout cDisplayCutout = cWindowInsets.getDisplayCutout();
				if (cDisplayCutout != null) {
					List<Rect> cBoundingRects = cDisplayCutout.getBoundingRects();
					// A rect wholly in the right half counts from the right edge, any other from
					// the left. With width 2400, rect 2300..2400 gives 100 and rect 0..90 gives
					// 90, so padding ends as 100.
					int nSideThreshold = nWidth >> 1;
					for (Rect cRect : cBoundingRects) {
						int nRightSideCutout = cRect.right;
						if (cRect.left > nSideThreshold && cRect.right > nSideThreshold) {
							nRightSideCutout = nWidth - cRect.left;
						}
						if (nHUDPaddingLeft < nRightSideCutout){
							nHUDPaddingLeft = nRightSideCutout;
						}
					}
				}
			}
		}
		
		Native.SetResolutionJNI(nWidth, nHeight, nHUDPaddingLeft);
	}

	/**
	 * Reads the current frame on the GL thread at the onSurfaceChanged size, writes
	 * cache/images/image.png over any earlier shot and reports success or failure to native code.
	 */
	private void doTakeScreenshot(){
		if (m_cActivity == null) {
			return;
		}
		
		try{
			int[] pPixels=new int[m_nWidth*m_nHeight];
		    ByteBuffer cPixelBuffer = ByteBuffer.allocateDirect(m_nWidth * m_nHeight * 4);
		    cPixelBuffer.order(ByteOrder.nativeOrder());
		    GLES20.glReadPixels(0, 0, m_nWidth, m_nHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, cPixelBuffer);   
		    cPixelBuffer.asIntBuffer().get(pPixels);
				        
		    Bitmap bitmap = Bitmap.createBitmap(m_nWidth, m_nHeight, Bitmap.Config.RGB_565);
		    // GL rows start at the bottom, so beginning at the last row with a negative stride
		    // flips the image upright.
		    bitmap.setPixels(pPixels, pPixels.length - m_nWidth, -m_nWidth, 0, 0, m_nWidth, m_nHeight);
		    
		    // swap the red and blue channels of each 565 pixel
		    ShortBuffer cShortBuffer =  ShortBuffer.allocate(m_nWidth * m_nHeight);
		    bitmap.copyPixelsToBuffer(cShortBuffer);
		    short[] pArray = cShortBuffer.array();
		    // On a little-endian device, native-order ints built from RGBA bytes do not match the
		    // ARGB order setPixels expects, so red and blue arrive exchanged; bits 0-4 and 11-15
		    // swap and green stays. Example: 0x001F becomes 0xF800.
		    for (int i=0;i<pArray.length;++i){
		    	short shBGR565 = pArray[i];
		        short shR = (short)(shBGR565 & 0x001F);
		        short shG = (short)(shBGR565 & 0x07E0);
		        short shB = (short)(shBGR565 & 0xF800);
		        
		        short shR5 = (short)(shR << 11);
		        short shG6 = (short)(shG << 0);
		        // shB sign-extends to int, so masking again keeps only the five field bits before
		        // the shift.
		        short shB5 = (short)((shB & 0xF800) >> 11);

		        pArray[i] = (short)(shR5 | shG6 | shB5);
		    }
		    // copyPixelsToBuffer left the position at the end; rewind so the copy back starts at
		    // the first pixel.
		    cShortBuffer.rewind();
		    bitmap.copyPixelsFromBuffer(cShortBuffer);
		    
		    
		    File file= new File(m_cActivity.getApplicationContext().getCacheDir(), "images");
		    file.mkdirs();
		    FileOutputStream out = new FileOutputStream(file + "/image.png");
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		    out.close();
		    
		    Native.ScreenshotTakenJNI(true);
		}catch (Exception e) {
			HLLog.e("doTakeScreenshot e:"+e);
			Native.ScreenshotTakenJNI(false);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		m_bTakeScreenShot = false;
		m_bReCheckDimensions = false;
		CheckDimensions();
		// The flag lives on this renderer, so only its first surface initialises native code;
		// every later one follows a recreated EGL context.
		if (m_bNativeMainInitialized == false) {
            m_bNativeMainInitialized = true;
            Native.InitializeJNI();
		}else {
			Native.OnGLLostContextJNI();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (m_cActivity == null) {
			HLLog.d("onDrawFrame: null activity");
			return;
		}
		if (m_cActivity.HasStarted() == false) {
			return;
		}
		
		// Sleeps off the rest of the interval: with a 33 ms cap and 20 ms elapsed it sleeps 13.
		// The stamp is taken after the sleep, so the cap spaces frame starts.
		long lElapsed = System.currentTimeMillis() - m_lLastRenderCall;
		if (lElapsed < m_nMinFrameIntervalMS) {
			try {
                Thread.sleep(m_nMinFrameIntervalMS- lElapsed);
            }catch (Exception e) { }
		}
		m_lLastRenderCall = System.currentTimeMillis();
		
		if (m_bReCheckDimensions) {
			m_bReCheckDimensions = false;
			CheckDimensions();
		}
		
        Native.RenderJNI();
		
        if (m_bTakeScreenShot) {
        	m_bTakeScreenShot = false;
        	doTakeScreenshot();
        }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int wd, int ht) {
		// Used only by doTakeScreenshot; CheckDimensions reads display metrics instead.
		m_nWidth = wd;
		m_nHeight = ht;
        CheckDimensions();
	}
}
