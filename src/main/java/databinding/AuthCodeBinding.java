package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.CountDownViewForCode;
import com.evlarix.Interlocution.view.InputCodeView;

/**
 * View binding of auth_code: the phone the code went to, the code boxes, the resend countdown and
 * the voice-code link.
 */
public final class AuthCodeBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView phoneText;
    @NonNull
    public final InputCodeView codeInput;
    @NonNull
    public final CountDownViewForCode resendButton;
    @NonNull
    public final TextView voiceCodeButton;

    private AuthCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(R.id.back_button);
        this.phoneText = rootView.findViewById(R.id.phone_text);
        this.codeInput = rootView.findViewById(R.id.code_input);
        this.resendButton = rootView.findViewById(R.id.resend_button);
        this.voiceCodeButton = rootView.findViewById(R.id.voice_code_button);
    }

    @NonNull
    public static AuthCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return new AuthCodeBinding((LinearLayout) inflater.inflate(R.layout.auth_code, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
