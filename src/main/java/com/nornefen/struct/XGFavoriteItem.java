/*
 * Holds one favourited product with its price, discount, sale status, checked flag and timestamp.
 * Two items are equal when their productid matches, whatever else differs, so sets or maps of
 * favourites keep one entry per product.
 */
package com.nornefen.struct;

public class XGFavoriteItem {

	private long favoriteid;
	private  long productid;
	private String productname;
	private String thumbnailurl1;
	public double price;
	public double discount;
	private long timestamp;
	/**
	 * Starts false, changes only through setChecked, and plays no part in equality.
	 */
	public boolean checked=false;
	public int salestatus = 0;
	public int isdel;
	public double getPrice()
	{
		return price;
	}
	public void setPrice(double price)
	{
		this.price=price;
	}
	
	public int getSalestatus() {
		return salestatus;
	}
	public void setSalestatus(int salestatus) {
		this.salestatus = salestatus;
	}
	public boolean getChecked()
	{
		return checked;
	}
	public void setChecked(boolean isChecked)
	{
		this.checked=isChecked;
	}

	public void setFavoriteid(long cartItemId)
	{
		this.favoriteid=cartItemId;
	}
	
	public void setProductname(String productname)
	{
		this.productname=productname;
	}
	public void setProductid(long modelid)
	{
		this.productid=modelid;
	}
	
	public void setThumbnailurl1(String thumbnailurl)
	{
		this.thumbnailurl1=thumbnailurl;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp=timestamp;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public long getFavoriteid()
	{
		return favoriteid;
	}
    public long getProductid()
    {
    	return this.productid;
    }
    public String getProductname()
    {
    	return this.productname;
    }
    public String getThumbnailurl1()
    {
    	return this.thumbnailurl1;
    }
    /**
     * Consistent with equals: based on productid only.
     */
    @Override
    public int hashCode() {
    	// Folds the 64-bit id into 32 bits by XORing its high half into its low half; productid 5
    	// hashes to 5, and ids that differ only above bit 31 can share a hash.
    	return (int) (productid ^ (productid >>> 32));
    }
    @Override  
    public boolean equals(Object obj) {  
	     if (this == obj)  
	         return true;  
	     if (obj == null)   
	         return false;    
	      if (getClass() != obj.getClass())   
	         return false;  
	      final XGFavoriteItem other = (XGFavoriteItem) obj;  
	      if (this.productid != other.productid) { 
	    	  return false;  
	      }
	      else
	      {
	    	  return true;  
	      }
	}
}
