/*
 * Checks under Robolectric that ToastUtil.showNewToast shows a long toast whose custom view has a
 * visible icon and the given text, and that a null text leaves the content view empty.
 */
package com.ixredex.android.photo.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixredex.android.photo.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The photo library on its own: a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilTest {

    @Test
    public void showsTheTextThenAnEmptyOneInTheCustomToast() {
        Application app = RuntimeEnvironment.getApplication();

        ToastUtil.showNewToast(app, "Saved");
        // ShadowToast.getLatestToast returns the toast shown most recently, so each check reads
        // the toast the call just before it made.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        View view = toast.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.photo_iv_icon).getVisibility());
        assertEquals("Saved", ((TextView) view.findViewById(R.id.photo_tv_content)).getText().toString());

        // A null text must still build the toast and its view, with the content showing an empty
        // string.
        ToastUtil.showNewToast(app, null);
        TextView content = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.photo_tv_content);
        assertNotNull(content);
        assertEquals("", content.getText().toString());
    }
}
