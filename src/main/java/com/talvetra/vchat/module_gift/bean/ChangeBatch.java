/*
 * Collects the gift play beans of one combo so they can be replayed through a single bean. add
 * splits each incoming bean into a sorted set of repeat counts, a sorted set of titles, a queue of
 * level image strings and a list of the beans themselves. Each drain call takes the next value
 * from each of these and writes it onto the same template bean, which it then returns.
 */
package com.talvetra.vchat.module_gift.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 连送礼物信息缓存集合
 */
public class ChangeBatch {

    /**
     * Ascending and without duplicates, so adding counts 3, 1, 3 keeps {1, 3}, and idCount reports
     * 2.
     */
    private TreeSet<Integer> ids;
    private TreeSet<CharSequence> texts;
    /**
     * Keeps every added bean, including those whose repeat count was a duplicate; drain removes
     * from the end.
     */
    private List<ContinuityGiftPlayBean> nodes;
    /**
     * The one instance that drain mutates and returns, so callers get the same object on every
     * call.
     */
    private ContinuityGiftPlayBean node;
    /**
     * Level image strings in arrival order; drain removes them from the front.
     */
    private List<String> senderNames;

    public ChangeBatch(ContinuityGiftPlayBean node){
        this.node = node;
        this.ids = new TreeSet<>();
        this.nodes = new ArrayList<>();
        this.texts = new TreeSet<>();
        this.senderNames = new ArrayList<>();
    }

    /**
     * Empty titles and empty level images are skipped, so those collections can hold fewer entries
     * than the bean list.
     */
    public void add(ContinuityGiftPlayBean giftAnimBean){
        if(ids != null) {
            ids.add(giftAnimBean.getRepeatTimes());
        }
        if(nodes != null){
            nodes.add(giftAnimBean);
        }
        CharSequence charSequence = giftAnimBean.getTitle();
        if(texts != null && !TextUtils.isEmpty(charSequence)) {
            texts.add(charSequence);
        }
        if(senderNames != null && !TextUtils.isEmpty(giftAnimBean.getLevelImage())){
            senderNames.add(giftAnimBean.getLevelImage());
        }
    }

    /**
     * Each collection advances independently, so one call can take a count, title, image and luck
     * info that came from different beans.
     */
    public ContinuityGiftPlayBean drain() {
        if(ids != null) {
            // pollFirst removes the smallest count, so counts added as 3, 1, 2 come out as 1, 2,
            // 3.
            node.setRepeatTimes(ids.pollFirst());
        }
        if(texts != null && !texts.isEmpty()) {
            node.setTitle(texts.pollFirst());
        }
        if(senderNames != null && !senderNames.isEmpty()){
            String name = senderNames.remove(0);
            node.setBaseImage(name);
        }
        if (nodes != null && nodes.size() > 0){
            // Takes the most recently added bean, so luck gift info is used newest first.
            ContinuityGiftPlayBean b = nodes.remove(nodes.size() -1);
            node.setLuckGiftInfo(b.getLuckGiftInfo());
        }
        return node;
    }

    public int idCount(){
        return ids != null ? ids.size() : 0;
    }

    public ContinuityGiftPlayBean getNode() {
        return node;
    }

    /**
     * Feeds the count set directly, without a bean; duplicates are dropped as in add.
     */
    public void addId(int i) {
        if(ids != null){
            ids.add(i);
        }
    }

    public void addText(CharSequence setVerb) {
        if(texts != null && !TextUtils.isEmpty(setVerb)) {
            texts.add(setVerb);
        }
    }

    /**
     * Empties the count set, title set and bean list; the template node is kept.
     */
    public void clear() {
        this.ids.clear();
        this.texts.clear();
        this.nodes.clear();
    }
}
