/*
 * Lists three tiers, None, Ads and Vip, as plain constants.
 */
package com.badlogic.gdx.data;

public enum VipTier {
    None(""),
    Ads(""),
    Vip("");

    VipTier(String prefix) {
    }
}
