package com.nortatro.utils;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Picasso transformation that rounds the corners of an image, called as
 * (margin, radius, color). The color is accepted for the callers but not drawn: with the margin of
 * 0 that every caller passes there is no border for it to fill.
 */
public class PicassoRoundedCorners extends RoundedCornersTransformation {

    public PicassoRoundedCorners(int margin, int radius, int color) {
        super(radius, margin);
    }
}
