/*
 * Routes incoming gift display events to a list of GiftSlot players through two queues of
 * ChangeBatch, a priority one and a normal one. enqueueGift drops an event while the host is in
 * background or when a player accepts it directly; otherwise it merges it into a queued batch or
 * adds a new one, then hands a batch to the first idle player. Players pull later batches through
 * the shared playbackSource, which drains the priority queue first. setHost reaches only players
 * already added, so every addPlayer call must come before it.
 */
package com.talvetra.vchat.module_gift;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.module_gift.bean.ChangeBatch;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftQueueManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinkedList<ChangeBatch> normalQueue = new LinkedList();

    /**
     * nextGift and enqueueGift both poll this queue before the normal one.
     */
    private LinkedList<ChangeBatch> priorityQueue = new LinkedList();
  /**
   * Kept in the order added; the direct-show check and the idle hand-off both scan this order, so
   * earlier players win.
   */
  private List<GiftSlot> players = new ArrayList();
  /**
   * One object shared by every player registered through addPlayer; its polls remove batches from
   * the manager's own queues.
   */
  private GiftSlot.GiftQueueSource playbackSource = new GiftSlot.GiftQueueSource() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ChangeBatch nextGift() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31067, new Class[0], ChangeBatch.class);
            if (proxy.isSupported) {
                return (ChangeBatch) proxy.result;
            }
            if (!GiftQueueManager.this.priorityQueue.isEmpty()) {
                return (ChangeBatch) GiftQueueManager.this.priorityQueue.poll();
            }
            if (!GiftQueueManager.this.normalQueue.isEmpty()) {
                return (ChangeBatch) GiftQueueManager.this.normalQueue.poll();
            }
            return null;
        }

        @Override
        public ChangeBatch nextPriorityGift() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31068, new Class[0], ChangeBatch.class);
            if (proxy.isSupported) {
                return (ChangeBatch) proxy.result;
            }
            // Ignores the normal queue, returning null while only normal batches wait.
            if (!GiftQueueManager.this.priorityQueue.isEmpty()) {
                return (ChangeBatch) GiftQueueManager.this.priorityQueue.poll();
            }
            return null;
        }

        @Override
        public void onQueueEmpty() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31069, new Class[0], Void.TYPE).isSupported) {
               // Discards every queued batch, but unlike clearAllQueues does not reset any player.
               GiftQueueManager.this.priorityQueue.clear();
                GiftQueueManager.this.normalQueue.clear();
            }
        }
    };
    /**
     * Null until setHost; while null, isHostInBackground reports false, so no gift is dropped for
     * being in background.
     */
    private GiftSlot.ForegroundChecker host;

    public void addPlayer(GiftSlot player) {
        if (!PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 31053, new Class[]{GiftSlot.class}, Void.TYPE).isSupported) {
            // The source is set before the player joins the list, but the foreground checker is
            // not, so a player added after setHost never receives it.
            player.setQueueSource(this.playbackSource);
            this.players.add(player);
        }
    }

    public List<GiftSlot> getPlayers() {
        return this.players;
    }

    public void enqueueGift(ContinuityGiftPlayBean giftDisplay) {
        // The event is dropped when the host is in background and is not queued when some player
        // accepted it through tryShowGift.
        if (!PatchProxy.proxy(new Object[]{giftDisplay}, this, changeQuickRedirect, false, 31054, new Class[]{ContinuityGiftPlayBean.class}, Void.TYPE).isSupported && !isHostInBackground() && !isHandledByPlayer(giftDisplay)) {
            Integer giftthreshold = VchatCloundConfig.INSTANCE.getGiftThreshold();
            // A missing config value becomes 0, which turns off the threshold test below and makes
            // insertGift append instead of pushing to the front.
            int threshold = giftthreshold != null ? giftthreshold.intValue() : 0;
            // The user's own gifts and gifts above the configured threshold go to the priority queue
            boolean highPriority = AccountHelper.getSelfUserId().equals(giftDisplay.getMomoId()) || (threshold > 0 && giftDisplay.getPlayOrder() > threshold);
            // With threshold 10, playOrder 12 goes to the priority queue and to its front, since
            // 12 is at least 10; the user's own gift with playOrder 3 also goes there, but at the
            // tail.
            if (highPriority) {
                insertGift(this.priorityQueue, giftDisplay, threshold);
            } else {
                insertGift(this.normalQueue, giftDisplay, 0);
            }
            // Only the first player neither playing nor paused gets a batch, then the method
            // returns; with no idle player, batches wait for a pull through playbackSource. The
            // insert above just left a batch in one of the queues, so this poll finds one.
            for (GiftSlot player : this.players) {
                if (!player.isPlaying() && !player.isPaused()) {
                    ChangeBatch nextGift = null;
                    if (!this.priorityQueue.isEmpty()) {
                        nextGift = (ChangeBatch) this.priorityQueue.poll();
                    } else {
                        nextGift = (ChangeBatch) this.normalQueue.poll();
                    }

                    player.enqueueGifts(nextGift);
                    return;
                }
            }
        }
    }

    private boolean isHandledByPlayer(ContinuityGiftPlayBean giftDisplay) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{giftDisplay}, this, changeQuickRedirect, false, 31055, new Class[]{ContinuityGiftPlayBean.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Stops at the first player that accepts, so later players are not offered the event.
        for (GiftSlot player : this.players) {
            if (player.tryShowGift(giftDisplay)) {
                return true;
            }
        }
        return false;
    }

    public void clearQueues() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31056, new Class[0], Void.TYPE).isSupported) {
            this.priorityQueue.clear();
            this.normalQueue.clear();
        }
    }

    /**
     * Merges the gift into a queued batch of the same repeat; otherwise queues a new batch,
     * at the front when its play order reaches the threshold.
     */
    private void insertGift(LinkedList<ChangeBatch> queue, ContinuityGiftPlayBean giftDisplay, int threshold) {
        if (!PatchProxy.proxy(new Object[]{queue, giftDisplay, new Integer(threshold)}, this, changeQuickRedirect, false, 31057, new Class[]{LinkedList.class, ContinuityGiftPlayBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // Scans from the head for a non-null batch with at least one id whose node repeats
            // this gift; a merged gift stays wherever that batch already sits, whatever its play
            // order.
            for (ChangeBatch node : queue) {
                if (node != null && node.idCount() > 0 && ContinuityGiftPlayBean.isSameRepeat(node.getNode(), giftDisplay)) {
                    node.add(giftDisplay);
                    return;
                }
            }
            ChangeBatch node2 = new ChangeBatch(giftDisplay);
            // A continuable gift with repeatTimes 3 gets ids 1, 2 and 3 and its title three times;
            // with repeatTimes 0 or less it gets no ids, so idCount() stays 0 and later gifts
            // never merge into it.
            if (giftDisplay.isContinuable()) {
                for (int i = 1; i <= giftDisplay.getRepeatTimes(); i++) {
                    node2.addId(i);
                    node2.addText(giftDisplay.getTitle());
                }
            } else {
                node2.add(giftDisplay);
            }

            // A non-positive threshold always appends; otherwise, with threshold 10, playOrder 9
            // goes to the tail and 10 to the head, so the latest qualifying batch plays before
            // earlier ones.
            if (threshold <= 0 || giftDisplay.getPlayOrder() < threshold) {
                queue.offer(node2);
            } else {
                queue.addFirst(node2);
            }
        }
    }

    public void stopAll() {
        // clearAllQueues already resets each player; each is then cancelled as well.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31058, new Class[0], Void.TYPE).isSupported) {
            clearAllQueues();
            for (GiftSlot player : this.players) {
                player.cancelAll();
            }
        }
    }

    public void hideAll() {
        // Only hides the views; both queues keep their batches.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31059, new Class[0], Void.TYPE).isSupported) {
            for (GiftSlot player : this.players) {
                player.hideView();
            }
        }
    }

    public void clearCurrentAll() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31060, new Class[0], Void.TYPE).isSupported) {
            for (GiftSlot player : this.players) {
                player.clearCurrent();
            }
        }
    }

    public void clearAllQueues() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31061, new Class[0], Void.TYPE).isSupported) {
            this.normalQueue.clear();
            this.priorityQueue.clear();
            for (GiftSlot player : this.players) {
                player.reset();
            }
        }
    }

    public void setHost(GiftSlot.ForegroundChecker foregroundChecker) {
        if (!PatchProxy.proxy(new Object[]{foregroundChecker}, this, changeQuickRedirect, false, 31062, new Class[]{GiftSlot.ForegroundChecker.class}, Void.TYPE).isSupported) {
            this.host = foregroundChecker;
            for (GiftSlot player : this.players) {
                player.setForegroundChecker(this.host);
            }
        }
    }


    public boolean hasPendingGifts() {
        // Paused players do not count: true means a queued batch or a player reporting isPlaying.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31065, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!this.normalQueue.isEmpty() || !this.priorityQueue.isEmpty()) {
            return true;
        }
        for (GiftSlot player : this.players) {
            if (player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    private boolean isHostInBackground() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31066, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True only when a host is set and reports not being in the foreground.
        if (this.host == null || this.host.isUIForeground()) {
            return false;
        }
        return true;
    }
}
