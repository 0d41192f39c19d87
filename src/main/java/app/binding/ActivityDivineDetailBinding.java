package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.MyListView;

/**
 * Views of activity_divine_detail, in the order DivineDetailActivity passes them.
 */
public final class ActivityDivineDetailBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final Button btnCece;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final MyListView listMaster;

    @NonNull
    public final LinearLayout llDetail;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvIntroduce;

    @NonNull
    public final TextView tvMethod;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    public ActivityDivineDetailBinding(@NonNull RelativeLayout root, @NonNull Button btnCece,
            @NonNull ImageView ivBack, @NonNull ImageView ivIcon, @NonNull ImageView ivImage,
            @NonNull MyListView listMaster, @NonNull LinearLayout llDetail, @NonNull TextView tvContent,
            @NonNull TextView tvIntroduce, @NonNull TextView tvMethod, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.btnCece = btnCece;
        this.ivBack = ivBack;
        this.ivIcon = ivIcon;
        this.ivImage = ivImage;
        this.listMaster = listMaster;
        this.llDetail = llDetail;
        this.tvContent = tvContent;
        this.tvIntroduce = tvIntroduce;
        this.tvMethod = tvMethod;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
