/*
 * Turns BaseNetwork's per-request callbacks into a fan-out: each callback walks a static route
 * list shared by every instance and forwards the same call to the target of each route whose class
 * filter matches the request. Several routes can match one request, and each of them is called, in
 * list order.
 */
package com.netflix.mediaclient.service.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RoutingNetwork extends BaseNetwork {

    /**
     * Pairs a list of request classes with the listener that receives callbacks for matching
     * requests.
     */
    private static class Route {
        private List<Class> classes;
        private RequestListener target;

        // An empty or missing class list matches every request
        public boolean matches(Request<?> req) {
            if (this.classes == null || this.classes.isEmpty()) {
                return true;
            }
            for (Class cl : this.classes) {
                // isInstance also matches subclasses of a listed class.
                if (cl.isInstance(req)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Copy-on-write lets the callback loops walk a snapshot, so routes added or removed during a
     * callback neither change the loop in progress nor throw ConcurrentModificationException.
     */
    private static final List<Route> routes = new CopyOnWriteArrayList<>();

    public RoutingNetwork(Context context, HttpStack stack) {
        super(context, stack);
    }

    @Override
    public final void onRequestHeaders(Request<?> req, Map<String, String> headers) {
        for (Route route : routes) {
            if (route.matches(req)) {
                route.target.onRequestHeaders(req, headers);
            }
        }
    }

    @Override
    public final void onRequestStart(Request<?> req) {
        for (Route route : routes) {
            if (route.matches(req)) {
                route.target.onRequestStart(req);
            }
        }
    }

    @Override
    public final void onResponse(Request<?> req, NetworkResponse response) {
        for (Route route : routes) {
            if (route.matches(req)) {
                route.target.onResponse(req, response);
            }
        }
    }

    @Override
    public final void onError(Request<?> req, VolleyError error) {
        for (Route route : routes) {
            if (route.matches(req)) {
                route.target.onError(req, error);
            }
        }
    }
}
