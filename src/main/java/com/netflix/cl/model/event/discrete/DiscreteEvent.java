package com.netflix.cl.model.event.discrete;

import com.netflix.cl.model.CLModel;

/**
 * An event that happens at one moment.
 */
public abstract class DiscreteEvent extends CLModel {
}
