/*
 * Reads the logout and SSO records from the NGP store providers and writes the logout record to
 * all of them, each record held as Gson JSON in its own column. A read runs on the shared
 * executor, asks the providers in the order findProviderUris lists them, stops at the first value
 * the callback accepts, and calls onNgpStoreReadDone once with that value or with null. A write
 * goes through StoreWrite, which schedules one update per provider.
 */
package com.netflix.nfgsdk.internal.storage;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.nfgsdk.internal.PlatformClientContext;

/**
 * The store over content://&lt;package&gt;/ngp/ngpstore: one column per record, the record as JSON.
 */
final class NgpStore extends NgpStoreBase {
    private static final String LOGOUT_COLUMN = "logout";
    private static final String SSO_COLUMN = "sso";

    NgpStore(PlatformClientContext ngpClientContext, AgentRegistry serviceRegistry) {
        super(ngpClientContext, serviceRegistry);
    }

    @Override
    public void readLogoutStore(@NonNull ReadCallback<LogoutStoreBlob> callback) {
        read(LOGOUT_COLUMN, LogoutStoreBlob.class, callback);
    }

    @Override
    public void writeLogoutStore(@NonNull LogoutStoreBlob logoutStoreBlob) {
        // The anonymous StoreWrite supplies only the column and the Gson encoding. write() returns
        // at once and the updates run later on the executor, so the caller learns nothing of
        // whether any provider took the value.
        new StoreWrite<LogoutStoreBlob>(this, logoutStoreBlob) {
            @NonNull
            @Override
            protected String column() {
                return LOGOUT_COLUMN;
            }

            @Override
            protected String encode(LogoutStoreBlob value) {
                return NgpStore.this.clientContext.getGson().toJson(value);
            }
        }.write();
    }

    @Override
    public void readSsoStore(@NonNull ReadCallback<NgpSsoStoreBlob> callback) {
        read(SSO_COLUMN, NgpSsoStoreBlob.class, callback);
    }

    private <T> void read(String column, Class<T> type, ReadCallback<T> callback) {
        executor.execute(() -> {
            T found = null;
            // With no providers found, the loop is skipped and the callback gets null. A value the
            // callback rejects moves the read on to the next provider.
            for (Uri uri : findProviderUris()) {
                T value = query(uri, column, type);
                if (callback.isResponseValid(value)) {
                    found = value;
                    break;
                }
            }
            callback.onNgpStoreReadDone(found);
        });
    }

    private <T> T query(Uri uri, String column, Class<T> type) {
        try (Cursor cursor = clientContext.getContext().getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The projection names only the requested column, so only the first row's first
                // column is read. A null string from the provider becomes null through Gson.
                return clientContext.getGson().fromJson(cursor.getString(0), type);
            }
        } catch (Exception e) {
            // A provider that can't be read holds nothing for us.
        }
        // A null cursor, an empty cursor, and any exception while querying or parsing all end here
        // as null.
        return null;
    }
}
