package com.netflix.mediaclient.platform;

import android.media.UnsupportedSchemeException;

import java.util.UUID;

/**
 * MediaDrmCompat for API 23 to 27; MediaDrm's calls used here are the same there.
 */
public class MediaDrmCompatApi23 extends MediaDrmCompatApi22 {
    public MediaDrmCompatApi23(UUID uuid) throws UnsupportedSchemeException {
        super(uuid);
    }
}
