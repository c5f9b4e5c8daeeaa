/*
 * Holds composing output like OutComposing, but keeps the per-image results as a typed list of
 * OutImageResult. Every field is public and is mirrored by a getter and setter over the same
 * storage.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 输出数据
 */
public class OutComposing2 {




    /**
     * 当前输出视图(ViewL*LH+ViewH*LL).
     */
    public   int ViewL;

    /** The view h. */
    public   int ViewH;

    /**
     * OutCount
     * 输出图片数量
     */
    public   int OutCount;

    /**
     * R
     * 是否压缩0:分割（不压缩）>0:压缩系数.
     */
    public   double R;
    public String MouldInfo;//分享模板
    /**
     * erroCode 0成功
     * -1GraphImg提交参数错误
     * -3，未能下载图片
     * -4, 建立临时文件处理文件存储空间错误
     */
    public int erroCode;
    /**
     * 错误描述
     */
    public String errorInfo;
    /**
     * 最终长宽比
     */
    public double MinLH;
    /**
     * JSON方式
     */
    public List<OutImageResult> pImageResult=new ArrayList<OutImageResult>();

    public List<OutImageResult>getpImageResult() {
        return pImageResult;
    }
    /**
     * Replaces the list object itself; passing null undoes the empty default, so getpImageResult
     * can then return null.
     */
    public void setpImageResult(List<OutImageResult> pImageResult) {
        this.pImageResult = pImageResult;
    }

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

    /**
     * OutCount is set on its own and is not tied to the size of pImageResult, so code that pairs
     * them must keep both in step.
     */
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

    /**
     * Defaults to 0, which the field's notes list as success, so a fresh object reads as
     * successful until an error code is stored.
     */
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
}
