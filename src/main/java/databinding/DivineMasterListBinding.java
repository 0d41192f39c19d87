package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** A divination method's page with its diviners (divine_master_list). */
public final class DivineMasterListBinding implements ViewBinding {
    private final LinearLayout rootLayout;
    public final ImageView ivBack;
    public final ImageView ivIcon;
    public final ImageView ivImage;
    public final TextView tvTitle;
    public final TextView tvMethod;
    public final TextView tvIntroduce;
    public final TextView tvSubtitle;
    public final TextView tvContent;
    public final View extraLayout;
    public final View optionLayout;
    public final ListView lvMasters;

    private DivineMasterListBinding(LinearLayout root) {
        rootLayout = root;
        ivBack = root.findViewById(R.id.ivBack);
        ivIcon = root.findViewById(R.id.ivIcon);
        ivImage = root.findViewById(R.id.ivImage);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvMethod = root.findViewById(R.id.tvMethod);
        tvIntroduce = root.findViewById(R.id.tvIntroduce);
        tvSubtitle = root.findViewById(R.id.tvSubtitle);
        tvContent = root.findViewById(R.id.tvContent);
        extraLayout = root.findViewById(R.id.extraLayout);
        optionLayout = root.findViewById(R.id.optionLayout);
        lvMasters = root.findViewById(R.id.lvMasters);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DivineMasterListBinding inflate(@NonNull LayoutInflater inflater) {
        return new DivineMasterListBinding((LinearLayout) inflater.inflate(R.layout.divine_master_list, null, false));
    }
}
