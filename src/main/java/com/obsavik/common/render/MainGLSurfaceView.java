/*
 * A GLSurfaceView that requests an OpenGL ES 2.0 context and draws through a MainGLRenderer bound
 * to the activity.
 */
package com.obsavik.common.render;

import android.opengl.GLSurfaceView;

import com.obsavik.hps.MainActivity;

public class MainGLSurfaceView extends GLSurfaceView {
	private MainGLRenderer m_cRenderer = null;
	public MainGLRenderer  GetRenderer() { return m_cRenderer; }
	
	public MainGLSurfaceView(MainActivity activity) {
		super(activity);

		setEGLContextClientVersion(2);

		m_cRenderer = new MainGLRenderer(activity);
		setRenderer(m_cRenderer);
	}
}
