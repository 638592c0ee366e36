/*
 * Returns a new Volley RequestQueue for the context on each call. Nothing here reuses an earlier
 * queue.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

class VolleyFactory {

    static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
