package com.netflix.cl.model.event.session;

import com.netflix.cl.model.CLModel;

/**
 * An event that opens a session.
 */
public abstract class Session extends CLModel {
}
