/*
 * A request context, made by Builder, that the MSL core calls around one exchange. getPayload
 * supplies the body, writeHeader fills the outgoing JSON header, readHeader saves tokens from the
 * response header into the client's store, and onDelivered passes the raw response on. The
 * AbstractMslClient set as config must be present before either header method runs, since both
 * read its callback and store. Tokens that readHeader saves for the callback's user id are the
 * ones a later writeHeader for that user finds.
 */
package com.netflix.msl.client;

import com.google.gson.JsonObject;
import com.netflix.msl.MslException;
import com.netflix.msl.MslFraming;
import com.netflix.msl.b.MessageContext;
import com.netflix.msl.b.MessageIdentity;
import com.netflix.msl.client.d.DeliveryListener;
import com.netflix.msl.h.UserIdToken;
import com.netflix.msl.i.UserAuthenticationData;
import com.netflix.msl.io.Request;

import java.io.InputStream;
import java.util.Map;

/**
 * One request message: what the MSL core frames (see MslFraming) besides the message id and the
 * sender, and what it hands back from the response. The user is the callback's user id; the store
 * keeps the tokens the server issues for that user and for the entity.
 */
public final class ClientMessageContext implements MessageContext {
    private UserAuthenticationData userAuthData;
    private AbstractMslClient config;
    private byte[] payload;
    private String destination;
    private Boolean nonReplayable;
    private MessageIdentity identity;
    private Boolean contextAvailable;
    private Boolean allowRetry;
    private boolean encrypted;
    private boolean integrityProtected;
    private DeliveryListener deliveryListener;

    /**
     * Private so instances come only from Builder.
     */
    private ClientMessageContext() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void writeHeader(JsonObject header) {
        header.addProperty(MslFraming.RECIPIENT, destination);
        // Boolean.TRUE.equals turns a null flag from the builder into false instead of failing on
        // unboxing.
        header.addProperty(MslFraming.NON_REPLAYABLE, Boolean.TRUE.equals(nonReplayable));
        header.addProperty(MslFraming.ENCRYPTED, encrypted);
        header.addProperty(MslFraming.INTEGRITY_PROTECTED, integrityProtected);
        header.addProperty(MslFraming.CONTEXT_AVAILABLE, Boolean.TRUE.equals(contextAvailable));
        header.addProperty(MslFraming.ALLOW_RETRY, Boolean.TRUE.equals(allowRetry));
        // The Long from config.CacheDispatcher() goes out as the master token; when it is null,
        // the field is left out.
        Long masterToken = config.CacheDispatcher();
        if (masterToken != null) {
            header.addProperty(MslFraming.MASTER_TOKEN, masterToken);
        }
        String userId = config.getCallback().BuildConfig();
        // The store's token is looked up only when the callback names a user.
        UserIdToken userIdToken = userId != null ? config.getStore().AuthFailureError(userId) : null;
        // A stored user id token takes precedence over userAuthData. With a token for user u, only
        // u and its token are sent and the auth data is ignored. Without a token, the auth data is
        // sent under USER_AUTH_DATA. With neither, no user fields are written.
        if (userIdToken != null) {
            header.addProperty(MslFraming.USER_ID, userId);
            header.addProperty(MslFraming.USER_ID_TOKEN, userIdToken.getToken());
        } else if (userAuthData != null) {
            JsonObject authData = new JsonObject();
            // Each auth data entry becomes a string property, so {k: v} becomes {"k":"v"}, nested
            // under AUTH_DATA beside SCHEME.
            for (Map.Entry<String, String> entry : userAuthData.getAuthData().entrySet()) {
                authData.addProperty(entry.getKey(), entry.getValue());
            }
            JsonObject data = new JsonObject();
            data.addProperty(MslFraming.SCHEME, userAuthData.getScheme());
            data.add(MslFraming.AUTH_DATA, authData);
            // userId may be null here when the callback names no user but auth data is set; Gson
            // then writes it as JSON null.
            header.addProperty(MslFraming.USER_ID, userId);
            header.add(MslFraming.USER_AUTH_DATA, data);
        }
    }

    @Override
    public void readHeader(JsonObject header) throws MslException {
        if (header.has(MslFraming.MASTER_TOKEN)) {
            // Each response carrying a master token replaces the stored one.
            config.getStore().setMasterToken(new com.netflix.msl.h.MasterToken(header.get(MslFraming.MASTER_TOKEN).getAsLong()));
        }
        String userId = config.getCallback().BuildConfig();
        // When the callback gives no current user, a received user id token is not stored, since
        // there is no id to file it under.
        if (header.has(MslFraming.USER_ID_TOKEN) && userId != null) {
            config.getStore().Cache$Entry(userId, new UserIdToken(header.get(MslFraming.USER_ID_TOKEN).getAsString()));
        }
    }

    @Override
    public void onDelivered(Request url, InputStream response) {
        // The listener is optional; without one, the response stream is left untouched here.
        if (deliveryListener != null) {
            deliveryListener.onDelivered(url, response);
        }
    }

    public static final class Builder {
        /**
         * Every setter writes into this one instance and build returns it as is, so setters called
         * after build still change the built context.
         */
        private final ClientMessageContext context = new ClientMessageContext();

        public Builder setUserAuthData(UserAuthenticationData userAuthData) {
            context.userAuthData = userAuthData;
            return this;
        }

        public Builder setConfig(AbstractMslClient config) {
            context.config = config;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            context.payload = payload;
            return this;
        }

        public Builder setDestination(String destination) {
            context.destination = destination;
            return this;
        }

        public Builder setNonReplayable(Boolean nonReplayable) {
            context.nonReplayable = nonReplayable;
            return this;
        }

        public Builder setIdentity(MessageIdentity identity) {
            context.identity = identity;
            return this;
        }

        public Builder setContextAvailable(Boolean contextAvailable) {
            context.contextAvailable = contextAvailable;
            return this;
        }

        public Builder setAllowRetry(Boolean allowRetry) {
            context.allowRetry = allowRetry;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            context.encrypted = encrypted;
            return this;
        }

        public Builder setIntegrityProtected(boolean integrityProtected) {
            context.integrityProtected = integrityProtected;
            return this;
        }

        public Builder setDeliveryListener(DeliveryListener deliveryListener) {
            context.deliveryListener = deliveryListener;
            return this;
        }

        public ClientMessageContext build() {
            return context;
        }
    }
}
