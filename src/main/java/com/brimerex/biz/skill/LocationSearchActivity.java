/*
 * Searches POIs by keyword as the user types. Every text change sends its own asynchronous AMap
 * query, and only an answer whose keyword still matches the box fills the list. The saved city,
 * when present, restricts results to that city. Back and row clicks go to listener objects built
 * with this activity.
 */
package com.brimerex.biz.skill;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.brimerex.R;
import com.brimerex.adapter.PoiSearchAdapter;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.CacheUtils;
import com.brimerex.common.BaseActivity;

/**
 * 
 * 		可以手动搜索，根据输入的关键词搜索
 */
public class LocationSearchActivity extends BaseActivity implements TextWatcher,
        OnPoiSearchListener {

    private ListView listView;
    PoiSearchAdapter adapter;
    private EditText searchEdit;
    private TextView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        initViews();
        initList();
    }

    private void initViews() {
        backBtn = (TextView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new SearchBackClickListener(this));

        searchEdit = (EditText) findViewById(R.id.search);
        Drawable searchDrawable = getResources()
                .getDrawable(R.drawable.search);
        searchDrawable.setBounds(0, 0,
                DensityUtil.dip2px(this, 16.0F), DensityUtil.dip2px(this, 16.0F));
        searchEdit.setCompoundDrawables(searchDrawable, null, null, null);
        // The activity itself watches the text, so onTextChanged runs on every edit, including
        // pastes and deletions.
        searchEdit.addTextChangedListener(this);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new PoiSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyWord = s.toString().trim();
        // Text that is empty after trimming sends no query and keeps the previous results.
        if (!TextUtils.isEmpty(keyWord)) {
            int pageNum = 0;
            String city=CacheUtils.getSavePrefString(this,"city");
            // A missing saved city becomes an empty string, which also turns the city limit off
            // below.
            if(city==null||TextUtils.isEmpty(city)){
                city="";
            }
            Query query = new Query(keyWord, "", city);
            // Only page 0, with up to 50 results, is requested.
            query.setPageSize(50);
            query.setPageNum(pageNum);

            if (!TextUtils.isEmpty(city)) {
                query.setCityLimit(true);
            } else {
                query.setCityLimit(false);
            }
            // Each text change starts its own asynchronous search; the list takes only the
            // response for the text now in the box.
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // Only code 1000 for the text now in the box replaces the rows. Any other answer leaves
        // the current list unchanged.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS && result.getQuery().getQueryString().equals(searchEdit.getText().toString().trim())) {
            // For example, typing a and then ab sends two queries. If the answer for a arrives
            // while ab is in the box, its query string a does not equal ab, so that answer is
            // dropped.
            adapter.setData(result.getPois());
            adapter.notifyDataSetChanged();
        }
    }

}
