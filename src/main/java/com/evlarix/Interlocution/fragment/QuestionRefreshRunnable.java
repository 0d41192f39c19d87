package com.evlarix.Interlocution.fragment;

/**
 * action 0 queues the loading-dialog dismissal on the fragment handler instead of running it now
 * (the body of DelayedPostRunnable kind 1, which stays out with the DispatchTask its kind 0 names).
 * Any other action shows the ask guide.
 */
public final class QuestionRefreshRunnable implements Runnable {
    public final int action;
    public final Object target;

    public QuestionRefreshRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                PreviewImageLoadListener previewImageLoadListener = (PreviewImageLoadListener) this.target;
                previewImageLoadListener.fragment.handler.post(previewImageLoadListener.fragment::dismissLoading);
                return;
            default:
                QuestionListFragment questionListFragment = (QuestionListFragment) this.target;
                questionListFragment.showAskGuide(true);
                return;
        }
    }
}
