/*
 * Builds and shows a non-cancelable progress dialog, replaces its content with an animated image
 * layout, and returns the dialog, or null if any step throws.
 */
package com.melsaria.pack0.servercommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melsaria.R;

public class CustomprogressDialog {
	
	public static ProgressDialog getCustomProgressDialog(final Context mContext) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(mContext);
			pd.setCancelable(false);
			int resID = R.drawable.server_comm_pd_animation_file;
			Drawable myIcon = mContext.getResources().getDrawable(resID);
			pd.setProgressDrawable(myIcon);
			// show() comes before setContentView because the dialog builds its own layout when
			// first shown, and that layout would replace one set earlier.
			pd.show();
			pd.setContentView(R.layout.animated_dialog);
			final ImageView progressImageView = (ImageView) pd.findViewById(R.id.imageview);
			progressImageView.setBackgroundResource(R.drawable.server_comm_pd_animation_file);
			final AnimationDrawable frameAnimation = (AnimationDrawable) progressImageView.getBackground();
			// The frame animation is started through a post to the view, so it runs once the shown
			// dialog has attached the image.
			progressImageView.post(new Runnable() {
				 public void run() {
					 frameAnimation.start();
				 }            
			});			
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
}
