/*
 * RecyclerView adapter that shows each country's name and its prefixed dialing code. Each row's
 * view carries its data item as a tag, so one shared click listener can tell which country was
 * tapped.
 */
package com.meldatra.login.country.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.framework.adapter.BaseListAdapter;
import com.talvetra.vchat.framework.adapter.BaseViewHolder;
import com.talvetra.vchat.res.R;
import com.meldatra.login.bean.CountryAndRegion;

/**
 * 国家和区号adapter
 */
public class CountryAdapter extends BaseListAdapter<CountryAndRegion> {

    /**
     * Read at bind time, so it must be set before rows bind; a listener set later reaches only
     * rows bound after that.
     */
    private View.OnClickListener itemClickListener;

    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_country_and_region;
    }

    @Override
    public BaseViewHolder<CountryAndRegion> createHolder(int viewType, View view) {
        return new CountryViewHolder(view);
    }

    public class CountryViewHolder extends BaseViewHolder<CountryAndRegion> {
        TextView countryNameView;

        TextView regionCodeView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryNameView = (TextView) findView(R.id.tv_country_name);
            regionCodeView = (TextView) findView(R.id.tv_region_code);
        }

        @Override
        public void bindData(CountryAndRegion data) {
            countryNameView.setText(data.countryName);
            // Joins the prefix and the code, e.g. "+" and "44" give "+44".
            regionCodeView.setText(data.regionCodeFlag
                    .concat(data.regionCode));

            // The tag is how the click listener recovers the item; CountryAndRegionActivity casts
            // view.getTag() back to CountryAndRegion.
            itemView.setTag(data);
            // Every row shares the single listener given to setOnItemClickListener; if none was
            // set, it is null here.
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
