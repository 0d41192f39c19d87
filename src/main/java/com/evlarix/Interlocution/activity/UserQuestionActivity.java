/*
 * Shows one user's question lists as two fragments in ll_content, with a header and a filter bar
 * above them. onCreate binds the views and starts a profile request. init then creates or recovers
 * the fragments and shows AskToMeFragment first. When the profile arrives, applyProfile sets the
 * title pronoun and picks a header: the plain one, which swaps in MuQuestionFragment, or the
 * two-tab master one, whose tabs call switchFragment. The filter popup is built on its first
 * opening and reused; it marks the chosen option and passes that option's status key to
 * askToMeFragment.
 */
package com.evlarix.Interlocution.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.parser.ProfileParser;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.fragment.AskToMeFragment;
import com.evlarix.Interlocution.fragment.MuQuestionFragment;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;

public class UserQuestionActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_my_question)
    TextView tvMyQuestion;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back_master)
    ImageView ivBackMaster;
    @BindView(R.id.tv_tome_question_master)
    TextView tvTomeQuestionMaster;
    @BindView(R.id.tab_tome_post_line)
    ImageView tabTomePostLine;
    @BindView(R.id.tv_my_question_master)
    TextView tvMyQuestionMaster;
    @BindView(R.id.tab_my_post_line)
    ImageView tabMyPostLine;
    @BindView(R.id.rlTitleLayout_master)
    RelativeLayout rlTitleLayoutMaster;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_pop)
    LinearLayout llPop;

    /**
     * Only init uses this, to add both fragments; later show/hide changes each start their own
     * transaction.
     */
    private FragmentTransaction fragmentTransaction;
    private MuQuestionFragment muQuestionFragment;
    private AskToMeFragment askToMeFragment;
    private View filterPopupView;
    /**
     * Created the first time the filter bar is tapped and kept afterwards, so it and the item
     * views below keep their check state between openings.
     */
    private PopupWindow filterPopup;
    /**
     * These item and check-mark views are looked up only when filterPopup is first created, and
     * stay null until then.
     */
    private TextView tvFilterAll;
    private TextView tvFilterGood;
    private TextView tvFilterMiddle;
    private TextView tvFilterBad;
    private TextView tvFilterWaitComment;

    private ImageView ivCheckAll;
    private ImageView ivCheckGood;
    private ImageView ivCheckMiddle;
    private ImageView ivCheckBad;
    private ImageView ivCheckWaitComment;
    private String userId;
    /**
     * Default pronoun; loadUserProfile and applyProfile overwrite it before it reaches the title.
     */
    private String pronoun = "她";
    /**
     * Set to true only when the profile holds a non-empty certification list; nothing in this
     * class sets it back to false.
     */
    private boolean hasCertification = false;

    /**
     * Requires the popup views to exist, which holds because selectFilter is the only caller and
     * is wired only to popup items. Greys every option and hides every check mark so that the
     * caller can highlight just one.
     */
    private void resetFilterState() {
        tvFilterAll.setTextColor(getResources().getColor(R.color.color_999999));
        tvFilterGood.setTextColor(getResources().getColor(R.color.color_999999));
        tvFilterMiddle.setTextColor(getResources().getColor(R.color.color_999999));
        tvFilterBad.setTextColor(getResources().getColor(R.color.color_999999));
        tvFilterWaitComment.setTextColor(getResources().getColor(R.color.color_999999));

        ivCheckAll.setVisibility(View.GONE);
        ivCheckGood.setVisibility(View.GONE);
        ivCheckMiddle.setVisibility(View.GONE);
        ivCheckBad.setVisibility(View.GONE);
        ivCheckWaitComment.setVisibility(View.GONE);
    }

    /**
     * Each branch resets all options, marks the tapped one green and shows its check, copies its
     * label into the bar, sends a status key to askToMeFragment and closes the popup. An id that
     * matches no branch changes nothing. Example: tapping tv_filter_good leaves only ivCheckGood
     * visible and calls setStatus("good").
     */
    private void selectFilter(View view) {
        int id = view.getId();
        if (id == R.id.tv_filter_wait_comment) {
                resetFilterState();
                ivCheckWaitComment.setVisibility(View.VISIBLE);
                tvFilterWaitComment.setTextColor(getResources().getColor(R.color.color_58c8af));
                setFilterText(tvFilterWaitComment.getText().toString());
                askToMeFragment.setStatus("wait_comment");
                // Dismissing also runs the dismiss listener set in showFilterPopup, which turns
                // the bar arrow back to the down icon.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
        } else if (id == R.id.tv_filter_all) {
                resetFilterState();
                ivCheckAll.setVisibility(View.VISIBLE);
                tvFilterAll.setTextColor(getResources().getColor(R.color.color_58c8af));
                setFilterText(tvFilterAll.getText().toString());
                askToMeFragment.setStatus("all");
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
        } else if (id == R.id.tv_filter_good) {
                resetFilterState();
                ivCheckGood.setVisibility(View.VISIBLE);
                tvFilterGood.setTextColor(getResources().getColor(R.color.color_58c8af));
                setFilterText(tvFilterGood.getText().toString());
                askToMeFragment.setStatus("good");
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
        } else if (id == R.id.tv_filter_middle) {
                resetFilterState();
                ivCheckMiddle.setVisibility(View.VISIBLE);
                tvFilterMiddle.setTextColor(getResources().getColor(R.color.color_58c8af));
                setFilterText(tvFilterMiddle.getText().toString());
                askToMeFragment.setStatus("middle");

                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
        } else if (id == R.id.tv_filter_bad) {
                resetFilterState();
                ivCheckBad.setVisibility(View.VISIBLE);
                tvFilterBad.setTextColor(getResources().getColor(R.color.color_58c8af));
                setFilterText(tvFilterBad.getText().toString());
                askToMeFragment.setStatus("bad");

                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
        }
    }

    /**
     * Returns a new method reference on each call; every item behaves alike because selectFilter
     * branches on the tapped view's id.
     */
    private View.OnClickListener createFilterClickListener() {
        return this::selectFilter;
    }

    /**
     * Both headers get the title, so it is right whichever of titleLayout or rlTitleLayoutMaster
     * is visible.
     */
    private void setTitleText(String title) {
        tvMyQuestion.setText(title);
        tvMyQuestionMaster.setText(title);
    }

    /**
     * Used when the profile has no certification: hides the two-tab header and shows
     * MuQuestionFragment in place of the AskToMeFragment that init displayed first.
     */
    private void showNormalLayout() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.VISIBLE);
        rlTitleLayoutMaster.setVisibility(View.GONE);

        transaction.show(muQuestionFragment);
        transaction.hide(askToMeFragment);
        // This runs from the network callback, which may arrive after the activity state is saved;
        // commit() would throw IllegalStateException there, but commitAllowingStateLoss() goes
        // ahead.
        transaction.commitAllowingStateLoss(); // Explicitly commit transaction
    }

    /**
     * Changes no fragments itself. Its starting look, with the to-me tab green, matches
     * AskToMeFragment, which init already shows through switchFragment(0).
     */
    private void showMasterLayout() {
        rlTitleLayoutMaster.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the plain header's space in the layout while it is hidden.
        titleLayout.setVisibility(View.INVISIBLE);
        tabMyPostLine.setVisibility(View.INVISIBLE);
        tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.color_58c8af));
        tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.color_999999));
        tvTomeQuestionMaster.setOnClickListener(v -> {
            // The filter bar appears only on this tab because its options drive askToMeFragment
            // alone.
            llPop.setVisibility(View.VISIBLE);
            tabTomePostLine.setVisibility(View.VISIBLE);
            tabMyPostLine.setVisibility(View.INVISIBLE);
            switchFragment(0);
            tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.color_58c8af));
            tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.color_999999));
        });
        tvMyQuestionMaster.setOnClickListener(v -> {
            // Hidden here because the filters have no effect on MuQuestionFragment.
            llPop.setVisibility(View.GONE);
            tabTomePostLine.setVisibility(View.INVISIBLE);
            tabMyPostLine.setVisibility(View.VISIBLE);
            switchFragment(1);
            tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.color_999999));
            tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.color_58c8af));
        });
    }

    /**
     * Puts the chosen option's own label in the bar and turns it green as the active-filter
     * colour.
     */
    private void setFilterText(String text) {
        tvFilter.setText(text);
        tvFilter.setTextColor(getResources().getColor(R.color.color_58c8af));
    }

    /**
     * Position 1 shows MuQuestionFragment; any other value, 0 included, shows AskToMeFragment.
     * Both fragments stay added and only their visibility flips, so each keeps its view and loaded
     * state.
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position == 1) {
            transaction.show(muQuestionFragment);
            transaction.hide(askToMeFragment);
        } else {
            transaction.show(askToMeFragment);
            transaction.hide(muQuestionFragment);
        }
        // Plain commit throws if called after the state is saved; the callers here are init during
        // onCreate and tab clicks.
        transaction.commit(); // Explicitly commit transaction
    }

    /**
     * Requires muQuestionFragment and askToMeFragment to be set, because the chosen layout method
     * shows or hides them.
     */
    private void applyProfile(ProfileEntity entity) {
        UserAccountInfo accountInfo = MyApplication.getInstance().getAccountInfo();

        // An empty userId, or one equal to the signed-in account's uid turned into a string,
        // counts as the user's own page. Example: uid 1024 becomes "1024"; a userId of "1024"
        // selects the first-person pronoun, while "77" takes the profile's gender pronoun.
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(userId) && userId.equals(accountInfo.getUid() + ""))) {
            pronoun = "我";
        } else {
            pronoun = entity.getGenderStr();
        }

        // The pronoun is prefixed to a fixed suffix to form the title shown in both headers.
        setTitleText(pronoun + "的提问");
        if (hasCertification) {
            showMasterLayout();
        } else {
            showNormalLayout();
        }
    }

    /**
     * The PopupWindow and its item and check views are set up only on the first call; later calls
     * reuse them, so the last selection stays marked.
     */
    private void showFilterPopup(View view) {
        filterPopupView = View.inflate(this, R.layout.popup_window_filter, null);

        if (filterPopup == null) {
            filterPopup = new PopupWindow(filterPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A touch outside closes the popup, which also fires the dismiss listener set below.
            filterPopup.setOutsideTouchable(true);

            tvFilterAll = filterPopupView.findViewById(R.id.tv_filter_all);
            tvFilterGood = filterPopupView.findViewById(R.id.tv_filter_good);
            tvFilterMiddle = filterPopupView.findViewById(R.id.tv_filter_middle);
            tvFilterBad = filterPopupView.findViewById(R.id.tv_filter_bad);
            tvFilterWaitComment = filterPopupView.findViewById(R.id.tv_filter_wait_comment);

            ivCheckAll = filterPopupView.findViewById(R.id.iv_check_all);
            ivCheckGood = filterPopupView.findViewById(R.id.iv_check_good);
            ivCheckMiddle = filterPopupView.findViewById(R.id.iv_check_middle);
            ivCheckBad = filterPopupView.findViewById(R.id.iv_check_bad);
            ivCheckWaitComment = filterPopupView.findViewById(R.id.iv_check_wait_comment);
        }

        // The listeners and the dismiss handler are set again on every call; each replaces the
        // previous one, so the handling stays the same.
        tvFilterAll.setOnClickListener(createFilterClickListener());
        tvFilterGood.setOnClickListener(createFilterClickListener());
        tvFilterMiddle.setOnClickListener(createFilterClickListener());
        tvFilterBad.setOnClickListener(createFilterClickListener());
        tvFilterWaitComment.setOnClickListener(createFilterClickListener());
        filterPopup.setOnDismissListener(() -> ivFilter.setImageResource(R.drawable.select_down_icon));

        // A second tap on the bar while the popup is open closes it, so the bar works as a toggle.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // On API level 24 the popup is placed by absolute screen coordinates at the anchor's
            // bottom-left corner instead of through showAsDropDown. Example: an anchor at (40,
            // 300) with height 90 puts the popup's top-left corner at (40, 390).
            if (android.os.Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                filterPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y + view.getHeight());
            } else {
                filterPopup.showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, since it uses bound views, and before any show/hide call,
     * which needs both fragment fields.
     */
    private void init() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The arrow is set to up before the toggle; if the popup was open, its dismiss listener
        // then sets the arrow back to down.
        llPop.setOnClickListener(v -> {
            ivFilter.setImageResource(R.drawable.select_up_icon);
            showFilterPopup(v);
        });
        // After recreation the FragmentManager restores the fragments, so looking them up by the
        // same tags passed to add() below reuses them instead of adding duplicates.
        muQuestionFragment = (MuQuestionFragment) getSupportFragmentManager().findFragmentByTag("mu_question");
        askToMeFragment = (AskToMeFragment) getSupportFragmentManager().findFragmentByTag("ask_to_me");

        ivBackMaster.setOnClickListener(v -> finish());
        ivBack.setOnClickListener(v -> finish());

        if (askToMeFragment == null) {
            askToMeFragment = new AskToMeFragment();
            fragmentTransaction.add(R.id.ll_content, askToMeFragment, "ask_to_me");
        }
        if (muQuestionFragment == null) {
            muQuestionFragment = new MuQuestionFragment();
            fragmentTransaction.add(R.id.ll_content, muQuestionFragment, "mu_question");
        }
        // The adds are committed first, so the show/hide transaction in switchFragment(0) works on
        // fragments already added and leaves AskToMeFragment visible.
        fragmentTransaction.commit();
        switchFragment(0);
    }

    /**
     * Requests the profile for userId on the io scheduler and handles the reply on the main
     * thread. On success it sets the certification flag and pronoun and hands the entity to
     * applyProfile.
     */
    public void loadUserProfile() {
        new ServiceCreator().getService().getProfileByUid(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onApiError(ApiException e) {
                        hideProgress();
                        showToast(e.getErrorMsg());
                    }

                    @Override
                    public void showLoading() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject strings) {
                        // Hidden first so that each early return below still clears the progress
                        // shown by showLoading.
                        hideProgress();
                        // Skips all UI work once the activity is closing.
                        if (isFinishing()) {
                            return;
                        }

                        if (strings == null) {
                            return;
                        }

                        ProfileEntity profileEntity;
                        try {
                            profileEntity = new ProfileParser().parse(strings.toString());
                        } catch (Exception e) {
                            // Parse failures are rethrown unchecked, instead of returning quietly
                            // as the null checks do.
                            throw new RuntimeException(e);
                        }

                        if (profileEntity == null) {
                            return;
                        }

                        // Certification counts only with a non-empty list; a missing entity or an
                        // empty list leaves the flag as it was.
                        if (profileEntity.getCertificationEntity() != null
                                && profileEntity.getCertificationEntity().getList().size() > 0) {
                            hasCertification = true;
                        }
                        // applyProfile recomputes the pronoun anyway and keeps this gender value
                        // only when userId is neither empty nor the signed-in uid.
                        pronoun = profileEntity.getGenderStr();

                        applyProfile(profileEntity);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_question);
        // Must come before loadUserProfile and init, both of which touch bound views.
        ButterKnife.bind(this);
        // The request starts before init, but its result is posted through
        // AndroidSchedulers.mainThread(). It is therefore handled after onCreate returns, by which
        // point init has set up the fragments that applyProfile shows or hides.
        loadUserProfile();
        init();
    }
}
