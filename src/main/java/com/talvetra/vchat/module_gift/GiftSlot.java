/*
 * Plays one stream of repeat-combo gift animations in a single on-screen slot, using two
 * ChangeBatch queues. Gifts sent by the logged-in user, or whose play order exceeds the cloud
 * threshold, go to the priority queue; all others go to the normal queue. enqueueGifts routes a
 * batch and starts playback, and tryShowGift folds later repeats of the same gift into the showing
 * view or into the matching queue. Each start loads the gift's level icon through an async task,
 * unless that image is already loaded, and then hands the gift to the shared GiftPlayWholeView.
 * The PlayCallback given to that view picks what plays next: priority queue, then normal queue,
 * then the GiftQueueSource, and finally removal of the view when all are empty.
 */
package com.talvetra.vchat.module_gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.module_gift.bean.ChangeBatch;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.talvetra.vchat.module_gift.view.AdvanceContinuityGiftView;
import com.talvetra.vchat.module_gift.view.GiftPlayWholeView;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.mmutil.task.MainThreadHandler;
import com.mm.mmutil.task.TaskExecutor;
import com.meldatra.login.api.AccountHelper;

/**
 * 单个礼物播放槽位。
 * 持有顶通道（优先礼物）和底通道（普通礼物）两条 ChangeBatch 队列。
 */
public class GiftSlot {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ChangeBatch priorityQueue;   // 优先通道（自己送的、阈值以上）
    private ChangeBatch normalQueue;     // 普通通道
    /**
     * Fixed per-slot offset from the constructor; it is added to extraOffset at every display,
     * e.g. base 140 plus extra 30 gives 170.
     */
    private int baseOffset;
    /**
     * Adjustable part of the display offset, set by setOffset; the sum is recomputed at each show,
     * so a change applies from the next gift.
     */
    private int extraOffset;
    /**
     * Kept so that a view created later in showInView gets the position that setPosition was last
     * given.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Created on the first showInView and kept afterwards; clearCurrent and removeView detach it
     * from the container but leave this reference for reuse.
     */
    private AdvanceContinuityGiftView advanceView;
    /**
     * The gift on screen; tryShowGift updates its count and title in place. It is null after
     * clearCurrent or onGiftDismissed, which stops such merges.
     */
    private ContinuityGiftPlayBean currentGift;
    /**
     * Set when playback begins and cleared on dismissal or clearCurrent; while true, enqueueGifts
     * ignores new batches.
     */
    private boolean playing;
    private boolean paused;

    private GiftQueueSource queueSource;
    private GiftPlayWholeView playWholeView;

    /**
     * Shared by every icon load task of this slot, so cancelAll can cancel them together.
     */
    private Object taskTag = new Object();
    /**
     * Holds the level image string of the last load started, not a gift id; a gift whose level
     * image matches and that already carries an icon is shown without reloading.
     */
    String lastGiftId = "";

    private ForegroundChecker foregroundChecker;
    private GiftSlotManager.GiftClickListener clickListener;

    // ========== 回调接口 ==========

    /**
     * 为槽位提供后续礼物的来源。
     */
    public interface GiftQueueSource {
        /** 获取下一批礼物 ChangeBatch。返回 null 或空 batch 则停止播放 */
        ChangeBatch nextGift();

        /** 尝试获取优先通道的下一个礼物 ChangeBatch */
        ChangeBatch nextPriorityGift();

        /** 页面不在前台、当前礼物已清除时的回调 */
        void onQueueEmpty();
    }

    /**
     * 播放生命周期回调
     */
    public interface PlayCallback {
        void onGiftEnd();

        void onGiftDismissed();
    }

    /**
     * Consulted after each gift ends or is dismissed; when no checker is set, the slot treats the
     * page as foreground.
     */
    public interface ForegroundChecker {
        boolean isUIForeground();
    }

    // ========== 初始化 ==========

    /**
     * @param playWholeView 礼物视图容器
     * @param offset 基础偏移量
     */
    public GiftSlot(GiftPlayWholeView playWholeView, int offset) {
        this.playWholeView = playWholeView;
        this.baseOffset = offset;
    }

