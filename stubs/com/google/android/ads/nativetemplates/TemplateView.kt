// Stand-in for Google's native-ad template view: an empty view that takes styles and an ad.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class NativeTemplateStyle {
    class Builder {
        fun build() = NativeTemplateStyle()
    }
}

class TemplateView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setStyles(styles: NativeTemplateStyle) {
    }

    fun setNativeAd(nativeAd: NativeAd) {
    }
}
