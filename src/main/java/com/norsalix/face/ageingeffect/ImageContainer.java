/*
 * Holds one static drawable that EditPicActivity shows as the selected picture.
 */
package com.norsalix.face.ageingeffect;

import android.graphics.drawable.Drawable;

public class ImageContainer{

	public static Drawable pic;

}
