/*
 * Receives WeChat payment results and relays them inside the app as a "weixinpayresult" broadcast
 * restricted to this package. Intents from onCreate or onNewIntent go to the SDK's handleIntent,
 * which calls onResp, while incoming requests are ignored. The boolean extra onWeiXinPaySuccess is
 * true only for error code 0.
 */
package com.evlarix.Interlocution.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.StringHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Responses of any other type send no broadcast; the activity just closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent=new Intent("weixinpayresult");
            intent.setPackage(getPackageName());
            if (resp.errCode == 0) {
                intent.putExtra("onWeiXinPaySuccess",true);
                sendBroadcast(intent);
                finish();
            }else {
                // Code -2 gets no toast but is still broadcast as a failure; other codes show the
                // code and any non-empty error string for a long duration.
                if (resp.errCode != -2) {
                    Toast.makeText(
                            getApplicationContext(),
                            "支付失败(" + resp.errCode + ")! "
                                    + (StringHelper.isEmpty(resp.errStr) ? "" : resp.errStr), Toast.LENGTH_LONG)
                            .show();
                }
                intent.putExtra("onWeiXinPaySuccess",false);
                sendBroadcast(intent);
                finish();
            }
        }
        finish();
	}
}
