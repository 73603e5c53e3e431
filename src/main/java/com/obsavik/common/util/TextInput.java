/*
 * Shows one native text field over the game: an EditText placed on a full-screen RelativeLayout
 * that is added to the activity's content, sized and positioned as fractions of the display.
 * OnCreate must supply the activity first. Open and Close post their view work to the UI thread:
 * Open builds the layout and field on first use and reuses the field later, and Close hides the
 * keyboard and detaches both. GetString reads the field's current text, and the keyboard's Done
 * action calls Native.OnTextChanged so the native side can fetch it.
 */
package com.obsavik.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.hps.MainActivity;

public class TextInput implements View.OnFocusChangeListener {

    /**
     * All state is static, so only one field exists at a time; the layout is recreated after each
     * Close sets it to null, while the EditText lasts until OnDestroy.
     */
    private static RelativeLayout 	m_cTextInputLayout 		= null;
    private static EditText 		m_cMainInput 			= null;
    private static RelativeLayout 	m_cDummyfocusLayout 	= null;
    private static TextInput 		m_cFocusChangeListener 	= null;
    private static MainActivity 	m_cMain 				= null;

    public static void OnCreate(MainActivity cMain) {
        m_cMain = cMain;
    }

    /**
     * cMain is not used, and m_cMain stays set. Views are removed only while they are still
     * attached, since a Close may already have detached them.
     */
    public static void OnDestroy(MainActivity cMain) {
        if(null != m_cMainInput
                && null != m_cMainInput.getParent())
        {
            m_cTextInputLayout.removeView(m_cMainInput);
        }
        if(null != m_cDummyfocusLayout
                && null != m_cDummyfocusLayout.getParent())
        {
            m_cTextInputLayout.removeView(m_cDummyfocusLayout);
        }

        m_cMainInput			= null;
        m_cDummyfocusLayout		= null;
        m_cTextInputLayout		= null;
        m_cFocusChangeListener 	= null;
    }

