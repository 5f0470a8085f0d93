package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * Stand-in for TinkerPatch's loader entry, which no registry here serves: no Tinker loader starts
 * this app, so there is no ApplicationLike to hand out.
 */
public class TinkerPatchApplicationLike {
    /** Always null: the app is not started through a Tinker loader. */
    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
