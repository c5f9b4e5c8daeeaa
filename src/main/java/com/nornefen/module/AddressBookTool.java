package com.nornefen.module;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.MainApplication;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.net.UrlConfig;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.AddBookToJson;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local friend table in step with the phone's contacts and the server friend list, and
 * uploads crash logs. Shared through a single instance.
 */
public class AddressBookTool {
    private final static String TAG = AddressBookTool.class.getSimpleName();

    private static AddressBookTool instance = null;
    private static Http http;

    private final static String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;


    private AddressBookTool() {

    }

    /**
     * Lazily creates the instance; synchronized so concurrent first calls still create only one.
     */
    public static synchronized  AddressBookTool getInstance() {
        if (instance == null) {
            instance = new AddressBookTool();
        }
        return instance;
    }

    /**
     * Does nothing without a stored userid and token. A full sync runs when checkvertime is more
     * than 86400000 ms (24 × 60 × 60 × 1000) away from now in either direction, or when type is 1.
     * The crash upload at the end runs on every call that passes the login check, even if no sync
     * happens.
     */
    public synchronized void flushAddBook(int type) {
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        String userid = sysp.getString("userid", "");
        String token = sysp.getString("token", "");
        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(token)) {
            return;
        }
        // 好友表为空时强制重新同步
        if (getCount() <= 0) {
            // A zero timestamp is always far more than a day from the current time, so an empty
            // friend table forces a full sync below.
            KKeyeKeyConfig.getInstance().putLong("checkvertime", 0);
        }
        long lasttime = sysp.getLong("checkvertime", 0);

