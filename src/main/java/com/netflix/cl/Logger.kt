package com.netflix.cl

import android.util.Log
import com.netflix.cl.model.CLModel
import com.netflix.cl.model.context.CLContext
import com.netflix.cl.model.event.discrete.DiscreteEvent
import com.netflix.cl.model.event.session.Session
import com.netflix.mediaclient.service.b.LoggerConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * The client's event log. It keeps the current contexts, one of each kind; each event or session
 * is queued with the contexts current when it was logged, and a flush serializes the queue and
 * hands it to the config's uploader.
 */
object Logger {
    private const val TAG = "nf_cl_logger"

    private class Entry(val item: CLModel, val contexts: List<CLContext>, val sessionId: Long?) {
        fun toJSONObject(): JSONObject {
            val json = item.toJSONObject()
            json.put("contexts", JSONArray(contexts.map { it.toJSONObject() }))
            if (sessionId != null) {
                json.put("sessionId", sessionId)
            }
            return json
        }
    }

    private var config: LoggerConfig? = null
    private val contexts = LinkedHashMap<Class<*>, CLContext>()
    private val queue = ArrayList<Entry>()
    private var lastSessionId = 0L

    @Synchronized
    fun start(config: LoggerConfig) {
        this.config = config
    }

    /**
     * Replaces the current context of the same kind.
     */
    @Synchronized
    fun addContext(context: CLContext) {
        contexts[context.javaClass] = context
    }

    @Synchronized
    fun logEvent(event: DiscreteEvent) {
        if (config?.reporter?.shouldReport(event.type) == false) return
        queue.add(Entry(event, contexts.values.toList(), null))
    }

    /**
     * Queues the session's start and returns its id.
     */
    @Synchronized
    fun startSession(session: Session): Long {
        lastSessionId++
        queue.add(Entry(session, contexts.values.toList(), lastSessionId))
        return lastSessionId
    }

    /**
     * Sends the queue. An entry that fails to serialize is dropped with a log line and the others
     * still go.
     */
    fun flush() {
        val uploader: LoggerConfig.Uploader
        val entries: List<Entry>
        synchronized(this) {
            uploader = config?.uploader ?: return
            entries = ArrayList(queue)
            queue.clear()
        }
        val batch = JSONArray()
        for (entry in entries) {
            try {
                batch.put(entry.toJSONObject())
            } catch (e: Exception) {
                Log.w(TAG, "dropped ${entry.item.javaClass.simpleName}: it does not serialize", e)
            }
        }
        uploader.upload(batch)
    }
}
