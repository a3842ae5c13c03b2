/*
 * Keeps resolved records in a process-wide map in front of the string store, loading a domain's
 * saved JSON on the first miss and writing records back when they are saved or refreshed. All
 * public methods lock on the class, so refreshRecord can call getRecord and saveRecord under one
 * lock.
 */
package com.talvetra.cosmos.cache;

import android.text.TextUtils;

import com.talvetra.cosmos.storage.DnsPrefs;
import com.talvetra.cosmos.storage.IpValidator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsRecordCache {
    private static final Map<String, DnsRecord> recordCache = new HashMap<>();

    public synchronized static DnsRecord getRecord(String domain) {
        DnsRecord record = recordCache.get(domain);
        if (record == null) {
            String json = DnsPrefs.loadValue(domain, "");
            if (!TextUtils.isEmpty(json)) {
                record = new DnsRecord().fromJson(json);
                if (record != null) {
                    // The loaded record is keyed by the domain inside its JSON, not by the
                    // argument.
                    recordCache.put(record.domain, record);
                }
            }
        }
        return record;
    }

    public synchronized static void refreshRecord(String domain) {
        final DnsRecord dnsRecord = getRecord(domain);
        if (dnsRecord != null) {
            // Only the timestamp changes, in whole seconds to match the stored lut value.
            dnsRecord.lastUpdateTime = System.currentTimeMillis() / 1000;
            saveRecord(dnsRecord);
        }
    }

    public synchronized static void saveRecord(DnsRecord record) {
        // The memory entry is always replaced, but only records that pass the IP check are written
        // to storage.
        recordCache.put(record.domain, record);
        if (!hasValidIp(record)) {
            // The fallback mutates the object already placed in the map, so later lookups get the
            // domain itself as the only entry, with a ttl of 30.
            record.ttl = 30;
            record.ips = Collections.singletonList(record.domain);
        } else {
            DnsPrefs.saveValue(record.domain, record.toJson());
        }
    }

    /**
     * Only the first IP is checked; a null record or a null or empty list counts as invalid.
     */
    private static boolean hasValidIp(DnsRecord record) {
        if (record == null) {
            return false;
        }
        List<String> ips = record.ips;
        if (ips != null && ips.size() > 0) {
            String ip = ips.get(0);
            return IpValidator.isValid(ip);
        }
        return false;
    }
}
