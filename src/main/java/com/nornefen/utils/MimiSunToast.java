/*
 * Shows short messages through one static Toast with a custom layout whose IMTextView toast_tv
 * receives the text. Each makeText updates that toast and returns a handle; its show and the
 * static hide both act on the shared toast.
 */
package com.nornefen.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.nornefen.R;
import com.nornefen.view.IMTextView;

/**
 * 自定义Toast，依赖于自定义的IMTextView
 */
public class MimiSunToast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    
    private static Toast toast;


    public static MimiSunToast makeText(Context context, int resId, int duration){
    	
    	return makeText(context, context.getResources().getString(resId), duration);
    	
    }
    public static MimiSunToast makeText(Context context, CharSequence text,
                                        int duration) {
    	
    	return makeText(context, text, duration, Gravity.CENTER, 0,0);
    	
    }
    
    
    public static MimiSunToast makeText(Context context, CharSequence text,
    		int duration,int gravity,int offx,int offy){
        // The toast is built only on the first call, so gravity and offsets passed on later calls
        // are ignored. The application context keeps the static toast from holding the caller's
        // Context.
        if(toast == null){
            context = context.getApplicationContext();
            toast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mimisun_toast, null);

            toast.setView(view);
			toast.setGravity(gravity, offx, offy);
			
        }
        IMTextView toastTv = (IMTextView) toast.getView().findViewById(R.id.toast_tv);
        toastTv.setText(text);
        // duration is passed straight to Toast, which takes 0 and 1 as its short and long lengths,
        // matching LENGTH_SHORT and LENGTH_LONG.
        toast.setDuration(duration);
        return new MimiSunToast();
    }

    public void show(){
        if(toast != null){
            toast.show();
        }
    }
    
    public  static void hide(){
        if(toast != null){
            toast.cancel();
        }
    }
}
