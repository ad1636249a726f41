/*
 * Keeps one login-configuration response in memory and in shared preferences, answers requesters
 * from that cache when it can, and otherwise queues them and sends an NgpLoginConfigRequest
 * through the MslAgent. requestLoginConfig is the entry point. A cache hit is delivered at once,
 * and the first such hit also starts a background fetch. A miss adds the requester to
 * pendingCallbacks before fetching. fetchConfig allows one request in flight, and its callback
 * clears configRequest, updates the cache on success, and drains every queued requester; lock
 * guards configRequest and the queue.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import androidx.annotation.WorkerThread
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.platform.TaggedLogger
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.user.login.NgpLoginConfigRequest
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse
import com.netflix.mediaclient.util.PreferenceUtils

///////////////////////////////////////////////////////////////////////////////////////////////////////
//
//  Serves the NGP login configuration from memory or shared prefs and fetches it through MSL
//  when it is missing or on the first cached hit.
//
///////////////////////////////////////////////////////////////////////////////////////////////////////
class NgpLoginConfigManager(private val context: Context, private val mslAgent: MslAgent) {
    private val tag: String = "nf_loginConfig"
    /**
     * Non-null while a request is in flight; fetchConfig checks it under lock so concurrent
     * callers share one request instead of sending duplicates.
     */
    private var configRequest: NgpLoginConfigRequest? = null
    /**
     * Cleared on the first cache hit so the cached value is refreshed from the network once, not
     * on every hit.
     */
    private var firstLoad = true
    private val lock = Any()
    /**
     * Requesters waiting for the in-flight request; each is notified once and then removed.
     */
    private val pendingCallbacks: MutableList<UserAgent.NgpLoginConfigCallback> = mutableListOf()
    private var cachedResponse: NgpLoginConfigurationResponse? = null

    private fun fetchConfig() {
        synchronized(lock) {
            if (configRequest == null) {
                configRequest = NgpLoginConfigRequest(context, object : NgpLoginConfigRequest.Callback {
                    override fun onSuccess(response: NgpLoginConfigurationResponse) {
                        // Cleared before notifying so any fetchConfig call from here on sends a
                        // new request instead of finding the finished one.
                        setConfigRequest(null)
                        storeResponse(response)
                        notifySuccess(response)
                    }
                    override fun onError(res: Status) {
                        setConfigRequest(null)
                        // A cached value is preferred over failing: requesters get success with
                        // the memory or prefs copy, and see onLoginConfigFail only when neither
                        // exists.
                        val cachedResponse = readCachedResponse()
                        if (cachedResponse == null) {
                            notifyError(res)
                        } else {
                            TaggedLogger.debug(tag, "using cached response from prefs")
                            notifySuccess(cachedResponse)
                        }
                    }
                })
                // Sent inside the lock after configRequest is set, so a second caller arriving
                // meanwhile sees the non-null field and returns.
                mslAgent.sendRequest(configRequest!!)
            }
        }
    }

    /**
     * Callbacks run on the returned copy outside the lock, so a callback that calls
     * requestLoginConfig can take the lock and queue itself without touching the list being
     * iterated.
     */
    @WorkerThread
    private fun takePendingCallbacks(): ArrayList<UserAgent.NgpLoginConfigCallback> {
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        //  copy list, then clear old list so
        // it will safely capture new requesters.
        //
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        val list = arrayListOf<UserAgent.NgpLoginConfigCallback>()
        synchronized(lock) {
            list.addAll(pendingCallbacks)
            pendingCallbacks.clear()
        }
        return list
    }

    private fun notifySuccess(response: NgpLoginConfigurationResponse) {
        // Drains the queue; a requester added after this point waits for the next fetch.
        val requesters = takePendingCallbacks()
        for (requester in requesters) {
            requester.onLoginConfigSuccess(response)
        }
    }

    private fun notifyError(status: Status) {
        val requesters = takePendingCallbacks()
        for (requester in requesters) {
            requester.onLoginConfigFail(status)
        }
    }

    /**
     * Memory wins over prefs; a prefs string is parsed once and memoized, and null means neither
     * holds a value.
     */
    private fun readCachedResponse(): NgpLoginConfigurationResponse? {
        if (cachedResponse != null) {
            return cachedResponse
        }
        val raw = PreferenceUtils.getString(context, "ngp_login_config", null)
        if (raw != null) {
            cachedResponse = NgpLoginConfigurationResponse(raw)
            return cachedResponse
        }
        return null
    }

    private fun storeResponse(response: NgpLoginConfigurationResponse) {
        cachedResponse = response
        // The raw JSON is what readCachedResponse parses back when the in-memory copy is empty.
        PreferenceUtils.putString(context, "ngp_login_config", response.rawJson)
    }

    fun requestLoginConfig(requester: UserAgent.NgpLoginConfigCallback) {
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        //  notify request caller fast if we have a cached response. then refresh it on first load.
        //
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        val cachedResponse = readCachedResponse()
        if (cachedResponse != null) {
            // The caller is answered directly and never queued, so the fetch below only updates
            // the cache and notifies whoever else queued meanwhile.
            requester.onLoginConfigSuccess(cachedResponse)
            if (firstLoad) {
                firstLoad = false
                fetchConfig()
            }
            return
        }
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //
        //  get some fresh data.
        //
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        synchronized(lock) {
            // Queued before fetchConfig so this or an already running request's callback finds it;
            // if a request is in flight, this requester joins it.
            pendingCallbacks.add(requester)
        }
        fetchConfig()
    }

    fun refresh() {
        fetchConfig()
    }

    /**
     * Passing null clears the in-flight marker, letting the next fetchConfig send a new request.
     */
    fun setConfigRequest(configRequest: NgpLoginConfigRequest?) {
        this.configRequest = configRequest
    }
}
