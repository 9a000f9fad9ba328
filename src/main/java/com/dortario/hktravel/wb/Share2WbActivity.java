/*
 * Lets a logged-in user edit and share a point-of-interest message to Weibo, with an optional
 * picture. onCreate fills the text box from intent extras through WbContent.formatShare and loads
 * the image asynchronously, setting hasImg once it arrives. It also registers the share API, and
 * sends users who are not logged in to LoginActivity before closing this screen. Pressing share
 * picks a route in sendMultiMessage: the installed Weibo app (SHARE_CLIENT), or a direct post
 * through StatusesAPI with the stored access token (SHARE_ALL_IN_ONE) when the app is missing or
 * lacks API support. Replies from the app come back through onNewIntent and onResponse.
 */
package com.dortario.hktravel.wb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.ui.LoginActivity;
import com.dortario.hktravel.util.AsyncImageLoader;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class Share2WbActivity extends Activity implements IWeiboHandler.Response{

    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    private IWeiboShareAPI  shareAPI = null;
    /**
     * Starts as SHARE_CLIENT and is only ever switched to SHARE_ALL_IN_ONE by the share button;
     * nothing sets it back, so later presses in the same activity keep using the direct post.
     */
    private int shareType = SHARE_CLIENT;
    /**
     * Becomes true only inside the image callback, after the drawable is set; until then both
     * routes send text only, even when an image URL was given.
     */
    private AtomicBoolean hasImg = new AtomicBoolean(false);

    private EditText txt;
    private ImageView img;

    private AsyncImageLoader asyncImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share2_wb);

        img = (ImageView) findViewById(R.id.img);
        txt = (EditText) findViewById(R.id.content);
        String imgUrl = getIntent().getStringExtra("arg0");
        String wbName = getIntent().getStringExtra("arg1");
        String name = getIntent().getStringExtra("name");
        // When the "type" extra is absent, the type falls back to SPOT's id.
        PoiTypeEnum type = PoiTypeEnum.valueOf(getIntent().getIntExtra("type", PoiTypeEnum.SPOT.getId()));
        txt.setText(WbContent.formatShare(type,name,wbName));
        // A missing or blank URL skips loading entirely, so hasImg stays false and no image is
        // ever sent.
        if(!StringHelper.isBlank(imgUrl)){
            asyncImageLoader = new AsyncImageLoader(this);
            asyncImageLoader.loadDrawable(imgUrl,new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    img.setImageDrawable(imageDrawable);
                    hasImg.set(true);
                }
            });
        }

        shareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY");
        shareAPI.registerApp();
        // On recreation, the launching intent is handed to the share API so that a Weibo reply
        // carried in it still reaches onResponse.
        if(savedInstanceState != null){
            shareAPI.handleWeiboResponse(getIntent(),this);
        }

        intBtns();
        if(!MyApplication.hasLogined()){
            //需要登录
            Intent intent = new Intent(this.getApplicationContext(),LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void intBtns() {
        Button cancel = (Button) findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share2WbActivity.this.finish();
            }
        });
        Button share = (Button) findViewById(R.id.btnShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发分享
                final String content = getContent();
                // getContent returns null for empty or whitespace-only text, so for example "   "
                // only shows the tip and sends nothing.
                if(content == null){
                    UIHelper.showTip(getApplicationContext(), R.string.wb_no_content_tip);
                }else if(!shareAPI.isWeiboAppInstalled()){
                    shareType = SHARE_ALL_IN_ONE;
                    sendMultiMessage(true,hasImg.get());
                }else if(!shareAPI.isWeiboAppSupportAPI()) {
                    shareType = SHARE_ALL_IN_ONE;
                    sendMultiMessage(true,hasImg.get());
                }else{
                    // On the client route the activity finishes as soon as the request is handed
                    // off. The direct route instead finishes only in onComplete, which leaves the
                    // screen open after an error.
                    sendMultiMessage(true,hasImg.get());
                    Share2WbActivity.this.finish();
                }
            }
        });

        ImageView img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareAPI.handleWeiboResponse(intent, this);// 当前应用唤起微博分享后，返回当前应用
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error codes other than these three show no result toast, but the message below is shown
        // for every response.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.weibosdk_share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.weibosdk_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        getString(R.string.weibosdk_share_failed) + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        Toast.makeText(this,"当微博客户端唤起当前应用并进行分享时，该方法被调用",Toast.LENGTH_LONG).show();
    }

    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction identifier.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The text and image objects built above are used only on this client route; the direct
        // route below reads txt and hasImg itself.
        if (shareType == SHARE_CLIENT) {
            shareAPI.sendRequest(this, request);
        } else if (shareType == SHARE_ALL_IN_ONE) {
            StatusesAPI api = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", AccessTokenKeeper.readAccessToken(getApplicationContext()));
            // The dialog stays up until one of the listener callbacks dismisses it.
            final ProgressDialog progressDialog = ProgressDialog.show(this,null,"正在发送，请稍候...");
            RequestListener requestListener = new RequestListener() {
                @Override
                public void onComplete(String s) {
                    Toast.makeText(getBaseContext(), "发送成功", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Share2WbActivity.this.finish();
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    Toast.makeText(getBaseContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            };
            // Chooses upload when an image has loaded and update for text only; in both cases the
            // trimmed box text is sent.
            if(hasImg.get()){
                // The drawable is cast to BitmapDrawable to get the Bitmap that upload sends.
                BitmapDrawable bdImg = (BitmapDrawable) img.getDrawable();
                api.upload(txt.getText().toString().trim(),bdImg.getBitmap(),null,null,requestListener);
            }else{
                api.update(txt.getText().toString().trim(),null,null,requestListener);
            }
        }
    }

    /**
     * Returns null when the trimmed text is blank, which leaves the message's textObject unset.
     */
    private TextObject getTextObj() {
        TextObject textObject = null;
        final String content = txt.getText().toString().trim();
        if (!StringHelper.isBlank(content)) {
            textObject = new TextObject();
            textObject.text = content;
        }
        return textObject;
    }

    private String getContent() {
        String result  = null;
        // Looks the content box up again by id; this is the same view held in the txt field.
        final EditText txt = (EditText) findViewById(R.id.content);
        String content = txt.getText().toString().trim();
        if(!StringHelper.isBlank(content)){
            result = content;
        }
        return result;
    }

    /**
     * Called only when hasImg is true, so img already holds the downloaded drawable.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        BitmapDrawable bdImg = (BitmapDrawable) img.getDrawable();
        imageObject.setImageObject(bdImg.getBitmap());
        return imageObject;
    }

}
