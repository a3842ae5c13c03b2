/*
 * Shows a list of countries with their dialing codes and returns the tapped one to the caller. A
 * region passed in under bundle_key_4_country_and_region_selected is matched by regionCode to
 * choose where the list starts scrolled. CountryAndRegionUtil supplies the list through
 * onRegionsLoaded, which fills the adapter. A tap returns the item with result code 2001.
 */
package com.meldatra.login.country;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.res.R;
import com.meldatra.login.activity.BaseCommonActivity;
import com.meldatra.login.bean.CountryAndRegion;
import com.meldatra.login.country.adapter.CountryAdapter;
import com.meldatra.login.util.CountryAndRegionUtil;

import java.util.List;

/**
 * 选择国家地区或区号页面
 * 进入该页面时可传递已选中的{@link CountryAndRegion}实例
 */
public class CountryAndRegionActivity extends BaseCommonActivity {

    TextView titleView;

    RecyclerView listView;

    private CountryAdapter adapter;
    private CountryAndRegion selectedRegion;
    /**
     * Position to scroll to, set only when onRegionsLoaded runs; until then it stays 0, which is
     * the value initListeners uses if the list has not loaded yet.
     */
    private int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lm_country_and_region;
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The preselected region is optional; without extras selectedRegion stays null and the
            // list starts at the top.
            selectedRegion = bundle.getParcelable("bundle_key_4_country_and_region_selected");
        }
        adapter = new CountryAdapter(this);
        // The adapter tags each row with its CountryAndRegion, which onItemClick reads back.
        adapter.setOnItemClickListener(this::onItemClick);

        // TAG keys this fetch; onDestroy passes the same TAG to logTag.
        CountryAndRegionUtil.INSTANCE.fetchCountryAndRegions(TAG, this::onRegionsLoaded);
    }

    private void onItemClick(View view) {
        // Rows without a CountryAndRegion tag are ignored, so the screen stays open.
        if (view.getTag() instanceof CountryAndRegion) {
            CountryAndRegion regionItem = (CountryAndRegion) view.getTag();
            Intent intent = getIntent();
            // Reuses the launching intent, so its original extras travel back along with the
            // chosen region.
            intent.putExtra("bundle_key_4_country_and_region", regionItem);
            setResult(2001, intent);
            finish();
        }
    }

    private void onRegionsLoaded(List<CountryAndRegion> items) {
        this.adapter.setItems(items);
        // Runs after setItems, so the index refers to the list the adapter now shows.
        selectedIndex = indexOfRegion(selectedRegion, items);
    }

    @Override
    public void initData() {
        titleView = findViewById(R.id.tv_country_region_title);
        listView = findViewById(R.id.xrv_country_region_list);
        findViewById(R.id.iv_common_back)
                .setOnClickListener(this::onBackClick);
    }

    private void onBackClick(final View view) {
        finish();
    }

    @Override
    public void initListeners() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // Scrolls to the index found by onRegionsLoaded, or 0 when none was found.
        listView.scrollToPosition(selectedIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountryAndRegionUtil.INSTANCE.logTag(TAG);
    }

    /**
     * Finds the first item whose regionCode equals the preselected one; e.g. codes ["1","44","86"]
     * with "44" selected give 1. A null region, an empty list or no match gives 0.
     */
    private int indexOfRegion(CountryAndRegion region, List<CountryAndRegion> items) {
        if (region == null || CollectionUtil.isEmpty(items)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (region.regionCode.equals(items.get(i).regionCode)) {
                return i;
            }
        }
        return 0;
    }
}
