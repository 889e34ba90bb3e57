/*
 * Stand-in of the WeChat SDK's WXAPIFactory and of the WeChat app behind it
 * (com.tencent.mm.sdk.openapi), written from this app's callers: a plain sign-in/billing stand-in
 * with no WeChat to talk to.
 *
 * sendReq(req) answers at once by starting the app's callback activity (<package>.wxapi.*) with
 * the answer in the intent; that activity's IWXAPI.handleIntent reads it back and hands it to
 * IWXAPIEventHandler.onResp:
 *  - SendMessageToWX.Req (share): a BaseResp with errCode 0 and the request's transaction,
 *    delivered to wxapi.WXEntryActivity;
 *  - PayReq: a PayResp with the request's transaction and extData, delivered to
 *    wxapi.WXPayEntryActivity. Its errCode is -2 (cancelled: nothing paid) unless a test has
 *    called WXPayStub.answerPaid(true), which makes it 0 (paid).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * Ignores appId, and checkSignature below. The SDK binds the returned API to that WeChat app
     * id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubApi(context);
    }

    private static final class StubApi implements IWXAPI {
        private static final String EXTRA_KIND = "wxstub_kind";
        private static final String EXTRA_ERR_CODE = "wxstub_err_code";
        private static final String EXTRA_TRANSACTION = "wxstub_transaction";
        private static final String EXTRA_EXT_DATA = "wxstub_ext_data";
        private static final String KIND_SHARE = "share";
        private static final String KIND_PAY = "pay";
        /** The errCode of an unpaid answer: the payment was cancelled. */
        private static final int ERR_USER_CANCEL = -2;

        private final Context context;

        StubApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true and registers nothing. The SDK's registerApp can return false, such as
            // when WeChat is not installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent;
            if (req instanceof PayReq) {
                intent = callback("WXPayEntryActivity");
                intent.putExtra(EXTRA_KIND, KIND_PAY);
                intent.putExtra(EXTRA_ERR_CODE, WXPayStub.isPaid() ? BaseResp.ErrCode.ERR_OK : ERR_USER_CANCEL);
                intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            } else if (req instanceof SendMessageToWX.Req) {
                intent = callback("WXEntryActivity");
                intent.putExtra(EXTRA_KIND, KIND_SHARE);
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else {
                return false;
            }
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            // Starts the app's own wxapi activity directly. The SDK instead hands the request to
            // WeChat, and the answer arrives later.
            context.startActivity(intent);
            return true;
        }

        private Intent callback(String activity) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activity);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads only intents built by sendReq above. The SDK parses what WeChat sends.
            if (intent == null || handler == null) {
                return false;
            }
            String kind = intent.getStringExtra(EXTRA_KIND);
            BaseResp resp;
            if (KIND_PAY.equals(kind)) {
                PayResp payResp = new PayResp();
                payResp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = payResp;
            } else if (KIND_SHARE.equals(kind)) {
                resp = new BaseResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
