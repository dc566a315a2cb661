/*
 * Shares text-oriented entries. For WeChat and Moments, it copies the share text to the clipboard,
 * shows a hint toast, then runs the inherited shareToPlatform. For Weibo, it builds one post from
 * the title, the content, a trial-play link when present, the detail URL and an attribution.
 * onShareSelected routes the four supported methods and ignores any others. A WeChat entry
 * carrying a mini-program object skips the clipboard step and goes straight to shareToPlatform.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;

public class TextShareHandler extends DefaultShareDispatcher{

    public TextShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onShareSelected(ShareSelectModel selected) {
        if (selected.getMethod() == ShareMethod.SinaWeibo) {
            shareToWeibo(selected);
        }else if (selected.getMethod() == ShareMethod.QQ) {
            shareToQQ(selected);
        } else if (selected.getMethod() == ShareMethod.Wechat) {
            shareToWechat(selected);
        } else if (selected.getMethod() == ShareMethod.WechatMoment) {
            shareToWechatMoment(selected);
        }
    }

    @Override
    public void shareToWechat(ShareSelectModel selected) {
        // The method check matters when this is called directly. Only a Wechat entry with a
        // mini-program object returns early here.
        if (selected.getMethod() == ShareMethod.Wechat) {
            if (selected.getwXMiniProgramObj() != null ) {
                shareToPlatform(selected);
                return;
            }
        }
        String content = selected.getContent();
        //如果有免下载试玩地址"testPlayUrl" ,则分享内容加入试玩地址
        if(selected.getTestPlayUrl() != null){
            content = content+" "+"免下载试玩："+selected.getTestPlayUrl();
            // The combined text is written back into the entry, so the following shareToPlatform
            // sends the trial link too. For example, content A with trial link L becomes "A
            // 免下载试玩：L"; running this twice on one entry appends the link twice.
            selected.setContent(content);
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the combined text; the toast then tells the user to paste it in
        // WeChat.
        cm.setText(content);
        CenterToast centerToast = new CenterToast(activity);
        centerToast.setMessage("分享文案已复制，快去微信粘贴吧~");
        centerToast.show();
        shareToPlatform(selected);
    }

    @Override
    public void shareToWechatMoment(ShareSelectModel selected) {
        // Same steps as shareToWechat, but without the mini-program shortcut.
        String content = selected.getContent();
        //如果有免下载试玩地址"testPlayUrl" ,则分享内容加入试玩地址
        if(selected.getTestPlayUrl() != null){
            content = content+" "+"免下载试玩："+selected.getTestPlayUrl();
            selected.setContent(content);
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
        CenterToast centerToast = new CenterToast(activity);
        centerToast.setMessage("分享文案已复制，快去微信粘贴吧~");
        centerToast.show();
        shareToPlatform(selected);
    }

    @Override
    public void shareToWeibo(ShareSelectModel model){
        if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo,null)!= null) {
            if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
                SinaWeiboShare sinaWeiboShare = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null);
                SinaWeiboShareMediaModel mediaModel = new SinaWeiboShareMediaModel();
                String share_title = "" + model.getTitle();
                String content = model.getContent();
                String share_url = model.getWeb_url();
                // Title and content are joined by three spaces; a null title or content prints as
                // "null".
                String share_text = share_title+ "   " +content;

                //如果有免下载试玩地址"testPlayUrl" ,则分享内容加入试玩地址
                if(model.getTestPlayUrl() != null){
                    share_text = share_text+" "+"免下载试玩："+model.getTestPlayUrl();
                }
                // With title T, content C, trial link L and URL U, the body is "T   C 免下载试玩：L
                // 详情：U" followed by the attribution. Unlike the WeChat paths, the entry itself is
                // not modified.
                share_text = share_text+" 详情："+ share_url +" 来自 @demo_account";

                mediaModel.setContent(share_text);
                mediaModel.setTitle(share_title);
                // The description holds only the raw content, without the title or links.
                mediaModel.setDescription(content);
                mediaModel.setActionUrl(share_url);
                mediaModel.setImg(model.getImgUrl());
                mediaModel.setVideoNetPath(model.getVideoUrl());
                sinaWeiboShare.authorizeAndShare(mediaModel);
            }
        }
    }
}
