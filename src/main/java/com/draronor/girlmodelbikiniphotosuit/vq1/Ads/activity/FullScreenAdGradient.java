package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity;

import com.draronor.girlmodelbikiniphotosuit.vq1.R;

/** The full-screen house ad on a gradient card. */
public class FullScreenAdGradient extends FullScreenAdBasic {

    /**
     * Only the background changes; everything else is FullScreenAdBasic's.
     */
    @Override
    protected int cardBackground() {
        return R.drawable.ad_card_gradient;
    }
}