    public void setForegroundChecker(ForegroundChecker checker) {
        this.foregroundChecker = checker;
    }

    public void setClickListener(GiftSlotManager.GiftClickListener listener) {
        this.clickListener = listener;
    }

    public void setOffset(int offset) {
        this.extraOffset = offset;
    }

    public void setPosition(int x, int y) {
        // Every method begins with this PatchProxy check: when the redirect reports the call as
        // supported, the body is skipped and the redirect's result is used instead.
        if (PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 31070, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        this.offsetX = x;
        this.offsetY = y;
        // The view may not exist yet; showInView applies the stored values when it creates the
        // view.
        if (advanceView != null) {
            advanceView.setStubOffsets(x, y);
        }
    }

    // ========== 对外入口 ==========

    /**
     * 尝试将原始 ContinuityGiftPlayBean 合并到本槽位的队列中。
     * 如果同用户同礼物且顶通道正在播放，直接更新当前礼物展示。
     * @return true 表示已成功合并
     */
    public boolean tryShowGift(ContinuityGiftPlayBean gift) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 31071, new Class[]{ContinuityGiftPlayBean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same routing rule as routeToQueue. With threshold 10, play order 11 targets the priority
        // queue and 10 the normal queue; with threshold 0 or unset, only the user's own gifts go
        // priority.
        ChangeBatch targetQueue = AccountHelper.getSelfUserId().equals(gift.getMomoId())
                        || (getThreshold() > 0 && gift.getPlayOrder() > getThreshold())
                ? priorityQueue : normalQueue;
        // No batch has been routed to that channel yet, or playNext dropped both queues after they
        // ran dry; a new batch must then arrive through enqueueGifts.
        if (targetQueue == null) return false;

        // 1. 顶通道当前是否在播同礼物 → 更新数量/标题
        if (ContinuityGiftPlayBean.isSameRepeat(currentGift, gift)) {
            // With the top plate showing, the count, level image, title and luck info are copied
            // onto the current gift, which is replayed in the existing view. Otherwise the repeat
            // waits in the queue, and either way it counts as merged.
            if (advanceView != null && advanceView.isTopPlateShowing()) {
                currentGift.setRepeatTimes(gift.getRepeatTimes());
                if (!TextUtils.isEmpty(gift.getLevelImage())) {
                    currentGift.setBaseImage(gift.getLevelImage());
                }
                CharSequence title = gift.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    currentGift.setTitle(title);
                }
                currentGift.setLuckGiftInfo(gift.getLuckGiftInfo());
                showGift(currentGift);
            } else {
                targetQueue.add(gift);
            }
            return true;
        }

        // 2. 队列中有同礼物 → 合并
        if (targetQueue.idCount() > 0) {
            // Only the batch's head node is compared, so a repeat of some other gift in the batch
            // is not merged here.
            if (ContinuityGiftPlayBean.isSameRepeat(targetQueue.getNode(), gift)) {
                targetQueue.add(gift);
                return true;
            }
        }

        // 3. 不同礼物
        return false;
    }

