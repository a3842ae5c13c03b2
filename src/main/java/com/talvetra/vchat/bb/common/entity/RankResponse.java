/*
 * Serializable response holding a list of Profile entries, four int counters (count, index,
 * remain, total) and three tip strings.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class RankResponse implements Serializable {
    public int count;
    public String empty_tips;
    public int index;
    public List<BaseProfileNoCompanionResponse.Profile> lists;
    public int remain;
    public String spam_tips;
    public String title_tips;
    public int total;
}
