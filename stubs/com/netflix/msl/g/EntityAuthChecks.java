// Part of the stand-in for the maker's MSL core library: where the client registers its entity
// authentication check. The plain framing (com.netflix.msl.MslFraming) authenticates no entity, so the
// check is only kept.
package com.netflix.msl.g;

public final class EntityAuthChecks {
    private static volatile EntityAuthCheck check;

    private EntityAuthChecks() {
    }

    public static void register(EntityAuthCheck entityAuthCheck) {
        check = entityAuthCheck;
    }
}
