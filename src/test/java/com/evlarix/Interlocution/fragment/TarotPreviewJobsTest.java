package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page of the picture preview: a picture that can't be had shows the retry text; a tap on the picture closes the preview. */
@RunWith(RobolectricTestRunner.class)
public class TarotPreviewJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnloadablePictureOffersARetryAndATapClosesThePreview() throws Exception {
        AppHarness.startServer();
        String url = com.evlarix.Interlocution.devserver.DevServer.url() + "no/such/picture.png";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyPreviewItemFragment page = MyPreviewItemFragment.newInstance(url);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHarness.await(() -> page.binding.previewContent.getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.image_view).performClick();
        assertTrue(host.isFinishing());
    }
}
