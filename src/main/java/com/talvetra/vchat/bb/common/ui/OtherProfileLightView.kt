/*
 * Shows a row of up to six gift icons, three per banner page, inside a FrameLayout. When inflation
 * from XML ends, `onFinishInflate` adds the `other_card_lighten_view` layout and finds its
 * `Banner`. Callers then pass a list to `setCardsList` or `setNewCardsList`. Each setter packs the
 * list into `GiftCardInfo` triples, sets the banner width to fit one page, and installs a fresh
 * `GiftCardAdapter`. The adapter makes one `GiftViewHolder` per page, and `bindCards` loads each
 * icon with `ImageLoaderHelper`. Each method first asks Robust's `PatchProxy` whether a patch
 * takes over, and returns early when one does.
 */
package com.talvetra.vchat.bb.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.imageloader.module.ImageLoaderHelper
import com.talvetra.vchat.app.common.api.response.GiftCardInfo
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import com.talvetra.vchat.bb.common.R
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat_banner.Banner
import com.talvetra.vchat_banner.adapter.BannerAdapter
import com.talvetra.vchat_banner.util.BannerUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.util.ArrayList

class OtherProfileLightView: FrameLayout {
    companion object {
        /**
         * Static field so Robust can install a patch object; `PatchProxy.proxy` looks it up for
         * every method of this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Only the XML constructor exists, so the view is meant to be inflated from a layout, which is
     * what leads to `onFinishInflate`.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs)

    /**
     * Stays null until `setupViews` finds it. Both setters reach it through `?.`, so called
     * earlier they neither resize the banner nor set an adapter.
     */
    private var banner: Banner<OtherProfileResponse.CardInfo, GiftCardAdapter>? = null

    private var lightenView: View? = null

    public override fun onFinishInflate() {
        // When a patch claims this method, `isSupported` is true and the body below is skipped,
        // including the call to `super`.
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                OtherProfileLightView.changeQuickRedirect,
                false,
                14606,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // By this point the children declared in XML are attached; the inflated lighten layout is
        // added after them.
        super.onFinishInflate()
        setupViews()
    }

    private fun setupViews() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                14607,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // With a null root, the layout params of the inflated XML root are discarded, which is why
        // `addView` supplies MATCH_PARENT params explicitly.
        lightenView =
            LayoutInflater.from(context).inflate(R.layout.other_card_lighten_view, null, false)
        addView(lightenView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // `findViewById` searches descendants, so it finds the banner only because the lighten
        // view was added on the line above.
        banner = findViewById(R.id.gift_banner)
        banner?.setMultiScreen(false)
    }

    // Cards are grouped three to a page; the banner is as wide as the cards of one page.
    fun setCardsList(cardInfos: List<OtherProfileResponse.CardInfo>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(cardInfos),
                this,
                changeQuickRedirect,
                false,
                14608,
                arrayOf(List::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A null list returns without touching the banner, so the previous pages stay on screen.
        if (cardInfos != null) {
            var giftCardInfoList: MutableList<GiftCardInfo> = ArrayList()
            var bannerLayoutParam:ViewGroup.LayoutParams? = banner?.layoutParams
            when {
                // An empty list matches neither inner branch: no page is built, the width stays as
                // it was, and the banner gets an adapter with zero items.
                cardInfos.size < 3 -> {
                    when (cardInfos.size) {
                        1 -> {
                            giftCardInfoList.add(GiftCardInfo(cardInfos[0], null, null))
                            // Width grows 34dp per icon: one card is 34dp, two are 68dp, and three
                            // (a full page) are 102dp.
                            bannerLayoutParam?.width = DisplayUtils2.dpToPx(34f, context).toInt()
                        }
                        2 -> {
                            giftCardInfoList.add(GiftCardInfo(cardInfos[0], cardInfos[1], null))
                            bannerLayoutParam?.width = DisplayUtils2.dpToPx(68f, context).toInt()
                        }
                    }
                }
                // Three to five cards make one full page of the first three. For example, five
                // cards show indices 0 to 2 at 102dp, while indices 3 and 4 are not shown.
                cardInfos.size < 6 -> {
                    giftCardInfoList.add(GiftCardInfo(cardInfos[0], cardInfos[1], cardInfos[2]))
                    bannerLayoutParam?.width =
                        DisplayUtils2.dpToPx(102f, context).toInt()
                }
                else -> {
                    // Six or more cards make exactly two pages. With eight cards, indices 6 and 7
                    // are dropped and the width stays 102dp, the width of one page.
                    giftCardInfoList.add(GiftCardInfo(cardInfos[0], cardInfos[1], cardInfos[2]))
                    giftCardInfoList.add(GiftCardInfo(cardInfos[3], cardInfos[4], cardInfos[5]))
                    bannerLayoutParam?.width =
                        DisplayUtils2.dpToPx(102f, context).toInt()
                }
            }
            // Assigning the params back, even the same object, makes the view request a new
            // layout, so the changed width takes effect.
            banner?.layoutParams = bannerLayoutParam
            // A new adapter on every call replaces the old pages rather than adding to them.
            banner?.setAdapter(GiftCardAdapter(giftCardInfoList))
        }
    }

    /**
     * Uses the same page grouping and widths as `setCardsList`, but copies only `giftIcon` from
     * each element into a fresh `CardInfo`.
     */
    fun setNewCardsList(cardInfos: List<OtherProfileResponse.GiftCollectionHallGift?>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(cardInfos),
                this,
                changeQuickRedirect,
                false,
                14609,
                arrayOf(List::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (cardInfos != null) {
            var giftCardInfoList: MutableList<GiftCardInfo> = ArrayList()
            var bannerLayoutParam:ViewGroup.LayoutParams? = banner?.layoutParams
            when {
                cardInfos.size < 3 -> {
                    when (cardInfos.size) {
                        1 -> {
                            giftCardInfoList.add(
                                GiftCardInfo(
                                    OtherProfileResponse.CardInfo().also {
                                        // A null list element still yields a non-null `CardInfo`,
                                        // with a null icon URL. `bindCards` therefore keeps that
                                        // slot visible and passes null to the loader instead of
                                        // hiding it.
                                        it.giftIconUrl = cardInfos[0]?.giftIcon
                                    }, null, null
                                )
                            )
                            bannerLayoutParam?.width = DisplayUtils2.dpToPx(34f, context).toInt()
                        }
                        2 -> {
                            giftCardInfoList.add(
                                GiftCardInfo(
                                    OtherProfileResponse.CardInfo().also {
                                        it.giftIconUrl = cardInfos[0]?.giftIcon
                                    },
                                    OtherProfileResponse.CardInfo().also {
                                        it.giftIconUrl = cardInfos[1]?.giftIcon
                                    },
                                    null
                                )
                            )
                            bannerLayoutParam?.width =
                                DisplayUtils2.dpToPx(68f, context).toInt()
                        }
                    }
                }
                cardInfos.size < 6 -> {
                    giftCardInfoList.add(
                        GiftCardInfo(
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[0]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[1]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[2]?.giftIcon
                            }
                        )
                    )
                    bannerLayoutParam?.width =
                        DisplayUtils2.dpToPx(102f, context).toInt()
                }
                else -> {
                    giftCardInfoList.add(
                        GiftCardInfo(
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[0]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[1]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[2]?.giftIcon
                            }
                        )
                    )
                    giftCardInfoList.add(
                        GiftCardInfo(
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[3]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[4]?.giftIcon
                            },
                            OtherProfileResponse.CardInfo().also {
                                it.giftIconUrl = cardInfos[5]?.giftIcon
                            }
                        )
                    )
                    bannerLayoutParam?.width =
                        DisplayUtils2.dpToPx(102f, context).toInt()
                }
            }
            // As in `setCardsList`, reassigning the params applies the new width before the
            // adapter is set.
            banner?.layoutParams = bannerLayoutParam
            banner?.setAdapter(GiftCardAdapter(giftCardInfoList))
        }
    }

