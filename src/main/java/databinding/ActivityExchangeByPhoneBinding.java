package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * The change-phone screen (activity_exchange_by_phone): country code, new phone with its clear
 * icon, the code field with its send button, and submit.
 */
public final class ActivityExchangeByPhoneBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvCountryCode;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final EditText codeInput;
    @NonNull
    public final TextView tvSend;
    @NonNull
    public final TextView tvSubmit;

    private ActivityExchangeByPhoneBinding(@NonNull LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
        tvCountryCode = rootLayout.findViewById(R.id.tv_code);
        phoneInput = rootLayout.findViewById(R.id.phone_input);
        clearIcon = rootLayout.findViewById(R.id.iv_clear);
        codeInput = rootLayout.findViewById(R.id.code_input);
        tvSend = rootLayout.findViewById(R.id.tv_send);
        tvSubmit = rootLayout.findViewById(R.id.tv_submit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityExchangeByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_exchange_by_phone, null, false);
        return new ActivityExchangeByPhoneBinding((LinearLayout) root);
    }
}
