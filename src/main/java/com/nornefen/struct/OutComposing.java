/*
 * Collects the result of an image composing step. It holds the output view size, the number of
 * output images, a compression factor, template info, an error code and text, a minimum aspect
 * value, and the per-image results as an untyped Object array. Fields are public, and each also
 * has a getter and setter over the same field, so both routes see one state.
 */
package com.nornefen.struct;

/**
 * 输出数据
 */
public class OutComposing {

    public   int ViewL; //当前输出视图(ViewL*LH+ViewH*LL)
    public   int ViewH;
    public   int OutCount;//输出图片数量
    public   double R;//是否压缩0:分割（不压缩）>0:压缩系数
    public   String MouldInfo;
    public   int erroCode;
    public   String errorInfo;
    public double MinLH;
    /**
     * Null until set, and typed as Object[], so readers must cast each element.
     */
    public Object [] pImageResult;

    public int getViewL() {
        return ViewL;
    }

    public void setViewL(int viewL) {
        ViewL = viewL;
    }

    public int getViewH() {
        return ViewH;
    }

    public void setViewH(int viewH) {
        ViewH = viewH;
    }

    public int getOutCount() {
        return OutCount;
    }

    public void setOutCount(int outCount) {
        OutCount = outCount;
    }

    public double getR() {
        return R;
    }

    public void setR(double r) {
        R = r;
    }

    public String getMouldInfo() {
        return MouldInfo;
    }

    public void setMouldInfo(String mouldInfo) {
        MouldInfo = mouldInfo;
    }

    public int getErroCode() {
        return erroCode;
    }

    public void setErroCode(int erroCode) {
        this.erroCode = erroCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getMinLH() {
        return MinLH;
    }

    public void setMinLH(double minLH) {
        MinLH = minLH;
    }

    public Object[] getpImageResult() {
        return pImageResult;
    }

    public void setpImageResult(Object[] pImageResult) {
        this.pImageResult = pImageResult;
    }
}
