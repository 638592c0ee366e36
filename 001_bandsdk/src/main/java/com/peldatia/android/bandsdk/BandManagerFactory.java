package com.peldatia.android.bandsdk;

/**
 * The apps' way in: one BandManager for the whole process.
 */
public class BandManagerFactory {

    private static final BandManager singleton = new BandManagerImpl();

    public static BandManager getSingleton() {
        return singleton;
    }
}
