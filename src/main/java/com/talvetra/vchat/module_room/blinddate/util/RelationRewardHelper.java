/*
 * Derives progress text and reached flags for the tier lists read through get3 and get4 of the
 * reward config cached in BlindDateManager. Each method first lets the patch proxy return a
 * replacement result, then reads its tier list. A missing config, stage object or list, or an
 * empty list, yields an empty hint or false. The hint methods walk the tiers in list order, while
 * the reached checks compare only against the first tier. The class holds no state and is used
 * through INSTANCE.
 */
package com.talvetra.vchat.module_room.blinddate.util;

import com.talvetra.vchat.module_room.blinddate.api.response.RelationRewardResponse;
import com.talvetra.vchat.module_room.blinddate.api.response.StageLimitRelationReward;
import com.talvetra.vchat.module_room.blinddate.api.response.X3;
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class RelationRewardHelper {
  public static final RelationRewardHelper INSTANCE = new RelationRewardHelper();
  
  /**
   * Static hook passed to every PatchProxy call in this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  private RelationRewardHelper() {}
  
  // Hint for the first tier not yet reached, or the unlocked text once the last tier is reached.
  public final String getStage3Hint(int relation) {
    // If the patch proxy reports support, its result is returned and the rest of the method is
    // skipped.
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { Integer.valueOf(relation) }, this, changeQuickRedirect, false, 46908, new Class[] { int.class }, String.class);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    List<X3> rewards = null;
    int curLeft = 0;
    // Any null link in the config chain leaves rewards null, which falls through to the empty
    // hint.
    RelationRewardResponse relationRewardResponse = BlindDateManager.INSTANCE.getRelationReward();
    if (relationRewardResponse != null) {
      StageLimitRelationReward stageLimitRelationReward = relationRewardResponse.getStageLimitRelationReward();
      if (stageLimitRelationReward != null) {
        rewards = stageLimitRelationReward.get3();
      } 
    } 
    String hint = "";
    if (rewards != null && !rewards.isEmpty()) {
      int index = 0;
      for (Iterator<X3> iterator = rewards.iterator(); iterator.hasNext(); index++) {
        X3 tier = iterator.next();
        // curLeft holds the previous tier's threshold, so once a tier above relation has set the
        // hint, later tiers fail this test and cannot overwrite it. For example, thresholds 10,
        // 20, 30 with relation 15 give the hint for the 20 tier with a gap of 5. A negative
        // relation never enters this branch.
        if (relation >= curLeft) {
          curLeft = tier.getThreshold();
          if (relation < tier.getThreshold()) {
            hint = "距限定关系" + tier.getExpireDays() + "天还差" + (tier
                .getThreshold() - relation);
            continue;
          } 
        } 
        // Only the final tier can produce the unlocked text, and it returns at once. With
        // thresholds 10, 20, 30, a relation of 30 or 35 gives the unlocked text with the last
        // tier's expire days.
        if (rewards.size() == index + 1 && relation >= tier.getThreshold())
          return "已解锁限定关系" + tier.getExpireDays() + "天"; 
      } 
    } 
    return hint;
  }
  
  /**
   * Only the first tier's threshold counts, and the match is inclusive: with a first threshold of
   * 10, relation 10 returns true and 9 returns false; later tiers are ignored.
   */
  public final boolean isStage3Reached(int relation) {
    List<X3> rewards = null;
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { Integer.valueOf(relation) }, this, changeQuickRedirect, false, 46909, new Class[] { int.class }, boolean.class);
    if (patchProxyResult.isSupported)
      return (Boolean)patchProxyResult.result; 
    RelationRewardResponse relationRewardResponse = BlindDateManager.INSTANCE.getRelationReward();
    if (relationRewardResponse != null) {
      StageLimitRelationReward stageLimitRelationReward = relationRewardResponse.getStageLimitRelationReward();
      if (stageLimitRelationReward != null) {
        rewards = stageLimitRelationReward.get3();
      } 
    } 
    if (rewards != null && !rewards.isEmpty()) {
      return relation >= rewards.get(0).getThreshold();
    } 
    return false;
  }
  
  /**
   * Same first-tier check as isStage3Reached, against the get4 list.
   */
  public final boolean isStage4Reached(int relation) {
    List<X3> rewards = null;
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { Integer.valueOf(relation) }, this, changeQuickRedirect, false, 46910, new Class[] { int.class }, boolean.class);
    if (patchProxyResult.isSupported)
      return (Boolean)patchProxyResult.result; 
    RelationRewardResponse relationRewardResponse = BlindDateManager.INSTANCE.getRelationReward();
    if (relationRewardResponse != null) {
      StageLimitRelationReward stageLimitRelationReward = relationRewardResponse.getStageLimitRelationReward();
      if (stageLimitRelationReward != null) {
        rewards = stageLimitRelationReward.get4();
      } 
    } 
    if (rewards != null && !rewards.isEmpty()) {
      return relation >= rewards.get(0).getThreshold();
    } 
    return false;
  }
  
  /**
   * Same walk as getStage3Hint over the get4 list, so the same traces hold.
   */
  public final String getStage4Hint(int relation) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { Integer.valueOf(relation) }, this, changeQuickRedirect, false, 46911, new Class[] { int.class }, String.class);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    String hint = "";
    List<X3> rewards = null;
    RelationRewardResponse relationRewardResponse = BlindDateManager.INSTANCE.getRelationReward();
    if (relationRewardResponse != null) {
      StageLimitRelationReward stageLimitRelationReward = relationRewardResponse.getStageLimitRelationReward();
      if (stageLimitRelationReward != null) {
        rewards = stageLimitRelationReward.get4();
      } 
    } 
    if (rewards != null && !rewards.isEmpty()) {
      int curLeft = 0;
      int index = 0;
      for (Iterator<X3> iterator = rewards.iterator(); iterator.hasNext(); index++) {
        X3 tier = iterator.next();
        if (relation >= curLeft) {
          curLeft = tier.getThreshold();
          if (relation < tier.getThreshold()) {
            hint = "距限定关系" + tier.getExpireDays() + "天还差" + (tier
                .getThreshold() - relation);
            continue;
          } 
        } 
        if (rewards.size() == index + 1 && relation >= tier.getThreshold())
          return "已解锁限定关系" + tier.getExpireDays() + "天"; 
      } 
    } 
    return hint;
  }
}
