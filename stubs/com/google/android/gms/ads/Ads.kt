// Stand-in for Google Mobile Ads (an AAR that answers from Google's ad servers): it serves no ad,
// as the service does offline or for the placeholder unit ids in the code.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

/** The banner: an empty view, since no ad is served. */
class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
    }
}

/** Delivers no native ad, so the listener is never called. */
class AdLoader {
    fun loadAd(request: AdRequest) {
    }

    class Builder(context: Context, adUnitId: String) {
        fun forNativeAd(listener: (NativeAd) -> Unit) = this

        fun build() = AdLoader()
    }
}
