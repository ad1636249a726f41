package com.netflix.cl.model.event.session.action;

import com.netflix.cl.model.event.session.Session;

/**
 * A session that the user or the app performs.
 */
public abstract class Action extends Session {
}
