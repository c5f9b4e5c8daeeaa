/*
 * Describes one output image: its thumbnail address, two side lengths, its sequence number, and
 * its X and Y position.
 */
package com.nornefen.struct;

public class OutImageResult {
    /**
     * 缩图地址（压缩后可用）
     */
    public String  Thumbnail;

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public int getImageL() {
        return ImageL;
    }

    public void setImageL(int imageL) {
        ImageL = imageL;
    }

    public int getImageH() {
        return ImageH;
    }

    public void setImageH(int imageH) {
        ImageH = imageH;
    }

    /**
     * ImageNo stays 0 until set, which falls outside the 1-based range noted on the field.
     */
    public int getImageNo() {
        return ImageNo;
    }

    public void setImageNo(int imageNo) {
        ImageNo = imageNo;
    }

    public int getImageX() {
        return ImageX;
    }

    public void setImageX(int imageX) {
        ImageX = imageX;
    }

    public int getImageY() {
        return ImageY;
    }

    public void setImageY(int imageY) {
        ImageY = imageY;
    }

    /**
     * Public fields declared after their accessors; setters and direct writes change the same
     * values, and all of them start at 0.
     */
    public int     ImageL;
    public int     ImageH;
    /**
     * 图片序号 1到OutCount
     */
    public int     ImageNo;

    /**
     * X坐标
     */
    public int     ImageX;
    /**
     * Y坐标
     */
    public int     ImageY;


}
