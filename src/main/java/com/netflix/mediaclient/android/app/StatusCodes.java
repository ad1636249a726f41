/*
 * Exposes a fixed StatusCodeHolder for each listed code as interface constants, read as
 * StatusCodes.OK and so on. The fields are initialized top to bottom when the interface is first
 * initialized. Most call the StatusCodeHolder constructor directly, and nine call a static helper
 * below whose return value the field stores. Because all of this runs in static initialization, an
 * exception from any constructor fails the whole interface: the first access throws
 * ExceptionInInitializerError and later accesses throw NoClassDefFoundError.
 */
package com.netflix.mediaclient.android.app;

import com.netflix.mediaclient.StatusCode;

/**
 * Shared status instances, one per status code.
 */
public interface StatusCodes {
    /**
     * Each field name matches the StatusCode constant its holder wraps, so the shared status for a
     * code is the field of the same name. Initializers run in textual order, so OK exists before
     * any helper runs.
     */
    public static final StatusCodeHolder OK = new StatusCodeHolder(StatusCode.OK);
    /**
     * The first field filled by a helper; createUnknown runs right here during initialization,
     * after OK and before NO_CONNECTIVITY.
     */
    public static final StatusCodeHolder UNKNOWN = createUnknown();
    public static final StatusCodeHolder NO_CONNECTIVITY = new StatusCodeHolder(StatusCode.NO_CONNECTIVITY);
    public static final StatusCodeHolder INIT_SERVICE_TIMEOUT = new StatusCodeHolder(StatusCode.INIT_SERVICE_TIMEOUT);
    /**
     * Holds the holder that createNotSupportedCrypto returns, whose code has the same name as this
     * field.
     */
    public static final StatusCodeHolder MSL_FAILED_TO_CREATE_CLIENT_NOT_SUPPORTED_CRYPTO = createNotSupportedCrypto();
    public static final StatusCodeHolder MSL_FAILED_TO_CREATE_CLIENT_ON_APPBOOT = new StatusCodeHolder(StatusCode.MSL_FAILED_TO_CREATE_CLIENT_ON_APPBOOT);
    public static final StatusCodeHolder MSL_FAILED_TO_CREATE_CLIENT = new StatusCodeHolder(StatusCode.MSL_FAILED_TO_CREATE_CLIENT);
    public static final StatusCodeHolder MSL_APPBOOT_RETRY_MAX_REACHED = new StatusCodeHolder(StatusCode.MSL_APPBOOT_RETRY_MAX_REACHED);
    public static final StatusCodeHolder DRM_FAILURE_GOOGLE_CDM_PROVISIONING_DENIED = new StatusCodeHolder(StatusCode.DRM_FAILURE_GOOGLE_CDM_PROVISIONING_DENIED);
    public static final StatusCodeHolder DRM_FAILURE_GOOGLE_DECLINED_PROVISIONING = new StatusCodeHolder(StatusCode.DRM_FAILURE_GOOGLE_DECLINED_PROVISIONING);
    public static final StatusCodeHolder DRM_FAILURE_CDM_FAILED_TO_PROVIDE_PROVISION_RESPONSE = new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_FAILED_TO_PROVIDE_PROVISION_RESPONSE);
    public static final StatusCodeHolder DRM_FAILURE_CDM_PROVISIONING_EMPTY = new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_PROVISIONING_EMPTY);
    public static final StatusCodeHolder DRM_FAILURE_CDM_PROVISIONING = new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_PROVISIONING);
    public static final StatusCodeHolder DRM_FAILURE_CDM_GENERIC_ERROR = new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_GENERIC_ERROR);
    /**
     * createBlacklistedDeviceFailback runs in the middle of the sequence, after the fields above
     * have already been assigned.
     */
    public static final StatusCodeHolder MSL_BLACKLISTED_DEVICE_FAILBACK = createBlacklistedDeviceFailback();
    public static final StatusCodeHolder MSL_BLACKLISTED_DEVICE_FATAL = new StatusCodeHolder(StatusCode.MSL_BLACKLISTED_DEVICE_FATAL);
    public static final StatusCodeHolder MSL_BAD_CHALLENGE = new StatusCodeHolder(StatusCode.MSL_BAD_CHALLENGE);
    public static final StatusCodeHolder WIDEVINE_L1_ALL_ZEROS_SIGNATURE_CHALLENGE = new StatusCodeHolder(StatusCode.WIDEVINE_L1_ALL_ZEROS_SIGNATURE_CHALLENGE);
    public static final StatusCodeHolder DRM_FAILURE_MEDIADRM_STATE_EXCEPTION = new StatusCodeHolder(StatusCode.DRM_FAILURE_MEDIADRM_STATE_EXCEPTION);
    public static final StatusCodeHolder WIDEVINE_PLUGIN_IN_BAD_STATE = createWidevinePluginInBadState();
    public static final StatusCodeHolder MSL_LEGACY_CRYPTO = new StatusCodeHolder(StatusCode.MSL_LEGACY_CRYPTO);
    public static final StatusCodeHolder INTERNAL_ERROR = new StatusCodeHolder(StatusCode.INTERNAL_ERROR);
    public static final StatusCodeHolder INIT_FAILED = new StatusCodeHolder(StatusCode.INIT_FAILED);
    public static final StatusCodeHolder PRIMARY_PROFILE_NOT_FOUND = createPrimaryProfileNotFound();
    public static final StatusCodeHolder MSL_LEGACY_CRYPTO_BUT_USED_WIDEVINE_BEFORE = new StatusCodeHolder(StatusCode.MSL_LEGACY_CRYPTO_BUT_USED_WIDEVINE_BEFORE);
    public static final StatusCodeHolder ESN_MIGRATION_NO_CONNECTIVITY = new StatusCodeHolder(StatusCode.ESN_MIGRATION_NO_CONNECTIVITY);
    public static final StatusCodeHolder FATAL_CONFIG_DOWNLOAD_FAILED = createFatalConfigDownloadFailed();
    public static final StatusCodeHolder FATAL_CONFIG_BLACKLISTED = new StatusCodeHolder(StatusCode.FATAL_CONFIG_BLACKLISTED);
    public static final StatusCodeHolder PASSPORT_NOT_AVAILABLE = createPassportNotAvailable();
    public static final StatusCodeHolder PASSPORT_INVALID = new StatusCodeHolder(StatusCode.PASSPORT_INVALID);
    public static final StatusCodeHolder PROFILE_ACCESS_PIN_NOT_SUPPLIED = new StatusCodeHolder(StatusCode.PROFILE_ACCESS_PIN_NOT_SUPPLIED);
    public static final StatusCodeHolder PROFILE_ACCESS_PIN_INCORRECT = new StatusCodeHolder(StatusCode.PROFILE_ACCESS_PIN_INCORRECT);
    public static final StatusCodeHolder UNEXPECTED_INTERNAL_FAILURE = new StatusCodeHolder(StatusCode.UNEXPECTED_INTERNAL_FAILURE);
    public static final StatusCodeHolder FAILED_TO_SET_PASSPORT_IN_RESPONSE_HEADER = new StatusCodeHolder(StatusCode.FAILED_TO_SET_PASSPORT_IN_RESPONSE_HEADER);
    public static final StatusCodeHolder CUSTOMER_LOOKUP_FAILURE = new StatusCodeHolder(StatusCode.CUSTOMER_LOOKUP_FAILURE);
    public static final StatusCodeHolder CUSTOMER_NOT_FOUND = new StatusCodeHolder(StatusCode.CUSTOMER_NOT_FOUND);
    public static final StatusCodeHolder GAMER_PROFILE_ID_CREATION_FAILURE = new StatusCodeHolder(StatusCode.GAMER_PROFILE_ID_CREATION_FAILURE);
    public static final StatusCodeHolder GAMER_PROFILE_GUID_MISSING_IN_SUBSCRIBER_RECORD = new StatusCodeHolder(StatusCode.GAMER_PROFILE_GUID_MISSING_IN_SUBSCRIBER_RECORD);
    public static final StatusCodeHolder MSL_SWITCH_PROFILE_FAILED = new StatusCodeHolder(StatusCode.MSL_SWITCH_PROFILE_FAILED);
    public static final StatusCodeHolder MSL_LOGOUT_FAILED = new StatusCodeHolder(StatusCode.MSL_LOGOUT_FAILED);
    public static final StatusCodeHolder MSL_LOGOUT_USERAGENT_NOT_INITIALIZED = createLogoutUserAgentNotInitialized();
    public static final StatusCodeHolder SECURE_STORE_FAILED_TO_INIT = new StatusCodeHolder(StatusCode.SECURE_STORE_FAILED_TO_INIT);
    public static final StatusCodeHolder NGP_PROFILE_SWITCH_AUTHENTICATION_ERROR = new StatusCodeHolder(StatusCode.NGP_PROFILE_SWITCH_AUTHENTICATION_ERROR);
    public static final StatusCodeHolder NGP_PLATFORM_NOT_CREATED = new StatusCodeHolder(StatusCode.NGP_PLATFORM_NOT_CREATED);
    public static final StatusCodeHolder USER_SIGNIN_THROTTLED = new StatusCodeHolder(StatusCode.USER_SIGNIN_THROTTLED);
    public static final StatusCodeHolder USER_SIGNIN_FAILURE_DEFAULT = new StatusCodeHolder(StatusCode.USER_SIGNIN_FAILURE_DEFAULT);
    public static final StatusCodeHolder USER_SIGNIN_FAILURE_INACTIVE_SUBSCRIPTION = new StatusCodeHolder(StatusCode.USER_SIGNIN_FAILURE_INACTIVE_SUBSCRIPTION);
    public static final StatusCodeHolder USER_SIGNIN_FAILURE_INCORRECT_PASSWORD = new StatusCodeHolder(StatusCode.USER_SIGNIN_FAILURE_INCORRECT_PASSWORD);
    public static final StatusCodeHolder USER_SIGNIN_FAILURE_INCORRECT_USER_LOGIN_ID = new StatusCodeHolder(StatusCode.USER_SIGNIN_FAILURE_INCORRECT_USER_LOGIN_ID);
    public static final StatusCodeHolder USER_SIGNIN_FAILURE_INELIGIBLE = new StatusCodeHolder(StatusCode.USER_SIGNIN_FAILURE_INELIGIBLE);
    public static final StatusCodeHolder NGP_LOGIN_INCORRECT_PHONE_NUMBER = new StatusCodeHolder(StatusCode.NGP_LOGIN_INCORRECT_PHONE_NUMBER);
    public static final StatusCodeHolder NGP_LOGIN_UNKNOWN_ERROR = new StatusCodeHolder(StatusCode.NGP_LOGIN_UNKNOWN_ERROR);
    public static final StatusCodeHolder NGP_OFFLINE_TOKEN_EXPIRED = new StatusCodeHolder(StatusCode.NGP_OFFLINE_TOKEN_EXPIRED);
    public static final StatusCodeHolder NGP_ACCESS_APP_UPDATE_REQUIRED = new StatusCodeHolder(StatusCode.NGP_ACCESS_APP_UPDATE_REQUIRED);
    public static final StatusCodeHolder CREATE_SSO_TOKEN_FAILURE = new StatusCodeHolder(StatusCode.CREATE_SSO_TOKEN_FAILURE);
    public static final StatusCodeHolder RENEW_SSO_TOKEN_FAILURE = new StatusCodeHolder(StatusCode.RENEW_SSO_TOKEN_FAILURE);
    public static final StatusCodeHolder SIGNIN_NO_SSO_TOKEN = new StatusCodeHolder(StatusCode.SIGNIN_NO_SSO_TOKEN);
    public static final StatusCodeHolder CONSUME_SSO_TOKEN_FAILURE = new StatusCodeHolder(StatusCode.CONSUME_SSO_TOKEN_FAILURE);
    /**
     * The last initializer; once it finishes, every field here holds a non-null holder, since each
     * is assigned the result of a constructor call.
     */
    public static final StatusCodeHolder NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA = createLoginConfigResponseMissingData();

    // The helpers below also build statuses for other codes that are not kept.
    static StatusCodeHolder createUnknown() {
        // Static interface methods without a modifier are implicitly public, so code outside the
        // package can call these helpers, and each call builds new holders.
        new StatusCodeHolder(StatusCode.OBSOLETE_APP_VERSION);
        new StatusCodeHolder(StatusCode.FORCED_TESTING_ERROR);
        // This is the holder UNKNOWN stores; a later call returns a different object, so an ==
        // test against StatusCodes.UNKNOWN would be false for it.
        return new StatusCodeHolder(StatusCode.UNKNOWN);
    }

    /**
     * Called in this interface only from the MSL_FAILED_TO_CREATE_CLIENT_NOT_SUPPORTED_CRYPTO
     * initializer; its return value is what that field holds.
     */
    static StatusCodeHolder createNotSupportedCrypto() {
        new StatusCodeHolder(StatusCode.FATAL_ESN_BASED_CONFIG_DOWNLOAD_FAILED);
        new StatusCodeHolder(StatusCode.INT_ERR_CB_NULL);
        return new StatusCodeHolder(StatusCode.MSL_FAILED_TO_CREATE_CLIENT_NOT_SUPPORTED_CRYPTO);
    }

    /**
     * Every constructor call in here runs during initialization, so a failure in any of them, not
     * only in the returned one, aborts initialization of the interface.
     */
    static StatusCodeHolder createBlacklistedDeviceFailback() {
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_NOT_PROVISIONED);
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_SERVER_DENIED);
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_EXCEPTION);
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_KEY_SET_EMPTY);
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_RESOURCE_BUSY);
        new StatusCodeHolder(StatusCode.DRM_FAILURE_CDM_LICENSE_EMPTY);
        return new StatusCodeHolder(StatusCode.MSL_BLACKLISTED_DEVICE_FAILBACK);
    }

    /**
     * Runs while WIDEVINE_PLUGIN_IN_BAD_STATE is initialized, after
     * DRM_FAILURE_MEDIADRM_STATE_EXCEPTION and before MSL_LEGACY_CRYPTO.
     */
    static StatusCodeHolder createWidevinePluginInBadState() {
        new StatusCodeHolder(StatusCode.DRM_FAILURE_MEDIADRM_RESET);
        return new StatusCodeHolder(StatusCode.WIDEVINE_PLUGIN_IN_BAD_STATE);
    }

    /**
     * Runs while PRIMARY_PROFILE_NOT_FOUND is initialized, after INIT_FAILED; a field declared
     * later would still be null if read at this point.
     */
    static StatusCodeHolder createPrimaryProfileNotFound() {
        new StatusCodeHolder(StatusCode.INT_ERR_RESOURCE_URL_NULL);
        new StatusCodeHolder(StatusCode.INT_ERR_SERVICE_DISCONNECTED);
        return new StatusCodeHolder(StatusCode.PRIMARY_PROFILE_NOT_FOUND);
    }

    /**
     * Supplies FATAL_CONFIG_DOWNLOAD_FAILED; FATAL_CONFIG_BLACKLISTED is built directly right
     * after this returns.
     */
    static StatusCodeHolder createFatalConfigDownloadFailed() {
        new StatusCodeHolder(StatusCode.API_REQUEST_UNSUCCESSFUL);
        return new StatusCodeHolder(StatusCode.FATAL_CONFIG_DOWNLOAD_FAILED);
    }

    /**
     * Returns the holder for PASSPORT_NOT_AVAILABLE, evaluated just before PASSPORT_INVALID.
     */
    static StatusCodeHolder createPassportNotAvailable() {
        new StatusCodeHolder(StatusCode.UNABLE_TO_GET_DEVICE_ID);
        return new StatusCodeHolder(StatusCode.PASSPORT_NOT_AVAILABLE);
    }

    /**
     * Supplies MSL_LOGOUT_USERAGENT_NOT_INITIALIZED, which follows MSL_LOGOUT_FAILED in the
     * initialization sequence.
     */
    static StatusCodeHolder createLogoutUserAgentNotInitialized() {
        new StatusCodeHolder(StatusCode.MSL_LOGOUT_ALREADY_IN_PROGRESS);
        return new StatusCodeHolder(StatusCode.MSL_LOGOUT_USERAGENT_NOT_INITIALIZED);
    }

    /**
     * The last helper to run, as the interface's final field initializer.
     */
    static StatusCodeHolder createLoginConfigResponseMissingData() {
        new StatusCodeHolder(StatusCode.NGP_LOGIN_CONFIG_BAD_RESPONSE);
        return new StatusCodeHolder(StatusCode.NGP_LOGIN_CONFIG_RESPONSE_MISSING_DATA);
    }
}
