/*
 * Test-only switch of the WeChat stand-in (stubs/wechat); no part of the WeChat SDK and never
 * called by the app. By default the stand-in answers every PayReq unpaid. A test that wants a paid
 * answer calls WXPayStub.answerPaid(true) before the app sends its PayReq, and
 * WXPayStub.answerPaid(false) when done.
 */
package com.tencent.mm.sdk.openapi;

public final class WXPayStub {

    private static volatile boolean paid;

    private WXPayStub() {
    }

    /** true: a PayReq is answered paid (errCode 0); false (the default): unpaid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    static boolean isPaid() {
        return paid;
    }
}
