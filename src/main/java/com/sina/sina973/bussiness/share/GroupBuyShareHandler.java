/*
 * Builds the Weibo post for a group-buy share, overriding only the Weibo path of
 * DefaultShareDispatcher, so every other target keeps its inherited behaviour. It asks
 * PlatformManager for the Weibo platform without an authorize adapter, fills a
 * SinaWeiboShareMediaModel from the selected entry, and passes it to authorizeAndShare.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;

public class GroupBuyShareHandler extends DefaultShareDispatcher{

    //对拼团分享类型进行单独处理
    public GroupBuyShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void shareToWeibo(ShareSelectModel model){
        //拼团活动微博分享样式：style_title ＋｛换行｝style_desc。 点击参与拼单加分享链接
        if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo,null)!= null) {
            if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
                SinaWeiboShare sinaWeiboShare = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null);
                SinaWeiboShareMediaModel mediaModel = new SinaWeiboShareMediaModel();
                // Prefixing an empty string turns a null title into the text "null" instead of
                // throwing.
                String share_title = "" + model.getTitle();
                String share_text = model.getContent();
                String share_url = model.getWeb_url();

                // A 60-character text keeps its first 50 characters plus "...", giving 53. Text of
                // 50 characters or fewer, and null or empty text, pass through unchanged.
                if (!TextUtils.isEmpty(share_text) && share_text.length() > 50) {
                    //如果分享文本内容超过50字，使用  “...”代替后续文字
                    share_text = share_text.substring(0, 50) + "...";
                }

                // The body is the title, a newline, the possibly shortened text, a newline, then
                // the join prompt glued directly to the URL and a trailing attribution. Null parts
                // print as "null".
                mediaModel.setContent(share_title+ " \n" +share_text+" \n"+"点击参与拼单"+ share_url +" 来自 @demo_account");
                mediaModel.setTitle(share_title);
                // The description gets the shortened text, not the full content.
                mediaModel.setDescription(share_text);
                mediaModel.setActionUrl(share_url);
                mediaModel.setImg(model.getImgUrl());
                mediaModel.setVideoNetPath(model.getVideoUrl());
                sinaWeiboShare.authorizeAndShare(mediaModel);
            }
        }
    }
}
