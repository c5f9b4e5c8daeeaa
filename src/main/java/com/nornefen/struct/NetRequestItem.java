/*
 * Describes one queued network request: a business type, a local id and the content to post, with
 * equality decided by type and local id.
 */
package com.nornefen.struct;

public class NetRequestItem {
    //业务类型
    private int type;
    //特殊处理数据
    private String localid;
    //提交数据
    private String postcontent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPostcontent() {
        return postcontent;
    }

    public void setPostcontent(String postcontent) {
        this.postcontent = postcontent;
    }

    public String getLocalid() {
        // Storing "" here means equals and hashCode never see null, so a null local id and an
        // empty one match.
        if(localid==null)
            localid="";
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }
    /**
     * equals
     * (non-Javadoc)
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        if((null!=o)&&(o instanceof NetRequestItem)){
            NetRequestItem requestItem = (NetRequestItem)o;
            return (this.getLocalid().equals(requestItem.getLocalid())&&this.getType()==requestItem.getType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: local id "a" with type 2 hashes to 31 * 97 + 2 = 3009.
        return 31 * getLocalid().hashCode() + getType();
    }
}