    /**
     * Holds the three icon slots of one banner page, in the same order as `cardInfo1` to
     * `cardInfo3`.
     */
    class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        var giftOneView: ImageView? = null
        var giftTwoView: ImageView? = null
        var giftThreeView: ImageView? = null

        /**
         * An id missing from the item layout leaves its field null, and `bindCards` then skips
         * that slot.
         */
        init {
            giftOneView = view.findViewById(R.id.gift_one)
            giftTwoView = view.findViewById(R.id.gift_two)
            giftThreeView = view.findViewById(R.id.gift_three)
        }

    }

    /**
     * Each `GiftCardInfo` in the list becomes one banner page.
     */
    class GiftCardAdapter(cards: MutableList<GiftCardInfo>) :
        BannerAdapter<GiftCardInfo, GiftViewHolder>(cards) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun createViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(parent, viewType),
                this,
                changeQuickRedirect,
                false,
                14610,
                arrayOf(ViewGroup::class.java, Int::class.java),
                GiftViewHolder::class.java
            )
            // A patched implementation supplies the holder itself, and no view is built here.
            if (result.isSupported) {
                return result.result as GiftViewHolder
            }
            // The item view is built for `parent` from `item_other_card_view`, which must contain
            // the three `gift_*` ids that `GiftViewHolder` looks up.
            val rootView = BannerUtils.getView(
                parent,
                R.layout.item_other_card_view
            )
            return GiftViewHolder(rootView)
        }

        override fun bindCards(
            vh: GiftViewHolder?,
            mDate: GiftCardInfo?,
            mRealPosition: Int,
            mRealCount: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(vh, mDate, mRealPosition, mRealCount),
                    this,
                    changeQuickRedirect,
                    false,
                    14611,
                    arrayOf(
                        GiftViewHolder::class.java,
                        GiftCardInfo::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // With null data or a null holder, the slots keep whatever they showed at their
            // previous binding.
            if (mDate == null) return
            if (vh == null) return
            // Each slot is visible and loaded when its card is present, and GONE otherwise. A page
            // of two cards, for example, collapses the third slot. Both branches set visibility
            // because a recycled holder may carry the state of another page.
            vh.giftOneView?.let {
                if (mDate.cardInfo1 != null) {
                    it.visibility = View.VISIBLE
                    ImageLoaderHelper.with(it).load(mDate.cardInfo1?.giftIconUrl)
                        .into(it)
                } else it.visibility = View.GONE
            }
            vh.giftTwoView?.let {
                if (mDate.cardInfo2 != null) {
                    it.visibility = View.VISIBLE
                    ImageLoaderHelper.with(it).load(mDate.cardInfo2?.giftIconUrl)
                        .into(it)
                } else it.visibility = View.GONE
            }
            vh.giftThreeView?.let {
                if (mDate.cardInfo3 != null) {
                    it.visibility = View.VISIBLE
                    ImageLoaderHelper.with(it).load(mDate.cardInfo3?.giftIconUrl)
                        .into(it)
                } else it.visibility = View.GONE
            }
        }

    }
}
