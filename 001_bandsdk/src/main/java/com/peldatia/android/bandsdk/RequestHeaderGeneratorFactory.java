/*
 * Builds a new RequestHeaderGenerator on each call, backed by a new store over the shared token
 * file.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

class RequestHeaderGeneratorFactory {

    static RequestHeaderGenerator getInstance(Context context) {
        return new RequestHeaderGenerator(new BandSharedPreference(context));
    }
}
