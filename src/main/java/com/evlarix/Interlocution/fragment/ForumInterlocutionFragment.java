package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.ForumInterlocutionParser;
import com.evlarix.Interlocution.api.ForumInterlocutionResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.ui.adapter.ForumQuestionAdapter;
import butterknife.ButterKnife;
import callbacks.CallbackDelegate;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The forum home's "ask" tab: the question feed, one page from the server, in ForumQuestionAdapter rows; a tap opens
 * the question's detail (CallbackDelegate.onQuestionClick).
 */
public class ForumInterlocutionFragment extends BaseFragment {

    /** Told when the user's role changes while the tab shows. */
    public interface AskTabCallback {
        void onRoleChanged();
    }

    IRecyclerView listQuestion;
    TextView tvCount;
    ImageView floatingImg;
    ImageView ivRecuritClose;

    AskTabCallback askTabCallback;
    public ForumQuestionAdapter questionAdapter;

    public static ForumInterlocutionFragment newInstance(AskTabCallback callback) {
        ForumInterlocutionFragment fragment = new ForumInterlocutionFragment();
        fragment.askTabCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_interlocution, container, false);
        ButterKnife.bind(this, view);
        questionAdapter = new ForumQuestionAdapter(new ArrayList<>(), R.layout.item_question_list);
        questionAdapter.activity = requireActivity();
        questionAdapter.setListener(new CallbackDelegate(this));
        listQuestion.setLayoutManager(new LinearLayoutManager(getActivity()));
        listQuestion.setIAdapter(questionAdapter);
        ivRecuritClose.setOnClickListener(v -> {
            floatingImg.setVisibility(View.GONE);
            ivRecuritClose.setVisibility(View.GONE);
        });
        loadQuestions();
        return view;
    }

    private void loadQuestions() {
        new ServiceCreator().getService().getQuestionList(10, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        ForumInterlocutionResp data = new ForumInterlocutionParser().parse(response.toString());
                        if (data == null) return;
                        questionAdapter.submitList(new ArrayList<>(data.getItems()));
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        showToast(e.getMessage());
                    }
                });
    }
}
