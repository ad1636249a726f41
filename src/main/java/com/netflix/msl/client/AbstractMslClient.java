/*
 * Base MSL client that builds its message-layer helpers once in the constructor: an encoder
 * factory, a control with its executor, the client entity, a message identity, a JSON-backed store
 * and a context from the subclass's createCache, which is then linked into the store. Sending is
 * handed to a fresh sender object built around this client on each call, while token lookups and
 * writes go to the store. Error headers with specific internal codes trigger either a one-time
 * reset of stored state or a callback notice. Subclasses supply createCache and buildUrl.
 */
package com.netflix.msl.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.msl.EsnMigrationFailedException;
import com.netflix.msl.EsnMigrationFailedNoNetworkException;
import com.netflix.msl.MslCryptoException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.MslKeyExchangeException;
import com.netflix.msl.a.MslEntity;
import com.netflix.msl.b.MessageIdentity;
import com.netflix.msl.b.MslControl;
import com.netflix.msl.client.d.DeliveryListener;
import com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl;
import com.netflix.msl.client.j.MslJsonUtils;
import com.netflix.msl.client.sender.RequestSender;
import com.netflix.msl.h.UserIdToken;
import com.netflix.msl.io.Network;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMslClient implements MslClient, MslUserTokens {
    @NonNull
    private AtomicBoolean migrationInProgress = new AtomicBoolean(false);
    @NonNull
    public final com.netflix.msl.client.c.MslClientSettings settings;
    @NonNull
    private Context context;
    @NonNull
    public final com.netflix.msl.client.c.MslClientCallback callback;
    @Nullable
    private PreferenceUtils networkError;
    @NonNull
    public final com.netflix.msl.io.MslEncoderFactory ioProvider;
    @NonNull
    private MslControl mslControl;
    @NonNull
    public final MslEntity entity;
    @NonNull
    private MessageIdentity messageIdentity;
    @NonNull
    public com.netflix.msl.client.b.MslStore store;
    @NonNull
    private com.netflix.msl.g.MslContext cache;
    @NonNull
    protected final Network network;

    /**
     * The order matters: the store must exist before createCache runs, and the context must exist
     * before its encoder formats are set and it is handed to the store. A migration failure with
     * the no-network outcome aborts construction by throwing.
     */
    public AbstractMslClient(@NonNull com.netflix.msl.client.c.MslClientSettings settings,
            @NonNull com.netflix.msl.client.c.MslClientCallback callback) throws EsnMigrationFailedNoNetworkException,
            MslEntityAuthException, MslCryptoException {
        this.settings = settings;
        this.context = settings.Cache();
        this.callback = callback;
        this.networkError = new PreferenceUtils(settings);
        com.netflix.msl.g.EntityAuthChecks.register(new com.netflix.msl.io.DeviceTypeAuthCheck());
        this.ioProvider = new com.netflix.msl.io.DefaultMslEncoderFactory();
        this.mslControl = new MslControl(new com.netflix.msl.b.ControlExecutor());
        this.entity = new com.netflix.msl.client.a.ClientEntity(settings, callback);
        this.messageIdentity = new com.netflix.msl.client.e.ClientMessageIdentity(this.ioProvider);
        this.store = new com.netflix.msl.client.b.JsonMslStore(this.context, callback, this.ioProvider);
        // Runs inside this constructor, so a subclass's own field initializers have not run yet
        // when its createCache executes.
        this.cache = createCache();
        this.network = MslJsonUtils.getNetwork();
        // The context is limited to the single network format returned by MslJsonUtils.
        this.cache.encoderFormats = new HashSet<Network>() {
            {
                add(network);
            }
        };
        settings.ExecutorDelivery();
        ((com.netflix.msl.client.b.JsonMslStore) this.store).setMslContext(this.cache);
        // Migrate the ESN when requested; on failure the stored MSL state is reset
        if (settings.ExecutorDelivery()) {
            try {
                // Three steps run in sequence, and a failure in any of them goes to the catch
                // below.
                this.store.CacheDispatcher$1();
                com.netflix.msl.client.a.ClientEntity.of(this).migrateEsn();
                this.store.ExecutorDelivery$ResponseDeliveryRunnable();
            } catch (EsnMigrationFailedException | MslEntityAuthException | MslCryptoException ex) {
                // When callback.DefaultRetryPolicy().CacheDispatcher() is false, the callback is
                // notified and the exception is thrown. Otherwise the store is reset the same way
                // release does it, and the failure is only reported.
                if (!this.callback.DefaultRetryPolicy().CacheDispatcher()) {
                    this.callback.CacheDispatcher(this.settings.BuildConfig());
                    this.callback.AuthFailureError("ESN migration failed, no network!");
                    throw new EsnMigrationFailedNoNetworkException();
                }
                this.store.BuildConfig();
                this.store.Cache$Entry();
                this.store.CacheDispatcher();
                this.callback.ExecutorDelivery$1();
                this.callback.AuthFailureError("ESN migration failed!");
            }
        }
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    @Override
    @NonNull
    public final JSONObject AuthFailureError(@Nullable Long undeliveredBytes,
            @Nullable byte[] undeliveredHeaders) throws JSONException {
        // Builds the request from both arguments through the shared JSON sender helper.
        return com.netflix.msl.client.d.JsonMessageSender.toJsonRequest(undeliveredBytes, undeliveredHeaders);
    }

    /**
     * Example: a first header with code 106030 sets the flag and resets. Any later header returns
     * early because the flag is already set.
     */
    public final void handleMigrationError(com.netflix.msl.b.ErrorHeader errorHeader) {
        errorHeader.getInternalCode();
        boolean shouldReset;
        // Only the first matching error triggers a reset
        synchronized (this.migrationInProgress) {
            if (this.migrationInProgress.get()) {
                return;
            }
            if (errorHeader.getInternalCode() == 106030) {
                this.migrationInProgress.set(true);
                shouldReset = true;
            } else {
                // A non-matching code before any reset leaves the flag false.
                this.migrationInProgress.set(false);
                shouldReset = false;
            }
        }
        // The reset runs outside the synchronized block, so store and callback work does not hold
        // the flag's lock.
        if (shouldReset) {
            this.store.BuildConfig();
            this.store.Cache$Entry();
            this.store.CacheDispatcher();
            this.callback.ExecutorDelivery$1();
            this.callback.Cache$Entry();
        }
    }

    public final com.netflix.msl.b.MessageContext createRequest(byte[] mslRequestMessage, String nonMslUrl,
            com.netflix.msl.i.UserAuthenticationData transport, Boolean isEphemeral, boolean isHandshake,
            boolean allowResponseRetry) {
        // Context is available when the transport is an ExecutorDelivery$1 instance or this is a
        // handshake. For example, a handshake with a null transport still yields true.
        boolean contextAvailable = transport instanceof com.netflix.msl.i.ExecutorDelivery$1 || isHandshake;
        // Every message built here is marked encrypted and integrity-protected. The networkError
        // object is registered as its delivery listener.
        return ClientMessageContext.newBuilder()
                .setUserAuthData(transport)
                .setConfig(this)
                .setPayload(mslRequestMessage)
                .setDestination(nonMslUrl)
                .setNonReplayable(isEphemeral)
                .setIdentity(this.messageIdentity)
                .setContextAvailable(Boolean.valueOf(contextAvailable))
                .setAllowRetry(Boolean.valueOf(allowResponseRetry))
                .setEncrypted(Boolean.TRUE)
                .setIntegrityProtected(Boolean.TRUE)
                .setDeliveryListener(this.networkError)
                .build();
    }

    @Override
    public final HttpResponse BuildConfig(byte[] response) throws JSONException {
        new com.netflix.msl.client.d.MessageSender(this);
        // Parsing is done by the static reader on MessageSender.
        return com.netflix.msl.client.d.MessageSender.readHttpResponse(response);
    }

    /**
     * Runs the same store and callback sequence used after a failed migration, minus the failure
     * message.
     */
    public final void release() {
        this.store.BuildConfig();
        this.store.Cache$Entry();
        this.store.CacheDispatcher();
        this.callback.ExecutorDelivery$1();
    }

    public final void setStore(@NonNull com.netflix.msl.client.b.MslStore store) throws MslEntityAuthException,
            MslCryptoException {
        // The context is rebuilt through createCache after the swap. Callers that held an earlier
        // getCache() result keep the old context.
        this.store = store;
        this.cache = createCache();
    }

    @Override
    public final boolean BuildConfig(@NonNull String version, @NonNull String undeliveredHeader) {
        if (this.store.AuthFailureError(undeliveredHeader) != null) {
            return true;
        }
        UserIdToken userIdToken = this.store.AuthFailureError(version);
        if (userIdToken == null) {
            return false;
        }
        try {
            this.store.Cache$Entry(undeliveredHeader, userIdToken);
            return true;
        } catch (MslException e) {
            return false;
        }
    }

    @Override
    @NonNull
    public final JSONObject Cache(JSONObject requestContext,
            List<Object> cacheWriteSuccessPredicates) throws MslException, MslErrorException, IOException,
            JSONException {
        // A new JsonMessageSender is created per call, so no sender state carries over between
        // requests.
        return new com.netflix.msl.client.d.JsonMessageSender(this).send(requestContext, cacheWriteSuccessPredicates);
    }

    @Override
    @NonNull
    public final JSONObject Cache(String requestBody,
            JSONObject requestContext, List<Object> cacheWriteSuccessPredicates)
            throws MslException, MslErrorException, IOException, JSONException {
        return new com.netflix.msl.client.d.JsonMessageSender(this).send(requestBody, requestContext,
                cacheWriteSuccessPredicates);
    }

    protected abstract com.netflix.msl.g.MslContext createCache() throws MslEntityAuthException, MslCryptoException;

    @Override
    @NonNull
    public final JSONObject Cache$Entry(@Nullable Long undeliveredBytes,
            @Nullable Long deliveredBytes) throws JSONException {
        // Only undeliveredBytes reaches the request builder; the second argument passed is null.
        return com.netflix.msl.client.d.JsonMessageSender.toJsonRequest(undeliveredBytes, null);
    }

    @Override
    @NonNull
    public final MslResponse Cache$Entry(String url, byte[] data, Map<String, String> eventStreamChunks,
            String endpointUrl, com.netflix.msl.i.UserAuthenticationData transport, Boolean compressRequestData,
            Object paramsCallback, List<Object> failures, boolean useMslEncryptionForStreaming,
            boolean allowResponseRetry) throws IOException, MslException, MslErrorException {
        // Each call constructs its own MessageSender around this client.
        return new com.netflix.msl.client.d.MessageSender(this).send(url, data, eventStreamChunks,
                endpointUrl, transport, compressRequestData, paramsCallback, failures, useMslEncryptionForStreaming,
                false);
    }

    @Override
    @NonNull
    public final MslResponse Cache$Entry(@NonNull byte[] data, @Nullable Map<String, String> headers,
            String endpointUrl, @Nullable com.netflix.msl.i.UserAuthenticationData transport,
            @Nullable List<Object> failures) throws IOException, MslException, MslErrorException {
        // This overload goes through RequestSender instead of MessageSender.
        return new RequestSender(this).send(data, headers, endpointUrl, transport, failures);
    }

    @Override
    @Nullable
    public final UserIdToken Cache$Entry(@NonNull String version) {
        return this.store.AuthFailureError(version);
    }

    public final void handleEsnError(com.netflix.msl.b.ErrorHeader errorHeader) {
        errorHeader.getInternalCode();
        // Only internal code 106046 notifies the callback; other codes are ignored.
        if (errorHeader.getInternalCode() == 106046) {
            this.callback.AuthFailureError();
        }
    }

    @Override
    public final boolean Cache$Entry() {
        return this.store.AuthFailureError();
    }

    @Override
    public final Long CacheDispatcher() {
        // Returns null when the store holds no master token, and its serial number otherwise.
        com.netflix.msl.h.MasterToken current = this.store.Cache();
        if (current == null) {
            return null;
        }
        return current.getSerialNumber();
    }

    @Override
    @Deprecated
    @NonNull
    public final String CacheDispatcher(@NonNull String undeliveredHeader, @NonNull String endOfTransmissionTime,
            @Nullable Map<String, String> glassNetworkConnectedHeaders, @Nullable String doubleTimeStamp,
            @Nullable String handlerName) throws JSONException {
        // Builds the request string through MslJsonUtils from the given header, timing and handler
        // values.
        return MslJsonUtils.buildRequest(undeliveredHeader, endOfTransmissionTime,
                glassNetworkConnectedHeaders, doubleTimeStamp, handlerName);
    }

    @NonNull
    public abstract URL buildUrl(@NonNull String url, @Nullable Object paramsCallback);

    @Override
    public final void CacheDispatcher(String undeliveredHeader, String userIdToken) throws MslException {
        this.store.BuildConfig(undeliveredHeader, userIdToken);
    }

    /**
     * Reads the dispatcher before calling store.CacheDispatcher$1(). Because it holds this
     * client's lock, it cannot interleave with ExecutorDelivery$ResponseDeliveryRunnable.
     */
    @Override
    public final synchronized com.netflix.mediaclient.util.NetworkDispatcher CacheDispatcher$1() {
        com.netflix.mediaclient.util.NetworkDispatcher dispatcher = this.store.DefaultRetryPolicy();
        this.store.CacheDispatcher$1();
        return dispatcher;
    }

    public final com.netflix.msl.client.c.MslClientSettings getSettings() {
        return this.settings;
    }

    public final com.netflix.msl.io.MslEncoderFactory getIoProvider() {
        return this.ioProvider;
    }

    public final com.netflix.msl.client.b.MslStore getStore() {
        return this.store;
    }

    @Override
    public final synchronized void ExecutorDelivery$ResponseDeliveryRunnable() {
        this.store.Cache$Entry();
    }

    public final com.netflix.msl.g.MslContext getCache() {
        return this.cache;
    }

    public final com.netflix.msl.client.c.MslClientCallback getCallback() {
        return this.callback;
    }

    /**
     * Returns the same object as getNetworkErrorHandler, viewed through a different interface.
     */
    public final com.netflix.msl.client.d.ResponseHeaderReader getNetworkError() {
        return this.networkError;
    }

    public final MessageIdentity getMessageIdentity() {
        return this.messageIdentity;
    }

    public final MslEntity getEntity() {
        return this.entity;
    }

    public final MslControl getMslControl() {
        return this.mslControl;
    }

    public final DeliveryListener getNetworkErrorHandler() {
        return this.networkError;
    }

    @Override
    public final com.netflix.msl.e.KeyData NetworkResponse() throws MslKeyExchangeException {
        // Key data comes from the callback rather than the store.
        return this.callback.ExecutorDelivery$ResponseDeliveryRunnable();
    }

    /**
     * Pairs a pending channel future with the connection the message is delivered through.
     */
    public static class RequestHandle {
        public Future<MslControl.MslChannel> call;
        public MslUrlHttpURLConnectionImpl delivery;
    }
}
