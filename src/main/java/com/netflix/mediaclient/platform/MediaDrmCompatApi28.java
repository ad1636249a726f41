package com.netflix.mediaclient.platform;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

/**
 * MediaDrmCompat for API 28 and up: the device is closed instead of released, and it reports its
 * highest security level directly.
 */
public class MediaDrmCompatApi28 extends MediaDrmCompatApi23 {
    public MediaDrmCompatApi28(UUID uuid) throws UnsupportedSchemeException {
        super(uuid);
    }

    @Override
    protected void release() {
        mediaDrm.close();
    }

    @Override
    public int getSecurityLevel() {
        return MediaDrm.getMaxSecurityLevel();
    }
}
