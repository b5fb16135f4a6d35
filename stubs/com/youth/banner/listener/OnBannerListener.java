// Stand-in for Banner 1.4's OnBannerListener (com.youth.banner, not served here); position is 0-based.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
