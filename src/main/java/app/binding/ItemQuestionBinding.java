package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The views of one forum question row (layout item_question_list) that ForumQuestionAdapter binds. */
public final class ItemQuestionBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final ImageView icon;
    @NonNull public final TextView tvAnswerCnt;
    @NonNull public final TextView tvDate;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvQuestion;
    @NonNull public final TextView tvReport;
    @NonNull public final TextView tvTime;

    public ItemQuestionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView tvAnswerCnt,
            @NonNull TextView tvDate, @NonNull TextView tvPrice, @NonNull TextView tvQuestion,
            @NonNull TextView tvReport, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.icon = icon;
        this.tvAnswerCnt = tvAnswerCnt;
        this.tvDate = tvDate;
        this.tvPrice = tvPrice;
        this.tvQuestion = tvQuestion;
        this.tvReport = tvReport;
        this.tvTime = tvTime;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
