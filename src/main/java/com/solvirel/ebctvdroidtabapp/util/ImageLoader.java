/*
 * Lazily creates one shared instance under the class lock. DisplayImage hands the URL to Picasso's
 * global instance, which fetches the image asynchronously and sets the view's drawable once it
 * loads.
 */
package com.solvirel.ebctvdroidtabapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images from their URLs into views, through Picasso.
 */
public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.get().load(url).into(imageView);
	}
}
