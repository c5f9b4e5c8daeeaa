/*
 * Runs a loopback-only HTTP listener on port 5656 inside the IntentService worker thread. A
 * selector loop accepts connections. For each readable one it writes a 200 header followed by the
 * contents of dump.js from the files directory, then closes the connection. The first request line
 * is parsed afterwards: for a GET, allowed query parameters go into mapParams, and goShop rebuilds
 * them into a URI and starts an activity for it. beginMonitor never returns normally, so this
 * worker thread handles no further intents.
 */
package com.nornefen.im;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.nornefen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 本地的http服务
 *
 */
public class LocalHttpService extends IntentService {

	/**
	 * If the port is already bound, bind throws, and onHandleIntent prints the stack trace and
	 * returns.
	 */
	private int port=5656;
	/**
	 * Reused for every read on the single worker thread. Only what one read returns, at most 1024
	 * bytes, is examined.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(1024);  
	/**
	 * Refilled by checkParams for each request and read by goShop right after.
	 */
	private Map<String,String> mapParams=new HashMap<>();
	private Charset charset=Charset.forName("UTF-8");
	
    public LocalHttpService() {
        super("LocalHttpService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
			beginMonitor();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, 1, startId);
	}

    /**
     * 监听
     * @throws Exception
     */
    private void beginMonitor() throws Exception
	{  
		Selector selector=Selector.open();  
		ServerSocketChannel ssc=ServerSocketChannel.open();  
		ssc.configureBlocking(false);
		ServerSocket ss=ssc.socket();
		// Binding to the loopback address means only clients on the same device can connect.
		InetSocketAddress address=new InetSocketAddress(InetAddress.getLoopbackAddress(),port);
		ss.bind(address);
		ssc.register(selector,SelectionKey.OP_ACCEPT);
		System.out.println("Going to listen on "+port);
		while(true){
			try {
				// select blocks until a key is ready. The 300 ms sleep then runs after every pass.
				int num=selector.select();
				if(num>0){
					Set<SelectionKey> selectedKeys=selector.selectedKeys();
					Iterator<SelectionKey> it=selectedKeys.iterator();
					while(it.hasNext()){
						SelectionKey key1=it.next();
						if((key1.readyOps()&SelectionKey.OP_ACCEPT)==SelectionKey.OP_ACCEPT){
							acceptConnection(selector,key1);
						}else if((key1.readyOps()&SelectionKey.OP_READ)==SelectionKey.OP_READ){
							readData(key1);
						}
						// The key must be removed from the selected set, or the same event is
						// reported again on the next pass.
						it.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Thread.sleep(300);
		}
	}

    /**
     * 读取流
     * @param key
     * @throws IOException
     */
	private void readData(SelectionKey key)throws IOException{  
	    //create a channel with the key  
	    SocketChannel sc=(SocketChannel)key.channel();  
	    //read data from channel  
	    buffer.clear();  
	    // One non-blocking read may return only part of the request, or nothing at all.
	    sc.read(buffer);  
	    buffer.flip();  
	    // The reply is written before the request is looked at. It has no Content-Length, so the
	    // client reads the body until the connection closes.
	    StringBuffer sb=new StringBuffer("HTTP/1.1 200 OK\r\n");  
	    sb.append("Content-Type:text/html\r\n\r\n");  
	    try {
	    sc.write(encode(sb.toString()));  
	    String fileName = getFilesDir().toString() + File.separatorChar + "dump.js";
	    File file = new File(fileName);
	    // A missing dump.js is created empty, so the reply is then the header alone.
	    if (!file.exists()){
	    	boolean res= file.createNewFile();
	    	System.out.println("文件创建是否成功："+res);
	    }
	    
		FileInputStream in = new FileInputStream(fileName);
		FileChannel fileChannel = in.getChannel();
		try {
			long pos = 0;
			long size = fileChannel.size();
			// transferTo may send fewer bytes than asked, so the loop advances pos until the whole
			// file is written.
			while (pos < size) {
				pos += fileChannel.transferTo(pos, size - pos, sc);
			}
		} finally {
			fileChannel.close();
		}
	    } finally {
	    // Closing the channel also cancels its selection key, so the selector drops this
	    // connection.
	    sc.close(); 	
	    }
	    // The bytes read earlier are still in the buffer after the close. Only the request line
	    // before the first CRLF is checked.
	    String request=decode(buffer);
	    int endIndex = request.indexOf("\r\n");
	    if(endIndex >= 0){
	      String params = request.substring(0, endIndex);
	     if(checkParams(params)){
	    	 goShop();
	      }
	    }
	}


    /**
     * 
     * @param selector
     * @param key
     * @throws IOException
     */
	private void acceptConnection(Selector selector,SelectionKey key)throws IOException{
		ServerSocketChannel ssc=(ServerSocketChannel)key.channel();
		SocketChannel sc=ssc.accept();
		if(sc!=null){
			sc.configureBlocking(false);
			sc.register(selector,SelectionKey.OP_READ);
			System.out.println("Got connection from "+sc.socket().getRemoteSocketAddress());
		}
	}
    
    private boolean checkParams(String data){
    	boolean result=true;
    	mapParams.clear();
		// For "GET /?gi=5&jumptype=1 HTTP/1.1", the text between '?' and the next space splits
		// into "gi=5" and "jumptype=1", and both are kept. A GET without '?' returns true with an
		// empty map, while other methods return false. Values are not URL-decoded.
		if(data.startsWith("GET")){
			int start = data.indexOf("?") + 1;
			if(start > 0){
				int end = data.indexOf(" ", start);
				String[] params = data.substring(start, end).trim().split("&");
				for (String s : params) {
					String[] kv = s.split("=");
					if (kv.length > 1) {
						String k = kv[0];
						String v = kv[1];
						if (k.equals("gi") || k.equals("sui") || k.equals("jumptype") || k.equals("qrtype")  || k.equals("ui") || k.equals("si") || k.equals("shopname")) {
							mapParams.put(k, v);
						}
					}
				}
			}
		}else {
			result=false;
		}
    	return result;
    }
    
    private void goShop(){
    	// jumptype defaults to "0" when the request has none.
    	String jumptype="0";
    	Intent intent = new Intent();
    	String url="://";
		if(mapParams != null && mapParams.size() > 0) {
			int cnt=0;
			// The parameters are joined in HashMap order: gi=5 and jumptype=1 give
			// "://?gi=5&jumptype=1" or "://?jumptype=1&gi=5".
			for(String key : mapParams.keySet()) {
				if(cnt==0)
					url=url+"?";
				else
					url=url+"&";
				if("jumptype".equals(key)) 
					jumptype=mapParams.get(key);
				url=url+key+"="+mapParams.get(key);
				cnt++;
			}
		}
		// The scheme prefix comes from a string resource chosen by jumptype. A value other than 0,
		// 1 or 2 leaves the URI starting with "://".
		if (jumptype.equals("0")){
			url=getString(R.string.shopscheme) + url;
		} else if (jumptype.equals("1")){
			url=getString(R.string.showupguanzhu) + url;
		} else if (jumptype.equals("2")){
			url=getString(R.string.showupshop) + url;
		}
    	Uri uri = Uri.parse(url);
		intent.setData(uri);
		// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
    
    public String decode(ByteBuffer buffer){
		// Decodes from the buffer's position to its limit, which the flip in readData set to the
		// bytes read.
		CharBuffer charBuffer=charset.decode(buffer);
        return charBuffer.toString();
    }
    
    public ByteBuffer encode(String text){
    	return charset.encode(text);
    }
}
