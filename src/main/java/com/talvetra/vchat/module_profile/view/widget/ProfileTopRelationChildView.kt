/*
 * Shows a relationship card of two avatars, a level icon, a description, a privacy note and a
 * "name LvN" label, and opens the card's target page on tap. The constructor inflates the child
 * layout, looks up its views and sets the click listener. Callers then pass data through
 * setCardInfo, which stores it and refreshes every view through bindData. The click handler reads
 * the same stored card, so a tap before any card is set does nothing.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.ProfileAffinityCardInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class ProfileTopRelationChildView(context: Context, attrs: AttributeSet?) :ConstraintLayout(context,attrs) {

    private var self=false

    private var leftUserImage : CircleImageView?=null
    private var rightUserImage : CircleImageView?=null
    private var rightUserNoText : AppCompatTextView?=null

    private var descText : AppCompatTextView?=null
    private var privacyDescText : AppCompatTextView?=null
    private var relationLevelText : AppCompatTextView?=null
    private var levelIcon : AppCompatImageView?=null

    private var cardInfo:ProfileAffinityCardInfo?=null

    /**
     * Declared above the init block so it already holds a value when initListeners registers it,
     * since property initializers and init blocks run in source order.
     */
    private val clickListener = View.OnClickListener { v ->
        handleClick(this, context, v)
    }

    init {
        initViews()
        inflateLayout(context)
        initListeners()
    }

    fun setSelf(self:Boolean){
        this.self=self
    }

    private fun initViews(){
    }
    private fun initListeners() {
        this@ProfileTopRelationChildView.setOnClickListener(clickListener)
        // Runs during construction while cardInfo is still null, so bindData returns at once until
        // setCardInfo is called.
        bindData()
    }

    private fun inflateLayout(context: Context?) {
        if(context == null){
            return
        }
        // Inflated with a null root and then given MATCH_PARENT params by hand, so the child fills
        // this layout.
        val view = LayoutInflater.from(context).inflate( R.layout.profile_new_home_top_relation_child,null,false)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        this@ProfileTopRelationChildView.addView(view)


        // If a lookup fails, the remaining fields stay null; every later use goes through ?. so
        // binding skips those views.
        try {
            leftUserImage = view.findViewById<CircleImageView>(R.id.civ_left_user)
            rightUserImage = view.findViewById<CircleImageView>(R.id.civ_right_user)
            rightUserNoText = view.findViewById<AppCompatTextView>(R.id.civ_right_user_no)
            levelIcon = view.findViewById<AppCompatImageView>(R.id.iv_image)
            descText = view.findViewById<AppCompatTextView>(R.id.tv_desc)
            relationLevelText = view.findViewById<AppCompatTextView>(R.id.tv_relation_level)
            privacyDescText = view.findViewById<AppCompatTextView>(R.id.tv_desc_privacy)

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun setCardInfo(info : ProfileAffinityCardInfo?){
        this.cardInfo=info
        bindData()
    }

    /**
     * Changes affinityDesc on the caller's own card object before showing it, so the caller later
     * sees the rewritten text.
     */
    private fun bindData() {
        if(cardInfo==null){
            return
        }
        if (cardInfo!!.leftUserAvatar != null){
            leftUserImage?.visibility= View.VISIBLE
            loadImage(UrlUtil.getSizedUrl(cardInfo!!.leftUserAvatar!!.avatar, UrlUtil.ImageSizeType.MEDIUM), leftUserImage)
        }
        if (cardInfo!!.rightUserAvatar != null){
            rightUserImage?.visibility= View.VISIBLE
            loadImage(UrlUtil.getSizedUrl(cardInfo!!.rightUserAvatar!!.avatar, UrlUtil.ImageSizeType.MEDIUM), rightUserImage)
        }
        // A null right avatar or an empty URL counts as no partner; for example, rightUserAvatar =
        // null hides the right image, shows the no-partner text and sets the prompt description.
        if (TextUtils.isEmpty(cardInfo!!.rightUserAvatar?.avatar)){
            rightUserImage?.visibility= View.GONE
            rightUserNoText?.visibility= View.VISIBLE
            cardInfo?.affinityDesc="前往达成亲密关系"
        }else{
            rightUserImage?.visibility= View.VISIBLE
            rightUserNoText?.visibility= View.GONE
            // Picks one description when the signed-in user is the left user and another for
            // anyone else's card.
            if (AccountHelper.getCurrentUserId()==cardInfo?.leftUserAvatar?.userid){
                cardInfo?.affinityDesc="我的亲密关系"
            }else{
                cardInfo?.affinityDesc="Ta的亲密关系"
            }
        }
        if (TextUtils.isEmpty(cardInfo!!.affinityLevelIcon)) levelIcon?.visibility = View.GONE else {
            levelIcon?.visibility = View.VISIBLE
            loadImage(cardInfo!!.affinityLevelIcon, levelIcon)
        }
        descText?.visibility= View.VISIBLE
        descText?.text=cardInfo?.affinityDesc

        // The privacy note shows only when privacy is true and a right avatar URL exists.
        if (!cardInfo!!.privacy){
            privacyDescText?.visibility= View.GONE
        }else{
            if (TextUtils.isEmpty(cardInfo?.rightUserAvatar?.avatar)){
                privacyDescText?.visibility= View.GONE
            }else{
                privacyDescText?.visibility= View.VISIBLE
            }
        }
        if (!StringUtil.isEmpty(cardInfo!!.relationName)){
            relationLevelText?.visibility=View.VISIBLE
            // For example, relationName "Friend" with level 3 gives "Friend Lv3".
            relationLevelText?.text=cardInfo!!.relationName + " Lv" + cardInfo!!.level
        }else{
            relationLevelText?.visibility=View.GONE
        }
    }

    /**
     * A default of null or -1 means no placeholder or error image; every call in this class leaves
     * it at -1.
     */
    private fun loadImage(url:String?, view: ImageView?, default:Int?= -1){
        view?.let {
            if (default==null||default== -1) {
                Glide.with(view).load(url).apply(RequestOptions()).into(view)
            } else {
                Glide.with(view).load(url).apply(RequestOptions().placeholder(default).error(default)).into(view)
            }
        }
    }

    companion object{

        /**
         * Defined in the companion, so it takes the view as a parameter to reach its private
         * cardInfo.
         */
        private fun handleClick(view: ProfileTopRelationChildView, context: Context, v: View?) {
            // Taps that DoubleClickInterceptor treats as repeats are dropped before any
            // navigation.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            if (TextUtils.isEmpty(view.cardInfo?.affinityGoto)) {
                return
            }
            // If gotoHelperService is null, the safe call skips navigation.
            ServiceManager.gotoHelperService?.gotoPage(context, view.cardInfo?.affinityGoto)
        }
    }
}
