package com.youth.banner.listener;

/**
 * Stand-in for the youth banner library 1.4 (not served by Maven Central): told which page of
 * the banner was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
