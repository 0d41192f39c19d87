package com.evlarix.Interlocution.fragment;

import app.dispatch.DispatchTask;

/**
 * action 0 re-posts DispatchTask 29 onto the fragment handler. Any other action dismisses the
 * loading dialog.
 */
public final class DelayedPostRunnable implements Runnable {
    public final int action;
    public final PreviewImageLoadListener owner;

    public DelayedPostRunnable(PreviewImageLoadListener previewImageLoadListener, int i) {
        this.action = i;
        this.owner = previewImageLoadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                PreviewImageLoadListener previewImageLoadListener = this.owner;
                previewImageLoadListener.fragment.handler.post(new DispatchTask(previewImageLoadListener, 29));
                return;
            default:
                this.owner.fragment.dismissLoadingDialog();
                return;
        }
    }
}
