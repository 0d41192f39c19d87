/*
 * Click handler for NewCenterFragment whose type picks one of three actions. It can offer an app
 * update from stored prefs, or open the accompany history screen through the app's own URI scheme.
 * It can also open a fortune link that is fetched once and then reused from the fragment's
 * pendingNickName.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.PrefsManager;
import com.evlarix.Interlocution.utils.UserPrefs;

import app.feature.FortuneLoader;

public final class NewCenterClickListener3 implements View.OnClickListener {
    public final int type;
    public final NewCenterFragment fragment;

    public NewCenterClickListener3(NewCenterFragment newCenterFragment, int type) {
        this.type = type;
        this.fragment = newCenterFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NewCenterFragment newCenterFragment = this.fragment;
        switch (this.type) {
            case 0:
                // An update is offered only when isShowNew is true and updateUrl is non-empty;
                // otherwise, including when both prefs are missing, a toast says the current
                // version is the latest.
                if (UserPrefs.getSharedPrefs("isShowNew").getBoolean("isShowNew", false) && !TextUtils.isEmpty(UserPrefs.getSharedPrefs("updateUrl").getString("updateUrl", ""))) {
                    AppUtils.openInGooglePlay(newCenterFragment.getActivity(), UserPrefs.getSharedPrefs("updateUrl").getString("updateUrl", ""));
                    return;
                } else {
                    Toast.makeText(newCenterFragment.getActivity(), newCenterFragment.getString(R.string.the_latest_version_is_now_available), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 1:
                Intent intent = new Intent("android.intent.action.VIEW");
                // Restricting the intent to this app's package keeps the scheme URI from resolving
                // to another app's activity.
                intent.setPackage(newCenterFragment.requireActivity().getPackageName());
                intent.setData(Uri.parse(newCenterFragment.getString(R.string.scheme) + "://accompanyhistory"));
                newCenterFragment.requireActivity().startActivity(intent);
                return;
            default:
                // A profile year of 0 routes to the perfectuserinfo screen, and no fortune link is
                // opened on that tap.
                if (PrefsManager.getProfile().getYear() == 0) {
                    AppUtils.jumpFromFragment(3, newCenterFragment, newCenterFragment.getString(R.string.scheme) + "://perfectuserinfo");
                    return;
                } else if (newCenterFragment.pendingNickName.length() != 0) {
                    AppUtils.openUri(newCenterFragment.getActivity(), newCenterFragment.pendingNickName);
                    return;
                } else {
                    FragmentActivity activity = newCenterFragment.getActivity();
                    if (activity == null) {
                        return;
                    }
                    FortuneLoader fortuneLoader = FortuneLoader.instance.getValue();
                    fortuneLoader.getClass();
                    // Asynchronous fetch: the returned URI is stored in pendingNickName so later
                    // taps take the cached path, then opened with the activity captured before the
                    // call.
                    FortuneLoader.fetchFortune(activity, uri -> {
                        newCenterFragment.pendingNickName = (String) uri;
                        AppUtils.openUri(activity, (String) uri);
                        return null;
                    });
                    return;
                }
        }
    }
}
