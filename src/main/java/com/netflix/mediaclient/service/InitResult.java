/*
 * Carries an initialization Status, a process-wide PlatformClientContext held in a static field,
 * and an unrelated helper that scales the alpha byte of an ARGB color.
 */
package com.netflix.mediaclient.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.nfgsdk.internal.PlatformClientContext;

public final class InitResult {
    /**
     * The field is static, so one value is shared by every caller. It stays null until
     * setClientContext runs.
     */
    private static PlatformClientContext clientContext;

    Status status;

    public InitResult() {
    }

    /**
     * A null status throws. The agent is read but not kept.
     */
    InitResult(Status status, Agent agent) {
        if(status == null) {
            throw new IllegalArgumentException("InitializationAgentResult:: status can not be null!");
        } else {
            this.status = status;
            if(agent != null) {
                agent.getAgentName();
            }

        }
    }

    @Nullable
    public static PlatformClientContext getClientContext() {
        return clientContext;
    }

    static void setClientContext(@NonNull PlatformClientContext context) {
        clientContext = context;
    }

    /**
     * Scales the alpha channel of an ARGB color by a factor in the range 0..255.
     */
    public static int blendColor(int color, int alpha) {
        // Adding alpha>>7 maps 0..255 onto 0..256, so a shift by 8 can reproduce full opacity.
        // With alpha 128, scale is 129, and an opaque color gives 255*129>>8 = 128.
        int scale = alpha + (alpha >> 7);
        if(alpha == 255) {
            return color;
        } else if(alpha == 0) {
            // The mask keeps the RGB bytes and leaves the alpha byte at zero.
            return color & 16777215;
        } else {
            int scaledAlpha = (color >>> 24) * scale >> 8;
            return color & 16777215 | scaledAlpha << 24;
        }
    }
}
