package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.FlowLayout;
import com.evlarix.Interlocution.view.MyGridView;
import com.google.android.flexbox.FlexboxLayout;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The diviner's detail page (layout_master_divination). MasterDivinationDetailActivity looks the
 * views up and passes them in layout order; the fields are named after their ids.
 */
public final class MasterDetailBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final CircleImageView civHead;

    @NonNull
    public final FlowLayout flField;

    @NonNull
    public final FlowLayout flLabel;

    @NonNull
    public final RecyclerView ircvMark;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivIntroduce;

    @NonNull
    public final LinearLayout llComeonMoneyGo;

    @NonNull
    public final LinearLayout llForecast;

    @NonNull
    public final LinearLayout llForecastExample;

    @NonNull
    public final FlexboxLayout llPlatHint;

    @NonNull
    public final LinearLayout llServiceExp;

    @NonNull
    public final MyGridView mgvServiceFactory;

    @NonNull
    public final LinearLayout rlTrainContent;

    @NonNull
    public final TextView rlTruth;

    @NonNull
    public final ScaleRatingBar srbAnswerAttitude;

    @NonNull
    public final ScaleRatingBar srbAnswerAuality;

    @NonNull
    public final ScaleRatingBar srbAnswerSpeed;

    @NonNull
    public final TextView tvAnswerAttitudeNum;

    @NonNull
    public final TextView tvAnswerQualityNum;

    @NonNull
    public final TextView tvAnswerSpeedNum;

    @NonNull
    public final TextView tvAskNum;

    @NonNull
    public final TextView tvComeonMoney;

    @NonNull
    public final TextView tvComeonMoneyWait;

    @NonNull
    public final TextView tvField;

    @NonNull
    public final TextView tvFollow;

    @NonNull
    public final TextView tvIntroduce;

    @NonNull
    public final TextView tvIntroduceDescribe;

    @NonNull
    public final TextView tvMarkMore;

    @NonNull
    public final TextView tvMarkNum;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvReplyNum;

    @NonNull
    public final TextView tvSelected;

    @NonNull
    public final TextView tvServiceCompany;

    @NonNull
    public final TextView tvServiceNum;

    @NonNull
    public final TextView tvTrainExperience;

    @NonNull
    public final TextView tvUserMark;

    @NonNull
    public final TextView tvWorkYearNum;

    @NonNull
    public final View viewFirstBlock;

    @NonNull
    public final View viewLeft;

    @NonNull
    public final View viewRight;

    @NonNull
    public final View viewSecondBlock;

    public MasterDetailBinding(@NonNull RelativeLayout rootLayout,
            @NonNull CircleImageView civHead,
            @NonNull FlowLayout flField,
            @NonNull FlowLayout flLabel,
            @NonNull RecyclerView ircvMark,
            @NonNull ImageView ivBack,
            @NonNull ImageView ivIntroduce,
            @NonNull LinearLayout llComeonMoneyGo,
            @NonNull LinearLayout llForecast,
            @NonNull LinearLayout llForecastExample,
            @NonNull FlexboxLayout llPlatHint,
            @NonNull LinearLayout llServiceExp,
            @NonNull MyGridView mgvServiceFactory,
            @NonNull LinearLayout rlTrainContent,
            @NonNull TextView rlTruth,
            @NonNull ScaleRatingBar srbAnswerAttitude,
            @NonNull ScaleRatingBar srbAnswerAuality,
            @NonNull ScaleRatingBar srbAnswerSpeed,
            @NonNull TextView tvAnswerAttitudeNum,
            @NonNull TextView tvAnswerQualityNum,
            @NonNull TextView tvAnswerSpeedNum,
            @NonNull TextView tvAskNum,
            @NonNull TextView tvComeonMoney,
            @NonNull TextView tvComeonMoneyWait,
            @NonNull TextView tvField,
            @NonNull TextView tvFollow,
            @NonNull TextView tvIntroduce,
            @NonNull TextView tvIntroduceDescribe,
            @NonNull TextView tvMarkMore,
            @NonNull TextView tvMarkNum,
            @NonNull TextView tvName,
            @NonNull TextView tvReplyNum,
            @NonNull TextView tvSelected,
            @NonNull TextView tvServiceCompany,
            @NonNull TextView tvServiceNum,
            @NonNull TextView tvTrainExperience,
            @NonNull TextView tvUserMark,
            @NonNull TextView tvWorkYearNum,
            @NonNull View viewFirstBlock,
            @NonNull View viewLeft,
            @NonNull View viewRight,
            @NonNull View viewSecondBlock) {
        this.rootLayout = rootLayout;
        this.civHead = civHead;
        this.flField = flField;
        this.flLabel = flLabel;
        this.ircvMark = ircvMark;
        this.ivBack = ivBack;
        this.ivIntroduce = ivIntroduce;
        this.llComeonMoneyGo = llComeonMoneyGo;
        this.llForecast = llForecast;
        this.llForecastExample = llForecastExample;
        this.llPlatHint = llPlatHint;
        this.llServiceExp = llServiceExp;
        this.mgvServiceFactory = mgvServiceFactory;
        this.rlTrainContent = rlTrainContent;
        this.rlTruth = rlTruth;
        this.srbAnswerAttitude = srbAnswerAttitude;
        this.srbAnswerAuality = srbAnswerAuality;
        this.srbAnswerSpeed = srbAnswerSpeed;
        this.tvAnswerAttitudeNum = tvAnswerAttitudeNum;
        this.tvAnswerQualityNum = tvAnswerQualityNum;
        this.tvAnswerSpeedNum = tvAnswerSpeedNum;
        this.tvAskNum = tvAskNum;
        this.tvComeonMoney = tvComeonMoney;
        this.tvComeonMoneyWait = tvComeonMoneyWait;
        this.tvField = tvField;
        this.tvFollow = tvFollow;
        this.tvIntroduce = tvIntroduce;
        this.tvIntroduceDescribe = tvIntroduceDescribe;
        this.tvMarkMore = tvMarkMore;
        this.tvMarkNum = tvMarkNum;
        this.tvName = tvName;
        this.tvReplyNum = tvReplyNum;
        this.tvSelected = tvSelected;
        this.tvServiceCompany = tvServiceCompany;
        this.tvServiceNum = tvServiceNum;
        this.tvTrainExperience = tvTrainExperience;
        this.tvUserMark = tvUserMark;
        this.tvWorkYearNum = tvWorkYearNum;
        this.viewFirstBlock = viewFirstBlock;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.viewSecondBlock = viewSecondBlock;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
