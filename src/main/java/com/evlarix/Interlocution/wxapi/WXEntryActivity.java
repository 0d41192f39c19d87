/*
 * Receives the callbacks that the WeChat SDK sends to this activity: requests started from WeChat,
 * and responses to auth or share calls the app made earlier. Each incoming intent, from onCreate
 * or onNewIntent, goes to the SDK's handleIntent, which calls back onReq or onResp on this class.
 * Auth results are routed by their state string, either to a broadcast or to a token request
 * through SnsLoginManager. Other successful responses record a share event from the static
 * pendingShareContent, post an event on the default EventBus and report success through
 * ActivityHelper.
 */
package com.evlarix.Interlocution.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.ShowFromWXActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import analytics.stat.core.DensityUtil;

import analytics.stat.core.model.StatEvent;

import com.evlarix.Interlocution.utils.SnsLoginManager;
import util.ActivityHelper;
import util.StringHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;
	public static int shareScene = 512;
	/**
	 * Read on a successful non-auth response, and recorded as a share event when non-empty; being
	 * static, its value is shared across instances and is not cleared here.
	 */
	public static String pendingShareContent = "";

	private void closeActivity() {
		finish();
	}

	/**
	 * Forwards the message title, the extInfo of its app-extend object and the thumbnail bytes to
	 * ShowFromWXActivity, then closes; the cast assumes the media object is a WXAppExtendObject.
	 */
	private void showMessageFromWX(ShowMessageFromWX.Req req) {
		WXMediaMessage wxMsg = req.message;
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		Intent intent = new Intent(this, ShowFromWXActivity.class);
		intent.putExtra("showmsg_title", wxMsg.title);
		intent.putExtra("showmsg_message", obj.extInfo);
		intent.putExtra("showmsg_thumb_data", wxMsg.thumbData);
		startActivity(intent);
		finish();
	}

	/**
	 * Logs an analytics event named after the shared content with category "share", using the
	 * application context rather than this short-lived activity.
	 */
	private void sendShare(String shareContent) {

		StatEvent info = new StatEvent();
		info.name = shareContent;
		info.category = "share";
		DensityUtil
				.getInstance()
				.track(MyApplication.getInstance().getApplicationContext(), info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is set; with the transparent format, this
		// pass-through activity shows no title bar.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent when the running instance is
		// reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			showMessageFromWX((ShowMessageFromWX.Req) req);
			break;
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			// A get-message request is not answered here; the activity just closes.
			closeActivity();
			break;
		// Other request types leave the activity open.
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp == null) {
			return;
		}
		// Stays null when no toast should be shown, as for auth results.
		String info = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String state = authResp.state;
				// Only a cancelled auth with state "login" is logged as a failed WeChat auth, but
				// every cancel is reported as unsuccessful below.
				if (StringHelper.isNotEmpty(state) && state.equals("login")) {
					MobclickAgent.onEvent(MyApplication.getInstance()
							.getApplicationContext(), "weixin_auth_fail");
				}
			}
			ActivityHelper.notifyResult(this, false, 256);
			info = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ActivityHelper.notifyResult(this, false, 256);
			info = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;

				final String code = authResp.code;
				String state = authResp.state;
				// A state starting with "bond" sends the code and full state as a broadcast
				// limited to this app's package; "login", "start" and "forLog" exchange the code
				// for a token, and only "login" logs an event; any other state is dropped.
				if (state.startsWith("bond")) {
					Intent intent = new Intent(
							"com.evlarix.weixin");
					intent.setPackage(getPackageName());
					intent.putExtra("code", code);
					intent.putExtra("state", authResp.state);
					sendBroadcast(intent);
				} else if (authResp.state.equals("login")) {
					MobclickAgent.onEvent(this, "weixin_auth_done");
					new SnsLoginManager(this).requestWeixinToken(code);
				} else if (state.equals("start")) {
					new SnsLoginManager(this).requestWeixinToken(code);
				} else if (state.equals("forLog")) {
					new SnsLoginManager(this).requestWeixinToken(code);
				}
				// Auth success shows no toast and skips the share handling below.
				info = null;
				break;
			}
			// Reached only for non-auth successes, such as a completed share.
			if (StringHelper.isNotEmpty(pendingShareContent)) {
				sendShare(pendingShareContent);
			}
			EventBus.getDefault().post(
					new com.evlarix.Interlocution.api.BaseResp(
							"WEIXIN_ERR_OK"));
			ActivityHelper.notifyResult(this, true, 256);
			info = "发送成功";
			break;
		default:
			// Any other error code still toasts and closes, but does not notify ActivityHelper.
			info = "发送返回";
			break;
		}
		if (StringHelper.isNotEmpty(info)) {
			Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT)
					.show();
		}
		finish();
	}
}
