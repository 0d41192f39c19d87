package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evlarix.Interlocution.R;

import com.evlarix.Interlocution.utils.LoadingInterpolator;

/**
 * Shows empty_layout with its progress image spinning from the moment the view is created; no data
 * is loaded and no state is kept. Its activity-created and destroy callbacks only call super.
 */
public class EmptyFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_layout, container, false);

        ImageView indicatorimage = view.findViewById(R.id.progress);
        // The spin starts at once with LoadingInterpolator(1) and runs until the view is
        // discarded, because nothing here clears it.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
        operatingAnim.setInterpolator(new LoadingInterpolator(1));
        indicatorimage.startAnimation(operatingAnim);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
