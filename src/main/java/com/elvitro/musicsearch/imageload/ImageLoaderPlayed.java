package com.elvitro.musicsearch.imageload;

import android.content.Context;

/**
 * The image loader of the thumbnail strips (recently played, downloads); it loads as ImageLoader
 * does.
 */
public class ImageLoaderPlayed extends ImageLoader {

	public ImageLoaderPlayed(Context context) {
		super(context);
	}
}
