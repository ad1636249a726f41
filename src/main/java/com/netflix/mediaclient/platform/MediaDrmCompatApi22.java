package com.netflix.mediaclient.platform;

import android.media.UnsupportedSchemeException;

import java.util.UUID;

/**
 * MediaDrmCompat for API 22; MediaDrm's calls used here are the same there.
 */
public class MediaDrmCompatApi22 extends MediaDrmCompat {
    public MediaDrmCompatApi22(UUID uuid) throws UnsupportedSchemeException {
        super(uuid);
    }
}
