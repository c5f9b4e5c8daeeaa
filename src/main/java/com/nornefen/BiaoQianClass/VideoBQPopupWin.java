/*
 * Records a short voice clip inside a bottom popup, lets the user replay it through
 * SoundTouchClient voice effects, and on confirmation converts the result to AMR and wraps it in a
 * BiaoQianPoint. onClick drives a three-state flow in VideoType: 0 idle, 1 recording, 2 recorded.
 * A CountDownTimer caps recording and updates the time label. The Handler passed to
 * SoundTouchClient receives progress, volume and finish messages and changes the views. Message 6
 * builds the BiaoQianPoint, and callers read it through getBiaoQianPoint.
 */
package com.nornefen.BiaoQianClass;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AmrInputStream;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.soundtouchdemo.SoundTouchClient;
import com.nornefen.MainApplication;
import com.nornefen.R;
import com.nornefen.ui.RoundProgressBar;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.ImageUtil;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.view.IMTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoBQPopupWin  implements View.OnClickListener {
	private final Context context;
	private CountDownTimer timer;
	/**
	 * Counts the ticks of effect playback shown on roundProgressBar; reset to 0 by startProgress
	 * and raised once per message 8.
	 */
	private int roundprogress= 0;
	public PopupWindow popWindow;
	private View view;
	/**
	 * Longest recording in milliseconds; VideoTimeCount counts down from it and stops recording
	 * when it runs out.
	 */
	private int VideoCountTime = 60000;
	/**
	 * Elapsed recording time in milliseconds, written on each tick of the record timer and used as
	 * the length of the VideoPlayTime countdown.
	 */
	private int VideoTime = 0;
	private Activity mactivity;
	private static final int VideoPrepare = 0;
	private static final int VideoStarting = 1;
	private static final int VideoEnd= 2;
	/**
	 * Current step of the start button: 0 before recording, VideoStarting while recording,
	 * VideoEnd once a clip exists; onClick chooses its action from this value.
	 */
	private int VideoType = 0;
	private RelativeLayout rl_video_time;
	private ImageView iv_video_start;
	private IMTextView tv_video_timestr;
	private ImageView iv_video_start_icon;
	private IMTextView tv_video_start_icon;
	private IMTextView tv_video_reset;
	private RoundProgressBar roundProgressBar;
	
	private RelativeLayout rl_tietu_line;
	private RelativeLayout rl_tietu_tip;
	private LinearLayout ll_video_soundtouch;
	private BiaoQianPoint biaoQianPoint;
	private String soundfilename;
	private String savesoundfn;
	private int MarkID;
	//新的变声
	private SoundTouchClient soundTouchClient; 
	private ImageView iv_video_rigth_to_left,iv_video_left_to_rigth;
	private static final int VideoSoundTouch = 3;

	/**
	 * Inflates the layout, wires every clickable view to this listener, and creates the client
	 * with this class's handler so its messages come back on the handler's thread.
	 */
	public VideoBQPopupWin(final Context context,Activity activity) {
		this.context = context;
		mactivity = activity;
		
		if (popWindow == null) { 
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view= inflater.inflate(R.layout.pushsun_video, null);
			InitOnClick(view);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		soundTouchClient=new SoundTouchClient(handler);
		
		// Focusable plus outside-touchable with a background lets a touch outside the popup or the
		// back key close it, which calls any listener given to setOnDismissListener.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.update();
	}
	
	/**
	 * Looks up the views once and keeps the ones later methods change as fields; the eight effect
	 * buttons and both close views share onClick.
	 */
	public void InitOnClick(View view)
	{
		IMTextView  tv_video_man = (IMTextView)view.findViewById(R.id.video_soundtouch_man);
		tv_video_man.setOnClickListener(this);
		IMTextView  tv_video_woman = (IMTextView)view.findViewById(R.id.video_soundtouch_woman);
		tv_video_woman.setOnClickListener(this);
		//慢点
		IMTextView  tv_video_sole = (IMTextView)view.findViewById(R.id.video_soundtouch_sole);
		tv_video_sole.setOnClickListener(this);
		//flashdown
		IMTextView  tv_video_flash = (IMTextView)view.findViewById(R.id.video_soundtouch_flash);
		tv_video_flash.setOnClickListener(this);
		
		IMTextView  tv_video_noral = (IMTextView)view.findViewById(R.id.video_soundtouch_noral);
		tv_video_noral.setOnClickListener(this);
		//devil 
		IMTextView  tv_video_devil= (IMTextView)view.findViewById(R.id.video_soundtouch_devil);
		tv_video_devil.setOnClickListener(this);
		//xmax 
		IMTextView  tv_video_xmax = (IMTextView)view.findViewById(R.id.video_soundtouch_xmax);
		tv_video_xmax.setOnClickListener(this);
		//rap 
		IMTextView  tv_video_rap = (IMTextView)view.findViewById(R.id.video_soundtouch_rap);
		tv_video_rap.setOnClickListener(this);
		//声波的动画
		iv_video_rigth_to_left = (ImageView)view.findViewById(R.id.iv_video_rigth_to_left);
		iv_video_left_to_rigth = (ImageView)view.findViewById(R.id.iv_video_left_to_rigth);
		
		IMTextView tv_video_close = (IMTextView)view.findViewById(R.id.tv_video_close);
		tv_video_close.setOnClickListener(this);
		
		RelativeLayout  rl_close=(RelativeLayout)view.findViewById(R.id.rl_video_close);
		rl_close.setOnClickListener(this);
		
		rl_video_time=(RelativeLayout)view.findViewById(R.id.rl_video_time);
		iv_video_start=(ImageView)view.findViewById(R.id.iv_video_start);
		iv_video_start.setOnClickListener(this);
		
		tv_video_timestr=(IMTextView)view.findViewById(R.id.tv_video_timestr);
		iv_video_start_icon=(ImageView)view.findViewById(R.id.iv_video_start_icon);
		
		tv_video_start_icon=(IMTextView)view.findViewById(R.id.tv_video_start_icon);
		
		tv_video_reset=(IMTextView)view.findViewById(R.id.tv_video_reset);
		tv_video_reset.setOnClickListener(this);
		
		roundProgressBar= (RoundProgressBar)view.findViewById(R.id.roundProgressBar);

		
		rl_tietu_line=(RelativeLayout)view.findViewById(R.id.rl_tietu_line);
		rl_tietu_tip=(RelativeLayout)view.findViewById(R.id.rl_tietu_tip);
		ll_video_soundtouch=(LinearLayout)view.findViewById(R.id.ll_video_soundtouch);
	}
	
	private void dismiss() 
	{ 
		if (popWindow != null) 
		{ 
			popWindow.dismiss(); 
		} 
	} 
	
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) { 
		if (popWindow != null) { 
			popWindow.setOnDismissListener(onDismissListener); 
		} 
	} 
	
	
	/**
	 * Clears the client's recorded data and stops any running timer, so a late tick cannot
	 * overwrite the "00:00" label.
	 */
	public void Reset()
	{
		soundTouchClient.cleardata();
		if(timer!=null){
			timer.cancel();
		}
		tv_video_timestr.setText("00:00");
	}
	
	/**
	 * Full restart: Reset, then the same view and state reset that showAtLocation performs,
	 * returning to state 0 with the start icon shown and the button enabled.
	 */
	public void ReRecord()
	{
		//重新绘制啦
		Reset();
		
		ll_video_soundtouch.setVisibility(View.INVISIBLE);
		rl_tietu_tip.setVisibility(View.VISIBLE);
		rl_tietu_line.setVisibility(View.GONE);
		
		String mDuration = "00:00"; 
		tv_video_timestr.setText(mDuration);
		biaoQianPoint = null;
		VideoType = 0;
		
		tv_video_start_icon.setVisibility(View.GONE);
		roundProgressBar.setVisibility(View.GONE);
		tv_video_reset.setVisibility(View.GONE);
		iv_video_start_icon.setVisibility(View.VISIBLE);
		iv_video_start_icon.setImageResource(R.drawable.bq_reocrdstart);
		iv_video_start.setEnabled(true);
		
		iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l1);
		iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r1);
	}

	/**
	 * Stays null after showAtLocation until message 6 builds it, so a caller that reads it when
	 * the popup closes gets null unless a clip was confirmed.
	 */
	public BiaoQianPoint getBiaoQianPoint() {
		return biaoQianPoint;
	}
	
	/**
	 * Copied into the point as its temp id when message 6 builds it, so set it before the clip is
	 * confirmed.
	 */
	public void setMarkID(int mid){
		MarkID = mid;
	}
	
	
	/**
	 * Puts the views back in the pre-recording layout and clears the previous point on each
	 * showing; unlike ReRecord it does not clear the client's data or cancel the timer.
	 */
	public void showAtLocation(View parent) 
	{
		//标签第一次点击的时候 什么都需要做
		ll_video_soundtouch.setVisibility(View.INVISIBLE);
		rl_tietu_tip.setVisibility(View.VISIBLE);
		rl_tietu_line.setVisibility(View.GONE);
		
		String mDuration = "00:00"; 
		tv_video_timestr.setText(mDuration);
		biaoQianPoint = null;
		VideoType = 0;
		
		tv_video_start_icon.setVisibility(View.GONE);
		roundProgressBar.setVisibility(View.GONE);
		tv_video_reset.setVisibility(View.GONE);
		iv_video_start_icon.setVisibility(View.VISIBLE);
		iv_video_start_icon.setImageResource(R.drawable.bq_reocrdstart);
		iv_video_start.setEnabled(true);
		iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l1);
		iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r1);
		
		    popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		        
	}
	
	public void showAsDropDown(View parent) 
	{
		popWindow.showAsDropDown(parent);
	}
	
	
	@Override
	public void onClick(View v) {
		// A click is handled only when ClickFilter.filter() returns false; otherwise it is
		// ignored.
		if(!ClickFilter.filter()){   //判断按钮料件
			switch (v.getId()) {
			case R.id.rl_video_close:
			case R.id.tv_video_close:
				dismiss();
				 break;
			case R.id.iv_video_start:  //开始啦
				  // First press: show the timer row, start the 60 s countdown, make sure the
				  // output directory exists, point the client at a new file and begin recording.
				  if(VideoType == 0)
				   {
					//第一次启动啦
					   rl_video_time.setVisibility(View.VISIBLE);
					   VideoTimeCount();
					   //启动生成啦
					   soundfilename  = ImageUtil.getDir() +ImageUtil.getvideoname() ;
						File file = new File(ImageUtil.getDir());
						if (!file.exists()) {file.mkdirs();}
						
						savesoundfn = soundfilename;
						soundTouchClient.setfilename(soundfilename);
						soundTouchClient.startrecord();
						
					    iv_video_start_icon.setImageResource(R.drawable.bq_recordend);
					    
						VideoType = VideoStarting;
						startRecord();
				   }
				   else if(VideoType == VideoStarting){
					   stopRecord();
					}
				   else if(VideoType == VideoEnd){
					   //直接调用生成啦
					   savesoundfn = soundTouchClient.getPlayfile();
					   
					   File fileplay = new File(savesoundfn);
					   if(fileplay.exists()){
						   handler.sendEmptyMessage(6);
					   }else{
						  soundTouchClient.startSoundTouch(false);
					   }
					   
					   // The button stays disabled until stopProgress, ReRecord or a failed amr
					   // conversion enables it again.
					   iv_video_start.setEnabled(false);
				   }
				   
				 break;
			case R.id.tv_video_reset:  //重试啦
				 ReRecord();
				 break;

			case R.id.video_soundtouch_noral:
			case R.id.video_soundtouch_man:
			case R.id.video_soundtouch_woman:
			case R.id.video_soundtouch_sole:
			case R.id.video_soundtouch_flash:
			case R.id.video_soundtouch_devil:
			case R.id.video_soundtouch_xmax:
			case R.id.video_soundtouch_rap:
				// Each effect call returns an int; only 0 starts the progress ring and locks the
				// start button until message 9 arrives.
				int iresult = 0;
				switch (v.getId()) {
				case R.id.video_soundtouch_noral:
					iresult = soundTouchClient.startSoundTouch(true);
					break;
				case R.id.video_soundtouch_man:
					iresult = soundTouchClient.startToMan();
					break;
				case R.id.video_soundtouch_woman:
					iresult = soundTouchClient.startToWoMan();
					break;
				case R.id.video_soundtouch_sole:
					iresult = soundTouchClient.startToslow();
					break;
				case R.id.video_soundtouch_flash:
					iresult = soundTouchClient.startToflash();
					break;
				case R.id.video_soundtouch_devil:
					iresult = soundTouchClient.startHappy();
					break;
				case R.id.video_soundtouch_xmax:
					iresult = soundTouchClient.startXmas();
					break;
				case R.id.video_soundtouch_rap:
					iresult = soundTouchClient.startRap();
					break;
				default:
					break;
				}
				if(iresult ==0)
				   startProgress();
				break;
			default:
				break;
			}
		}
	}
	
	// A duration as minutes and seconds, e.g. 2000 ms gives "00:02".
	private static String mmss(long ms) {
		return String.format("%02d:%02d", ms / 60000, (ms / 1000) % 60);
	}

	/**
	 * Starts a 60 s countdown ticking once a second; it is kept in timer so Reset and stopRecord
	 * can cancel it.
	 */
	public void VideoTimeCount()
	{
		timer = null;
        timer = new CountDownTimer(  
        		VideoCountTime, 1000) {  
  
            @Override  
            public void onTick(long millisUntilFinished) {  
                
            	// Adds 1000 so the first tick, at about 60000 ms left, shows "00:01"; with 45000
            	// ms left it gives 16000, shown as "00:16".
            	VideoTime = VideoCountTime-(int)millisUntilFinished+1000;
            	String mDuration = mmss(VideoTime); 
        		tv_video_timestr.setText(mDuration);
            }  
  
            @Override  
            public void onFinish() {  
                //录音时间到  
            	stopRecord();
	
            	tv_video_timestr.setText("01:00");
            }  
        };  
        timer.start();
	}
	
	/**
	 * Counts down the recorded length and shows the time elapsed since the start, e.g. VideoTime
	 * 5000 with 3000 left shows "00:02"; when it finishes it shows the full length and sets state
	 * 2.
	 */
	public void VideoPlayTime()
	{
		timer = null;
        timer = new CountDownTimer(  
        		VideoTime, 1000) {  
  
            @Override  
            public void onTick(long millisUntilFinished) {  
                
            	String mDuration = mmss(VideoTime-(int)millisUntilFinished); 
        		tv_video_timestr.setText(mDuration);
            }  
  
            @Override  
            public void onFinish() {  
                //播放停止啦  
            	String mDuration = mmss(VideoTime); 
        		tv_video_timestr.setText(mDuration);
        		
        		VideoType = VideoEnd;
            }  
        };  
        timer.start();
	}
	
	
    public void startRecord()
    {
    }
   
    /**
     * Handles message codes 3, 4, 6, 8, 9 and 10; onClick also posts 6 itself, and any other code
     * is ignored.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	switch(msg.what){
        	
        	// Codes 3 and 4 drop the clip: the tip is shown again, the label reset, the point
        	// cleared and the state set back to 0.
        	case 3:
        	case 4:
        		//停止播放啦
        		ll_video_soundtouch.setVisibility(View.INVISIBLE);
    			rl_tietu_tip.setVisibility(View.VISIBLE);
    			rl_tietu_line.setVisibility(View.GONE);
    			String mDuration = "00:00"; 
        		tv_video_timestr.setText(mDuration);
        		biaoQianPoint = null;
        		VideoType = 0;
        		
        		break;
        	case 6: //结束播放啦
        		  //显示啦标签
        		try {
					savesoundfn = soundTouchClient.getPlayfile();
					// A local that hides the field; e.g. a duration of 2500 gives 3500, shown as
					// "00:03". It is below 1000 only when getDuration is negative.
					int VideoTime = soundTouchClient.getDuration()+1000;
					// A clip that is too short is discarded with a toast and ReRecord; break
					// leaves the switch without building a point.
					if(VideoTime<1000){
						MimiSunToast.makeText(MainApplication.getInstance(), 
								"录音时间太短,请重新录音.", Toast.LENGTH_SHORT).show();	
						ReRecord();
						break;
					}
	            	
					String sVideoTime =  mmss(VideoTime); 
					// An IOException here, including a missing wav file, skips building the point
					// and goes to the catch, so the popup stays open.
					String amrurl = wav2amr(savesoundfn);
					
					//显示图片标签啦
            	   biaoQianPoint = new BiaoQianPoint();
                   biaoQianPoint.setItype(1);
                   biaoQianPoint.setMarkStr(sVideoTime);
                   biaoQianPoint.setVideoStr(amrurl);
                   biaoQianPoint.setMarkTempId(MarkID);
                   
                   dismiss();
				} catch (IOException e) {
					LogDebugUtil.i("VideoBQ", "Failed to convert amr File:"+e.getMessage());
					MimiSunToast.makeText(MainApplication.getInstance(), 
							"录音转换失败,请重试.", Toast.LENGTH_SHORT).show();
					iv_video_start.setEnabled(true);
				}
        		
        		break;
        	// Each code 8 moves the ring one step from the 0 set by startProgress; code 9 fills it
        	// and unlocks the start button.
        	case 8:  //启动进度啦
        		 roundprogress ++;
        		 roundProgressBar.setProgress(roundprogress);
        		break;
        	case 9: //进度结束啦
        		stopProgress();
        		break;
        	// arg1 picks a wave image: under 45 level 2, 45–59 level 3, 60–69 level 4, above 80
        	// level 5; 70 to 80 falls to the else and shows level 2.
        	case 10: //按音量显示声波
        		int num = msg.arg1;
                if(num < 45){
                	 iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l2);
	    			 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r2);
                }else if(num < 60){
                	 iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l3);
	    			 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r3);
                }else if(num < 70){
                	 iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l4);
	    			 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r4);
                }else if(num > 80){
                	 iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l5);
	    			 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r5);
                }else{
                	iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l2);
	    			 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r2);
                }
        		break;
        	}
        }  
    };  
    
    
    /**
     * Ends recording and moves to state 2: shows the reset button and a full ring, reveals the
     * effect row, hides the tip and sets both wave images back to level 1.
     */
    public void stopRecord()
    {
   	 //停止录音  
    	 
    	 iv_video_start_icon.setImageResource(R.color.transparent);
    	 iv_video_start_icon.setVisibility(View.GONE);
    	 
    	 tv_video_start_icon.setVisibility(View.VISIBLE);
    	 tv_video_reset.setVisibility(View.VISIBLE);
    	 
    	 roundProgressBar.setVisibility(View.VISIBLE);
    	 roundProgressBar.setProgress(100);
    	 
    	 tv_video_start_icon.setBackgroundResource(R.drawable.step3_ok_ok);
    	 
    	 // The client is told to stop before the timer is cancelled; stopRecord is called from
    	 // onFinish as well as from the second press.
    	 soundTouchClient.stoprecord();
    	 
    	 if(timer!=null){
    		 timer.cancel();
    	 }
    	 //显示按钮和状态啦
    	 VideoType = VideoEnd;
    	 
    	 ll_video_soundtouch.setVisibility(View.VISIBLE);
    	 rl_tietu_tip.setVisibility(View.INVISIBLE);
    	 rl_tietu_line.setVisibility(View.VISIBLE);
    	 
    	 iv_video_left_to_rigth.setImageResource(R.drawable.bq_video_l1);
    	 iv_video_rigth_to_left.setImageResource(R.drawable.bq_video_r1);
     }
    
    /**
     * Called after an effect starts successfully; disables the start button so no confirm can run
     * during playback.
     */
    public void startProgress()
    {
    	roundprogress = 0;
    	roundProgressBar.setProgress(roundprogress);
    	tv_video_start_icon.setBackgroundResource(R.drawable.step3_ok);
    	iv_video_start.setEnabled(false);
    }
    
    /**
     * Runs on code 9; fills the ring and enables the start button again.
     */
    public void stopProgress()
    {
    	roundProgressBar.setProgress(100);
    	tv_video_start_icon.setBackgroundResource(R.drawable.step3_ok_ok);
    	iv_video_start.setEnabled(true);
    }
    
    
	/** 
	 * Convert from wav to amr. 
	 * @param wavFileName  Full path to .wav audio file. 
	 * @return  Full path to .amr audio file. 
	 */ 
	public   String wav2amr(String wavFileName) throws IOException { 
		// The input is opened outside the try, so a missing wav file throws before any output file
		// is created.
		InputStream inStream = new FileInputStream(wavFileName); 
		AmrInputStream aStream  = new AmrInputStream(inStream); 
		OutputStream out = null;
		try {

		// The output path swaps the ImageUtil TEMP_PATH for SELF_TEMP_PATH and every ".wav" for
		// ".amr"; parent directories are created when needed.
		String sresult = wavFileName.replace(ImageUtil.TEMP_PATH, ImageUtil.SELF_TEMP_PATH).
				               replace(".wav",".amr");
		File file = new File(sresult); 
		if(!file.getParentFile().exists()) 
			file.getParentFile().mkdirs(); 
		file.createNewFile();
		
		out = new FileOutputStream(file); 
	    //write amr header 
		byte[] x = new byte[1024]; 
		// The six bytes of the AMR file header go first, then the encoded frames, so the file
		// begins with a valid header.
		out.write(0x23); 
		out.write(0x21); 
		out.write(0x41); 
		out.write(0x4d); 
		out.write(0x52); 
		out.write(0x0a); 
		int len;
		// Copies up to 1024 encoded bytes at a time until read returns 0 or -1.
		while((len=aStream.read(x))>0)
			out.write(x, 0, len);
		
		return sresult;
		} finally {
			try {
				if(out!=null) out.close();
			} finally {
				aStream.close();
			}
		}
	}
    
}
