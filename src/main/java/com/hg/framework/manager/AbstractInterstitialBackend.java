/*
 * Shared request, timeout and show logic for interstitial ad backends. Subclasses supply
 * hasInterstitialReady, doRequestInterstitial and doShowInterstitial, and report results through
 * onInterstitialReceived and onInterstitialFailed. requestInterstitial marks a request as pending
 * and asks the subclass. For an asynchronous request it posts a timeout on the Handler created in
 * init, so init must run before any request. The pending flag lets each request end in at most one
 * received or failed event, whichever of the callback or the timeout comes first. Showing requires
 * both the ready flag and the subclass check.
 */
package com.hg.framework.manager;

import android.os.Handler;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

public abstract class AbstractInterstitialBackend implements InterstitialBackend {

    // ===========================================================
    // Fields
    // ===========================================================
    
    protected String mModuleIdentifier;
    protected String mLogTag;
    protected boolean mEnableDebugLogs;
    
    /**
     * Set only when a received callback arrives for a pending request. It is cleared on failure,
     * on timeout, on a request that finds no ready ad, and on show.
     */
    protected boolean mHasInterstitialReady;
    protected float mRequestTimeout; // Is in seconds
    /**
     * True from the moment requestInterstitial asks the subclass until the first result. Any
     * callback after that finds it false and fires nothing.
     */
    protected boolean mHasPendingRequest;

    /**
     * Tracks whether requestTimeoutTask is posted, so the callbacks know they must remove it.
     */
    private boolean timeoutScheduled = false;

    // ===========================================================
    // Constructors
    // ===========================================================

    public AbstractInterstitialBackend(String moduleIdentifier, HashMap<String, String> parameters) {
        this.mModuleIdentifier = moduleIdentifier;
        // Defaults only. The parameters map is not read here.
        this.mLogTag = "";
        this.mEnableDebugLogs = false;
        this.mHasInterstitialReady = false;
        this.mRequestTimeout = 20.0f; // Default timeout is 20 seconds
        this.mHasPendingRequest = false;
        this.timeoutScheduled = false;
    }

    // ===========================================================
    // Methods
    // ===========================================================    

    private void notifyInterstitialReceived() {
        // A reward of 0 means a plain interstitial. Any other value fires the rewarded event, and
        // negative values are clamped to 0, so -5 fires a rewarded event with 0.
        int reward = this.getInterstitialReward();
        if (reward == 0) {
            InterstitialManager.fireOnInterstitialReceived(this.mModuleIdentifier);
        } else {
            if (reward < 0) {
                reward = 0;
            }
            
            InterstitialManager.fireOnRewardedInterstitialReceived(this.mModuleIdentifier, reward);
        }
    }

    private Handler mainHandler;
    
    @Override
    public void init() {
        // new Handler() binds to the calling thread's looper, so timeouts run on the thread that
        // called init.
        this.mainHandler = new Handler();
    }
    
