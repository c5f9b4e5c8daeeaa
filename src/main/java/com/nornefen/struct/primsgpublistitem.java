/*
 * Plain holder for one list entry: three ids, a primsgfrienditem and a boolean flag.
 */
package com.nornefen.struct;

public class primsgpublistitem {
    public long toid;
    public long fid;
    public long showid;
    public primsgfrienditem friendinfo;
    public boolean ispublic;
}
