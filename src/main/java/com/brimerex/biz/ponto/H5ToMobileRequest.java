/*
 * Carries out requests coming from the web page, each passed in as a JSON string. addToCart turns
 * a product into a CartDrink, merges it into the saved cart and has the hosting WebViewActivity
 * refresh its cart bar on the UI thread. paymentNow asks the server for payment parameters for an
 * order id. It then builds a WeChat PayReq from the response, sends it through the WeChat SDK and
 * sets an order-detail marker in the application's global map.
 */
package com.brimerex.biz.ponto;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.brimerex.beans.CartDrink;
import com.brimerex.beans.PayTransactionBean;
import com.brimerex.biz.cart.CartManager;
import com.brimerex.biz.common.WebViewActivity;
import com.brimerex.utils.PriceUtil;
import com.brimerex.utils.ToastUtil;
import com.brimerex.common.Constant;
import com.brimerex.common.HttpRequestHelper;
import com.brimerex.common.MyApplication;
import com.brimerex.common.ResponseCallback;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetOrderIdRequest;
import com.brimerex.webservice.GetOrderIdResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class H5ToMobileRequest {

    private static final String TAG = H5ToMobileRequest.class.getCanonicalName();

    private Context mContext;

    public H5ToMobileRequest(Context context) {
        mContext = context;
    }

    public void addToCart(final Activity activity, String params) {
        //将json字符串转换为模型

        buyNowModel model = new Gson().fromJson(params, buyNowModel.class);

        CartManager cartManager = CartManager.getInstance(mContext);

        List<CartDrink> carList = cartManager.getCartList();
        // Uses product_id for both of the first two arguments and starts the quantity at 1.
        CartDrink cartDrink = new CartDrink(model.getProduct_id(), model.getProduct_id(), "", model.getTitle(), model.getImg_small(), model.getPrice(), model.getPrice_show(), model.getPrice_fake(), 1);
        // Matches on getId: an existing entry is removed and re-added with its count plus one, so
        // it moves to the end of the list (count 2 becomes 3).
        CartDrink contain = isContain(cartDrink, carList);
        if (contain == null) {
            carList.add(cartDrink);
        } else {
            carList.remove(contain);
            contain.setNum(contain.getNum() + 1);
            carList.add(contain);
        }
        //更新购物车
        cartManager.saveCartList(carList);
        // Posts the refresh to the UI thread so the cart bar's views are updated there whatever
        // thread called in; activity must be a WebViewActivity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebViewActivity) activity).refreshShopCar();
            }
        });
    }

    public void paymentNow(final Activity activity, String params) {

        final paymentNowModel model = new Gson().fromJson(params, paymentNowModel.class);

        //获得订单号
        GetOrderIdRequest orderRequest = new GetOrderIdRequest();
        // The web page's order id string is converted to an int, and type 1 matches the type put
        // in the payment bean below.
        orderRequest.setTakeout_order_id(PriceUtil.toInt(model.getId()));  //将订单号传入
        orderRequest.setType(1);
        HttpRequestHelper.send(activity, orderRequest, new ResponseCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {

                GetOrderIdResponse siginResponse = (GetOrderIdResponse) response;

                // The order id, out_trade_no and type are serialized into extData so they travel
                // with the payment request.
                PayTransactionBean payBean = new PayTransactionBean();
                payBean.setOrder_id(PriceUtil.toInt(model.getId())); // 订单id
                payBean.setOrder_no((String) siginResponse.getResult().get("out_trade_no"));
                payBean.setType(1);
                String extData = new Gson().toJson(payBean);

                IWXAPI wxapi;    //微信API
                wxapi = WXAPIFactory.createWXAPI(activity, null);        //创建微信API实例

                PayReq request = new PayReq();
                // appId comes from a constant; every other field is copied from the server's
                // result map by key.
                request.appId = Constant.APP_ID;
                request.partnerId = (String) siginResponse.getResult().get("partnerid");
                request.prepayId = (String) siginResponse.getResult().get("prepay_id");
                request.packageValue = (String) siginResponse.getResult().get("package");
                request.nonceStr = (String) siginResponse.getResult().get("nonce_str");
                request.timeStamp = (String) siginResponse.getResult().get("timeStamp");
                request.sign = (String) siginResponse.getResult().get("sign");

                request.extData = extData;

                wxapi.sendReq(request);    //再发起调用
                // Set right after the request is sent, not after payment completes.
                MyApplication.getInstance().getGlobalMap().put(Constant.KEY_ORDER_DETAIL,Constant.VALUE_ORDER_DETAIL);     //传值

            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtil.show(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ToastUtil.show("网络异常");
            }
        });
    }

    /**
     * Linear scan that returns the first cart entry with an equal id, or null when none matches;
     * elements' ids must be non-null.
     */
    public CartDrink isContain(CartDrink drink, List<CartDrink> list) {
        for (CartDrink localDrink : list) {
            if (localDrink.getId().equals(drink.getId())) {
                return localDrink;
            }
        }
        return null;
    }
}
