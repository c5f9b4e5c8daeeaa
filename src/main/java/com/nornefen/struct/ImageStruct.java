/*
 * Carries an image's width, height and ImageView scale type as a response object.
 */
package com.nornefen.struct;

import android.widget.ImageView;

import com.nornefen.bases.ResponseObject;

public class ImageStruct  extends ResponseObject{

    public int imageW;
    public int imageH;
    public ImageView.ScaleType scaleType;
    
}
