package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * View binding of activity_impression: the impression preview, the input row and the editor with
 * its counter and buttons.
 */
public final class ImpressionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final RelativeLayout rlContent;
    @NonNull
    public final TextView tvInput;
    @NonNull
    public final TextView tvModify;
    @NonNull
    public final TextView tvJump;
    @NonNull
    public final TextView tvSkip;
    @NonNull
    public final TextView tvRecovery;
    @NonNull
    public final RelativeLayout rlInput;
    @NonNull
    public final LinearLayout llEdit;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView tvClear;
    @NonNull
    public final TextView tvSubmit;

    private ImpressionBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        this.ivClose = rootView.findViewById(R.id.iv_close);
        this.tvHint = rootView.findViewById(R.id.tv_hint);
        this.rlContent = rootView.findViewById(R.id.rl_content);
        this.tvInput = rootView.findViewById(R.id.tv_input);
        this.tvModify = rootView.findViewById(R.id.tv_modify);
        this.tvJump = rootView.findViewById(R.id.tv_jump);
        this.tvSkip = rootView.findViewById(R.id.tv_skip);
        this.tvRecovery = rootView.findViewById(R.id.tv_recovery);
        this.rlInput = rootView.findViewById(R.id.rl_input);
        this.llEdit = rootView.findViewById(R.id.ll_edit);
        this.etContent = rootView.findViewById(R.id.et_content);
        this.tvNum = rootView.findViewById(R.id.tv_num);
        this.tvClear = rootView.findViewById(R.id.tv_clear);
        this.tvSubmit = rootView.findViewById(R.id.tv_submit);
    }

    @NonNull
    public static ImpressionBinding inflate(@NonNull LayoutInflater inflater) {
        return new ImpressionBinding((RelativeLayout) inflater.inflate(R.layout.activity_impression, null, false));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
