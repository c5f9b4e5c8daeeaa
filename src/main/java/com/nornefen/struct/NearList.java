/*
 * Keeps one shared, lazily created list of integer ids and hands the ids out in batches.
 */
package com.nornefen.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新后最新数据ids管理类
 */
public class NearList {
    private static volatile NearList instance=null;
    
    private List<Integer> idslist=new ArrayList<Integer>();

    /**
     * Called only after an unlocked null check in getInstance. Rechecking under the class lock,
     * with instance volatile, creates a single object even when threads race.
     */
    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new NearList();
            instance.idslist.clear();
        }
    }
    public static synchronized void clear() {
        if(instance != null &&  instance.idslist != null){
            instance.idslist.clear();
        }
    }

    public static NearList getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    public List<Integer> items() {
        return idslist;
    }

    public void setItems(List<Integer> items) {
        if(items!=null)
            idslist=items;
    }

    /**
     * Takes up to cnt ids from the front and removes them by value. For example, ids [5, 7, 9]
     * with cnt 2 give "[5, 7]" and leave [9]. Because the count check follows the add, cnt 0 still
     * takes one id. With no ids it returns the empty string and installs a fresh list.
     */
    public String getnextids(int cnt){
        String ids="";
        if(idslist!=null && idslist.size()>0){
            List<Integer> temp=new ArrayList<Integer>();
            int ipos=1;
            for(Integer i_id:idslist){
                temp.add(i_id);
                if(ipos>=cnt)
                    break;
                ipos++;
            }
            for(Integer i_id:temp){
                idslist.remove(i_id);
            }
            ids=temp.toString();
            return ids;
        }else{
            idslist=new ArrayList<Integer>();
        }
        return ids;
    }

    public int  getcnt(){
       if(idslist!=null && idslist.size()>0)
           return idslist.size();
        else
           return 0;
    }

}
