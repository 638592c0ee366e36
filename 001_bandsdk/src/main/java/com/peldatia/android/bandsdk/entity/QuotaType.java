package com.peldatia.android.bandsdk.entity;

/**
 * Quotas reads each type under its lowercased name in the "quota" object.
 */
public enum QuotaType {
    INVITATION,
    MESSAGE,
    POST
}