    /**
     * Runs when no result arrived in time and ends the request as a network failure. A late
     * received callback then finds no pending request and fires nothing.
     */
    private Runnable requestTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(new StringBuffer()
                        .append(mLogTag).append("(").append(mModuleIdentifier).append("): cancelRequest()\n")
                        .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                        .toString());
            }
            
            timeoutScheduled = false;
            mHasInterstitialReady = false;
            if (mHasPendingRequest) {
                mHasPendingRequest = false;
                
                InterstitialManager.fireOnFailedToReceiveInterstitial(mModuleIdentifier, InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NETWORK);
            }
        }
    };
    
    /**
     * Cancels the posted timeout and clears the flag. Each caller checks timeoutScheduled before
     * running it.
     */
    private Runnable removeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(requestTimeoutTask);
            timeoutScheduled = false;
        }
    };
    
    protected void onInterstitialFailed(InterstitialManager.InterstitialErrors error) {
        // Request seems to have failed
        
        if (this.timeoutScheduled) {
            // Removing the timeout runs directly here, as in requestInterstitial, so a removal can't
            // be left queued to cancel the timeout of a later request.
            this.removeTimeoutTask.run();
        }
        
        // The ready flag is cleared even with no pending request, so an ad that fails after it was
        // received can no longer be shown.
        this.mHasInterstitialReady = false;
        if (mHasPendingRequest) {
            mHasPendingRequest = false;
            
            // Interstitial failed, but we are waiting -> Fire event
            InterstitialManager.fireOnFailedToReceiveInterstitial(this.mModuleIdentifier, error);
        }
    }
    
    protected void onInterstitialReceived() {
        // Interstitial is ready now
        
        if (this.timeoutScheduled) {
            this.removeTimeoutTask.run();
        }
        
        // A result with no pending request is dropped. mHasInterstitialReady stays false, so the
        // ad is not offered until it is requested again.
        if (mHasPendingRequest) {
            mHasPendingRequest = false;
            
            this.mHasInterstitialReady = true;
            
            // Interstitial is ready, and we are waiting -> Fire event
            this.notifyInterstitialReceived();
        }
    }
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void dispose() {
        
    }

    @Override
    public boolean isInterstitialReady() {        
        if (this.mEnableDebugLogs) {
            FrameworkWrapper.logDebug(new StringBuffer()
                    .append(this.mLogTag).append("(").append(this.mModuleIdentifier).append("): isInterstitialReady()\n")
                    .append("    Has Interstitial: ").append((this.mHasInterstitialReady) ? "Yes" : "No").append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        // The base flag and the subclass must both report ready. The subclass reporting ready on
        // its own is not enough.
        return (this.mHasInterstitialReady && this.hasInterstitialReady());
    }
    
    /**
     * Override to return a reward amount. Returning 0 keeps the plain received event.
     */
    protected int getInterstitialReward() {
        return 0;
    }
    
    protected abstract boolean hasInterstitialReady();
    
    protected abstract InterstitialManager.InterstitialRequestStatus doRequestInterstitial();
    
    @Override
    public void requestInterstitial() {
        if (this.mEnableDebugLogs) {
            FrameworkWrapper.logDebug(new StringBuffer()
                    .append(this.mLogTag).append("(").append(this.mModuleIdentifier).append("): requestInterstitial()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        if (this.mHasPendingRequest) {
            // Request is already in progress -> ignore
            return;
        }
        
        // Request interstitial from backend
        if (this.timeoutScheduled) {
            // Stop pending timeout
            this.removeTimeoutTask.run();
        }
        
        // An ad that was already received is reported again without a new backend request.
        if (this.mHasInterstitialReady && this.hasInterstitialReady()) {
            // Interstitial ready
            this.notifyInterstitialReceived();
        } else {
            this.mHasInterstitialReady = false;
            
            // Schedule new request
            this.mHasPendingRequest = true;
            // Pending is set before the call so that a received or failed callback made from
            // inside doRequestInterstitial can resolve the request. For that reason the
            // INTERSTITIAL_REQUESTED case checks the flag again before posting a timeout.
            InterstitialManager.InterstitialRequestStatus status = this.doRequestInterstitial();
            switch (status) {
            case INTERSTITIAL_REQUESTED:
                if (this.mHasPendingRequest) {
                    // Timeout in milliseconds: the default of 20.0 seconds gives 20000.
                    this.mainHandler.postDelayed(this.requestTimeoutTask, (long)(this.mRequestTimeout * 1000f));
                    this.timeoutScheduled = true;
                }
                break;
                
            case INTERSTITIAL_AVAILABLE:
                // Runs while pending is still true, so the ready flag is set and the received
                // event fires.
                this.onInterstitialReceived();
                break;
                
            case INTERSTITIAL_FAILED:
                this.mHasPendingRequest = false;
                InterstitialManager.fireOnFailedToReceiveInterstitial(this.mModuleIdentifier, InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_UNKNOWN);
                break;
                
            // Any other status leaves the request pending with no timeout posted.
            default:
                break;
            }
        }
    }
    
    protected abstract boolean doShowInterstitial();
    
    @Override
    public void showInterstitial() {
        if (this.mEnableDebugLogs) {
            FrameworkWrapper.logDebug(new StringBuffer()
                    .append(this.mLogTag).append("(").append(this.mModuleIdentifier).append("): showInterstitial()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        if (this.mHasInterstitialReady && this.hasInterstitialReady()) {
            // The flag is cleared before showing so the same ad is not shown twice. A failed
            // doShowInterstitial fires the dismissed event, as when nothing can be shown.
            this.mHasInterstitialReady = false;
            if (!this.doShowInterstitial()) {
                InterstitialManager.fireOnInterstitialDismissed(this.mModuleIdentifier);
            }
        } else {
            // Cannot show interstitial -> close UI
            InterstitialManager.fireOnInterstitialDismissed(this.mModuleIdentifier);
        }
    }

}
