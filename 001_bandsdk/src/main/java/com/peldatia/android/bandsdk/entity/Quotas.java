/*
 * Maps each QuotaType constant to a Quota read from the nested "quota" object, using the
 * constant's lowercased name as the key.
 */
package com.peldatia.android.bandsdk.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Quotas {
    Map<QuotaType, Quota> quotaMap = new HashMap<>();

    public Quotas(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject quota = json.optJSONObject("quota");

        // Without a "quota" object the map stays empty, so getQuota returns null for every type.
        if (quota == null) {
            return;
        }

        for (QuotaType quotaType : QuotaType.values()) {
            // A missing key yields null, which produces an all-zero Quota, so every constant still
            // gets a map entry.
            Quota quotaEntry = new Quota(quota.optJSONObject(quotaType.name().toLowerCase()));
            quotaMap.put(quotaType, quotaEntry);
        }
    }

    public Quota getQuota(QuotaType quotaType) {
        return quotaMap.get(quotaType);
    }
}
