/*
 * Shows a full-screen translucent dialog with a grey text box and a blue Confirm button on a
 * background image from assets. show() runs the base show first, then builds the layout in code,
 * then wires the button. Sizes come from the shorter screen side, so the layout keeps its
 * proportions in either orientation. Confirm only dismisses the dialog.
 */
package com.games.gp.sdks.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.games.gp.sdks.account.BaseDialog;
import com.games.gp.sdks.account.Utils;

@SuppressLint("ViewConstructor")
public class ComplaintDialog extends BaseDialog{

	/** 反馈窗口的背景图 */
	private static final String draw_complain_bg = "assets/draw_complain_bg.png";

	private Context mContext = null;

	//当前宽
	private  int curWidth = 0;

	private Button btnConfirm = null;
	private EditText mTvMessage = null;

	public ComplaintDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
	}

	@Override
	public void show() {
		super.show();
		// initView must run before setFunction, because setFunction reads btnConfirm and would
		// throw while it is still null.
		initView();
		setFunction();
		setCanceledOnTouchOutside(true);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(){
		// Takes the shorter screen side as the base size, so with 1920x1080 in landscape curWidth
		// becomes 1080.
		if(width > height){
			curWidth = height;
		}else{
			curWidth = width;
		}

		RelativeLayout rlRoot = new RelativeLayout(mContext);
		rlRoot.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rlCenterParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlRoot.setLayoutParams(rlCenterParams);

		RelativeLayout rlContent = new RelativeLayout(mContext);
		// With curWidth 1080 the content box is 945 by 540 pixels, seven eighths as wide and half
		// as tall as the base size.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				curWidth*7/8,
				curWidth*1/2);
		rlContentParams.addRule(RelativeLayout.BELOW,4119);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable(draw_complain_bg,scale));

		//反馈消息
		mTvMessage = new EditText(mContext);
		mTvMessage.setTextSize(15.0f);
		mTvMessage.setId(1);
		mTvMessage.setHint("Message");
		mTvMessage.setHintTextColor(Color.GRAY);
		mTvMessage.setPadding(getWidth(15), getWidth(15), getWidth(15), getWidth(15));
		mTvMessage.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams mTvMessageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTvMessageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the text box above the view with id 2, the Confirm button, so these two ids must
		// change together.
		mTvMessageParams.addRule(RelativeLayout.ABOVE, 2);
		mTvMessageParams.setMargins(getWidth(100), 0, getWidth(100), getWidth(100));
		mTvMessage.setLayoutParams(mTvMessageParams);

		//确定按钮
		btnConfirm = new Button(context);
		btnConfirm.setId(2);
		Utils.setViewColorDrawable(btnConfirm, Color.argb(255, 53, 140, 220));
		btnConfirm.setText("Confirm");
		RelativeLayout.LayoutParams btnConfirmParams = new RelativeLayout.LayoutParams(
				curWidth/2,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnConfirmParams.setMargins(0, getWidth(40), 0,getWidth(40));
		btnConfirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Pins the button to the bottom of the content box, and the text box stacks above it.
		btnConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnConfirm.setLayoutParams(btnConfirmParams);

		rlContent.addView(btnConfirm);
		rlContent.addView(mTvMessage);

		rlRoot.addView(rlContent);

		setContentView(rlRoot);

	}

	private void setFunction(){
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing also happens on a touch outside the dialog, since show() turns that on.
				dismiss();
			}
		});
	}
}
