/*
 * Holds an image's width, height, a K value and an image number. The convenience constructor sets
 * all four, and each field has a plain getter and setter.
 */
package com.nornefen.struct;

public class InImage {

    public int ImageL; // 图片宽
    public int ImageH; // 图片高
    public double K;
    public int ImageNo;

    public InImage() {
    }

    /**
     * Assigns the four values unchanged, with no range or sign checks.
     */
    public InImage(int ImageL, int ImageH, double K, int ImageNo) {
        this.ImageL = ImageL;
        this.ImageH = ImageH;
        this.K = K;
        this.ImageNo = ImageNo;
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
    public double getK() {
        return K;
    }
    public void setK(double k) {
        K = k;
    }
    public int getImageNo() {
        return ImageNo;
    }
    public void setImageNo(int imageNo) {
        ImageNo = imageNo;
    }

}
