/*
 * Adds product id, name, two prices, picture and comment count, all as strings, to
 * GouResponseItem.
 */
package com.nornefen.struct;

public class JsonXiuGouItem extends GouResponseItem {
	
	public String id;
    public String name;
    public String marketprice;
    public String saleprice;
    public String pic;
    public String commentCount;

}
