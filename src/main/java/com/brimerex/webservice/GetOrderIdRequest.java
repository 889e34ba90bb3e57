/*
 * Sends bbs_order_id to /pay/weixin/trade/number; as an int it always goes out, 0 if never set.
 */
package com.brimerex.webservice;

public class GetOrderIdRequest extends BaseRequest {
    private int bbs_order_id;

    public int getBbs_order_id() {
        return bbs_order_id;
    }

    public void setBbs_order_id(int bbs_order_id) {
        this.bbs_order_id = bbs_order_id;
    }

    @Override
    public String getApiUrl() {
        return "/pay/weixin/trade/number";
    }
}
