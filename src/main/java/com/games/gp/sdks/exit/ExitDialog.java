/*
 * Shows a full-screen exit prompt built in code around a promotional image, and reports what the
 * user does to the ad server. The constructor builds the views, then sends an exit_show record on
 * a new thread. Tapping the image sends exit_click and passes the item to ExitPushManager, More
 * games sends exit_more and opens a web page, Yes ends the process, and Cancel or the close icon
 * dismisses. The layout changes with orientation, and the dialog recycles the bitmap on dismiss.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitDialog extends Dialog {
    private ExitPushItem mItem;
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;

    /**
     * Owned by this dialog once passed in: dismiss recycles it, so the caller must not draw it
     * afterwards.
     */
    private Bitmap mBitmap;

    public ExitDialog(Context context, ExitPushItem item, Bitmap _imageBit) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.mItem = item;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        this.mBitmap = _imageBit;
        // InitUI reads mBitmap and mDisplayMetrics, so both must be set before this call.
        InitUI();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reported id is linkUrl cut at the first ampersand, e.g. app1&src=exit
                // becomes app1; a link with no ampersand is sent whole.
                String id = mItem.linkUrl;
                if (id.contains("&")) {
                    id = id.substring(0, id.indexOf("&"));
                }
                String result = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_show", ShowData.PushType.Other, 0, id);
                Logger.i("send exit_show result : " + result);
            }
        }).start();
    }

    /**
     * Decided from the pixel size captured at construction, so a 1920x1080 display counts as
     * landscape and a square one as portrait.
     */
    protected boolean isHorizontal() {
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Checking and clearing the field makes a second dismiss skip recycling.
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setBlueDrawable(View view) {
        Utils.setViewColorDrawable(view, Color.BLUE);
    }

    public void setGrayDrawable(View view) {
        Utils.setViewColorDrawable(view, Color.GRAY);
    }

    private void InitUI() {
        RelativeLayout root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlParam;
        {
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            root.setBackgroundColor(Color.BLACK);
            root.setLayoutParams(rlParam);
        }
        RelativeLayout rlTop = new RelativeLayout(mContext);
        {
            // Fixed ids 1, 2 and 3 tie the three bands together: the top band sits above the
            // center (id 2) and the bottom band below it, so they share the space the centered
            // image leaves.
            rlTop.setId(1);
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParam.addRule(RelativeLayout.ABOVE, 2);
            rlTop.setLayoutParams(rlParam);
            root.addView(rlTop);
        }
        RelativeLayout rlCenter = new RelativeLayout(mContext);
        {
            rlCenter.setId(2);
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlCenter.setLayoutParams(rlParam);
            root.addView(rlCenter);
        }
        // rlParam still refers to the center band's layout params here, so the width and height
        // set below size the image area. Landscape takes a fixed share of the screen height and
        // scales the width by the bitmap's aspect ratio: with a 1000 px high screen and a 1000x600
        // bitmap, height is 694, the scale is 694/600 and the width comes to 1156.
        if (isHorizontal()) {
            float sizePer = 0.6944444f;
            int height = (int) (mDisplayMetrics.heightPixels * sizePer);
            Logger.d("densityDpi:" + mDisplayMetrics.densityDpi);
            Logger.d("density:" + mDisplayMetrics.density);
            Logger.d("scaledDensity:" + mDisplayMetrics.scaledDensity);
            Logger.d("xdpi:" + mDisplayMetrics.xdpi);
            Logger.d("ydpi:" + mDisplayMetrics.ydpi);

            sizePer = height * 1.0f / mBitmap.getHeight();
            int width = (int) (mBitmap.getWidth() * sizePer);

            rlParam.width = width;
            rlParam.height = height;
        } else {
            // Portrait fixes the width instead and derives the height: a 720 px wide screen gives
            // width 640, and an 800x1200 bitmap is scaled by 0.8 to a height of 960.
            float sizePer = 0.8888889f;
            int width = (int) (mDisplayMetrics.widthPixels * sizePer);
            //等比;
            sizePer = width * 1.0f / mBitmap.getWidth();
            int height = (int) (mBitmap.getHeight() * sizePer);

            rlParam.width = width;
            rlParam.height = height;
        }

        LinearLayout rlBottom = new LinearLayout(mContext);
        {
            rlBottom.setGravity(Gravity.CENTER_VERTICAL);
            rlBottom.setOrientation(LinearLayout.HORIZONTAL);
            // The bottom bar's weights add up to this sum in both layouts: landscape uses 1.6,
            // 0.7, 1.4, 0.7 and 1.6 for spacer, Yes, More, Cancel and spacer, while portrait uses
            // 2 for Yes and 4 for More.
            rlBottom.setWeightSum(6);
            rlBottom.setId(3);
            rlBottom.setPadding(25, 8, 25, 8);
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParam.addRule(RelativeLayout.BELOW, 2);
            rlBottom.setLayoutParams(rlParam);
            root.addView(rlBottom);
        }
        TextView txtTitle = new TextView(mContext);
        {
            txtTitle.setText("Are you sure to exit?");
            txtTitle.setTextColor(Color.WHITE);
            txtTitle.setTextSize(24);
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            txtTitle.setLayoutParams(rlParam);
            rlTop.addView(txtTitle);
        }
        ImageView imgMain = new ImageView(mContext);
        {
            rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imgMain.setLayoutParams(rlParam);

            imgMain.setImageBitmap(mBitmap);


            rlCenter.addView(imgMain);

            // The report runs on its own thread because the post blocks; the ExitPushManager
            // callback runs right away without waiting for it.
            imgMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String id = mItem.linkUrl;
                            if (id.contains("&")) {
                                id = id.substring(0, id.indexOf("&"));
                            }
                            String result = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_click", ShowData.PushType.Other, 0, id);
                            Logger.i("send click result : " + result);
                        }
                    }).start();
                    ExitPushManager.getInstance().OnClick(mItem);
                }
            });

        }

        Button btnMore = new Button(mContext);
        LinearLayout.LayoutParams btnMoreParam;
        {
            btnMore.setText("More games");
            setBlueDrawable(btnMore);
            btnMoreParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_more", ShowData.PushType.Other, 0, "");
                            Logger.i("send exit_more result : " + result);

                        }
                    }).start();
                    // Opens the web page in a dialog, passing the orientation from GPSDK rather
                    // than this dialog's own isHorizontal result.
                    Tools.showWebViewByDialog("http://svc.adhub.example:8100/h5?screen=" + (GPSDK.staIshorizontal ? "1" : "2"), null);

                }
            });
        }

        Button btnConfirmExit = new Button(mContext);
        btnConfirmExit.setText("Yes");
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isHorizontal()) {
            // Empty weighted spacers on both sides center the three landscape buttons; this left
            // one is added before Yes, so the children read spacer, Yes, More, Cancel, spacer.
            RelativeLayout rlEmptyLeft = new RelativeLayout(mContext);
            {
                LinearLayout.LayoutParams rlEmptyLeftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rlEmptyLeftParam.weight = 1.6f;
                rlEmptyLeft.setLayoutParams(rlEmptyLeftParam);
                rlBottom.addView(rlEmptyLeft);
            }
            setGrayDrawable(btnConfirmExit);


            btnMoreParam.weight = 1.4f;
            llParam.weight = 0.7f;
            btnMoreParam.setMargins(12, 0, 12, 0);
        } else {
            // Portrait has no Cancel button: a close icon pinned to the top left of the image area
            // dismisses instead, and Yes is drawn as underlined text with no background.
            ImageView imgClose = new ImageView(mContext);
            {
                rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imgClose.setLayoutParams(rlParam);
                rlParam.setMargins(8, 8, 8, 8);
                rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imgClose.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable("assets/ad/shell_close.png"));
                rlCenter.addView(imgClose);

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            btnConfirmExit.setBackgroundColor(Color.TRANSPARENT);
            btnConfirmExit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            btnMoreParam.weight = 4.0f;
            llParam.weight = 2.0f;
        }
        // Yes is added before More, so it sits on the left in both layouts.
        btnConfirmExit.setLayoutParams(llParam);
        rlBottom.addView(btnConfirmExit);
        btnMore.setLayoutParams(btnMoreParam);
        rlBottom.addView(btnMore);

        btnConfirmExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terminates the whole process at once rather than finishing an Activity.
                System.exit(0);
            }
        });
        // Cancel and the right spacer are appended after More so they close the landscape row.
        if (isHorizontal()) {
            Button btnCancel = new Button(mContext);
            llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParam.weight = 0.7f;
            btnCancel.setText("Cancel");
            btnCancel.setLayoutParams(llParam);
            setGrayDrawable(btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            rlBottom.addView(btnCancel);
            RelativeLayout rlEmptyRight = new RelativeLayout(mContext);
            {
                LinearLayout.LayoutParams rlEmptyRightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rlEmptyRightParam.weight = 1.6f;
                rlEmptyRight.setLayoutParams(rlEmptyRightParam);
                rlBottom.addView(rlEmptyRight);
            }
        }

        this.setContentView(root);

    }
}
