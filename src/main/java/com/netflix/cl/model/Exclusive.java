package com.netflix.cl.model;

/**
 * Marks a model class of which only one is current at a time.
 */
public interface Exclusive {
}
