package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share dialog: each offered item shares the entity. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void theWeiboItemOfTheDefaultListShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil util = new ShareUtil();
        ShareEntity entity = new ShareEntity();
        entity.setText("today's card");
        util.share(activity, entity, util.defaultPlatforms, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HorizontalListView row = dialog.findViewById(R.id.lv_share);
        int weibo = 4;   // the last of the defaults
        assertEquals(4, ((ShareUtil.ShareItem) row.getAdapter().getItem(weibo)).getType());
        row.performItemClick(row.getChildAt(weibo), weibo, weibo);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("today's card", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
