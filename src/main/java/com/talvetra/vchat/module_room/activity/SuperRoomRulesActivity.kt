/*
 * Shows the business rules for the room, with a fixed placeholder title that is replaced once the
 * server text arrives. initListeners sets the placeholder title, observes standardData to fill the
 * title and content view, and then requests the data. Its view model instance is scoped to this
 * activity, so it shares no loaded state with the manager page.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.viewmodel.SuperRoomManagerViewModel

/**
 * 超房营业规则
 */
class SuperRoomRulesActivity : BaseMvvmActivity() {

    override fun parseIntentExtras(intent: Bundle?) {}

    private val superRoomManagerViewModel: SuperRoomManagerViewModel by lazy {
        ViewModelProviders.of(this).get(SuperRoomManagerViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_super_room_rules

    override fun initData() {}

    private var contentTextView: TextView? = null

    override fun initObservers() {

        // The loading indicator follows the view model's loading flag while the rules request
        // runs.
        superRoomManagerViewModel.loadingState.loading.observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    override fun initListeners() {
        contentTextView = findViewById(R.id.content_text_tv)
        setTitleDescStyled("超房营业规范", true)
        setTitleLineEnabled(true)
        superRoomManagerViewModel.standardData.observe(this) {
            // The server title overwrites the placeholder set above. The text goes into the
            // content view, which stays untouched if content_text_tv was not found.
            setTitleDescStyled(it.title, true)
            contentTextView?.text = it.text
        }
        // The request comes after the observer is attached, and its result updates the page
        // through that observer.
        superRoomManagerViewModel.getSuperRoomStandard()
    }

}
