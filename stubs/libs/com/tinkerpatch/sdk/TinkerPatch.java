package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * Stand-in for the TinkerPatch SDK, which no registry here serves. There is no patch server here,
 * so no patch is ever fetched or loaded: the settings are accepted and change nothing.
 */
public class TinkerPatch {
    private static TinkerPatch sInstance;

    public static TinkerPatch init(ApplicationLike applicationLike) {
        if (sInstance == null) {
            sInstance = new TinkerPatch();
        }
        return sInstance;
    }

    public static TinkerPatch with() {
        return sInstance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    /** 0: no patch is loaded. */
    public int getPatchVersion() {
        return 0;
    }

    /** No patch server: nothing to fetch or poll. */
    public void fetchPatchUpdateAndPollWithInterval() {
    }
}