    /** 已有图标时直接播放，否则先异步加载图标 */
    private void showGift(ContinuityGiftPlayBean gift) {
        if (PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 31072, new Class[]{ContinuityGiftPlayBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The loaded icon is reused only when this gift object already carries one and its level
        // image equals the last one loaded; otherwise the new image is recorded and loaded first.
        boolean skip = TextUtils.equals(lastGiftId, gift.getLevelImage()) && gift.getLevelIcon() != null;
        if (skip) {
            advanceView.setGiftAndPlay(gift, baseOffset + extraOffset);
            return;
        }
        lastGiftId = gift.getLevelImage();
        // With priority false, the finished or failed load replays the gift in the existing view
        // through setGiftAndPlay instead of attaching it again through showInView.
        TaskExecutor.execute(taskTag, new DrawableLoadTask(gift, false));
    }

    // ========== 播放控制 ==========

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 将收到的礼物 ChangeBatch 放入对应通道并开始播放。
     * 正在播放或已暂停时忽略。
     */
    public void enqueueGifts(ChangeBatch batch) {
        if (PatchProxy.proxy(new Object[]{batch}, this, changeQuickRedirect, false, 31073, new Class[]{ChangeBatch.class}, Void.TYPE).isSupported) {
            return;
        }
        // A batch that arrives while playing or paused is dropped, not queued; later repeats reach
        // the slot only through tryShowGift.
        if (playing) {
            return;
        }
        if (paused) {
            return;
        }
        // The batch replaces the channel's queue reference instead of being appended to it, and
        // playback drains its head at once.
        routeToQueue(batch);
        beginPlayback(batch);
    }

    /** 路由 ChangeBatch 到对应队列 */
    private void routeToQueue(ChangeBatch batch) {
        if (PatchProxy.proxy(new Object[]{batch}, this, changeQuickRedirect, false, 31074, new Class[]{ChangeBatch.class}, Void.TYPE).isSupported) {
            return;
        }
        // The batch goes to the normal channel when the sender is not the logged-in user and
        // either the threshold is 0 or below or the head's play order is at most the threshold;
        // every other batch becomes the priority queue.
        if (!AccountHelper.getSelfUserId().equals(batch.getNode().getMomoId())
                && (batch == null || batch.getNode() == null || getThreshold() <= 0 || batch.getNode().getPlayOrder() <= getThreshold())) {
            this.normalQueue = batch;
        } else {
            this.priorityQueue = batch;
        }
    }

    /** 从队列头部取出一个礼物开始播放 */
    private void beginPlayback(ChangeBatch batch) {
        if (PatchProxy.proxy(new Object[]{batch}, this, changeQuickRedirect, false, 31075, new Class[]{ChangeBatch.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set before the async load, so enqueueGifts rejects batches that arrive during the load.
        playing = true;

        // Takes the head gift off the batch; the rest stay queued for the PlayCallback to play
        // later.
        currentGift = batch.drain();

        boolean skip = TextUtils.equals(lastGiftId, currentGift.getLevelImage()) && currentGift.getLevelIcon() != null;
        if (skip) {
            showInView(currentGift);
            return;
        }
        lastGiftId = currentGift.getLevelImage();
        // 异步加载图片后展示
        TaskExecutor.execute(taskTag, new DrawableLoadTask(currentGift, true));
    }

    /** 清空队列并取消加载任务 */
    public void cancelAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31076, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Queues are emptied before the loads are cancelled, and the view's animation resumes
        // afterwards; currentGift and the view stay as they are.
        reset();
        // 取消异步任务
        TaskExecutor.cancel(taskTag);
        if (advanceView != null) advanceView.resumeAnim();
    }

    // ========== 生命周期 ==========

    public void setQueueSource(GiftQueueSource source) {
        this.queueSource = source;
    }

    /** 重置播放状态并清空两条队列 */
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31077, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        playing = false;
        paused = false;

        // Only the contents are cleared; both queue objects stay assigned, so tryShowGift can
        // still append to them.
        if (priorityQueue != null) priorityQueue.clear();
        if (normalQueue != null) normalQueue.clear();
    }

    /** 隐藏 View */
    public void hideView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (advanceView != null) advanceView.setVisibility(View.GONE);
    }

    /** 停止当前播放并移除 View */
    public void clearCurrent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31080, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (playWholeView != null && advanceView != null) {
            advanceView.pauseAnim();
            playWholeView.removeGift(advanceView);
            playWholeView.hideIfEmpty();
        }
        playing = false;
        // With this cleared, tryShowGift no longer merges repeats into a gift that is not visible.
        currentGift = null;
    }

    // ========== 私有方法 ==========

    /** 后台加载礼物等级图标，完成后展示礼物 */
    public class DrawableLoadTask extends TaskExecutor.Task {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ContinuityGiftPlayBean gift;
        /**
         * True when beginPlayback started the task, which then needs showInView to attach the
         * view; false when showGift started it, which replays in the existing view.
         */
        private boolean priority;

        public DrawableLoadTask(ContinuityGiftPlayBean gift, boolean priority) {
            this.gift = gift;
            this.priority = priority;
        }

        public Drawable loadDrawable(Object... params) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 31100, new Class[]{Object[].class}, Drawable.class);
            if (result.isSupported) {
                return (Drawable) result.result;
            }
            // Falls back to the application context while no view exists, as on the slot's first
            // gift.
            Context context = advanceView == null ? DeviceInfo.INSTANCE.getAppContext2() : advanceView.getContext();
            // submit().get() blocks the calling thread until Glide finishes and throws if the load
            // fails.
            Bitmap bitmap = Glide.with(context).asBitmap().load(gift.getLevelImage()).submit().get();
            // A null bitmap is turned into an exception, so the error path runs and still shows
            // the gift without an icon.
            if (bitmap == null) throw new Exception();
            return new BitmapDrawable(DeviceInfo.INSTANCE.getResources2(), bitmap);
        }

