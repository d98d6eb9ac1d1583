// Stands in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils): display options; the callers pass null (defaults).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
