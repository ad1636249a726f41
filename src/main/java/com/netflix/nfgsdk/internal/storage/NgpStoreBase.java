/*
 * Base for NGP stores. It owns the thread pool that reads and writes run on, and the discovery of
 * provider URIs. Subclasses and StoreTask reach these through the protected executor,
 * clientContext and findProviderUris. Discovery runs again on every call, so a provider installed
 * or revoked between calls is seen by the next call.
 */
package com.netflix.nfgsdk.internal.storage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class NgpStoreBase implements NgpStoreApi {
    /**
     * Core threads follow the processor count clamped to 2..32: 1 processor gives 2, 8 give 8, and
     * 64 give 32. The maximum is four times that, capped at 32, so 4 processors give 16 and 8 give
     * 32.
     */
    private static final int corePoolSize = Math.max(Math.min(Runtime.getRuntime().availableProcessors(), 32), 2);
    private static final int maxPoolSize = Math.min(corePoolSize << 2, 32);
    /**
     * The queue is unbounded, so execute never rejects a task for lack of room. Tasks wait here
     * while the core threads are busy.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    protected final ExecutorService executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS, this.workQueue);
    protected final PlatformClientContext clientContext;
    private final AgentRegistry serviceRegistry;

    public NgpStoreBase(PlatformClientContext ngpClientContext, AgentRegistry serviceRegistry) {
        this.clientContext = ngpClientContext;
        this.serviceRegistry = serviceRegistry;
    }

    // Discovers NGP store providers and returns their URIs, skipping those excluded by configuration.
    protected final List<Uri> findProviderUris() {
        ConfigurationAgent configurationAgent = this.serviceRegistry.getAgentByClass(ConfigurationAgent.class);
        PackageManager packageManager = this.clientContext.getContext().getPackageManager();
        List<String> providers = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction("com.netflix.android.action.ngpdiscover");
        // Only providers that answer the discovery action are found. Entries without provider info
        // or a package name are dropped.
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
            if (!(resolveInfo == null || resolveInfo.providerInfo == null || resolveInfo.providerInfo.packageName == null)) {
                providers.add(resolveInfo.providerInfo.packageName);
            }
        }
        // A package the configuration lists as revoked is left out, even when its provider answers
        // discovery.
        Collection<String> excludedProviders = configurationAgent.getRevokedPackages();
        List<Uri> uris = new ArrayList<>();
        for (String contentProvider : providers) {
            if (!excludedProviders.contains(contentProvider)) {
                uris.add(Uri.parse("content://" + contentProvider + "/ngp/ngpstore"));
            }
        }
        // The list keeps PackageManager's order, which decides which provider a read asks first.
        // Callers cannot modify the list.
        return Collections.unmodifiableList(uris);
    }
}
