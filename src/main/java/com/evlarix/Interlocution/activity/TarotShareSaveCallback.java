/*
 * Handles two kinds of result, chosen by mode, with the stored data cast to match. Mode 0 takes
 * the Uri of the saved share picture and opens the share chooser, or shows a failure toast if no
 * Uri came back. Any other mode takes a Throwable and cancels a stored retrofit Call.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.evlarix.Interlocution.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;

/**
 * Used as a Kotlin lambda, so invoke receives its argument as a plain Object.
 */
public final class TarotShareSaveCallback implements Function1 {
    /**
     * Mode 0 expects data to be a TarotShareBitmapTarget; other modes expect a retrofit Call.
     */
    public final int mode;
    public final Object data;

    public TarotShareSaveCallback(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Uri uri;
        switch (this.mode) {
            // Casting null to Uri succeeds, so a failed save arrives here as null and reaches the
            // toast.
            case 0:
                uri = (Uri) obj;
                TarotShareBitmapTarget tarotShareBitmapTarget = (TarotShareBitmapTarget) this.data;
                if (uri != null) {
                    ComponentActivity componentActivity = tarotShareBitmapTarget.owner.activity;
                    // Shares one PNG through ACTION_SEND, with the saved file's Uri as the stream
                    // extra.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/png");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // The chooser is started with request code 1, so the activity's result handler
                    // gets that code back.
                    componentActivity.startActivityForResult(Intent.createChooser(intent, "分享图片"), 1);
                    return null;
                }
                // No Uri means the picture was not saved, so the user sees the share_fail text.
                Context context = tarotShareBitmapTarget.owner.activity;
                Toast.makeText(context, context.getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                return null;
            // On failure the stored Call is cancelled and Unit returned, while mode 0 returns
            // null.
            default:
                Throwable throwable = (Throwable) obj;
                ((Call) this.data).cancel();
                return Unit.INSTANCE;
        }
    }
}
