/*
 * Shrinks a bitmap by dividing both sides by the factor from ImageThumbnail.reckonThumbnail for a
 * 500 by 600 bound, keeping the last result statically; null yields null.
 */
package com.utils;

import android.graphics.Bitmap;

/*
 * 处理bitmap的类
 * */
public class GetBitmap {
	private static Bitmap bitmap;
	
	
	public static Bitmap getBitmap(Bitmap camorabitmap) {

		if (camorabitmap != null) {
			int gcd = ImageThumbnail.reckonThumbnail(
					camorabitmap.getWidth(), camorabitmap.getHeight(), 500, 600);
			bitmap = ImageThumbnail.PicZoom(
					camorabitmap, camorabitmap
							.getWidth() / gcd, camorabitmap
							.getHeight() / gcd);
			return bitmap;
		}
		return null;
		
	}
	
}
