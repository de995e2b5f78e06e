/*
 * Holds the fixed product identifier lists used by billing: eighteen one-time products in
 * inAppProductIds, one subscription in subscriptionIds, and managedProductIds, which lists the
 * same eighteen identifiers in the same order as inAppProductIds.
 */
package com.alnelix.app.billing.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ProductIds {
    /**
     * Guava ImmutableList, so add, remove or set on this public list throws
     * UnsupportedOperationException instead of changing the catalog.
     */
    public static final List<String> inAppProductIds = ImmutableList.of(
            "first_pack_1.5.0",
            "festival_pack",
            "growth_pack",
            "advance_pack",
            "chest_pack",
            "diamond_pack",
            "gold_coin_pack",
            "ghost_pack",
            "ghost_pack_fes",
            "pile_of_gems",
            "heap_of_gems",
            "bucket_of_gems",
            "barrel_of_gems",
            "chest_of_gems",
            "cart_of_gems",
            "all_ads_remove",
            "legend_pass",
            "legend_pass_luxury"
    );

    /**
     * A single entry; subscription identifiers are kept apart from the one-time products above.
     */
    public static final List<String> subscriptionIds = ImmutableList.of(
            "vip_monthly"
    );

    public static final List<String> managedProductIds = ImmutableList.of(
            "first_pack_1.5.0",
            "festival_pack",
            "growth_pack",
            "advance_pack",
            "chest_pack",
            "diamond_pack",
            "gold_coin_pack",
            "ghost_pack",
            "ghost_pack_fes",
            "pile_of_gems",
            "heap_of_gems",
            "bucket_of_gems",
            "barrel_of_gems",
            "chest_of_gems",
            "cart_of_gems",
            "all_ads_remove",
            "legend_pass",
            "legend_pass_luxury"
    );
}
