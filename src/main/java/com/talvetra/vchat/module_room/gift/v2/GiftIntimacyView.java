/*
 * Shows the intimacy between the signed-in user and a gift's receiver. The left avatar is set from
 * the user's own account when the view is built, and requestIntimacy fills the right avatar, the
 * texts and the relation label from the gift API reply. Each usable reply is stored in descInfo,
 * which canShowPop reads. It is also wired to the name text, so tapping the name opens that
 * reply's rule dialog.
 */
package com.talvetra.vchat.module_room.gift.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.service.GiftApi;
import com.talvetra.vchat.module_room.entity.GiftIntimacyDescInfo;
import com.talvetra.vchat.module_room.intimacy.dialog.GiftIntimacyRuleDialog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.Objects;

/**
 * 送礼亲密度view会有多种情况需要显示
 */
public class GiftIntimacyView extends FrameLayout {
    PortraitView leftAvatar, rightAvatar;
    TextView nameView, descView;
    TextView relationView;
    /**
     * Last successful reply that carried data; it stays null until one arrives and is left as is
     * when a request fails.
     */
    GiftIntimacyDescInfo descInfo;

    public GiftIntimacyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {

        View view = inflate(context, R.layout.gift_intimacy_layout, null);
        addView(view);
        nameView = view.findViewById(R.id.tv_name);
        descView = view.findViewById(R.id.tv_desc);
        leftAvatar = view.findViewById(R.id.pv_left_avatar);
        rightAvatar = view.findViewById(R.id.pv_right_avatar);
        relationView = view.findViewById(R.id.tv_relation_name);
        // Only the left avatar is set here; the right one waits for a reply.
        GlideManagers.with(leftAvatar.mCircleImageView).load(UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL)).into(leftAvatar.mCircleImageView);
        setOnClickListener(view1 -> {
            onViewClick(view1);

        });
    }

    /**
     * True only when a reply is stored, its relation flag is null or false, and its pop flag is
     * true; for example, hasRelation true gives false whatever hasPop says.
     */
    public boolean canShowPop() {
        if (descInfo != null && (descInfo.getHasRelation() == null || !descInfo.getHasRelation())) {
            //没有绑定关系 看是否有pop
            if (descInfo.getHasPop() != null && descInfo.getHasPop()) {
                return true;
            }
        }
        return false;
    }

    GiftApi intimacyApi = ServiceLocator.instance.createDefaultService(GiftApi.class);

    /**
     * Passes friendUserId before loveUserId to the query, along with the gift and its count, tied
     * to the top activity; the widgets change only on an ok reply with a non-null payload.
     */
    public void requestIntimacy(String loveUserId, String friendUserId, String giftId, int giftCount) {
        //送礼亲密的描述 数字代表增加的数量
        NetRequests.subscribe3(ActivityTracker.INSTANCE.getTopActivity(), intimacyApi.queryIntimacyGraphClick(friendUserId, loveUserId, giftId, giftCount), new ResponseCallback<GiftIntimacyDescInfo>() {
            @Override
            public void onSuccess(VchatResponse<GiftIntimacyDescInfo> data) {
                if (data != null && data.isOk()) {
                    GiftIntimacyDescInfo intimacyInfo = data.getData();
                    if (intimacyInfo == null) {
                        return;
                    }
                    descInfo = intimacyInfo;
                    // The listener captures this reply, and a later success replaces it.
                    nameView.setOnClickListener(view -> {

                        showRuleDialog(intimacyInfo, view);
                    });
                    GlideManagers.with(rightAvatar.mCircleImageView).load(UrlUtil.getAlbumImageUrl(intimacyInfo.getRemoteUser() == null ? "" : intimacyInfo.getRemoteUser().getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(rightAvatar.mCircleImageView);
                    // A null flag counts as no relation, the same rule canShowPop uses.
                    boolean hasRelation = intimacyInfo.getHasRelation() != null && intimacyInfo.getHasRelation();
                    String remoteName = intimacyInfo.getRemoteUser() == null ? "" : intimacyInfo.getRemoteUser().getName();
                    // Names over eight characters keep the first eight plus an ellipsis, so a
                    // ten-character name shows as eight characters and three dots; a null name
                    // prints as the text null below.
                    if (remoteName != null && remoteName.length() > 8) {
                        remoteName = remoteName.substring(0, 8) + "...";
                    }
                    // With a relation, both borders take the tinted colour and the relation label
                    // shows; otherwise the borders turn white and the label is hidden with GONE so
                    // it takes no space.
                    if (hasRelation) {
                        //说明有关系
                        nameView.setText("你与" + remoteName + "当前是" + intimacyInfo.getRelationName());
                        descView.setText("送出该礼物，亲密度+" + intimacyInfo.getAddValue());
                        rightAvatar.mCircleImageView.setBorderColor(Color.parseColor("#FFFFDDEE"));
                        leftAvatar.mCircleImageView.setBorderColor(Color.parseColor("#FFFFDDEE"));
                        relationView.setVisibility(VISIBLE);
                        relationView.setText(intimacyInfo.getRelationName());
                    } else {
                        nameView.setText("你与" + remoteName + "未绑定挚友关系");
                        descView.setText("赠送该礼物可发起绑定申请，对方接受后将成功绑定为挚友");
                        rightAvatar.mCircleImageView.setBorderColor(Color.parseColor("#FFFFFFFF"));
                        leftAvatar.mCircleImageView.setBorderColor(Color.parseColor("#FFFFFFFF"));
                        relationView.setVisibility(GONE);
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                // Only non-empty failure messages are toasted; the view keeps its previous content
                // either way.
                if (!TextFormatUtils.isNullOrEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private static void onViewClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {//判断是否禁止连点
        }

    }

    /**
     * Shows the dialog only when the interceptor accepts the tap; the top activity must be a
     * non-null FragmentActivity, or requireNonNull or the cast throws.
     */
    private static void showRuleDialog(GiftIntimacyDescInfo info, View view) {
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {//判断是否禁止连点
            GiftIntimacyRuleDialog.newInstance(info.getPlayInfo()).show(((FragmentActivity) Objects.requireNonNull(ActivityTracker.INSTANCE.getTopActivity())).getSupportFragmentManager(), "GiftIntimacyRuleDialog");

        }
    }
}
