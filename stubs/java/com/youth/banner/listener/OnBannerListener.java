/*
 * Stand-in for com.youth.banner (not served by any registry): told which image was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
