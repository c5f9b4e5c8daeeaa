/*
 * Static helpers used across the app: getters and setters that keep counters, ids, versions and
 * location in the KKeyeKeyConfig store, image download and file caching, a sticker catalogue sync,
 * the shopping menu bar wiring, and entry points for payment, sharing, follow and remark sync. The
 * sticker sync compares a server version with a stored one, rewrites TieTuDBHelper rows and
 * repairs missing or damaged files. Many methods communicate only through config keys, so a key
 * written in one place (tietulver, REMARKNAME_STATE or PRCNT) is read in another. Within this
 * class, the blocking network helpers are only reached from the worker threads that the sync
 * methods start.
 */
package com.nornefen.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.activity.PackageConfig;
import com.nornefen.amap.NetLocationAmap;
import com.nornefen.db.AddBookAsyncTask;
import com.nornefen.db.FoundDBHelper;
import com.nornefen.db.HomeItemDBAsyncTask;
import com.nornefen.db.NetRequestAsyncTask;
import com.nornefen.db.ShowupInfoDBHelper;
import com.nornefen.db.TieTuDBHelper;
import com.nornefen.im.ImOutputThread;
import com.nornefen.im.NetRequestThread;
import com.nornefen.module.PaymentAsyncTask;
import com.nornefen.net.Http;
import com.nornefen.net.HttpInternal;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.struct.HomeListItem;
import com.nornefen.struct.ImageStruct;
import com.nornefen.struct.JsonMsginfo;
import com.nornefen.struct.NetRequestItem;
import com.nornefen.struct.PriMsgListItem;
import com.nornefen.struct.TietuItem;
import com.nornefen.struct.XGPaymentRequest;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.view.IMTextView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @description 工具类
 */
public class MimiSunTool {

    // 验证字符串长度
    public static boolean validateStrByLength(String strParameter, final int limitLength) {
        // Returns true when the GBK byte length plus one extra unit per detected emoji is at most
        // limitLength. A null strParameter throws NullPointerException at getBytes, and that
        // exception is not caught.
        boolean flag = false;
        int biaoqingnum = 0;
        byte[] b;
        try {
            // GBK uses one byte for each ASCII character and two for each common Chinese
            // character, so "ab中" measures 4.
            b = strParameter.getBytes("GBK");
            // 逐个判断字符
            if (strParameter.length() < 2) {
                biaoqingnum = 0;
            }
            // Slides a two-character window one step at a time, so windows overlap. A string of
            // length n gets n-1 windows, and a string shorter than 2 gets none, which is why the
            // short-string branch leaves the count at 0.
            for (int i = 0; i < strParameter.length(); i++) {
                int j = i + 2;
                if (j > strParameter.length()) {
                    break;
                }
                // 提取两个字符
                String item = strParameter.substring(i, j);
                // 判断是不是em字符串
                boolean res = IsEmoji.stringIsEmoji(item);
                if (res) {
                    biaoqingnum = biaoqingnum + 1;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If the platform lacks the GBK charset, the method reports false, the same answer as
            // for text that is too long.
            return flag;
        }
        // 大于限制长度返回错误
        if (b.length + biaoqingnum <= limitLength) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }


    // 获取消息
    public static void getMsg(Context context) {
        // Broadcasts action com.nornefen.type with IMSERVERKEY 10. getMsgComment sends the same
        // broadcast with 101, so a receiver tells the two requests apart only by that extra.
        LogDebugUtil.e("getMSG", "accept setFlags(32) getMsg");
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 10);// 通知去拿消息
        // FLAG_INCLUDE_STOPPED_PACKAGES, whose value 32 is the one the log text mentions, lets the
        // broadcast reach receivers in packages that are in the stopped state.
        broadCast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCast);
    }

