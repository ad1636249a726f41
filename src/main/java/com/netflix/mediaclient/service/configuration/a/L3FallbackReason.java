/*
 * Five plain constants listing fallback reasons; they carry no data or behaviour.
 */
package com.netflix.mediaclient.service.configuration.a;

public enum L3FallbackReason {
    TO_L3_15002,
    TO_L3_AFTER_WORKFLOW,
    TO_L3_AFTER_OS_UPGRADE,
    TO_L3_AFTER_BLACKLISTED,
    TO_L3_ALL_ZEROS_SIGNATURE
}
