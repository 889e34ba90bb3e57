/*
 * Search parameters for /bbs/search, with replies parsed into BbsSearchResponse. objToHashMap
 * drops kw when it is null, but suggest and page are ints and always go out, as 0 if never set.
 */
package com.brimerex.webservice;

public class BbsSearchRequest  extends BaseRequest{
    private String kw;
    private int suggest;
    private int page;

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getApiUrl() {
        return "/bbs/search";
    }
}
