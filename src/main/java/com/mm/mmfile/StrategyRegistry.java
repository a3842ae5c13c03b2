/*
 * Keeps registered strategies in two shared static collections: a set of all strategies and a map
 * from each business name to its strategy. Registering prepares each strategy's file config and
 * schedules its upload config. Lookups by business name or by upload config read these
 * collections.
 */
package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class StrategyRegistry {

    static Map<String, BusinessStrategy> strategiesByBusiness = new HashMap<>();
    static HashSet<BusinessStrategy> strategies = new HashSet<>();

    static void register(BusinessStrategy... arr) {
        for (BusinessStrategy strategy : arr) {
            strategies.add(strategy);
            MMFile.prepare(strategy.getFileWriteConfig());
            String[] businesses = strategy.getBusinesses();
            // A null business list is allowed. Such a strategy is still stored and scheduled but
            // can only be found through getConfig.
            if (businesses != null) {
                for (String business : businesses) {
                    // When this throws, put has already replaced the earlier mapping. The current
                    // strategy is in the set and prepared but not scheduled, and earlier
                    // strategies in the call stay registered. Repeating a name within one
                    // strategy's list also throws.
                    if (strategiesByBusiness.put(business, strategy) != null) {
                        throw new RuntimeException("business: " + business + " can not map multiple strategy type");
                    }
                }
            }
            UploadScheduler.getInstance().schedule(strategy.getUploadConfig());
        }
    }

    static BusinessStrategy getStrategy(String business) {
        return strategiesByBusiness.get(business);
    }

    static FileWriteConfig getConfig(UploadConfig uploadConfig) {
        for (BusinessStrategy strategy : strategies) {
            // Matches by identity, so only the same UploadConfig instance counts. Returns null
            // when none matches.
            if (strategy.getUploadConfig() == uploadConfig) {
                return strategy.getFileWriteConfig();
            }
        }
        return null;
    }

    static boolean containsBusiness(String business) {
        return strategiesByBusiness.containsKey(business);
    }
}
