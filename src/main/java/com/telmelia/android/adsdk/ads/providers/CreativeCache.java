/*
 * Returns a local file for an offer's creative, reusing a copy in the app cache directory when one
 * exists and otherwise streaming it through the AdLoader and saving it with FileSaver. It runs on
 * the worker thread, and each failure is logged and returns null so that the caller can drop the
 * ad.
 */
package com.telmelia.android.adsdk.ads.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.telmelia.android.adsdk.ads.log.Logger;
import com.telmelia.android.adsdk.ads.providers.models.AdLoader;
import com.telmelia.android.adsdk.ads.providers.models.Offer;
import com.telmelia.android.adsdk.ads.providers.models.StreamResponse;
import com.telmelia.android.adsdk.ads.utils.FileSaver;

import java.io.File;

final class CreativeCache {
    @NonNull
    private final AdLoader downloader;

    CreativeCache(@NonNull AdLoader downloader) {
        this.downloader = downloader;
    }

    @WorkerThread
    @Nullable
    final File getCachedCreative(@NonNull Context ctx, @NonNull Offer offer) {
        String bannerUrl = offer.bannerUrl;
        if (TextUtils.isEmpty(bannerUrl)) return null;
        String filename = offer.bannerUrl.replaceAll("[^a-zA-Z0-9.\\-]", "_");
        File localFile = new File(ctx.getCacheDir(), filename);
        // A readable regular file found here skips the network entirely.
        if (localFile.exists() && localFile.canRead() && localFile.isFile()) {
            return localFile;
        }
        StreamResponse fileInfo = downloader.openStream(bannerUrl);
        if (fileInfo == null) {
            Logger.logError("error downloading creative, url=" + bannerUrl + ", offer=" + offer);
            return null;
        }
        Logger.logInfo("starting creative download from url=" + bannerUrl);
        // FileSaver receives the stream together with its reported length; a false return is
        // treated as a failed download.
        boolean isFileSaved = FileSaver.save(fileInfo.stream, fileInfo.length, localFile);
        if (!isFileSaved) {
            Logger.logError("error saving fetched creative, url=" + bannerUrl + ", offer=" + offer);
            return null;
        }
        return localFile;
    }
}
