/*
 * Shows a list of cities for one province and returns the chosen city to the caller. The province
 * and the raw city names come in through parseIntentExtras. initListeners builds the list,
 * observes the view model's converted list, and only then asks the view model to convert the raw
 * names, so each emitted list replaces the adapter's rows. Tapping a row sets an OK result that
 * carries the province and the city, then closes the screen.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityEntity
import com.talvetra.vchat.module_profile.view.adapter.CityListAdapter
import com.talvetra.vchat.module_profile.viewmodel.LocationCityChooserViewModel

class LocationCityDetailChooserActivity : BaseMvvmActivity() {

    private var cityList: java.util.ArrayList<String>? = null
    private var province: String? = null
    private var adapter: CityListAdapter? = null
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(LocationCityChooserViewModel::class.java)
    }

    override fun parseIntentExtras(savedInstanceState: Bundle?) {
        // Both values come from the bundle passed in. When that bundle is null they stay null, and
        // the city list later falls back to an empty list.
        cityList = savedInstanceState?.getStringArrayList("city_list")
        province = savedInstanceState?.getString("province")
    }

    override fun netDisconnect() {
    }

    override fun initObservers() {
        viewModel.loadingState.loading.observe(this) { loading ->
            if (loading) showLoading5() else hideLoading()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_activity_location_city_chooser
    }

    override fun initListeners() {
        setTitleDescStyled("选择常居城市", true)
        setTitleLineEnabled(true)

        val cityRv = findViewById<RecyclerView>(R.id.locationCityRv)
        cityRv.layoutManager = LinearLayoutManager(this)
        adapter = CityListAdapter()
        adapter?.setListener(object : CityListAdapter.OnCityClickListener {
            override fun onCityClick(itemView: View?, item: LocationCityEntity?) {
                val intent = Intent()
                // The province and city are joined by a middle dot. For province Guangdong and
                // city Shenzhen the extra is "Guangdong·Shenzhen".
                intent.putExtra("city", "$province·${item?.cityName}")
                setResult(Activity.RESULT_OK, intent);
                finish()
            }
        })
        cityRv.adapter = adapter
        viewModel.getConvertedCityList().observe(this) { list ->
            adapter?.replaceCities(list)
        }
        // Conversion starts only after the observer above is attached. A null cityList is replaced
        // by an empty list.
        viewModel.convertCityList(cityList ?: arrayListOf())
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0)
    }

    override fun initData() {
    }

}
