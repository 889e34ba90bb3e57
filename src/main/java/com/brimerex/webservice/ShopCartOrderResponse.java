/*
 * Response whose result is one ShopCartOrderBean, which stays null until setResult stores it.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ShopCartOrderBean;

public class ShopCartOrderResponse extends BaseResponse {
    private ShopCartOrderBean result;

    public ShopCartOrderBean getResult() {
        return result;
	}

    public void setResult(ShopCartOrderBean result) {
        this.result = result;
    }
}