    // 获取评论消息
    public static void getMsgComment(Context context) {
        // Differs from getMsg only in the IMSERVERKEY value. The log tag and text are identical,
        // so the log does not show which of the two was sent.
        LogDebugUtil.e("getMSG", "accept setFlags(32) getMsg");
        Intent broadCast = new Intent();
        broadCast.setAction("com.nornefen.type");
        broadCast.putExtra("IMSERVERKEY", 101);// 通知去拿消息
        broadCast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadCast);
    }

    // 从配置表中，取出当前用户的id
    public static String GetUserID() {
        // Returns an empty string when no user id has been stored, so callers must handle ""
        // rather than null. ShareShowUp reads the same key with a default of "0", and also as a
        // long.
        return KKeyeKeyConfig.getInstance().getString("userid", "");
    }

    /**
     * PRSHOWID, PRCNT and PRFID each live under their own config key and read as 0 until set. The
     * setters write straight to the shared KKeyeKeyConfig instance.
     */
    public static long GetPrShowID() {
        String key = "PRSHOWID";
        return KKeyeKeyConfig.getInstance().getLong(key, 0);
    }

    public static void SetPrShowID(long showid) {
        String key = "PRSHOWID";
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putLong(key, showid);
    }

    /**
     * PRCNT is also reset to 0 by NotificationManager when a status-bar notification is cancelled.
     */
    public static int GetPrCnt() {
        String key = "PRCNT";
        return KKeyeKeyConfig.getInstance().getInt(key, 0);
    }

    public static void SetPrCnt(int cnt) {
        String key = "PRCNT";
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt(key, cnt);
    }

    public static long GetPRFID() {
        String key = "PRFID";
        return KKeyeKeyConfig.getInstance().getLong(key, 0);
    }

    public static void SetPRFID(long fid) {
        String key = "PRFID";
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putLong(key, fid);
    }

    // 保存高德地图 经纬度
    public static void SetAmap(String la, String lo) {
        // Latitude and longitude are kept as strings under KEY_LAT and KEY_LNG, and no getter for
        // them appears in this class.
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putString("KEY_LAT", la);
        sysp.putString("KEY_LNG", lo);
    }

    // 保存高德地图 城市
    public static void SetCity(String province, String city) {
        // Province and city are written as a pair, and GetCity and GetProvince return "" until
        // this has run once.
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putString("KEY_PROVINCE", province);
        sysp.putString("KEY_CITY", city);
    }

    // 获取所属城市
    public static String GetCity() {
        return KKeyeKeyConfig.getInstance().getString("KEY_CITY", "");
    }

    // 获取所属地区
    public static String GetProvince() {
        return KKeyeKeyConfig.getInstance().getString("KEY_PROVINCE", "");
    }

    // 设置上次刷新最新showid
    public static void SetMYSUNSHOWID(long maxshowid) {
        // MYSUNSHOWID holds the show id saved at the last refresh, and GetMYSUNSHOWID returns 0
        // before any refresh has stored one.
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putLong("MYSUNSHOWID", maxshowid);
    }

    // 获取上次刷新最新showid
    public static long GetMYSUNSHOWID() {
        return KKeyeKeyConfig.getInstance().getLong("MYSUNSHOWID", 0);
    }

    // 获取评论数量
    public static int GetPLCnt() {
        // PLCNT reads as 0 when nothing has been saved.
        String key = "PLCNT";
        return KKeyeKeyConfig.getInstance().getInt(key, 0);
    }

    // 设置评论数量
    public static void SetPLCnt(int cnt) {
        String key = "PLCNT";
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt(key, cnt);
    }

    // 获得上牵加载页码
    public static long GetPUSHPAGE() {
        // Stored as a long under PUSHPAGE; reads as 0 before the first SetPUSHPAGE call.
        String key = "PUSHPAGE";
        return KKeyeKeyConfig.getInstance().getLong(key, 0);
    }

    // 设置上牵加载页码
    public static void SetPUSHPAGE(long fid) {
        String key = "PUSHPAGE";
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putLong(key, fid);
    }

    public static String Format(Date dt, String f) {
        // A new SimpleDateFormat is built per call because that class is not thread-safe and a
        // shared instance could garble output across threads. The pattern f is applied with the
        // device's default locale.
        SimpleDateFormat format = new SimpleDateFormat(f, Locale.getDefault());
        return format.format(dt);
    }

    public static void SetTIETUVERL(int ver) {
        // tietulver is the local sticker catalogue version. The sync code writes it after the
        // row-writing step, and a value of 0 sends the next sync down the full rebuild branch.
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt("tietulver", ver);
    }


    public static int GetTIETUVERL() {
        return KKeyeKeyConfig.getInstance().getInt("tietulver", 0);
    }

    public static void SetTIETUVERS(int ver) {
        // tietusver records the version last reported by the server. Both sync methods write it
        // before comparing it with tietulver.
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt("tietusver", ver);
    }

    public static int GetTIETUVERS() {
        return KKeyeKeyConfig.getInstance().getInt("tietusver", 0);
    }

    public static void DownImage(String url, String fname) {
        // Downloads the image, decodes it and re-encodes it as PNG at fname, so the cached file is
        // PNG whatever format the server sent. Every failure, including a null bitmap from an
        // undecodable payload, is caught and only printed, so callers cannot tell whether the file
        // was written.
        try {
            byte[] data = getImage(url);
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                saveFile(bitmap, fname);
                // Recycling frees the pixel memory at once, which matters because the sticker code
                // calls this in a loop over many images.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] getImage(String path) throws Exception {
        // Blocks on network I/O, so it has to run off the main thread. The connect timeout is 5000
        // ms and no read timeout is set.
        URL url = new URL(path);
        // 利用HttpURLConnection对象从网络中获取数据
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // Only a 200 response returns the body, which readStream reads fully and closes. Other
        // statuses either return null or, where getInputStream throws for an error status, reach
        // the caller as an exception.
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            return readStream(inStream);
        }
        inStream.close();
        conn.disconnect();
        return null;
    }

    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 1 KB chunks until read returns -1, holding the whole body in memory. The input
        // stream is closed here, so callers must not reuse it.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    public static InputStream getImageStream(String path) throws Exception {
        // Unlike getImage, this returns the open stream without reading it, so the caller owns the
        // stream and must close it. A non-200 status yields null.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    // 把数据写入文件
    public static void saveFile(Bitmap bm, String fileName) throws IOException {
        // fileName must contain a directory part, because getParentFile() returns null for a bare
        // name and the next line would then throw NullPointerException.
        File myCaptureFile = new File(fileName);
        if (!myCaptureFile.getParentFile().exists()) {
            // 这里建立相应的文件目录
            if (!myCaptureFile.getParentFile().mkdirs()) {
                return;
            }
        }
        // The null check runs after the directory step, so a null bitmap still leaves any newly
        // created directories behind.
        if (bm == null) {
            throw new IOException("bitmap is null");
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // PNG is lossless, so the quality value 100 does not change the output. The finally
            // block closes the stream even when compress or flush throws.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }


    // 获取文件图片
    public static Bitmap GetFileIMG(String fname) {
        // fname is appended to the external storage root as plain text, so it must start with a
        // separator: "/pics/a.png" becomes <root>/pics/a.png. decodeFile returns null when the
        // file is absent or is not an image.
        return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + fname);
    }

    // 删除文件与目录
    public static void RecursionDeleteFile(File file) {
        // Files are deleted directly. Directories are emptied depth-first before their own delete,
        // because File.delete fails on a directory that still has entries.
        if (file.isFile()) {
            file.delete();
            return;
        }
        // A path that is neither a file nor a directory, such as one that does not exist, is left
        // untouched.
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be read. A plain delete is then
            // attempted, and it succeeds only if the directory is empty.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    public static boolean ISExistesFile(String filepath) {
        // Null or empty paths report false without touching the file system. The check tests
        // existence only, with no size or readability test, which is why the sticker code adds its
        // own size checks.
        boolean res = false;
        if (StringUtils.isNotEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                res = true;
            }
        }
        return res;
    }

    // 贴图逻辑
    public static void TieTuLogic1() {
        // Runs the whole sticker sync on a new thread and returns at once. The surrounding try
        // covers only creating and starting the thread, so an exception inside run() ends that
        // worker thread and never reaches this catch.
        try {
            new Thread() {
                @Override
                public void run() {
                    Http ht = new Http(null);
                    // The "0" request is used here only for its ver field; the "1" request further
                    // down supplies the data array of categories. A null response stops the sync.
                    HttpJsonResponse jsonRes = ht.GetTieTu("0");
                    if (jsonRes == null) {
                        return;
                    }
                    // 判断请求操作是否正常
                    if (jsonRes.isOk()) {
                        // The server version is stored first, so tietusver reflects the latest
                        // check even if the rest of the sync stops early.
                        int ver = jsonRes.getNameInt(jsonRes.json, "ver");
                        MimiSunTool.SetTIETUVERS(ver);
                        // There are three cases. A local version of 0 and a local version that
                        // differs from ver both rebuild the table from the full list, while an
                        // equal version only verifies the cached files listed in the table.
                        if (MimiSunTool.GetTIETUVERL() != 0) {
                            if (MimiSunTool.GetTIETUVERL() == ver) {
                                // A null sticker directory stops the sync before any file or row
                                // work, since every cached path is built under that directory.
                                String tietupath = ImageUtil.getTietuDir();
                                if (tietupath == null) {
                                    // 没有扩展内存不能使用贴图
                                    LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
                                    return;
                                }
                                // Each cached file is downloaded again if it is missing, shorter
                                // than 2048 bytes, or between 2048 and 10239 bytes and not
                                // decodable by getSmallBitmap. Files of 10240 bytes or more are
                                // accepted by size alone. For example, a 5000-byte file that
                                // decodes is kept, while a 1500-byte file is always fetched again.
                                List<TietuItem> queList = TieTuDBHelper.getInstance().selectAll();
                                if (queList != null && queList.size() > 0) {
                                    for (int i = 0; i < queList.size(); i++) {
                                        boolean isexfile = ISExistesFile(queList.get(i).getFPATH());
                                        if (!isexfile) {
                                            MimiSunTool.DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                                        } else {
                                            // 判断文件是否完整
                                            File file = new File(queList.get(i).getFPATH());
                                            if (file.length() < 2048) {
                                                MimiSunTool.DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                                            } else {
                                                if (file.length() < 10 * 1024) {
                                                    Bitmap bitmap = ImageUtil.getSmallBitmap(queList.get(i).getFPATH());
                                                    if (bitmap == null) {
                                                        MimiSunTool.DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                                                    } else {
                                                        // The bitmap was decoded only to test the file, so
                                                        // it is recycled straight away.
                                                        if (!bitmap.isRecycled()) {
                                                            bitmap.recycle();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Version mismatch: the full category list is fetched and the
                                // table is rewritten from it.
                                HttpJsonResponse jsonTieList = ht.GetTieTu("1");
                                if (jsonTieList != null) {
                                    if (jsonTieList.isOk()) {
                                        String tietupath = ImageUtil.getTietuDir();
                                        if (tietupath == null) {
                                            // 没有扩展内存不能使用贴图
                                            LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
                                            return;
                                        }
                                        // Existing rows are deleted only when the new data array
                                        // is non-empty. An empty list from the server therefore
                                        // keeps the old rows, while the local version is still
                                        // updated below.
                                        if (jsonTieList.isJsonArray("data")) {
                                            JsonArray jsonArray = jsonTieList.getBodyArray("data");
                                            if (jsonArray.size() > 0) {
                                                TieTuDBHelper.getInstance().deleteAll();
                                            }
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JsonElement jsonElement = jsonArray.get(i);
                                                JsonObject json = jsonElement.getAsJsonObject();
                                                // Each category becomes a level-1 row with FID 0 and
                                                // IDREAL set to classid. Its images become level-2
                                                // rows whose FID is that classid and whose IDREAL is
                                                // the image's position in imgs, which links each
                                                // image row to its category.
                                                int classid = jsonTieList.getNameInt(json, "classid");
                                                String classname = jsonTieList.getNameString(json, "classname");
                                                String logo = jsonTieList.getNameString(json, "logo");
                                                TietuItem classF = new TietuItem();
                                                classF.setFID(0);
                                                classF.setIDREAL(classid);
                                                classF.setLEVELS(1);
                                                classF.setLOGOURL(logo);
                                                classF.setNAME(classname);
                                                // The cache path is the sticker directory, then the
                                                // last URL segment, then the suffix mimi: a logo
                                                // ending in /ab/c12.png maps to <dir>c12.pngmimi.
                                                // Two URLs with the same last segment therefore
                                                // share one cache file.
                                                String fname = logo.substring(logo.lastIndexOf('/') + 1);
                                                String ftietuname = ImageUtil.getTietuDir() + fname + "mimi";
                                                classF.setFPATH(ftietuname);
                                                TieTuDBHelper.getInstance().insert(classF);
                                                JsonArray jsonArrayImgs = json.getAsJsonArray("imgs");
                                                // getAsJsonArray returns null when the imgs member
                                                // is missing, so such a category keeps only its
                                                // level-1 row.
                                                if (jsonArrayImgs == null) {
                                                    continue;
                                                }
                                                // tlist is rebuilt for each category, so each
                                                // insertList call carries only that category's
                                                // images, after the category row itself has been
                                                // inserted.
                                                List<TietuItem> tlist = new ArrayList<TietuItem>();
                                                if (jsonArrayImgs.size() > 0) {
                                                    for (int j = 0; j < jsonArrayImgs.size(); j++) {
                                                        JsonElement jsonimg = jsonArrayImgs.get(j);
                                                        String imgurl = jsonimg.getAsString();
                                                        TietuItem class2 = new TietuItem();
                                                        class2.setFID(classid);
                                                        class2.setIDREAL(j);
                                                        class2.setLEVELS(2);
                                                        class2.setLOGOURL(imgurl);
                                                        class2.setNAME(classname);
                                                        String fname2 = imgurl.substring(imgurl.lastIndexOf('/') + 1);
                                                        String ftietuname2 = ImageUtil.getTietuDir() + fname2 + "mimi";
                                                        class2.setFPATH(ftietuname2);
                                                        tlist.add(class2);
                                                    }
                                                    TieTuDBHelper.getInstance().insertList(tlist);
                                                }
                                            }
                                        }
                                        // Writing the local version here sends the next run down
                                        // the equal-version branch, which downloads any files
                                        // still missing; this branch downloads no images itself.
                                        // It runs whenever the list response was OK, even if data
                                        // was not an array.
                                        MimiSunTool.SetTIETUVERL(ver);
                                    }
                                }
                            }
                        } else {
                            // Same rebuild as the mismatch branch, taken when no local version has
                            // been stored yet.
                            HttpJsonResponse jsonTieList = ht.GetTieTu("1");
                            if (jsonTieList != null) {
                                if (jsonTieList.isOk()) {
                                    String tietupath = ImageUtil.getTietuDir();
                                    if (tietupath == null) {
                                        // 没有扩展内存不能使用贴图
                                        LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
                                        return;
                                    }
                                    if (jsonTieList.isJsonArray("data")) {
                                        JsonArray jsonArray = jsonTieList.getBodyArray("data");
                                        if (jsonArray.size() > 0) {
                                            TieTuDBHelper.getInstance().deleteAll();
                                        }
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonElement jsonElement = jsonArray.get(i);
                                            JsonObject json = jsonElement.getAsJsonObject();
                                            int classid = jsonTieList.getNameInt(json, "classid");
                                            String classname = jsonTieList.getNameString(json, "classname");
                                            String logo = jsonTieList.getNameString(json, "logo");

                                            TietuItem classF = new TietuItem();
                                            classF.setFID(0);
                                            classF.setIDREAL(classid);
                                            classF.setLEVELS(1);
                                            classF.setLOGOURL(logo);
                                            classF.setNAME(classname);
                                            String fname = logo.substring(logo.lastIndexOf('/') + 1);
                                            String ftietuname = ImageUtil.getTietuDir() + fname + "mimi";
                                            classF.setFPATH(ftietuname);
                                            TieTuDBHelper.getInstance().insert(classF);

                                            JsonArray jsonArrayImgs = json.getAsJsonArray("imgs");
                                            if (jsonArrayImgs == null) {
                                                continue;
                                            }
                                            List<TietuItem> tlist = new ArrayList<TietuItem>();
                                            if (jsonArrayImgs.size() > 0) {
                                                for (int j = 0; j < jsonArrayImgs.size(); j++) {
                                                    JsonElement jsonimg = jsonArrayImgs.get(j);
                                                    String imgurl = jsonimg.getAsString();
                                                    TietuItem class2 = new TietuItem();
                                                    class2.setFID(classid);
                                                    class2.setIDREAL(j);
                                                    class2.setLEVELS(2);
                                                    class2.setLOGOURL(imgurl);
                                                    class2.setNAME(classname);
                                                    String fname2 = imgurl.substring(imgurl.lastIndexOf('/') + 1);
                                                    String ftietuname2 = ImageUtil.getTietuDir() + fname2 + "mimi";
                                                    class2.setFPATH(ftietuname2);
                                                    tlist.add(class2);
                                                }
                                                TieTuDBHelper.getInstance().insertList(tlist);
                                            }
                                        }
                                    }
                                    // As in the mismatch branch, the version is saved after the
                                    // rows, and the image files are left for a later verification
                                    // pass.
                                    MimiSunTool.SetTIETUVERL(ver);
                                }
                            }
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            // Logs only failures in creating or starting the thread.
            LogDebugUtil.i("TieTuTool", e.getMessage());
        }
    }

    /**
     * GUANZHUCNT and FENSICNT are separate int counters that read as 0 until set. SetFenSiCnt
     * writes its argument to FENSICNT even though the parameter is named guanzhucnt.
     */
    public static void SetGuanzhuCnt(int guanzhucnt) {
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt("GUANZHUCNT", guanzhucnt);
    }

    public static int GetGuanzhuCnt() {
        return KKeyeKeyConfig.getInstance().getInt("GUANZHUCNT", 0);
    }

    public static void SetFenSiCnt(int guanzhucnt) {
        KKeyeKeyConfig sysp = KKeyeKeyConfig.getInstance();
        sysp.putInt("FENSICNT", guanzhucnt);
    }

    public static int GetFenSiCnt() {
        return KKeyeKeyConfig.getInstance().getInt("FENSICNT", 0);
    }

    /**
     * Runs on the calling thread and makes one blocking download per row, so it needs a worker
     * thread such as the one TieTuDown starts.
     */
    public static void DownLoadTieTu(String levels, String fid) {
        String tietupath = ImageUtil.getTietuDir();
        if (tietupath == null) {
            // 没有扩展内存不能使用贴图
            LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
            return;
        }
        // Unlike CheckTieTu, every row that matches levels and fid is downloaded again with no
        // existence or size check, overwriting any file already at its path.
        List<TietuItem> queList = TieTuDBHelper.getInstance().select(levels, fid);
        if (queList != null && queList.size() > 0) {
            for (int i = 0; i < queList.size(); i++) {
                try {
                    byte[] data = getImage(queList.get(i).getLOGOURL());
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        saveFile(bitmap, queList.get(i).getFPATH());
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    // A failure on one row is printed and the loop goes on to the next row, so one
                    // bad URL does not stop the batch.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a level-1 request checks the server version. Any other level goes straight to
     * CheckTieTu for the rows matching the request's level and FID, and a null req does nothing.
     */
    public static void TieTuDown(final TietuItem req) {
        if (req != null) {
            try {
                // As in TieTuLogic1, all the work happens on a new thread and this method returns
                // immediately.
                new Thread() {
                    @Override
                    public void run() {
                        if (req.getLEVELS() == 1) {
                            Http ht = new Http(null);
                            HttpJsonResponse jsonRes = ht.GetTieTu("0");
                            if (jsonRes == null) {
                                return;
                            }
                            // 判断请求操作是否正常
                            if (jsonRes.isOk()) {
                                // Stores the server version before comparing it, as TieTuLogic1
                                // does.
                                int ver = jsonRes.getNameInt(jsonRes.json, "ver");
                                MimiSunTool.SetTIETUVERS(ver);
                                if (MimiSunTool.GetTIETUVERL() != 0) {
                                    // Equal versions mean the catalogue rows are current, so only
                                    // the files for req's level and FID are verified and repaired.
                                    if (MimiSunTool.GetTIETUVERL() == ver) {
                                        // 校验贴图;
                                        CheckTieTu(req);
                                    } else {
                                        // 版本不一致，重新获取贴图列表
                                        HttpJsonResponse jsonTieList = ht.GetTieTu("1");
                                        // Unlike TieTuLogic1, category and image rows are
                                        // collected into one list and inserted together, and the
                                        // table is not cleared first.
                                        if (jsonTieList != null) {
                                            if (jsonTieList.isOk()) {
                                                String tietupath = ImageUtil.getTietuDir();
                                                if (tietupath == null) {
                                                    // 没有扩展内存不能使用贴图
                                                    LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
                                                    return;
                                                }
                                                List<TietuItem> tituAddList = new ArrayList<TietuItem>();
                                                if (jsonTieList.isJsonArray("data")) {
                                                    JsonArray jsonArray = jsonTieList.getBodyArray("data");
                                                    if (jsonArray.size() > 0) {
                                                        for (int i = 0; i < jsonArray.size(); i++) {
                                                            JsonElement jsonElement = jsonArray.get(i);
                                                            JsonObject json = jsonElement.getAsJsonObject();
                                                            int classid = jsonTieList.getNameInt(json, "classid");
                                                            String classname = jsonTieList.getNameString(json, "classname");
                                                            String logo = jsonTieList.getNameString(json, "logo");
                                                            TietuItem classF = new TietuItem();
                                                            classF.setFID(0);
                                                            classF.setIDREAL(classid);
                                                            classF.setLEVELS(1);
                                                            classF.setLOGOURL(logo);
                                                            classF.setNAME(classname);
                                                            String fname = logo.substring(logo.lastIndexOf('/') + 1);
                                                            String ftietuname = ImageUtil.getTietuDir() + fname + "mimi";
                                                            classF.setFPATH(ftietuname);
                                                            tituAddList.add(classF);
                                                            JsonArray jsonArrayImgs = json.getAsJsonArray("imgs");
                                                            // A missing or empty imgs array skips image rows for
                                                            // that category, but its level-1 row stays in the
                                                            // batch.
                                                            if (jsonArrayImgs == null
                                                                    || jsonArrayImgs.size() <= 0) {
                                                                continue;
                                                            }
                                                            for (int j = 0; j < jsonArrayImgs.size(); j++) {
                                                                JsonElement jsonimg = jsonArrayImgs.get(j);
                                                                String imgurl = jsonimg.getAsString();
                                                                TietuItem class2 = new TietuItem();
                                                                class2.setFID(classid);
                                                                class2.setIDREAL(j);
                                                                class2.setLEVELS(2);
                                                                class2.setLOGOURL(imgurl);
                                                                class2.setNAME(classname);
                                                                String fname2 = imgurl.substring(imgurl.lastIndexOf('/') + 1);
                                                                String ftietuname2 = ImageUtil.getTietuDir() + fname2 + "mimi";
                                                                class2.setFPATH(ftietuname2);
                                                                tituAddList.add(class2);
                                                            }
                                                        }
                                                    }
                                                    // The insert, the version update and the download
                                                    // all sit inside the data-array check. A response
                                                    // without a data array therefore leaves the local
                                                    // version unchanged, and the next level-1 call tries
                                                    // again.
                                                    TieTuDBHelper.getInstance().insertList(tituAddList);
                                                    // After the version is saved, every level-1 row with
                                                    // FID 0 (the category logos) is downloaded. The
                                                    // image files of each category are fetched later
                                                    // through CheckTieTu.
                                                    MimiSunTool.SetTIETUVERL(ver);
                                                    // 下载贴图;
                                                    DownLoadTieTu("1", "0");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // First sync with no stored version: builds the same row list
                                    // as the mismatch branch.
                                    HttpJsonResponse jsonTieList = ht.GetTieTu("1");
                                    if (jsonTieList != null) {
                                        if (jsonTieList.isOk()) {
                                            String tietupath = ImageUtil.getTietuDir();
                                            if (tietupath == null) {
                                                // 没有扩展内存不能使用贴图
                                                LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
                                                return;
                                            }
                                            List<TietuItem> tituAddList = new ArrayList<TietuItem>();
                                            if (jsonTieList.isJsonArray("data")) {
                                                JsonArray jsonArray = jsonTieList.getBodyArray("data");
                                                if (jsonArray.size() > 0) {
                                                    for (int i = 0; i < jsonArray.size(); i++) {
                                                        JsonElement jsonElement = jsonArray.get(i);
                                                        JsonObject json = jsonElement.getAsJsonObject();
                                                        int classid = jsonTieList.getNameInt(json, "classid");
                                                        String classname = jsonTieList.getNameString(json, "classname");
                                                        String logo = jsonTieList.getNameString(json, "logo");
                                                        TietuItem classF = new TietuItem();
                                                        classF.setFID(0);
                                                        classF.setIDREAL(classid);
                                                        classF.setLEVELS(1);
                                                        classF.setLOGOURL(logo);
                                                        classF.setNAME(classname);
                                                        String fname = logo.substring(logo.lastIndexOf('/') + 1);
                                                        String ftietuname = ImageUtil.getTietuDir() + fname + "mimi";
                                                        classF.setFPATH(ftietuname);
                                                        tituAddList.add(classF);
                                                        JsonArray jsonArrayImgs = json.getAsJsonArray("imgs");
                                                        if (jsonArrayImgs == null || jsonArrayImgs.size() <= 0) {
                                                            continue;
                                                        }

                                                        for (int j = 0; j < jsonArrayImgs.size(); j++) {
                                                            JsonElement jsonimg = jsonArrayImgs.get(j);
                                                            String imgurl = jsonimg.getAsString();
                                                            TietuItem class2 = new TietuItem();
                                                            class2.setFID(classid);
                                                            class2.setIDREAL(j);
                                                            class2.setLEVELS(2);
                                                            class2.setLOGOURL(imgurl);
                                                            class2.setNAME(classname);
                                                            String fname2 = imgurl.substring(imgurl.lastIndexOf('/') + 1);
                                                            String ftietuname2 = ImageUtil.getTietuDir() + fname2 + "mimi";
                                                            class2.setFPATH(ftietuname2);
                                                            tituAddList.add(class2);
                                                        }
                                                    }
                                                }
                                                // Same order as the mismatch branch: rows first,
                                                // then the version, then the category logo
                                                // downloads.
                                                TieTuDBHelper.getInstance().insertList(tituAddList);
                                                MimiSunTool.SetTIETUVERL(ver);
                                                // 下载贴图;
                                                DownLoadTieTu("1", "0");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // 校验贴图;
                            CheckTieTu(req);
                        }
                    }
                }.start();
            } catch (Exception e) {
                // Catches only failures while creating or starting the thread.
                LogDebugUtil.i("TieTuTool", e.getMessage());
            }
        }
    }

    /**
     * Verifies and repairs the cached files for rows matching req's level and FID, blocking on
     * each download. It uses the same size and decode rules as the equal-version branch of
     * TieTuLogic1.
     */
    public static void CheckTieTu(TietuItem req) {
        String tietupath = ImageUtil.getTietuDir();
        if (tietupath == null) {
            // 没有扩展内存不能使用贴图
            LogDebugUtil.e("ERROR", "没有扩展内存不能使用贴图");
            return;
        }
        // Both fields are converted to strings with StringUtils.convertNumber, because
        // TieTuDBHelper.select takes strings.
        String levels = StringUtils.convertNumber(req.getLEVELS());
        String fid = StringUtils.convertNumber(req.getFID());
        List<TietuItem> queList = TieTuDBHelper.getInstance().select(levels, fid);
        if (queList != null && queList.size() > 0) {
            for (int i = 0; i < queList.size(); i++) {
                boolean isexfile = ISExistesFile(queList.get(i).getFPATH());
                if (!isexfile) {
                    DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                } else {
                    // 判断文件是否完整
                    File file = new File(queList.get(i).getFPATH());
                    // A file under 2048 bytes is treated as truncated and fetched again without
                    // decoding.
                    if (file.length() < 2048) {
                        DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                    } else {
                        // For files between 2048 and 10239 bytes, the file is decoded as a test
                        // and only a null result triggers a new download. Files of 10 KB or more
                        // are accepted by size alone.
                        if (file.length() < 10 * 1024) {
                            Bitmap bitmap = ImageUtil.getSmallBitmap(queList.get(i).getFPATH());
                            if (bitmap == null) {
                                DownImage(queList.get(i).getLOGOURL(), queList.get(i).getFPATH());
                            } else {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 隐藏修购菜单列表
    public static void hideXiuGouMenu(Activity ac) {
        // Hides the drop-down list that the menu button in InitXiuGouMenu opens. If the activity's
        // layout lacks that view, findViewById returns null and this line throws.
        ac.findViewById(R.id.xiugou_menu_rl_listmenu).setVisibility(View.GONE);
    }

    // 修购菜单栏 初始化
    public static void InitXiuGouMenu(final Activity ac, final int type) {
        // 购 入口
        final IMTextView gou = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_gou);
        // Every entry first gets the setSelected(true) look and the not-current colours. The block
        // at the end switches the entry for type to setSelected(false) with the current colours,
        // so each state comes from type alone. Types 1 to 4, 6 and 8 mark one entry, 7 swaps the
        // visible buttons, and 5 marks nothing but blocks the cart link.
        gou.setSelected(true);
        gou.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtweixuan));

        final RelativeLayout xiugou_menu_rl_goubg = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_goubg);
        xiugou_menu_rl_goubg.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgweixuan));

        //加购物车背景
        final RelativeLayout xiugou_menu_rl_jiagouwcbg = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_jiagouwcbg);
        //立即购买背景
        final RelativeLayout xiugou_menu_rl_lijigoumaibg = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_lijigoumaibg);

        final IMTextView qiang = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_qiang);
        qiang.setSelected(true);
        qiang.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtweixuan));

        final RelativeLayout xiugou_menu_rl_qiangbg = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_qiangbg);
        xiugou_menu_rl_qiangbg.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgweixuan));

        final IMTextView menulilst = (IMTextView) ac.findViewById(R.id.xiugou_menu_text_menu);
        menulilst.setSelected(true);
        RelativeLayout xiugou_menu_rl_menu = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_menu);
        xiugou_menu_rl_menu.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlist));
        final RelativeLayout xiugou_menu_rl_listmenu = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_listmenu);

        // 购入口
        RelativeLayout xiugou_menu_rl_gou = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_gou);
        IMTextView xiugou_menu_text_gou = (IMTextView) ac.findViewById(R.id.xiugou_menu_text_gou);
        xiugou_menu_text_gou.setSelected(true);
        xiugou_menu_rl_gou.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));

        // 收藏菜单
        RelativeLayout xiugou_menu_rl_cang = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_cang);
        xiugou_menu_rl_cang.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));
        IMTextView xiugou_menu_txt_cang = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_cang);
        xiugou_menu_txt_cang.setSelected(true);
        xiugou_menu_txt_cang.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxzt));
        final RelativeLayout xiugou_menu_rl_qiang = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_qiang);
        xiugou_menu_rl_qiang.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));
        IMTextView xiugou_menu_txt_qiangdan = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_qiangdan);
        xiugou_menu_txt_qiangdan.setSelected(true);
        //购物车
        RelativeLayout xiugou_menu_rl_gouwuche = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_gouwuche);
        xiugou_menu_rl_gouwuche.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));
        IMTextView xiugou_menu_txt_gouwuche = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_gouwuche);
        xiugou_menu_txt_gouwuche.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxzt));
        xiugou_menu_txt_gouwuche.setSelected(true);
        // 晒单菜单
        RelativeLayout xiugou_menu_rl_shai = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_shai);
        xiugou_menu_rl_shai.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));
        IMTextView xiugou_menu_txt_shai = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_shai);
        xiugou_menu_txt_shai.setSelected(true);
        // 订单菜单
        RelativeLayout xiugou_menu_rl_ding = (RelativeLayout) ac.findViewById(R.id.xiugou_menu_rl_ding);
        xiugou_menu_rl_ding.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxbg));
        IMTextView xiugou_menu_txt_ding = (IMTextView) ac.findViewById(R.id.xiugou_menu_txt_ding);
        xiugou_menu_txt_ding.setSelected(true);
        xiugou_menu_txt_ding.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_otherlistwxzt));
        final ImageView image_menu_gouwuche_msg = (ImageView) ac.findViewById(R.id.image_menu_gouwuche_msg);
        // The cart badge shows when SHOPPINGCART_COUNT is above 0. It is set here and again on
        // every click, because the stored count can change while the activity stays open.
        int shoppingCount = KKeyeKeyConfig.getInstance().getInt("SHOPPINGCART_COUNT", 0);
        if (shoppingCount > 0) {
            image_menu_gouwuche_msg.setVisibility(View.VISIBLE);
        } else {
            image_menu_gouwuche_msg.setVisibility(View.GONE);
        }
        // 点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickFilter.filter() returns true, the click is dropped entirely, before
                // the badge refresh and before the list is closed.
                if (ClickFilter.filter()) {
                    return;
                }
                int shoppingCount = KKeyeKeyConfig.getInstance().getInt("SHOPPINGCART_COUNT", 0);
                if (shoppingCount > 0) {
                    image_menu_gouwuche_msg.setVisibility(View.VISIBLE);
                } else {
                    image_menu_gouwuche_msg.setVisibility(View.GONE);
                }
                // Any click other than the menu button closes an open drop-down list before
                // navigating, so the list is not left open when another entry is used.
                if (v.getId() != R.id.xiugou_menu_rl_menu) {
                    if (xiugou_menu_rl_listmenu.getVisibility() != View.GONE) {
                        xiugou_menu_rl_listmenu.setVisibility(View.GONE);
                    }
                }
                // Each entry navigates unless type already names that page, which keeps a screen
                // from reopening itself. Type 4 ignores the collection entry, 8 the qiang list
                // entry, 5 the cart, 3 shai, 6 orders, and 2 the qiang button; the rl_gou entry
                // always navigates.
                switch (v.getId()) {
                    case R.id.xiugou_menu_rl_gou:
                        ActivityGoToUtils.GoConsume(ac);
                        break;
                    case R.id.xiugou_menu_rl_cang:
                        if (type != 4) {
                            ActivityGoToUtils.GoShoucang(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_qiang:
                        if (type != 8) {
                            ActivityGoToUtils.GoCollectShops(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_gouwuche:
                        if (type != 5) {
                            ActivityGoToUtils.GoGouwuche(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_shai:
                        if (type != 3) {
                            ActivityGoToUtils.GoShaiDan(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_ding:
                        if (type != 6) {
                            ActivityGoToUtils.GoShaiOrder(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_goubg:
                        // Together the two conditions send every type except 1 to GoGouHome; type
                        // 2 reaches the same call through the first branch.
                        if (type == 2) {
                            ActivityGoToUtils.GoGouHome(ac);
                        } else if (type != 1) {
                            ActivityGoToUtils.GoGouHome(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_qiangbg:
                        if (type != 2) {
                            ActivityGoToUtils.GoQiang(ac);
                        }
                        break;
                    case R.id.xiugou_menu_rl_menu:
                        // The menu button toggles the drop-down list between visible and gone.
                        if (xiugou_menu_rl_listmenu.getVisibility() == View.GONE) {
                            xiugou_menu_rl_listmenu.setVisibility(View.VISIBLE);
                        } else {
                            xiugou_menu_rl_listmenu.setVisibility(View.GONE);
                        }
                }
            }
        };
        // One listener instance is shared by all nine clickable views and branches on v.getId().
        xiugou_menu_rl_menu.setOnClickListener(onClickListener);
        xiugou_menu_rl_goubg.setOnClickListener(onClickListener);
        xiugou_menu_rl_qiangbg.setOnClickListener(onClickListener);
        xiugou_menu_rl_gou.setOnClickListener(onClickListener);
        xiugou_menu_rl_cang.setOnClickListener(onClickListener);
        xiugou_menu_rl_qiang.setOnClickListener(onClickListener);
        xiugou_menu_rl_gouwuche.setOnClickListener(onClickListener);
        xiugou_menu_rl_shai.setOnClickListener(onClickListener);
        xiugou_menu_rl_ding.setOnClickListener(onClickListener);
        // 按入口类型设置选中状态
        if (type == 1) {
            gou.setSelected(false);
            gou.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtxuan));
            xiugou_menu_rl_goubg.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
        } else if (type == 2) {
            qiang.setSelected(false);
            qiang.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtxuan));
            xiugou_menu_rl_qiangbg.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
        } else if (type == 3) {
            xiugou_menu_txt_shai.setSelected(false);
            xiugou_menu_rl_shai.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
        } else if (type == 4) {
            xiugou_menu_txt_cang.setSelected(false);
            xiugou_menu_txt_cang.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtxuan));
            xiugou_menu_rl_cang.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
        } else if (type == 6) {
            xiugou_menu_txt_ding.setSelected(false);
            xiugou_menu_txt_ding.setTextColor(ac.getResources().getColor(R.color.xiugou_color_menu_txtxuan));
            xiugou_menu_rl_ding.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
        } else if (type == 7) {
            // Type 7 hides the goubg and qiangbg buttons, shows the add-to-cart and buy-now
            // backgrounds, and marks no entry as current.
            xiugou_menu_rl_goubg.setVisibility(View.GONE);
            xiugou_menu_rl_qiangbg.setVisibility(View.GONE);
            xiugou_menu_rl_jiagouwcbg.setVisibility(View.VISIBLE);
            xiugou_menu_rl_lijigoumaibg.setVisibility(View.VISIBLE);
        } else if (type == 8) {
            // Type 8 marks the qiang list entry by background and selection only, leaving its text
            // colour unchanged; type 3 is marked the same way.
            xiugou_menu_rl_qiang.setBackgroundColor(ac.getResources().getColor(R.color.xiugou_color_menu_bgxuan));
            xiugou_menu_txt_qiangdan.setSelected(false);
        }
    }


    /**
     * @param tlist 数据list
     * @param field 属性
     * @param val   属性值
     */
    public static <T> T GetByfield(List<T> tlist, String field, String val) {
        // Returns the first element whose named field, read by reflection, has a toString() equal
        // to val, or null. For example, an element with a Long field id of 5 matches val "5".
        // getDeclaredField sees only fields declared on the element's own runtime class, not
        // inherited ones. Any exception, such as a missing field, ends the search and returns null
        // even if a later element would match.
        T t = null;
        if (tlist == null) {
            return null;
        }
        try {
            if (tlist.size() > 0) {
                for (T tmp : tlist) {
                    if (tmp != null) {
                        Field fd = tmp.getClass().getDeclaredField(field);
                        fd.setAccessible(true);
                        if (fd != null) {
                            Object oj = fd.get(tmp);
                            // A null field value never matches, so this cannot find elements whose
                            // field is null.
                            if (oj != null) {
                                if (oj.toString().equals(val)) {
                                    t = tmp;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            t = null;
        }
        return t;
    }


    /**
     * 开始支付
     */
    public static void goPayNow(Activity act, String getway, double ordermoney, Long orderid, String body) {
        // Pays without balance by passing 0 and a null password to the full overload.
        goPayNow(act, getway, ordermoney, orderid, body, 0, null);
    }

    /**
     * 开始支付
     */
    public static void goPayNow(Activity act, String getway, double ordermoney, Long orderid, String body, double balance, String pwd) {
        // An unrecognised gateway yields an empty channel name, which is still passed on to the
        // payment task.
        String channelname = getChannelName(getway);
        PaymentAsyncTask task = new PaymentAsyncTask();
        //支付
        int amount = (int) Math.round(100 * ordermoney);
        //使用的余额 = 余额*100;
        int usebalance = (int) Math.round(100 * balance);
        // Amounts are sent in hundredths through Math.round rather than a cast. For example, 19.99
        // times 100 is 1998.9999999999998 in double arithmetic: a cast would cut it to 1998, while
        // rounding gives 1999. The balance is converted the same way, and a null orderid becomes
        // the text "null".
        task.execute(new XGPaymentRequest(channelname, amount,
                "" + orderid, body, usebalance, pwd));
        // act must implement PaymentAsyncTask.DataDownloadListener. Otherwise this cast throws
        // ClassCastException after the task has already been started.
        task.setDataDownloadListener((PaymentAsyncTask.DataDownloadListener) act);
    }


    /**
     * 获取支付通道
     */
    public static String getChannelName(String gateway) {
        // Matching ignores case: "WeChat" maps to CHANNEL_WECHAT, any gateway starting with alipay
        // such as "Alipay_App" maps to CHANNEL_ALIPAY, and "upacp" maps to CHANNEL_UPMP. Anything
        // else, including null or empty, returns "".
        String channelname = "";
        if (StringUtils.isEmpty(gateway)) {
            return channelname;
        }
        gateway = gateway.toLowerCase();
        if ((gateway).equals("wechat")) {
            channelname = PackageConfig.CHANNEL_WECHAT;
        } else if (gateway.startsWith("alipay")) {
            channelname = PackageConfig.CHANNEL_ALIPAY;
        } else if (gateway.equals("upacp")) {
            channelname = PackageConfig.CHANNEL_UPMP;
        }
        return channelname;
    }

    /**
     * 分享圈子，商铺
     */
    public static void ShareShowUp(String picurl, String fid, String Showid, int tp) {
        // A picurl that StringUtils.isUrl rejects is dropped. Only type 2 then falls back to
        // PackageConfig.ShopLogo; other types send an empty picture.
        if (!StringUtils.isUrl(picurl)) {
            picurl = "";
        }
        if (tp == 2 && StringUtils.isEmpty(picurl)) {
            picurl = PackageConfig.ShopLogo;
        }
        // Builds a private message from the current user to fid and hands it to ImOutputThread
        // rather than sending it here. The message id is the current time in milliseconds, so two
        // shares in the same millisecond get the same id.
        PriMsgListItem pmlt = new PriMsgListItem();
        pmlt.setFromID(KKeyeKeyConfig.getInstance().getString("userid", "0"));
        pmlt.setToID(fid);
        pmlt.setPriMsgID(String.valueOf(System.currentTimeMillis()));
        pmlt.setShowID("0");
        pmlt.setHomeImgUrl("");
        pmlt.setSunType(1L);
        JsonMsginfo info = new JsonMsginfo();
        info.setShowid(Showid);
        info.setTp(tp);
        info.setPic(picurl);
        info.setVuserid(KKeyeKeyConfig.getInstance().getLong("userid", 0));
        // The share details travel in the message body as the JsonMsginfo's toString() text, with
        // message type 4 and send status 0.
        pmlt.setMsgInfo(info.toString());
        pmlt.setMsgData(System.currentTimeMillis());
        pmlt.setMsgType(4L);
        pmlt.setSendstats(0L);
        pmlt.setIsgongkai(0L);
        pmlt.setIspublic(1L);
        ImOutputThread.getInstance().setMsg(pmlt);
    }

    /**
     * 转换
     */
    public static <T> T StringToT(String json, Class t) {
        // Parses json into class t with a fresh Gson and returns null on any failure, including
        // malformed JSON; null json also yields null. The cast to T is unchecked, so if T differs
        // from t the ClassCastException appears at the caller's assignment, not here.
        Object o = null;
        try {
            Gson gson = new Gson();
            o = gson.fromJson(json, t);
            if (o == null) {
                o = null;
            }
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return (T) o;
    }

    /**
     * md5加密方法
     *
     * @param src 待加密字符串
     * @return 加密后字符串
     */
    public static String md5Encrypt(String src) {
        // src.getBytes() uses the platform default charset, so non-ASCII input can hash
        // differently under another charset. BigInteger drops leading zero digits, so a digest
        // whose first byte is below 0x10 gives fewer than 32 hex characters; the letters are
        // uppercase.
        try {
            // 获取md5加密对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // 对字符串加密，返回字节数组
            byte[] digest = instance.digest(src.getBytes());
            BigInteger bi = new BigInteger(1, digest);
            // 按照16进制将字符串存入
            String hex = bi.toString(16).toUpperCase();
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, src comes back unhashed, so callers cannot tell a hash from the
        // original text by the return value.
        return src;
    }

    /**
     * 用时间拼接一个字符串
     */
    public static String localUnique(String tp) {
        // Joins tp, the milliseconds elapsed since PackageConfig.timestamp, and a random integer
        // from 100 to 999: Math.random()*900 lies in [0, 900), so adding 100 and truncating gives
        // 100 to 999. With tp "3", 5000 ms elapsed and a draw of 427, the result is "35000427".
        // The parts have no separators, and two calls in the same millisecond can collide.
        String result = tp + (System.currentTimeMillis() - PackageConfig.timestamp) + (int) (100 + Math.random() * (999 - 100 + 1));
        return result;
    }

    /**
     * 生成随机昵称
     */
    public static String randomNickName() {
        // There are 36 candidates, 26 lowercase letters and 10 digits, matching the range 0 to 35
        // of nextInt(36).
        String[] nickstr = {"a", "b", "c", "d", "e", "f", "g", "h",
                "i", "j", "k", "l", "m", "n", "o", "p", "q",
                "r", "s", "t", "u", "v", "w", "x", "y", "z"
                , "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        StringBuilder res = new StringBuilder();
        // Always produces exactly 9 characters, such as "k3z0ab9qe". Characters may repeat, and
        // the result may be all digits.
        for (int j = 0; j < 9; j++) {
            // A new Random is created for each character; each draw is still uniform over the 36
            // entries.
            Random random = new Random();
            //在36个字符形成的数组里随机选一个下标
            int i = random.nextInt(36);
            res.append(nickstr[i]);
        }
        return res.toString();
    }

    // 删除 状态栏 图标
    public static void NotificationManager(int type, Context context) {
        // Cancels the notification whose id equals type, then resets PRCNT to 0, so the unread
        // count is cleared even if no such notification was showing.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 移除状态栏 图标
        notiManager.cancel(type);
        // 重置未读信息总数
        SetPrCnt(0);
    }

    /**
     * 转URLEncode
     *
     * @param str 需要编码的字符串
     * @return 编码后的字符串
     */
    public static String Encode(Object str) {
        // Input that StringUtils.isEmpty treats as empty returns "" before encoding. Otherwise
        // toString() is encoded as UTF-8 form data, so "a b&c" becomes "a+b%26c". UTF-8 is a
        // charset every Java platform must support, so the raw-text fallback does not run in
        // practice.
        String s = "";
        try {
            if (StringUtils.isEmpty(str)) {
                return "";
            }
            s = URLEncoder.encode(str.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = str.toString();
        }
        return s;
    }

    public static ImageStruct GetImageCalueWH(int imgW, int imgH, int ViewL) {
        // Fits an image into a box whose longer side is ViewL. The ratio w/h is clamped to [0.5,
        // 2], the longer side fills ViewL, and the other side scales by the clamped ratio. For
        // example, 800x200 with ViewL 300 has ratio 4, clamped to 2, giving 300x150; 300x400 has
        // ratio 0.75, giving 225x300.
        ImageStruct imgS = new ImageStruct();
        int imageW = imgW;
        int imageH = imgH;
        int viewL = ViewL;
        // A height of 0 is replaced by the width, which makes the ratio 1 and the result ViewL by
        // ViewL. If both are 0, the ratio is NaN, which falls through to the else branch with a
        // width of 0.
        double kv = (double) (imageW * 1.0 / (imageH == 0 ? imageW : imageH));
        double Vtemp = kv;
        if (Vtemp <= 0.5 || Vtemp >= 2) {
            Vtemp = kv >= 2 ? 2 : 0.5;
        }
        // 如果图片宽比高大，则宽充满
        if (Vtemp > 1) {
            // Wide case: the width fills ViewL and the height is ViewL divided by the ratio, which
            // is below ViewL because the ratio exceeds 1.
            int ViewH = (int) (viewL / Vtemp);
            if (ViewH > viewL) ViewH = viewL;
            imgS.imageW = viewL;
            imgS.imageH = ViewH;
        } else { // 否则高充满
            // Tall or square case: the height fills ViewL and the width is ViewL times the ratio,
            // at least half of ViewL after clamping.
            int ViewH = (int) (viewL * Vtemp);
            imgS.imageW = ViewH;
            imgS.imageH = viewL;
        }
        // The crop mode uses the unclamped ratio. Only images more than twice as wide as tall, or
        // less than half as wide, get CENTER_CROP, because the clamped box cannot hold their real
        // shape. A ratio of exactly 2 or 0.5 fits the box and gets FIT_XY.
        if (kv > 2 || kv < 0.5) {
            imgS.scaleType = ImageView.ScaleType.CENTER_CROP;
        } else {
            imgS.scaleType = ImageView.ScaleType.FIT_XY;
        }
        return imgS;
    }

    public static void TongBuRemarkName(final int type) {
        try {
            // REMARKNAME_STATE works as a busy flag: 1 means a sync thread is running, so a second
            // call returns at once. The thread's finally block sets it back to 0, and so does the
            // outer catch if starting the thread fails.
            int remarkState = KKeyeKeyConfig.getInstance().getInt("REMARKNAME_STATE", 0);
            if (remarkState == 1) {
                return;
            }
            final int ver = KKeyeKeyConfig.getInstance().getInt("REMARKNAME_VER", 0);
            boolean istongbu = false;
            // Type 0, or no stored version, forces a sync. Otherwise a sync runs only when
            // REMARKNAME_TIME is more than 86400000 ms (24 hours) old.
            if (ver == 0 || type == 0) {
                istongbu = true;
            } else {
                Long remarkTime = KKeyeKeyConfig.getInstance().getLong("REMARKNAME_TIME", 0);
                if ((System.currentTimeMillis() - remarkTime) > 86400000L) {
                    istongbu = true;
                }
            }
            if (istongbu) {
                //加入状态锁
                KKeyeKeyConfig.getInstance().putInt("REMARKNAME_STATE", 1);
                // The network call runs on a new thread so it stays off the caller's thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Only type 1 sends the stored version. Every other type sends 0, which
                        // the code below treats as a full request whose list replaces the local
                        // remarks whatever the server version is.
                        int verprams = 0;
                        try {
                            if (type == 1) {
                                verprams = ver;
                            }
                            HttpJsonResponse jsonResponse = HttpInternal.getInstance().GetRemarkList(verprams);
                            if (jsonResponse == null) {
                                return;
                            }
                            // 判断请求操作是否正常
                            if (jsonResponse.isOk()) {
                                int remarkver = jsonResponse.getNameInt(jsonResponse.json, "remarkver");
                                // Remarks are replaced when the server version is newer, for
                                // example local 3 and server 5, or when a full request was sent.
                                // emptyRemark runs before the check for remarklist, so a response
                                // without that array leaves the remarks empty.
                                if (remarkver > ver || verprams == 0) {//本地版本比服务器版本低才更新
                                    personalInfoList.getInstance().emptyRemark();
                                    if (jsonResponse.isJsonArray("remarklist")) {
                                        JsonArray jsonArray = jsonResponse.getBodyArray("remarklist");
                                        Gson gson = new Gson();
                                        // A TypeToken tells Gson the list's element type, which
                                        // type erasure would otherwise lose, so each element
                                        // becomes a primsgfrienditem.
                                        List<primsgfrienditem> remarklist = gson.fromJson(jsonArray, new TypeToken<List<primsgfrienditem>>() {
                                        }.getType());
                                        personalInfoList.getInstance().updatePersonalList(remarklist);
                                    }
                                }
                                // The stored version only moves forward. The timestamp is written
                                // on every OK response, which restarts the 24-hour wait.
                                if (ver < remarkver) {
                                    KKeyeKeyConfig.getInstance().putInt("REMARKNAME_VER", remarkver);
                                }
                                KKeyeKeyConfig.getInstance().putLong("REMARKNAME_TIME", System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            // Failures and null responses end the thread without writing the
                            // timestamp, so the next type-1 call retries without waiting a day.
                            return;
                        } finally {
                            //解锁
                            KKeyeKeyConfig.getInstance().putInt("REMARKNAME_STATE", 0);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            KKeyeKeyConfig.getInstance().putInt("REMARKNAME_STATE", 0);
        }

    }

    /**
     * 登录成功后，方法处理
     */
    public static void LoginSuccessUtils() {
        try {
            // Type 0 forces a full remark sync right after login, ignoring the stored version and
            // the 24-hour wait. It is still skipped while another sync holds REMARKNAME_STATE.
            TongBuRemarkName(0);
        } catch (Exception e) {

        }
    }

    /**
     * 账号登录切换
     */
    public static void LoginSwitch() {
        try {
            // Resets per-account state: starts HomeItemDBAsyncTask with 11, resets the remark
            // version and busy flag, sets the JULEI timestamps to 0 and JULEI_ZXID to -1, then
            // starts AddBookAsyncTask with 1. Any exception stops the remaining steps without a
            // report.
            HomeItemDBAsyncTask HomeItemATask = new HomeItemDBAsyncTask();
            HomeItemATask.execute(11);
            KKeyeKeyConfig.getInstance().putLong("REMARKNAME_VER", 0);
            KKeyeKeyConfig.getInstance().putLong("REMARKNAME_STATE", 0);
            KKeyeKeyConfig.getInstance().putLong("JULEI_TIME_ZX", 0);
            KKeyeKeyConfig.getInstance().putLong("JULEI_TIME_QG", 0);
            KKeyeKeyConfig.getInstance().putLong("JULEI_ZXID", -1);
            AddBookAsyncTask task1 = new AddBookAsyncTask();
            task1.execute(1);
        } catch (Exception e) {

        }
    }

    /**
     * 获得缩放图片地址
     *
     * @param url 图片地址
     */
    public static String GetThumbnail(String url, double v, double pview) {
        // Non-positive sizes, empty URLs and URLs not on the image host named in the check below
        // are returned unchanged.
        if (v <= 0 || pview <= 0) {
            return url;
        }
        if (StringUtils.isEmpty(url) || !url.contains("mimisun-image.b0.upaiyun.com")) {
            return url;
        }
        // The ratio is the view size over the picture size plus 0.1, and it picks the smallest
        // suffix bucket at or above it. For example, v 1000 and pview 250 give 0.35, which appends
        // "!tx40". v 1000 and pview 850 give 0.95, above 0.91, so the URL is left alone. A ratio
        // in (0.9, 0.91] matches no bucket and also stays unchanged.
        double pictopview = (double) ((double) pview / v) + 0.1;
        double pictopviewnum = 0.91;
        if (pictopview > pictopviewnum) {
            //如果比例大于0.91不去修改
        } else {
            if (pictopview <= 0.3) {
                //如果界面图片占比小于0.3
                url = url + "!search";
            } else if (pictopview <= 0.4) {
                url = url + "!tx40";
            } else if (pictopview <= 0.5) {
                url = url + "!txyuantu";
            } else if (pictopview <= 0.6) {
                url = url + "!tx60";
            } else if (pictopview <= 0.7) {
                url = url + "!tx70";
            } else if (pictopview <= 0.8) {
                url = url + "!tx80";
            } else if (pictopview <= 0.9) {
                url = url + "!tx90";
            }
        }
        return url;
    }

    public static void follow(String type, String fid) {
        // Updates the local follow state first, then queues the server request. Type "0" follows
        // and "1" unfollows; any other type skips the personalInfoList update but still passes the
        // item to updateHasfollowed and sends the request.
        try {
            HomeListItem showitem = new HomeListItem();
            showitem.setOnwerid(fid);
            if ("0".equals(type)) {
                showitem.setHasfollowed(1);
                // Long.parseLong throws on a non-numeric fid. The Throwable catch then skips the
                // remaining local updates, but the network request below is still queued.
                personalInfoList.getInstance().updateGuanzhustate(1L, Long.parseLong(fid));
            } else if ("1".equals(type)) {
                showitem.setHasfollowed(0);
                personalInfoList.getInstance().updateGuanzhustate(0L, Long.parseLong(fid));
            }
            FoundDBHelper.getInstance().updateHasfollowed(showitem);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        //post 接口 是否进行关注操作 type:0 关注 1为取消关注 fid关注的id
        Map<String, String> m = new HashMap<String, String>();
        // The body is a JSON object with type and fid as strings, for example
        // {"type":"0","fid":"42"}; HashMap does not fix the order of the keys.
        m.put("type", type);
        m.put("fid", fid);
        Gson gson = new Gson();
        String paramsjson = gson.toJson(m);
        final String localid = MimiSunTool.localUnique("3");
        NetRequestItem netItem = new NetRequestItem();
        // 关注
        netItem.setType(2);
        netItem.setLocalid(localid);
        netItem.setPostcontent(paramsjson);
        // The same NetRequestItem, type 2 with a local id from localUnique("3"), goes both to
        // NetRequestAsyncTask with argument 1 and to NetRequestThread's queue.
        new NetRequestAsyncTask().execute(1, netItem);
        // 加入请求线程队列
        NetRequestThread.getInstance().addMsg(netItem);
    }

    //调取高德地图
    public static void NetLocationAmap() {
        try {
            // Constructs the location helper with the application instance rather than an
            // activity. Any exception it throws is swallowed.
            new NetLocationAmap(MainApplication.getInstance());
        } catch (Exception e) {

        }
    }

    public static int ShowTixing(String showid) {
        // Returns 1 when ShowupInfoDBHelper counts at least one record for showid, and 0
        // otherwise, including when the query throws.
        int i = 0;
        try {
            int cnt = ShowupInfoDBHelper.getInstance().getShowCount(showid);
            if (cnt > 0) {
                i = 1;
            }
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 获取通信录
     */
    public static void TongBuTongxunlu(final int type) {
        try {
            // checkverstate gates the thread: only a value of 0 proceeds, and it is set to 1
            // before the thread starts. This method does not set it back.
            int checkverState = KKeyeKeyConfig.getInstance().getInt("checkverstate", 0);
            if (checkverState == 0) {
                KKeyeKeyConfig.getInstance().putInt("checkverstate", 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Math.abs makes a stored time in the future count the same as one in the
                        // past, so a clock moved by more than a day in either direction allows a
                        // run. AddBookAsyncTask receives the caller's type, and this method never
                        // writes checkvertime itself.
                        long lasttime = KKeyeKeyConfig.getInstance().getLong("checkvertime", 0);
                        if (Math.abs(lasttime - System.currentTimeMillis()) > 86400000L) {
                            //一天最多执行一次
                            AddBookAsyncTask task = new AddBookAsyncTask();
                            task.execute(type);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {

        }
    }

}
