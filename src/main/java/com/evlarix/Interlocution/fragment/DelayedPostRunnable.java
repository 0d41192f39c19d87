package com.evlarix.Interlocution.fragment;

/**
 * action 0 (a failed load, off the main thread) posts action 1 onto the fragment handler, as
 * QuestionRefreshRunnable 0 does for a loaded one. Any other action dismisses the loading dialog.
 */
public final class DelayedPostRunnable implements Runnable {
    public final int action;
    public final PreviewImageLoadListener owner;

    public DelayedPostRunnable(PreviewImageLoadListener previewImageLoadListener, int action) {
        this.action = action;
        this.owner = previewImageLoadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                PreviewImageLoadListener previewImageLoadListener = this.owner;
                previewImageLoadListener.fragment.handler.post(new DelayedPostRunnable(previewImageLoadListener, 1));
                return;
            default:
                this.owner.fragment.dismissLoadingDialog();
                return;
        }
    }
}
