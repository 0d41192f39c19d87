/*
 * Footer for a paging list that shows at most one of three child views, a loading indicator, an
 * error view and an end marker, according to a Status value. setStatus stores the state and
 * updates visibility at once, and the constructor starts it at GONE, which hides all three.
 * canRetry and canLoadMore both read that stored state.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evlarix.Interlocution.R;

public class FavouriteLoadFooterView extends FrameLayout {

    private Status status;
    private View loadingView;
    private View errorView;
    private View theEndView;

    public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated without attaching so the layout's root keeps its layout params, then added as
        // this frame's single child.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_load_more_footer_view, this, false);
        loadingView = v.findViewById(R.id.loadingView);
        errorView = v.findViewById(R.id.errorView);
        theEndView = v.findViewById(R.id.theEndView);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getRetryListener(FavouriteLoadFooterView.this);
            }
        });
        addView(v);
        // Starts with every child hidden.
        setStatus(Status.GONE);
    }

    // No retry listener is stored, so this always yields null.
    static OnRetryListener getRetryListener(FavouriteLoadFooterView view) {
        return null;
    }


    public void setOnRetryListener(OnRetryListener retryListener) {
    }

    public void setStatus(Status status) {
        this.status = status;
        updateViews();
    }

    public Status getStatus() {
        return status;
    }

    private void updateViews() {
        // A null status throws NullPointerException here, since a switch on an enum dereferences
        // it.
        switch (status) {
            case GONE:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(GONE);
                break;
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(GONE);
                break;
            case ERROR:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                theEndView.setVisibility(GONE);
                break;
            case THE_END:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean canRetry() {
        // True in GONE and ERROR, false while LOADING or after THE_END, so a caller that checks it
        // will not start a request during a load or after the last page.
        return status == Status.GONE || status == Status.ERROR;
    }

    /** Whether a next page may load now: the same states as canRetry. */
    public boolean canLoadMore() {
        return canRetry();
    }

    /** The states under the name the older list screens use. */
    public static final class LoadStatus {
        public static final Status GONE = Status.GONE;
        public static final Status LOADING = Status.LOADING;
        public static final Status ERROR = Status.ERROR;
        public static final Status THE_END = Status.THE_END;
    }

    public enum Status {

        /**
         * Each value has its own case in updateViews; a value added without a case falls to
         * default and leaves visibilities unchanged.
         */
        GONE, LOADING, ERROR, THE_END

    }

    public interface OnRetryListener {
    }
}
