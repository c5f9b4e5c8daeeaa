/*
 * Describes one configuration entry as five strings (id, key, value, type and description) and
 * lets it travel between Android components as a Parcelable. writeToParcel and CREATOR move only
 * those five strings, in one fixed order, so item, itemlist, result and inputType come back at
 * their defaults after a round trip. equals and hashCode look only at the key, so two entries with
 * the same key but different values count as one entry in a set or map.
 */
package com.nornefen.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornefen.bases.ResponseObject;

import java.util.ArrayList;
import java.util.List;

public class KKeyeConfigItem  extends ResponseObject implements Parcelable{

    private String CFIG_ID;
    //key值
    private String CFIG_MKEY;
    //key val
    private String CFIG_MVAL;
    //key 类型
    private String  CFIG_TYPE;
    //key 说明
    private String CFIG_DESCRIBE;

    public KKeyeConfigItem item=null;

    public List<KKeyeConfigItem> itemlist=new ArrayList<KKeyeConfigItem>();

    /**
     * Starts at -1, so a fresh or unparcelled entry reads -1 until something stores a result.
     */
    public long result=-1;

    public int inputType;

    public String getCFIG_ID() {
        return CFIG_ID;
    }

    public void setCFIG_ID(String CFIG_ID) {
        this.CFIG_ID = CFIG_ID;
    }

    public String getCFIG_MKEY() {
        return CFIG_MKEY;
    }

    public void setCFIG_MKEY(String CFIG_MKEY) {
        this.CFIG_MKEY = CFIG_MKEY;
    }

    public String getCFIG_MVAL() {
        return CFIG_MVAL;
    }

    public void setCFIG_MVAL(String CFIG_MVAL) {
        this.CFIG_MVAL = CFIG_MVAL;
    }

    public String getCFIG_TYPE() {
        return CFIG_TYPE;
    }

    public void setCFIG_TYPE(String CFIG_TYPE) {
        this.CFIG_TYPE = CFIG_TYPE;
    }

    public String getCFIG_DESCRIBE() {
        return CFIG_DESCRIBE;
    }

    public void setCFIG_DESCRIBE(String CFIG_DESCRIBE) {
        this.CFIG_DESCRIBE = CFIG_DESCRIBE;
    }

 


    public static Creator<KKeyeConfigItem> getCreator() {
		return CREATOR;
	}

	/**
	 * 描述：从Parcel中读取数据
	 * */
    public static final Creator<KKeyeConfigItem> CREATOR = new Creator<KKeyeConfigItem>() {

        @Override
        public KKeyeConfigItem createFromParcel(Parcel source) {

            // Reads the strings in exactly the order writeToParcel writes them: id, key, value,
            // type, description. Reordering or adding a field on one side only would shift every
            // later value into the wrong field.
            KKeyeConfigItem item=new KKeyeConfigItem();
            item.setCFIG_ID(source.readString());
            item.setCFIG_MKEY(source.readString());
            item.setCFIG_MVAL(source.readString());
            item.setCFIG_TYPE(source.readString());
            item.setCFIG_DESCRIBE(source.readString());

            return item;
        }

        @Override
        public KKeyeConfigItem[] newArray(int size) {
            return new KKeyeConfigItem[size];
        }
    };

    /**
	 * 描述：包含对象封送编组表示形式中的特殊对象的类型
	 * */
    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel holds no file descriptors.
        return 0;
    }

    /**
	 * 描述：将数据写入数据包
	 * */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(getCFIG_ID());
        parcel.writeString(getCFIG_MKEY());
        parcel.writeString(getCFIG_MVAL());
        parcel.writeString(getCFIG_TYPE());
        parcel.writeString(getCFIG_DESCRIBE());
	}

    @Override
    public boolean equals(Object obj) {
        if(this==obj)
            return true;
        if(obj==null)
            return false;
        if(getClass()!=obj.getClass())
            return false;
        KKeyeConfigItem other=(KKeyeConfigItem)obj;
        // Only the key decides equality, so entries with key "a" are equal even when their values
        // differ.
        if(!getCFIG_MKEY().equals(other.getCFIG_MKEY()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Follows equals: the key alone; an item without a key only equals itself.
        return CFIG_MKEY == null ? System.identityHashCode(this) : CFIG_MKEY.hashCode();
    }
}
