/*
 * Turns a queue of recorded 16-bit sample buffers into one WAV file on a worker thread, in one of
 * two modes chosen by the setSavepath overload called before start. Mode 0 feeds each buffer
 * through the JNI SoundTouch wrapper with the stored pitch, rate and tempo. Mode 1 loads a raw
 * accompaniment resource and averages it sample by sample with each recorded buffer. Both modes
 * collect byte chunks in outputDatas, which run sums, prefixes with a WaveHeader and writes to
 * savepath. Progress is reported to the caller as empty handler message 8, success as 6 then 9,
 * and failure as 7.
 */
package com.example.soundtouchdemo;

import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.nornefen.MainApplication;
import com.nornefen.utils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Processes recorded samples either with SoundTouch or by mixing them with an
 * accompaniment resource, and saves the result as a WAV file.
 */
public class SoundTouchThread extends Thread {

	
    /**
     * Indicates that processing should be stopped before all samples have been handled
     * 标记处理结束状态
     */
    private volatile boolean setToStopped = false;


    private Handler handler;
    
    private ConcurrentLinkedQueue<short[]> wavDatas;
    
    private LinkedList<byte[]> outputDatas;
   
    private JNISoundTouch soundtouch;
    
    private int pitch=0;
    
    private float rate=(float) 0;
    
    private float tempo=(float) 0;
    
    private int itype=0;
    
    /**
     * 0 selects the SoundTouch path and 1 the accompaniment mix; only setSavepath(String, int)
     * changes it, so the other overloads keep an earlier 1.
     */
    private int TouchType=0;
    
    private int fileid=0;
    
    private String savepath="";
    
	private byte[] readBuffer;
	
	private LinkedList<byte[]> accompanyDatas;

	private FileInputStream accompanyStream;

	private byte[] tempBuffer;

    public SoundTouchThread(Handler handler,ConcurrentLinkedQueue<short[]> wavData,JNISoundTouch st) {
    	this.handler=handler;
    	this.wavDatas=wavData;
    	this.soundtouch=st;
    }

 	/**
 	 * Stores the semitone pitch shift and the rate and tempo changes that run applies to
 	 * SoundTouch before the first buffer.
 	 */
 	public void setSavepath(String spath,int pitch,float rate,float tempo) {
 		this.savepath=spath;
 		this.pitch=pitch;
 		this.rate=rate;
 		this.tempo=tempo;
 		itype=1;
 	}
    public void setSavepath(String spath) {
 		this.savepath=spath;
 		itype=0;
 	}
    public void setSavepath(String spath,int fileid) {
 		this.savepath=spath;
 		this.fileid=fileid;
 		this.TouchType=1;
 	}
    
    /**
     * 设置处理结束标记
     */
    public void stopSoundTounch() {
        // Volatile so that a call from another thread is seen by run; only the SoundTouch loop
        // checks it, after finishing the current buffer, and then discards all output so run
        // reports 7.
        this.setToStopped = true;
    }

