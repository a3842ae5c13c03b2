/*
 * Builds the country and region list from the login_country_codes string array inside a Flowable
 * run by ThreadPool, then hands the list to a CountryListCallback through CountryListSubscriber.
 * The tag passed to fetchCountryAndRegions ties the subscription to its caller so logTag can
 * dispose of it with the same tag. An entry is kept only if it contains a part in parentheses;
 * that part becomes the region code and the remaining text becomes the country name.
 */
package com.meldatra.login.util

import com.talvetra.vchat.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.meldatra.login.bean.CountryAndRegion
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.util.regex.Pattern

object CountryAndRegionUtil {

    fun fetchCountryAndRegions(tag: String, callback: CountryListCallback) {
        // The source emits exactly one list and then completes, so BackpressureStrategy.ERROR
        // never meets a backlog.
        val flowable = Flowable.create({ emitter: FlowableEmitter<List<CountryAndRegion>> ->
            parseCountryCodes(
                emitter
            )
        }, BackpressureStrategy.ERROR)
        ThreadPool.subscribeWithTag(tag, flowable, CountryListSubscriber(callback))
    }

    /**
     * Disposes the work registered under this tag by ThreadPool. After that the callback may never
     * be called for a fetch that was still running.
     */
    fun logTag(tag: String) {
        ThreadPool.disposeByTag(tag)
    }

    class CountryListSubscriber(private val listener: CountryListCallback) :
        io.reactivex.subscribers.DisposableSubscriber<List<CountryAndRegion>>() {
        override fun onNext(t: List<CountryAndRegion>) {
            deliverCountries(t)
        }

        fun deliverCountries(countryAndRegions: List<CountryAndRegion>) {
            listener.callback(countryAndRegions)
        }

        /**
         * Errors are only logged and the listener is not called, so on failure the caller receives
         * no list at all.
         */
        override fun onError(e: Throwable?) {
            VLog.info("CountryAndRegionUtil", e!!.message)
        }

        override fun onComplete() {}
    }

    private fun parseCountryCodes(emitter: FlowableEmitter<List<CountryAndRegion>>) {
        ThreadPool.setThreadName("Thread-CountryAndRU-getCountry")
        val data =
            TextFormatUtils.loadStringArray(AppEnvironment.context, R.array.login_country_codes)
        val regions: MutableList<CountryAndRegion> = ArrayList()
        if (data.isNotEmpty()) {
            for (region in data) {
                val countryAndRegion = CountryAndRegion()
                // The pattern matches the first "(" followed by characters other than ")" and then
                // ")". It is compiled again for each entry.
                val pattern = Pattern.compile("(\\([^\\)]+\\))")
                val matcher = pattern.matcher(region)
                if (matcher.find()) {
                    // Example: for the entry "Foo (+12)" the group is "(+12)", which gives
                    // regionCode "+12". Removing the parentheses leaves "Foo +12", removing "+12"
                    // leaves "Foo ", and trimming gives "Foo". Every occurrence of the code is
                    // removed from the name, not only the one that was matched.
                    val regionCode = matcher.group().replace("(", "").replace(")", "").trim { it <= ' ' }
                    val countryName =
                        region.replace("(", "").replace(")", "").replace(regionCode, "").trim { it <= ' ' }
                    countryAndRegion.regionCode = regionCode
                    countryAndRegion.countryName = countryName
                    regions.add(countryAndRegion)
                }
            }
        }
        // An empty array, or one in which no entry matches, still emits an empty list before
        // completing.
        emitter.onNext(regions)
        emitter.onComplete()
    }
}
