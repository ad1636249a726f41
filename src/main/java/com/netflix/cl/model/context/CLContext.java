package com.netflix.cl.model.context;

import com.netflix.cl.model.CLModel;

/**
 * A context: state that holds for the events logged while it is current.
 */
public abstract class CLContext extends CLModel {
}
