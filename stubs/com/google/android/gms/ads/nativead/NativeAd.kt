// Stand-in for Google Mobile Ads' native ad: the stand-in loader never makes one.
package com.google.android.gms.ads.nativead

class NativeAd private constructor()
