/*
 * The four ad kinds; each has its own image name suffix and version-key suffix.
 */
package com.badlogic.gdx.oldad;

public enum AdType {
    fullAd,
    iconAd,
    bannerAd,
    nativeAd;
}
