// Part of the stand-in for the maker's MSL core library: the plain message framing (no crypto) that the
// replacement core writes and reads, and that a backend stand-in reads and answers in.
//
// One message is one UTF-8 JSON object, the whole body of an HTTP request or response:
//   message:  {"header": {...}, "payload": "<base64 of the application data>"}
//   error:    {"errorheader": {"messageid": n, "errorcode": n, "internalcode": n, "errormsg": "..."}}
// A request header holds:
//   messageid (a random number below 2^53) and sender (the entity identity, the ESN): written by the core;
//   recipient, nonreplayable, encrypted, integrityprotected, contextavailable, allowretry: the flags the
//     client's message context sets (carried only, no side acts on them);
//   userid with useridtoken (a token the server issued for that user) or else userauthdata
//     {"scheme": "...", "authdata": {"name": "value", ...}}; mastertoken (a number the server issued for
//     the entity), when the client holds one.
// A response header holds messageid (the request's; an error header too), and may hold useridtoken (the
// client keeps it for the request's user) and mastertoken (the client keeps it for the entity).
package com.netflix.msl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class MslFraming {
    public static final String HEADER = "header";
    public static final String ERROR_HEADER = "errorheader";
    public static final String PAYLOAD = "payload";

    public static final String MESSAGE_ID = "messageid";
    public static final String SENDER = "sender";
    public static final String RECIPIENT = "recipient";
    public static final String NON_REPLAYABLE = "nonreplayable";
    public static final String ENCRYPTED = "encrypted";
    public static final String INTEGRITY_PROTECTED = "integrityprotected";
    public static final String CONTEXT_AVAILABLE = "contextavailable";
    public static final String ALLOW_RETRY = "allowretry";
    public static final String USER_ID = "userid";
    public static final String USER_ID_TOKEN = "useridtoken";
    public static final String USER_AUTH_DATA = "userauthdata";
    public static final String SCHEME = "scheme";
    public static final String AUTH_DATA = "authdata";
    public static final String MASTER_TOKEN = "mastertoken";

    public static final String ERROR_CODE = "errorcode";
    public static final String INTERNAL_CODE = "internalcode";
    public static final String ERROR_MESSAGE = "errormsg";

    private MslFraming() {
    }

    /** @return the bytes of a message with this header and payload. */
    public static byte[] write(JsonObject header, byte[] payload) {
        JsonObject message = new JsonObject();
        message.add(HEADER, header);
        message.addProperty(PAYLOAD, Base64.getEncoder().encodeToString(payload != null ? payload : new byte[0]));
        return message.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** @return the bytes of an error message answering the message messageId. */
    public static byte[] writeError(long messageId, int errorCode, int internalCode, String errorMessage) {
        JsonObject error = new JsonObject();
        error.addProperty(MESSAGE_ID, messageId);
        error.addProperty(ERROR_CODE, errorCode);
        error.addProperty(INTERNAL_CODE, internalCode);
        error.addProperty(ERROR_MESSAGE, errorMessage);
        JsonObject message = new JsonObject();
        message.add(ERROR_HEADER, error);
        return message.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads one whole message.
     *
     * @return the message: header() or errorHeader() is set, and payload() reads its data.
     * @throws MslException if the bytes are no message of this framing.
     */
    public static JsonObject read(InputStream in) throws IOException, MslException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        try {
            JsonObject message = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
            JsonObject header = header(message);
            JsonObject error = errorHeader(message);
            if ((header == null) == (error == null) || !(header != null ? header : error).has(MESSAGE_ID)) {
                throw new MslException("Message has no header or no message id");
            }
            return message;
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new MslException("Malformed message", e);
        }
    }

    public static JsonObject header(JsonObject message) {
        return message.has(HEADER) ? message.getAsJsonObject(HEADER) : null;
    }

    public static JsonObject errorHeader(JsonObject message) {
        return message.has(ERROR_HEADER) ? message.getAsJsonObject(ERROR_HEADER) : null;
    }

    /** @return the message's application data (empty for an error message). */
    public static byte[] payload(JsonObject message) {
        JsonElement payload = message.get(PAYLOAD);
        return payload != null ? Base64.getDecoder().decode(payload.getAsString()) : new byte[0];
    }
}