        // Refreshes the signed-in user's own profile entry before any contact work.
        initfriendList();
        // 判断是否需要操作联系人
        if (Math.abs(lasttime - System.currentTimeMillis()) > 86400000 || type == 1) {
            // 同些内部更新
            if (type == 1)
                KKeyeKeyConfig.getInstance().putInt("lcver", 0);
            // An empty result also covers a failed read, because loadLocalContact catches errors
            // and returns what it collected. The fail flag is broadcast, but the sync still goes
            // on, so the server list is still loaded.
            List<AddBookListItem> locallist = loadLocalContact();
            if (locallist == null || locallist.size() == 0) {
                KKeyeKeyConfig.getInstance().putString("CONTACT_READ_FAIL", "1");
                Intent intent = new Intent();
                intent.setAction("com.nornefen.contact.read.fail");
                MainApplication.getInstance().sendBroadcast(intent);
            }
            List<AddBookListItem> dblist = loadLocalFriendList();
            // Besides returning the numbers missing from the table, this writes renamed contacts
            // to the table and the profile cache.
            List<AddBookListItem> unupdatelist = compareContact(locallist, dblist);
            if (unupdatelist != null && unupdatelist.size() > 0) {
                List<AddBookToJson> templist = new ArrayList<AddBookToJson>();
                for (AddBookListItem item : unupdatelist) {
                    AddBookToJson temp = new AddBookToJson();
                    temp.setStates(0);
                    temp.setMobile(item.getMobile());
                    templist.add(temp);
                }
                if (http == null) {
                    http = new Http(null);
                }
                // New numbers are stored locally only after a successful upload, so a failed
                // upload leaves them out of the table and they are sent again next time.
                boolean isup = http.uploadAddBook(templist);
                if (isup) {
                    FriendDBHelper.getInstance().addItemList(unupdatelist);
                }
            }
            // Runs whether or not the upload succeeded.
            loadServerFriendList();
            // Stamped even if the server returned nothing, so the next automatic sync waits
            // another day.
            KKeyeKeyConfig.getInstance().putLong("checkvertime", System.currentTimeMillis());
            KKeyeKeyConfig.getInstance().putInt("checkverstate", 0);
        }
        uploadcrash();
    }

    /*
     * 获得本地好友列表
     */
    private List<AddBookListItem> loadLocalFriendList() {
        FriendDBHelper friendDBHelper = FriendDBHelper.getInstance();
        return friendDBHelper.getItemList();
    }

    /**
     * 得到好友总数
     */
    private int getCount() {
        FriendDBHelper friendDBHelper = FriendDBHelper.getInstance();
        return friendDBHelper.getCount();
    }

    /*
     * 获得本地通讯录好友列表
     */
    private List<AddBookListItem> loadLocalContact() {
        // Collects contacts whose cleaned number passes StringUtils.isMobile, dropping duplicates
        // by AddBookListItem.equals. Id and type start at 0.
        List<AddBookListItem> resultList = new ArrayList<AddBookListItem>();
        try {
            ContentResolver resolver = MainApplication.getInstance().getContentResolver();
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                    null);
            String phoneNumber = "";
            String contactName = "";
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    if (phoneNumber != null) {
                        // Removes "+86", spaces and hyphens anywhere in the number, e.g. "+86
                        // 138-0013-8000" becomes "13800138000".
                        phoneNumber = phoneNumber.replace("+86", "").replace(" ", "")
                                .replace("-", "");
                        if (!StringUtils.isMobile(phoneNumber)) {
                            continue;
                        }
                        contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        AddBookListItem contactItem = new AddBookListItem();
                        contactItem.setId(0);
                        contactItem.setType(0);
                        contactItem.setContactname(contactName);
                        contactItem.setMobile(phoneNumber);
                        if (!resultList.contains(contactItem)) {
                            resultList.add(contactItem);
                        }
                    }
                }
                phoneCursor.close();
            }
        } catch (Exception e) {
            LogDebugUtil.e(TAG, e.getMessage());
        }
        return resultList;
    }

    /*
     * 获得服务器好友列表
     */
    public synchronized List<AddBookListItem> loadServerFriendList() {
        // Returns null only when no userid is stored; otherwise returns a list, empty on a null
        // response or a JsonIOException.
        List<AddBookListItem> serverList = null;
        if (http == null) {
            http = new Http(null);
        }
        String userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        if (StringUtils.isEmpty(userid)) {
            return serverList;
        }
        HttpJsonResponse obj = http.getAddBook();

        if (obj != null) {
            int ver = obj.getNameInt(obj.json, "contactver");
            // The server's contact version replaces lcver whenever any response arrives, even if
            // the user list fails to parse.
            KKeyeKeyConfig.getInstance().putInt("lcver", ver);
            try {
                Gson gson = new Gson();
                serverList = gson.fromJson(obj.getBodyArray("users"),
                        new TypeToken<List<AddBookListItem>>() {
                        }.getType());
            } catch (JsonIOException e) {
            }
        }
        if (serverList == null)
            serverList = new ArrayList<AddBookListItem>();
        // Only a non-empty server list is merged into the local table.
        if (serverList.size() > 0)
            updateLocalFriendList(serverList);
        return serverList;
    }

    /**
     * Matches server entries against the table with indexOf, so matching follows
     * AddBookListItem.equals. Known entries go to updateRegList and unknown ones to addItemList.
     * Every entry also refreshes the profile cache.
     */
    private void updateLocalFriendList(List<AddBookListItem> serverList) {
        if (serverList == null || serverList.size() == 0)
            return;
        List<AddBookListItem> dblist = loadLocalFriendList();
        List<primsgfrienditem> templist = new ArrayList<primsgfrienditem>();
        List<AddBookListItem> addlist = new ArrayList<AddBookListItem>();
        List<AddBookListItem> ouplist = new ArrayList<AddBookListItem>();
        for (AddBookListItem item : serverList) {
            primsgfrienditem pitem = new primsgfrienditem();
            int index = dblist.indexOf(item);
            if (index > -1) {
                ouplist.add(item);
                AddBookListItem sitem = dblist.get(index);
                // A locally stored contact name is kept in the profile cache only when it is
                // non-empty.
                if (StringUtils.isNotEmpty(sitem.getContactname())) {
                    pitem.setContactname(sitem.getContactname());
                }
            } else {
                addlist.add(item);
                // Appending here makes a repeated entry later in the server list match instead of
                // being added twice.
                dblist.add(item);
            }
            // The lists hold the same objects, so type 1 is already set on them by the time the DB
            // writes below run.
            item.setType(1);
            pitem.setUid(item.getId());
            pitem.setMobile(item.getMobile());
            pitem.setNickname(item.getNickname());
            pitem.setSex(item.getSex());
            pitem.setPic(item.getPic());
            pitem.setGuanzhustate(item.getIsfollowed());
            pitem.setIsfans(item.getIsfans());
            templist.add(pitem);
        }
        FriendDBHelper.getInstance().addItemList(addlist);
        FriendDBHelper.getInstance().updateRegList(ouplist);
        personalInfoList.getInstance().updatePersonalList(templist);
    }

    /**
     * Returns the local contacts not yet in the table. For matched contacts whose name changed, it
     * updates the in-memory table entry and the stored name. Entries with a server id above 0 and
     * a non-empty name also refresh the profile cache.
     */
    private List<AddBookListItem> compareContact(List<AddBookListItem> locallist, List<AddBookListItem> dblist) {
        List<AddBookListItem> unupdatelist = new ArrayList<AddBookListItem>();
        List<AddBookListItem> upconname = new ArrayList<AddBookListItem>();
        List<primsgfrienditem> templist = new ArrayList<primsgfrienditem>();
        for (AddBookListItem item : locallist) {
            int index = dblist.indexOf(item);
            if (index > -1) {
                AddBookListItem sitem = dblist.get(index);
                String oldcontactname = sitem.getContactname();
                String newcontactname = item.getContactname();
                if (newcontactname != null && !newcontactname.equals(oldcontactname)) {
                    sitem.setContactname(newcontactname);
                    upconname.add(item);
                }
                if (sitem.getId() > 0 && StringUtils.isNotEmpty(newcontactname)) {
                    primsgfrienditem pitem = new primsgfrienditem();
                    pitem.setContactname(newcontactname);
                    pitem.setUid(sitem.getId());
                    templist.add(pitem);
                }
            } else {
                unupdatelist.add(item);
            }
        }
        FriendDBHelper.getInstance().updateContactNameList(upconname);
        personalInfoList.getInstance().updatePersonalList(templist);
        return unupdatelist;
    }


    /**
     * Sends the files as one multipart POST with fields file0, file1, …. Returns false when no
     * userid is stored or on any exception, and true once the response has been read. The response
     * body is only printed.
     */
    private boolean upload(List<String> flist) {
        HttpURLConnection conn = null;
        try {
            String BOUNDARY = "---------7d4a6d158c9"; // 定义数据分隔线
            String userid = KKeyeKeyConfig.getInstance().getString("userid", "");
            if (userid.equals(""))
                return false;
            String LogUrl = UrlConfig.HostVer + "LogServlet?ui=" + userid;
            URL url = new URL(LogUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = new DataOutputStream(conn.getOutputStream());
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线
            // 发送文件数据
            int len = flist.size();
            for (int i = 0; i < len; i++) {
                String fname = flist.get(i);
                File file = new File(fname);
                StringBuilder sb = new StringBuilder();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;name=\"file" + i + "\";filename=\"" + file.getName() + "\"\r\n");
                sb.append("Content-Type:application/octet-stream\r\n\r\n");
                byte[] data = sb.toString().getBytes();
                out.write(data);
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = in.read(bufferOut)) != -1) {
                        out.write(bufferOut, 0, bytes);
                    }
                } finally {
                    in.close();
                }
                // Ends each file's bytes with CRLF before the next boundary line.
                out.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
            }
            out.write(end_data);
            out.flush();
            out.close();
            // 定义BufferedReader输入流来读取URL的响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }
            reader.close();
        } catch (Exception e) {
            System.out.println("发送POST请求出现异常！" + e);
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return true;
    }

    private void uploadcrash() {
        // Crash logs are sent only over Wi-Fi.
        boolean iswifi = Http.isWifi(MainApplication.getInstance());
        if (!iswifi) {
            return;
        }
        String spath = ImageUtil.getCarshDir();
        if (!StringUtils.isEmpty(spath)) {
            File file = new File(spath);
            String[] templist = file.list();
            int len = templist == null ? 0 : templist.length;
            if (len > 0) {
                List<String> flist = new ArrayList<String>();
                for (int i = 0; i < templist.length; i++) {
                    // Paths are joined by plain concatenation, so the crash directory string must
                    // end with a separator.
                    flist.add(spath + templist[i]);
                    // Caps the upload at five files (indexes 0 to 4).
                    if (i >= 4) {
                        break;
                    }
                }
                boolean isok = upload(flist);
                // 服务器保存日志成功后
                if (isok) {
                    // Deletes every file in the directory, including any beyond the five uploaded.
                    ImageUtil.delAllFile(spath);
                }
            }
        }
    }

    private void initfriendList() {
        // Builds the signed-in user's entry from stored preferences. Missing values become empty
        // strings or 0.
        primsgfrienditem item = new primsgfrienditem();
        item.uid = StringUtils.convertString(KKeyeKeyConfig.getInstance().getString("userid", ""));
        item.setPic(KKeyeKeyConfig.getInstance().getString("USERIMAG", ""));
        item.nickname = KKeyeKeyConfig.getInstance().getString("NICK", "");
        item.setMobile(KKeyeKeyConfig.getInstance().getString("mobile", ""));
        item.sex = KKeyeKeyConfig.getInstance().getLong("USEX", 0);
        personalInfoList.getInstance().updatePersonal(item);
    }
}
