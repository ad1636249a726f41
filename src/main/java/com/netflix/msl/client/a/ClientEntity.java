package com.netflix.msl.client.a;

import com.netflix.msl.EsnMigrationFailedException;
import com.netflix.msl.MslCryptoException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.a.MslEntity;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.c.MslClientCallback;

/**
 * The client's entity: its identity is the ESN the callback gives for the default crypto type.
 */
public final class ClientEntity implements MslEntity {
    private final com.netflix.msl.client.c.MslClientSettings settings;
    private final MslClientCallback callback;

    public ClientEntity(com.netflix.msl.client.c.MslClientSettings settings, MslClientCallback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    /** @return the entity of the client, for migrating its ESN. */
    public static ClientEntity of(AbstractMslClient client) {
        return new ClientEntity(client.getSettings(), client.getCallback());
    }

    @Override
    public String getIdentity() {
        return callback.Cache$Entry(callback.ExecutorDelivery().Cache$Entry());
    }

    /**
     * Migrates the entity to its current ESN. The plain framing binds nothing to the ESN but the
     * sender of each message, so the migration holds if the current ESN can be had.
     */
    public void migrateEsn() throws EsnMigrationFailedException, MslEntityAuthException, MslCryptoException {
        String esn = getIdentity();
        if (esn == null || esn.trim().isEmpty()) {
            throw new EsnMigrationFailedException("No ESN");
        }
    }
}
