/*
 * Holds immutable per-request network settings (timeout, retry count, backoff multiplier) and
 * hands out one shared instance per HTTP method. ApiOptionsBuilder supplies a default for any
 * value not set, and build copies the current values into a new ApiOptions. optionsOf picks among
 * the four prebuilt constants by Volley method code.
 */
package com.peldatia.android.bandsdk.api;

import com.android.volley.Request;

public class ApiOptions {


    public static final ApiOptions GET_API_OPTIONS = new ApiOptionsBuilder()
            .setMaxNumRetries(1)                    // get 인 경우 timeout 이 났을때만 1번 retry함
            .setBackoffMultiplier(2.0f)             // timeout 이후 다시 재개시 너무 연달아서 하지 않게.
            .setTimeoutMs(10000).build();           // connection time + read timeout 이라 생각하면 된다.


    public static final ApiOptions POST_API_OPTIONS = new ApiOptionsBuilder()
            .setMaxNumRetries(0)                    // post 인 경우는 retry 하지 않음
            .setTimeoutMs(30000).build();            // timeout 30s

    /**
     * Only the retry count is set, so build keeps the builder defaults: timeout 20000 ms and
     * backoff multiplier 1. DELETE below gets the same values.
     */
    public static final ApiOptions PUT_API_OPTIONS = new ApiOptionsBuilder()
            .setMaxNumRetries(0).build();

    public static final ApiOptions DELETE_API_OPTIONS = new ApiOptionsBuilder()
            .setMaxNumRetries(0).build();

    protected final int timeoutMs;

    /**
     * Number of retries.
     */
    protected final int maxNumRetries;

    protected final float backoffMultiplier;

    /**
     * POST, PUT and DELETE get their own constants. Every other code, GET as well as HEAD, PATCH
     * or an unknown value, falls to GET_API_OPTIONS. The same shared instances come back on every
     * call, and their fields are final.
     */
    public static ApiOptions optionsOf(int httpMethod) {
        switch(httpMethod) {

            case Request.Method.POST:
                return POST_API_OPTIONS;
            case Request.Method.PUT:
                return PUT_API_OPTIONS;
            case Request.Method.DELETE:
                return DELETE_API_OPTIONS;
            default:
                return GET_API_OPTIONS;
        }
    }

    /**
     * Stores the values as given with no range checks, so zero or negative timeouts and retry
     * counts pass through unchanged.
     */
    public ApiOptions(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    /**
     * Each setter returns the builder for chaining. build can be called more than once, and each
     * call yields a new ApiOptions from the current values.
     */
    public static class ApiOptionsBuilder {
                /** The default socket timeout in milliseconds */
        private int timeoutMs = 20000;

        /** The default number of retries */
        private int maxNumRetries = 0;

        /** The default backoff multiplier */
        private float backoffMultiplier = 1f;


        public ApiOptionsBuilder() {

        }

        public ApiOptionsBuilder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public ApiOptionsBuilder setMaxNumRetries(int maxNumRetries) {
            this.maxNumRetries = maxNumRetries;
            return this;
        }

        public ApiOptionsBuilder setBackoffMultiplier(float backoffMultiplier) {
            this.backoffMultiplier = backoffMultiplier;
            return this;
        }

        public ApiOptions build() {
            return new ApiOptions(timeoutMs, maxNumRetries, backoffMultiplier);
        }
    }
}
