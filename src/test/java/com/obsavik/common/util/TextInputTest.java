/*
 * Drives TextInput through one open, edit, submit and close, checking how its arguments become the
 * margins, size, input type and length limit of an EditText placed in the content view. It then
 * rebuilds the activity and opens again to check that the new field belongs to the new activity.
 */
package com.obsavik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obsavik.GameTest;
import com.obsavik.hps.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TextInputTest extends GameTest {
    @Test
    public void opensTakesTextAndCloses() throws Exception {
        TextInput.Open(0.1f, 0.2f, 0.5f, 0.05f, 8, "123", 1);
        ViewGroup content = main.findViewById(android.R.id.content);
        EditText input = (EditText) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        Point size = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(size);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) input.getLayoutParams();
        // Position and size are fractions of the display size, cast down to int. On a 1080 by 1920
        // display, 0.1f gives a left margin of 108 and 0.05f gives a height of 96.
        assertEquals((int) (size.x * 0.1f), at.leftMargin);
        assertEquals((int) (size.y * 0.2f), at.topMargin);
        assertEquals((int) (size.x * 0.5f), at.width);
        assertEquals((int) (size.y * 0.05f), at.height);
        assertEquals("123", TextInput.GetString());
        // A last argument of 1 is expected to give a number input, and the 8 to become the max of
        // the first input filter.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        assertEquals(8, ((InputFilter.LengthFilter) input.getFilters()[0]).getMax());

        input.setText("1234567890");
        // Ten digits set on the field come back as eight, cut by that length filter.
        assertEquals("12345678", TextInput.GetString());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done on the keyboard is expected to reach the engine as OnTextChangedJNI.
        await("OnTextChangedJNI");

        TextInput.Close();
        assertNull(input.getParent());
        // The field leaves its parent on close, but the last text can still be read.
        assertEquals("12345678", TextInput.GetString());

        // The game comes back in a new activity: the input belongs to it, not to the one destroyed.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TextInput.Open(0.1f, 0.2f, 0.5f, 0.05f, 8, "", 0);
        content = main.findViewById(android.R.id.content);
        assertSame(main, ((ViewGroup) content.getChildAt(1)).getChildAt(0).getContext());
    }
}