        public void onDrawableReady(Drawable drawable) {
            if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31101, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                return;
            }
            // Storing the icon on the gift lets a later show of the same object and level image
            // skip the reload.
            this.gift.setLevelIcon(drawable);
            if (priority) {
                showInView(gift);
            } else {
                if (advanceView != null) advanceView.setGiftAndPlay(gift, baseOffset + extraOffset);
            }
        }

        /** 加载图标 */
        @Override
        public Object executeTask(Object[] objs) throws Exception {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{objs}, this, changeQuickRedirect, false, 31104, new Class[]{Object[].class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return loadDrawable(objs);
        }

        /** 加载成功后展示礼物 */
        @Override
        public void onTaskSuccess(Object result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 31103, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            onDrawableReady((Drawable) result);
        }

        /** 加载失败时仍然展示礼物 */
        @Override
        public void onTaskError(Exception e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 31102, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                return;
            }
            // The gift is shown without a level icon; because it has no icon, a later reuse test
            // for it fails and the image loads again.
            if (priority) {
                showInView(gift);
            } else {
                if (advanceView != null) advanceView.setGiftAndPlay(gift, baseOffset + extraOffset);
            }
        }

    }

    private void showInView(ContinuityGiftPlayBean gift) {
        if (PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 31081, new Class[]{ContinuityGiftPlayBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // First display of this slot: the view is built from the container's context, its
        // background is wired to the click handler, and the stored position is applied.
        if (advanceView == null) {
            advanceView = new AdvanceContinuityGiftView(playWholeView.getContext());
            advanceView.findViewById(R.id.advanced_background).setOnClickListener(this::onViewClicked);
            setPosition(offsetX, offsetY);
        }
        // The default tag holds the animation type; the user id goes under gift_user_id_tag, where
        // onViewClicked reads it back.
        advanceView.setTag(gift.getAnimType());
        advanceView.setTag(R.id.gift_user_id_tag, gift.getMomoId());
        // Passing playCallback lets the container report the end and dismissal of this gift back
        // to the slot.
        playWholeView.showGift(advanceView, baseOffset + extraOffset, gift, playCallback);
    }

    private void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31090, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Rapid repeat taps are filtered out before the listener is called.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
        // Read from the tag set at the last showInView, so it names the sender of the gift
        // attached most recently.
        final String userId = (String) advanceView.getTag(R.id.gift_user_id_tag);
        final GiftSlotManager.GiftClickListener listener = clickListener;
        if (listener != null) {
            listener.onClick(view, userId);
        }
    }

    private PlayCallback playCallback = new PlayCallback() {
        
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onGiftEnd() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31098, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // With the page in background, the view is removed and the source is told, and nothing
            // further is drained.
            if (isBackground()) {
                GiftSlot.this.clearCurrent();
                if (queueSource != null) queueSource.onQueueEmpty();
                return;
            }
            if (paused) {
                GiftSlot.this.clearCurrent();
                return;
            }
            // Queued priority repeats play next in the same view; playing is not cleared on this
            // path, so the slot stays busy.
            if (hasPriorityGift()) {
                currentGift = priorityQueue.drain();
                showGift(currentGift);
            } else {
                // 检查是否有新的优先礼物到达
                ChangeBatch newPriority = queueSource.nextPriorityGift();
                if (newPriority != null) priorityQueue = newPriority;
                if (hasPriorityGift()) {
                    // With priority gifts waiting, the top plate is enabled only if the current
                    // gift is itself priority, e.g. the user's own gift.
                    final boolean priorityReady = isCurrentPriority();
                    advanceView.setTopPlateEnabled(priorityReady);
                } else {
                    // 再尝试普通礼物
                    if (hasNormalGift()) {
                        // A priority gift on screen is not followed by a normal one; only a normal
                        // current gift is followed by the next normal gift.
                        if (isCurrentPriority()) {
                            advanceView.setTopPlateEnabled(true);
                        } else {
                            currentGift = normalQueue.drain();
                            showGift(currentGift);
                        }
                    } else {
                        advanceView.setTopPlateEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onGiftDismissed() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31099, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Dismissal ends the slot's play, so the next gift starts through playNext and a fresh
            // view attachment.
            currentGift = null;
            playing = false;
            if (isBackground()) {
                GiftSlot.this.clearCurrent();
                if (queueSource != null) queueSource.onQueueEmpty();
                return;
            }
            // While paused nothing further starts; reset clears the flag.
            if (paused) return;
            playNext();
        }
    };

    /** 尝试播下一个礼物 */
    private void playNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31082, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 优先通道
        if (hasPriorityGift()) {
            // Priority comes before normal: a normal batch waits until the priority queue is
            // empty.
            beginPlayback(priorityQueue);
            return;
        }
        // 普通通道
        if (hasNormalGift()) {
            beginPlayback(normalQueue);
            return;
        }

        // 当前队列都空了 → 请求队列源
        ChangeBatch nextBatch = queueSource.nextGift();
        // With nothing left anywhere, the view is removed on the main thread and both queue
        // references are dropped, so tryShowGift returns false until a new batch is routed.
        if (nextBatch == null || nextBatch.idCount() <= 0) {
            MainThreadHandler.post(this::removeView);
            priorityQueue = null;
            normalQueue = null;
            return;
        }
        // The source's batch goes through the same routing and start as enqueueGifts, but without
        // its playing check, since playing was just cleared.
        routeToQueue(nextBatch);
        beginPlayback(nextBatch);
    }

    private void removeView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31089, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The view reference is kept, so the next showInView reuses it.
        playWholeView.removeGift(advanceView);
        playWholeView.hideIfEmpty();
    }


    // ========== 优先级判断 ==========

    /** 优先通道是否有礼物 */
    private boolean hasPriorityGift() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31083, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return hasGifts(priorityQueue);
    }

    /** 普通通道是否有礼物 */
    private boolean hasNormalGift() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31084, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return hasGifts(normalQueue);
    }

    private boolean hasGifts(ChangeBatch queue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{queue}, this, changeQuickRedirect, false, 31085, new Class[]{ChangeBatch.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null queue, as left when playNext drops both queues, counts as empty.
        return queue != null && queue.idCount() > 0;
    }

    /** 当前正在播的是否为优先礼物 */
    private boolean isCurrentPriority() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31086, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same rule as the routing: the user's own gift, or a play order above a positive
        // threshold; false when nothing is showing.
        return (currentGift != null && AccountHelper.getSelfUserId().equals(currentGift.getMomoId()))
                || (currentGift != null && getThreshold() > 0
                && currentGift.getPlayOrder() > getThreshold());
    }

    private boolean isBackground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31087, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return foregroundChecker != null && !foregroundChecker.isUIForeground();
    }

    public int getThreshold() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31088, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Read from cloud config on every call, so a changed threshold applies to the next routing
        // decision; an unset value becomes 0, which turns off play-order priority.
        Integer v = VchatCloundConfig.INSTANCE.getGiftThreshold();
        return v != null ? v : 0;
    }

}