    /**
     * Processes the recorded samples and writes the result to the save path,
     * reporting progress and completion through the handler.
     */
    @Override
    public void run() {
    	if(wavDatas!=null){
	   		//人声处理
    		if(TouchType==0){
		        // Input is declared as 16 kHz mono, so each short is one sample.
		        soundtouch.setSampleRate(16000);
		        soundtouch.setChannels(1);
		        soundtouch.setPitchSemiTones(pitch);
	        	soundtouch.setRateChange(rate);
	        	soundtouch.setTempoChange(tempo);
	        	if(outputDatas==null){
	        		outputDatas=new LinkedList<byte[]>();
	        	}
	        	outputDatas.clear();
	        	int iProgresspos=0;	
	        	int iProgressStep=1;
	        	try {
		        	
                	// Limits progress to about 100 reports: 250 buffers give a step of 250/100 =
                	// 2, so message 8 goes out on every second buffer, while 100 or fewer buffers
                	// report on every buffer.
                	if(wavDatas.size()>100){
               				iProgressStep=wavDatas.size()/100;
             		}	        				
		        	for (short[] data : wavDatas) {
		        		iProgresspos++;
		        		if((iProgresspos%iProgressStep)==0){
		        			handler.sendEmptyMessage(8);
		        		}
		        		soundtouch.putSamples(data, data.length);
		        		// Drains all output SoundTouch has ready; the first empty array ends the
		        		// loop and is still added as a zero-length chunk, which leaves the file
		        		// length unchanged.
		        		do {
		        			data = soundtouch.receiveSamples();
		        			byte[] bData=Utils.shortToByteSmall(data);
		        			outputDatas.add(bData);
		                } while (data.length > 0);
		        		
		        		if(setToStopped){
		        			outputDatas.clear();
		        			break;
		        		}
		        	}
		    			
	    				
	        		
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}else if(TouchType==1){
	    		// Accompaniment is read in chunks of RecordingThread.bufferSize 16-bit samples so that
	    		// chunk i is paired with recorded buffer i.
	    		readBuffer = new byte[RecordingThread.bufferSize * 2];
	    		if(accompanyDatas==null){
	    			accompanyDatas=new LinkedList<byte[]>();
	            }
	    		try {
	    			//读取伴奏
	    			AssetFileDescriptor fd = MainApplication.getInstance().getResources().openRawResourceFd(fileid);
	    			accompanyStream = fd.createInputStream();
	    			// 跳过44字节的WAV文件头
	    			byte chunk [] = new byte[44];
	    			accompanyStream.read(chunk);
					while (true) {
						// 读取文件
						int ilen = accompanyStream.read(readBuffer, 0,
								readBuffer.length);
						if (ilen < 0) {
							break;
						}
						// Each read is copied into a fresh array because readBuffer is overwritten
						// by the next read.
						byte[] buffer = new byte[readBuffer.length];
						System.arraycopy(readBuffer, 0, buffer, 0, buffer.length);
						accompanyDatas.add(buffer);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;		
				} finally{
					try {
						accompanyStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	    		if(outputDatas==null){
	        		outputDatas=new LinkedList<byte[]>();
	        	}
	        	outputDatas.clear();
	        	//逐个合成音频
	        	try {
	        		
	        		int iProgresspos=0;	
		        	int iProgressStep=1;
                	if(wavDatas.size()>100){
               				iProgressStep=wavDatas.size()/100;
             		}
             		
	        		int ipos=0;
	        		// ipos wraps to 0 after the last accompaniment chunk, so with 3 chunks and 5
	        		// recorded buffers the chunks used are 0, 1, 2, 0, 1.
	        		int ihecsize=accompanyDatas.size()-1;
	        		for (short[] data : wavDatas) {
	        			
	        			iProgresspos++;
		        		if((iProgresspos%iProgressStep)==0){
		        			handler.sendEmptyMessage(8);
		        		}
	        			
	        			byte[] bData=Utils.shortToByteSmall(data);
	        			byte[] acData=accompanyDatas.get(ipos);
	        			ipos++;
	        			if(ipos>ihecsize){
	        				ipos=0;
	        			}
	        			
	        			// Both arrays are decoded low byte first as signed 16-bit samples and
	        			// averaged, which always fits in 16 bits: 1000 and -200 give 400, stored
	        			// as bytes 0x90, 0x01. Samples beyond the end of the accompaniment chunk
	        			// keep their recorded value.
	        			for (int i = 0; i + 1 < bData.length; i += 2) {
	        				if(i + 1 < acData.length){
	        					int m=((short) ((acData[i]&0xff)|(acData[i+1]<<8))+(short) ((bData[i]&0xff)|(bData[i+1]<<8)))/2;
	        					bData[i]=(byte) m;
	        					bData[i+1]=(byte) (m>>8);
	        				}
	        			}
	        			outputDatas.add(bData);
		        	}
	        		accompanyDatas.clear();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
    	
	    	// Empty output, after a stop request or an early exception, is reported as 7 and no
	    	// file is written.
	    	if(outputDatas!=null&&outputDatas.size()>0){
	    		//获取录音数据总长度
	        	int fileLength=0;
	        	for (byte [] data : outputDatas) {
	    			fileLength+=data.length;
	        	}
	        	//开始保存生成文件
	    		try {
	    			WaveHeader wh=new WaveHeader(fileLength);
					 byte[] header= wh.getHeader();
					
					FileOutputStream fos=new FileOutputStream(savepath);
		   			fos.write(header);
		   			
		   			for (byte[] data : outputDatas) {
		   				fos.write(data);
		   			}
		   			 
			   		 fos.close();
			   		 
			   		 outputDatas.clear();
					
					handler.sendEmptyMessage(6);
					handler.sendEmptyMessage(9);
				}  catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
	  	 	}else{
	  	 		handler.sendEmptyMessage(7);
	  	 	}//end outputdata no null
    	}
    }
   
}