    /**
     * Called from Open's UI-thread runnable; it lazily creates the focus listener and the overlay
     * layout, and adds the layout as a full-screen content view after the existing content.
     */
    private static void AttachMainLayout() {
        if(null == m_cMain) {
            return;
        }

        if(null == m_cFocusChangeListener) {
            m_cFocusChangeListener = new TextInput();
        }

        if(null == m_cTextInputLayout) {
            m_cTextInputLayout = new RelativeLayout(m_cMain);
            m_cMain.addContentView(m_cTextInputLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public static void Close() {
        // Checked on the caller's thread. The runnable checks again because it runs later, after
        // any Open posted before it has built the layout.
        if(null == m_cMain) return;

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        try {
                            if(null == m_cMain || null == m_cTextInputLayout) return;

                            // Teardown runs only when a field exists. The field is kept for the
                            // next Open, but the layout is removed and dropped, so the next Open
                            // creates a fresh one.
                            if(m_cMainInput != null) {
                                InputMethodManager imm = (InputMethodManager)m_cMain.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(m_cMainInput.getWindowToken(), 0);

                                m_cMainInput.clearFocus();
                                if(null != m_cMainInput.getParent()) {
                                    m_cTextInputLayout.removeView(m_cMainInput);
                                }

                                m_cTextInputLayout.clearFocus();
                                ViewGroup parent = (ViewGroup)m_cTextInputLayout.getParent();

                                if(null != parent) {
                                    parent.removeView(m_cTextInputLayout);
                                }
                                m_cTextInputLayout = null;
                                m_cMain.SetImmersiveMode();
                            }
                        }
                        catch(Exception e) {
                            HLLog.e("TextInput.Close e:" + e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Close detaches the input but keeps it, so this still returns the last text entered. It
     * returns null only before the first Open, after OnDestroy or on a read error.
     */
    public static String GetString() {
        if(null == m_cMainInput) {
            return null;
        }
        try {
            return m_cMainInput.getText().toString();
        }
        catch(Exception e) {
        }

        return null;
    }

    public static void Open(
            final float fXRatio, final float fYRatio,
            final float fWidthRatio, final float fHeightRatio,
            final int nLenAllowed, final String szDefaultText,
            final int nKeyboardType) {
        if(null == m_cMain) {
            return;
        }

        m_cMain.runOnUiThread(
                new Runnable() {
                    public void run() {
                        // Checked again because this runs on the UI thread some time after Open
                        // returns.
                        if(null == m_cMain) return;

                        try {
                            AttachMainLayout();

                            WindowManager cManager = m_cMain.getWindowManager();
                            Point cSize = new Point();
                            cManager.getDefaultDisplay().getSize(cSize);
                            int nDeviceWidth = cSize.x;
                            int nDeviceHeight = cSize.y;

                            // Casts truncate: on a 1080 by 1920 display, ratios 0.1, 0.5, 0.8 and
                            // 0.05 give x 108, y 960, width 864 and height 96 pixels, and the text
                            // size below becomes 72 px.
                            int nX = (int)(nDeviceWidth * fXRatio);
                            int nY = (int)(nDeviceHeight * fYRatio);
                            int nWidth = (int)(nDeviceWidth * fWidthRatio);
                            int nHeight = (int)(nDeviceHeight * fHeightRatio);

                            // Built once, with its look and listeners set only here;
                            // m_cFocusChangeListener is non-null at this point because
                            // AttachMainLayout has just run.
                            if(null == m_cMainInput) {
                                m_cMainInput = new EditText(m_cMain);

                                m_cMainInput.setTextColor(Color.BLACK);
                                m_cMainInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                                m_cMainInput.setPadding(0,0,0,0);
                                m_cMainInput.setBackgroundColor(Color.TRANSPARENT);
                                m_cMainInput.setOnFocusChangeListener(m_cFocusChangeListener);
                                m_cMainInput.setGravity(Gravity.CENTER);
                                m_cMainInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Only Done notifies the native side, and returning false
                                        // lets the editor's default handling of the action run as
                                        // well.
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            Native.OnTextChanged();
                                        }
                                        return false;
                                    }
                                });
                            }

                            m_cMainInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, nHeight * 0.75f);

                            RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(nWidth, nHeight);
                            cParams.leftMargin = nX;
                            cParams.topMargin = nY;

                            // addView throws if the view already has a parent, so a field left
                            // attached by an earlier Open is detached first.
                            if(null != m_cMainInput.getParent()) {
                                m_cTextInputLayout.removeView(m_cMainInput);
                            }

                            int nType = 0;
                            // 0 is text, 1 is numbers and 2 is email text; any other value logs an
                            // error and falls back to plain text.
                            switch(nKeyboardType) {
                                case 0: {
                                    nType = InputType.TYPE_CLASS_TEXT;
                                }
                                break;

                                case 1: {
                                    nType = InputType.TYPE_CLASS_NUMBER;
                                }
                                break;

                                case 2: {
                                    nType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                }
                                break;

                                default: {
                                    HLLog.e("Invalid keyboard type");
                                    nType = InputType.TYPE_CLASS_TEXT;
                                }
                            }
                            m_cMainInput.setInputType(nType);
                            // Caps the entered length at nLenAllowed characters and replaces any
                            // filter set by an earlier Open.
                            m_cMainInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(nLenAllowed) });

                            m_cTextInputLayout.addView(m_cMainInput, cParams);
                            // Clears any text left from an earlier Open before the default text is
                            // added.
                            m_cMainInput.setText("");
                            m_cMainInput.append(szDefaultText);
                            m_cMainInput.requestFocus();

                            // Stops the window from resizing or panning when the keyboard appears,
                            // so the field stays at the position computed above.
                            m_cMain.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                            InputMethodManager imm = (InputMethodManager)m_cMain.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(m_cMainInput, InputMethodManager.SHOW_FORCED);
                        }
                        catch(Exception e) {
                            HLLog.e("TextInput.Open e:" + e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Registered on the field by Open, but it takes no action on focus changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
