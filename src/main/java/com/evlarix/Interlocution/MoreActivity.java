/*
 * A settings-style screen that shows the installed version and wires each row of its layout to an
 * action. Rows open web pages (externally or in WebBrowserActivity), check for an update through
 * ApiClient, clear cached files on a background task, or open the invite screen. The update check
 * has two outcomes: a matching version code shows a dialog, while any other code launches
 * AppUpdateActivity with the update details. That dialog's follow button authorizes an SNS client
 * and then follows through it, with shareListener reporting the result. The menu's rating item and
 * the dialog's rating button both end in openMarketRating.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.UpdateInfo;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.sns.SnsException;
import com.evlarix.Interlocution.sns.SnsFactory;
import com.evlarix.Interlocution.sns.SnsManager;
import com.evlarix.Interlocution.sns.callback.FollowResult;
import com.evlarix.Interlocution.sns.callback.ResultListener;
import com.evlarix.Interlocution.sns.callback.WeiboResult;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.DialogUtils2;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.common.util.AppInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MoreActivity extends BaseActivity {

    /**
     * Page name given to MobclickAgent in both onResume and onPause, so each start and end report
     * uses the same key.
     */
    String tag="MoreActivity";
    /**
     * Kept as a field so the authorize callback can call follow on the same client instance that
     * was authorized; each press of the follow button replaces it.
     */
    private SnsManager snsClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout below is inflated, so
        // the views pick up the chosen theme.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_layout);
        // The version label puts a "V" in front of the version name, so a version name of 2.1.0 is
        // shown as V2.1.0.
        setTitle("关于我们");
        ((TextView)findViewById(R.id.about_version)).setText("V"+AppInfo.getVersionName(getApplicationContext()));

        // ACTION_VIEW with an http URI leaves it to the system to choose which installed app
        // handles the page.
        findViewById(R.id.offical_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Each click handler in this file reports the click to VdsAgent before it does its
                // own work.
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String url="http://weibo.com/exampleapp";
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });

        // Sends only the style extra of 0 and no url extra, so WebBrowserActivity decides what is
        // shown. SINGLE_TOP reuses that activity if it is already on top, and NO_USER_ACTION keeps
        // this screen from getting a user-leave hint.
        findViewById(R.id.about_question).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, WebBrowserActivity.class);
                intent.putExtra("style", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                startActivity(intent);

            }
        });

        findViewById(R.id.about_job).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "http://app.example/joinus");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                startActivity(intent);
            }
        });

        // Unlike the two rows above, this intent does not set SINGLE_TOP, so reuse of a
        // WebBrowserActivity already on top is not requested.
        findViewById(R.id.about_cooperation).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/cooperation");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                startActivity(intent);
            }
        });

        findViewById(R.id.sendoffer).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        findViewById(R.id.checkupdate).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a network connection the handler shows a toast and returns before any
                // request is made, so no progress dialog is shown.
                if(!ApiClient.isNetworkAvailable(getApplicationContext())){
                    showToast("网络设置有问题，请检查网络设置。");
                    return;
                }
                // The callback shows progress in onPreExecute. Either onComplete or onException
                // then dismisses it, so each path that follows a started request closes the
                // dialog.
                ApiClient.checkUpdate(true,new ApiCallback() {

                    @Override
                    public void onComplete(int statsCode, Object result) {
                        handleUpdateInfo(statsCode, (UpdateInfo) result);
                    }

                    @Override
                    public void onPreExecute() {
                        showProgress("请稍候");
                    }

                    @Override
                    public void onException(ApiException e) {
                        showToast(e.getMessage());
                        dismissProgress();
                    }

                    // A null result gives a generic error toast. Only an exact match with the
                    // installed version code shows the up-to-date dialog; any other code goes to
                    // the update screen. For example, with version 12 installed, a server code of
                    // 12 shows the dialog, while 13 or 11 starts AppUpdateActivity.
                    public void handleUpdateInfo(int statsCode, UpdateInfo updateInfo) {
                        dismissProgress();
                        if(updateInfo==null) {
                            showToast("出了点问题");
                            return;
                        }
                        //不存在更新包
                        if(updateInfo.getVersionCode()== AppInfo.getVersionCode(MoreActivity.this.getApplicationContext())){
                            showVersionDialog();
                        }else{
                            startUpdateActivity(updateInfo);
                        }
                    }
                });
            }
        });
        // Each click creates a new ClearCacheTask, because an AsyncTask instance can be executed
        // only once.
        findViewById(R.id.clean).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                new ClearCacheTask().execute();

            }
        });

        // The invite screen is named by a class-name string rather than a class literal, so the
        // name must match the declared activity exactly.
        findViewById(R.id.invitelayout).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent=new Intent();
                intent.setClassName(MoreActivity.this, "com.evlarix.Interlocution.InviteActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                startActivity(intent);
            }
        });
    }

    public void openMarketRating( ) {
        try {
            Uri uri = Uri.parse("market://details?id=com.evlarix.Interlocution");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "给我们评分功能需要跳转到相关的电子市场，您的手机或许没有安装电子市场，请安装后再试^_^", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * A two-button dialog. The first button runs the follow flow: create a client, authorize it,
     * and on success call follow with shareListener. The second button opens the store rating
     * page.
     */
    public void showVersionDialog(){

        DialogUtils2.showDialog(this,
                "",
                "您当前的问问塔罗为最新版本！感谢您的支持",
                "追踪我们",
                new DialogUtils.DialogClickListener() {

                    @Override
                    public void onClick(int which){
                        // A new client is created on every press and stored in snsClient, which
                        // the onComplete below reads.
                        snsClient=SnsFactory.create(MoreActivity.this,0);
                        snsClient.authorize(MoreActivity.this, new ResultListener<FollowResult>() {
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onComplete(FollowResult result) {
                                try {
                                    // The follow outcome is reported through shareListener. A
                                    // SnsException thrown here is shown to the user as a toast.
                                    snsClient.follow(shareListener);
                                } catch (SnsException e) {
                                    e.printStackTrace();
                                    showToast(e.getMessage());
                                }
                            }
                            @Override
                            public void onError(SnsException e) {
                                showToast(e.getMessage());
                            }
                        });
                    }
                },
                "给我们评分",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        openMarketRating();
                    }
                });

    }

    /**
     * Receives the outcome of snsClient.follow. Success shows a thank-you toast and an error shows
     * the exception message; cancel and start are ignored.
     */
    ResultListener<WeiboResult> shareListener=new ResultListener<WeiboResult>() {
        @Override
        public void onCancel() {
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onComplete(WeiboResult result) {
            Toast toast = Toast.makeText(MoreActivity.this, "追踪问问塔罗的新浪微博成功，感谢您对问问塔罗的支持", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
        @Override
        public void onError(SnsException e) {
            Toast toast = Toast.makeText(MoreActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    };

    /**
     * Passes the changes, download URL and package list as extras under the keys updateChanges,
     * updateUrl and updatePackages. NO_HISTORY removes the update screen from the back stack once
     * the user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public void startUpdateActivity(UpdateInfo info){
        Intent intent=new Intent(this,AppUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Bundle bundle=new Bundle();
        bundle.putString("updateChanges", info.getChanges());
        bundle.putString("updateUrl", info.getUrl());
        bundle.putStringArrayList("updatePackages", info.getPackages());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int itemId = item.getItemId();
        // Home closes this screen, and id 1 is the rating item added in onCreateOptionsMenu. Every
        // item, including unknown ids, is reported as handled because the method always returns
        // true.
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case 1:
                openMarketRating();
                break;
            default:
                break;
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses group 0, id 1 and order 0; the id of 1 must stay in step with case 1 in
        // onOptionsItemSelected. It shows in the action bar only when there is room.
        menu.add(0, 1, 0, "给我们评分").setIcon(R.drawable.icon_share_formore).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so the time spent on this screen is
        // measured between resume and pause.
        MobclickAgent.onPageStart(tag);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * onPreExecute shows progress on the UI thread. doInBackground deletes files off the UI
     * thread, and onPostExecute dismisses the progress and shows a toast according to the Boolean
     * result.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            // The images, imagecache and Card folders under the app's external files directory are
            // emptied, and the app's internal cache directory is emptied as well.
            String rootPath = getExternalFilesDir(null)+"/wwtl";

            try {
                {//清理图片
                    File photograph=new File(rootPath+"/images");
                    if(photograph.exists() &&photograph.isDirectory()){
                        // Only direct children are deleted. File.delete returns false for a
                        // non-empty subdirectory, and that return value is ignored, so such
                        // folders and their contents stay.
                        for(File file :photograph.listFiles()){
                            if(file.exists())
                                file.delete();
                        }
                    }
                }
                {
                    File photograph=new File(rootPath+"/imagecache");
                    if(photograph.exists() &&photograph.isDirectory()){
                        for(File file :photograph.listFiles()){
                            if(file.exists())
                                file.delete();
                        }
                    }
                }
                {
                    // The internal cache directory is taken from the application instance rather
                    // than from this activity, but both refer to the same app cache location.
                    File photograph=MyApplication.getInstance().getCacheDir();
                    if(photograph.exists() &&photograph.isDirectory()){
                        for(File file :photograph.listFiles()){
                            if(file.exists())
                                file.delete();
                        }
                    }
                }
                {//清理牌阵图片
                    File photograph=new File(rootPath+"/Card");
                    if(photograph.exists() &&photograph.isDirectory()){
                        for(File file :photograph.listFiles()){
                            if(file.exists())
                                file.delete();
                        }
                    }
                }
                // True means no exception was thrown. Individual deletes that return false do not
                // change the result.
                return true;
            } catch (Exception e) {
                // Any exception during cleanup yields false, which showResult turns into the
                // failure toast.
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress("请稍候....");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * Dismisses the progress dialog first, then shows a long toast for either outcome using
         * the application context.
         */
        protected void showResult(Boolean state){
            dismissProgress();
            if(state){
                Toast toast = Toast.makeText(getApplicationContext(), "清理完成",Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }else{
                Toast toast = Toast.makeText(getApplicationContext(), "清理出现异常", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    };
}
