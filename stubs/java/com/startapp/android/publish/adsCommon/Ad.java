// Stand-in for StartApp's Ad (an ad service, not rebuilt): the object handed to its listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
