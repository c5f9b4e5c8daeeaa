package com.nornefen.struct;

public class PointTask {

    /**
    *和模板设置的是否有改变，如果有改变了，客户端需要重新拉去这几个字段
     **/
    public long  id;//id
    /**
     * Each increment pairs with the limit field of the same prefix, e.g. experience with
     * experiencelimit.
     */
    public double experience;//经验值增加
    public double contribution;//吐槽值增加
    public double growup;//成长值增加
    public double showbean;//秀豆增加

    public double experiencelimit;//经验值上限
    public double contributionlimit;//吐槽值上限
    public double growuplimit;//成长值上限
    public double showbeanlimit;//秀豆上限
}
