// Stands in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils): where BitmapUtils found a bitmap.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
