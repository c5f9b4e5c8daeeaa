/*
 * Short view animations built with the NineOldAndroids ObjectAnimator and AnimatorSet classes: a
 * flip that also swaps a share icon, a bounce-and-pulse for a text view and its icon, and a slow
 * vertical slide for a TouchImageView. Each call creates and starts new animators and keeps no
 * reference to them.
 */
package com.nornefen.utils;

import android.view.View;
import android.widget.ImageView;

import com.nornefen.R;
import com.nornefen.ui.TouchImageView;
import com.nornefen.view.IMTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimatorUtils {
	
	public static void titleAnimiation(View view){
		if(view != null){
			ObjectAnimator animator =ObjectAnimator.ofFloat(view, "rotationY", new float[]{ 0,180,0});
			animator.setDuration(1000);
			animator.start();
			// The tag must be an Integer, or this line throws; 0, 1 and 2 pick one of three
			// drawables, and other values leave the background unchanged. The swap happens at
			// once, not after the one-second flip.
			int itype = (Integer)view.getTag();
			if(itype == 0){
				view.setBackgroundResource(R.drawable.step4_weixin_select);
			}else if(itype == 1){
				view.setBackgroundResource(R.drawable.share_qq_qzone);
			}else if(itype == 2){
				view.setBackgroundResource(R.drawable.step4_sina_select);
			}
		}
	}
	
	public static void PariseAnimiation(IMTextView tv,ImageView iv,int islink){
		if(tv != null && iv != null){
			
			// With islink 1 the text rises 20 px and returns while the icon grows to 1.3x and
			// back; any other value dips the text 20 px and shrinks the icon from 1.3x to 1x.
			if(islink == 1){
				ObjectAnimator animator =ObjectAnimator.ofFloat(tv, "translationY", new float[]{ 0,-20,0,0});
				animator.setDuration(1000);
				animator.start();
				
				ValueAnimator animX =ObjectAnimator.ofFloat(iv, "scaleX", new float[]{ 1f,1.3f,1f});
				ValueAnimator animY =ObjectAnimator.ofFloat(iv, "scaleY", new float[]{ 1f,1.3f,1f});
				animX.setDuration(1000);
				animY.setDuration(1000);
				AnimatorSet animatorSet = new AnimatorSet(); 
				// Each play() call adds an animation with no ordering, so both scale animations
				// run together.
				animatorSet.play(animX);
				animatorSet.play(animY);
				animatorSet.start();
				
			}else{
				ObjectAnimator animator =ObjectAnimator.ofFloat(tv, "translationY", new float[]{ 0,20,0,0});
				animator.setDuration(1000);
				animator.start();
				
				ValueAnimator animX =ObjectAnimator.ofFloat(iv, "scaleX", new float[]{ 1.3f,1f,1f});
				ValueAnimator animY =ObjectAnimator.ofFloat(iv, "scaleY", new float[]{ 1.3f,1f,1f});
				animX.setDuration(1000);
				animY.setDuration(1000);
				AnimatorSet animatorSet = new AnimatorSet(); 
				animatorSet.play(animX);
				animatorSet.play(animY);
				animatorSet.start();
			}
		 
		}
	}

	public static void PullAnimation(TouchImageView imageView, float Y) {
		// translationY is an offset from the view's laid-out position, so Y is a distance, covered
		// over 5 seconds.
		ObjectAnimator animator =ObjectAnimator.ofFloat( imageView , "translationY", new float[]{ 0,Y });
		animator.setDuration(5000);
		animator.start();
		
	}
}
