/*
 * Runs the gender step of a registration flow. It reads the registration type, the binding flags
 * and the account-switch data from the launching intent, then logs a page view. A tap on the
 * female or male card records "F" or "M", updates the highlight and logs the click. The same tap
 * then opens PersonalBirthdayActivity with the gender plus every value this screen received, so
 * the next step can rebuild the same context. Between initData and onDestroy the screen also
 * listens for CountEvent2 and closes itself when one arrives with count 1.
 */
package com.meldatra.login.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.login.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger

class PersonalGenderActivity : BaseMvvmActivity() {
    private var maleOptionView: View? = null
    private var femaleOptionView: View? = null
    private var maleGroup: Group? = null
    private var femaleGroup: Group? = null
    private var femaleIcon: ImageView? = null
    private var maleIcon: ImageView? = null
    private var commitView: AppCompatTextView? = null
    // 注册性别
    private var gender: String? = null

    /**
     * These values are only read from the intent and written back, unchanged, into the bundle for
     * the next screen.
     */
    private var bindPhoneNumber = false
    private var bindOneKey = false
    private var addAccount = false
    private var oldUserId: String? = null
    private var innerSource: String? = null

    /**
     * The raw registration type from the intent. parseIntentExtras maps it to pageSource, and it
     * is forwarded so later screens can apply the same mapping.
     */
    private var registType = 0
    /**
     * The source code sent with every stats call. It stays empty when the intent has no extras.
     */
    private var pageSource = ""

    override fun initObservers() {
    }

    override fun initData() {
        eventSubscriber.register()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_gender
    }

    override fun initListeners() {
        // The second argument is the channel flag: "1" when bindOneKey is set, otherwise "2" when
        // bindPhoneNumber is set, otherwise empty, so bindOneKey wins when both are true. Both
        // flags come from parseIntentExtras, and logging before it runs would report the defaults.
        NotLoginStatsLogger.instance.reportGenderShow(
            pageSource,
            if (bindOneKey) {
                "1"
            } else if (bindPhoneNumber) {
                "2"
            } else {
                ""
            })
    }

    override fun onContentViewInflated() {
        femaleOptionView = findViewById(R.id.cl_left)
        maleOptionView = findViewById(R.id.cl_right)
        femaleGroup = findViewById(R.id.group_select_female)
        maleGroup = findViewById(R.id.group_select_male)
        femaleIcon = findViewById(R.id.iv_female)
        maleIcon = findViewById(R.id.iv_male)
        commitView = findViewById(R.id.tv_commit)
        femaleOptionView?.let {
            it.setOnClickListener {
                // The selection must run before the bundle is built, because it is what sets
                // gender. A single tap both selects and advances to the next screen.
                selectFemale()
                NotLoginStatsLogger.instance.reportGenderSelectClick(pageSource)
                NotLoginStatsLogger.instance.reportGenderNextStepClick(
                    pageSource,
                    if (bindOneKey) {
                        "1"
                    } else if (bindPhoneNumber) {
                        "2"
                    } else {
                        ""
                    })
                val bundle = Bundle()
                bundle.putString("bundle_key_6_register_gender", gender)
                bundle.putInt("bundle_key_4_regist_type", registType)
                bundle.putBoolean("bundle_key_4_register_bind_phone_number", bindPhoneNumber)
                bundle.putBoolean("bundle_key_4_register_bind_one_key", bindOneKey)
                bundle.putBoolean("bundle_key_4_switch_account_add", addAccount)
                // Null ids become empty strings, so the next screen always finds a non-null value
                // under these keys.
                bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
                bundle.putString("bundle_key_4_switch_account_inner_source", innerSource ?: "")
                Intent().apply {
                    putExtras(bundle)
                    setClass(this@PersonalGenderActivity, PersonalBirthdayActivity::class.java)
                }.also {
                    startActivity(it)
                }
            }
        }
        maleOptionView?.let {
            it.setOnClickListener {
                // Same sequence as the female card, with gender set to "M".
                selectMale()
                NotLoginStatsLogger.instance.reportGenderSelectClick(pageSource)
                NotLoginStatsLogger.instance.reportGenderNextStepClick(
                    pageSource,
                    if (bindOneKey) {
                        "1"
                    } else if (bindPhoneNumber) {
                        "2"
                    } else {
                        ""
                    })

                val bundle = Bundle()
                bundle.putString("bundle_key_6_register_gender", gender)
                bundle.putInt("bundle_key_4_regist_type", registType)
                bundle.putBoolean("bundle_key_4_register_bind_phone_number", bindPhoneNumber)
                bundle.putBoolean("bundle_key_4_register_bind_one_key", bindOneKey)
                bundle.putBoolean("bundle_key_4_switch_account_add", addAccount)
                bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", oldUserId ?: "")
                bundle.putString("bundle_key_4_switch_account_inner_source", innerSource ?: "")
                Intent().apply {
                    putExtras(bundle)
                    setClass(this@PersonalGenderActivity, PersonalBirthdayActivity::class.java)
                }.also {
                    startActivity(it)
                }
            }
        }
        commitView?.let {
            it.setOnClickListener {

            }
        }
    }

    /**
     * Keeps exactly one highlight group visible and swaps both icons to their selected or
     * unselected drawables. It then enables and selects commitView with black text.
     */
    private fun selectMale() {
        gender = "M"
        maleGroup?.visibility = View.VISIBLE
        femaleGroup?.visibility = View.GONE
        maleIcon?.setImageResource(R.drawable.ic_personal_male)
        femaleIcon?.setImageResource(R.drawable.ic_personal_female_unselect)
        commitView?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
        commitView?.isEnabled = true
        commitView?.isSelected = true
    }

    /**
     * Selects female: the mirror image of selectMale.
     */
    private fun selectFemale() {
        gender = "F"
        femaleGroup?.visibility = View.VISIBLE
        maleGroup?.visibility = View.GONE
        maleIcon?.setImageResource(R.drawable.ic_personal_male_unselect)
        femaleIcon?.setImageResource(R.drawable.ic_personal_female)
        commitView?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
        commitView?.isEnabled = true
        commitView?.isSelected = true
    }

    /**
     * Finishes this screen when a CountEvent2 with count 1 arrives. A null event or any other
     * count is ignored.
     */
    private val eventSubscriber = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so no events reach this activity after it is
        // destroyed.
        eventSubscriber.unregister()
    }

    override fun parseIntentExtras(bundle: Bundle?) {
        (intent?.extras)?.let {
            registType = it.getInt("bundle_key_4_regist_type", 0)
            bindPhoneNumber = it.getBoolean("bundle_key_4_register_bind_phone_number", false)
            bindOneKey = it.getBoolean("bundle_key_4_register_bind_one_key", false)
            addAccount = it.getBoolean("bundle_key_4_switch_account_add", false)
            oldUserId = it.getString("bundle_key_4_switch_account_OLD_USER_ID")
            innerSource = it.getString("bundle_key_4_switch_account_inner_source")
            // Registration type 0 gives source "5", 1 gives "2", 2 gives "1" and 3 gives "4". Any
            // other value, for example 7, falls back to "1", the same as type 2.
            when (registType) {
                0 -> {
                    pageSource = "5"
                }
                1 -> {
                    pageSource = "2"
                }
                2 -> {
                    pageSource = "1"
                }
                3 -> {
                    pageSource = "4"
                }
                else -> {
                    pageSource = "1"
                }
            }
        }
    }
}
