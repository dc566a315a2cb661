/*
 * Routes a picked share entry to one of four platforms. For the generic path, it turns the entry
 * into ShareParams and sends them through a platform from PlatformManager. onShareSelected
 * compares the entry's ShareMethod with SinaWeibo, QQ, Wechat and WechatMoment, and does nothing
 * for any other method. shareToPlatform resolves the platform type by name, wraps the listener
 * held in ShareSdkHolder in an authorize adapter, fills in image and app-name defaults, and then
 * sends. The Weibo path builds a SinaWeiboShareMediaModel directly instead.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.sina.sina973.R;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.sharesdk.SimpleActionListener;

public class PlatformShareHandler extends DefaultShareDispatcher{

    public PlatformShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onShareSelected(ShareSelectModel selected) {
        // Methods are compared by identity, so a null method matches no branch and nothing
        // happens.
        if (selected.getMethod() == ShareMethod.SinaWeibo) {
            shareToWeibo(selected);
        } else if (selected.getMethod() == ShareMethod.QQ) {
            shareToQQ(selected);
        } else if (selected.getMethod() == ShareMethod.Wechat) {
            shareToWechat(selected);
        } else if (selected.getMethod() == ShareMethod.WechatMoment) {
            shareToWechatMoment(selected);
        }
    }

    @Override
    public void shareToPlatform(ShareSelectModel selected) {
        ShareMethod shareMethod = selected.getMethod();
        PlatformType type = null;
        // The method is matched to the PlatformType whose constant name equals it ignoring case,
        // so a method named Wechat picks a type named WECHAT or Wechat. A null method or no match
        // leaves type null, and that null is what getPlatform receives.
        if (shareMethod != null) {
            for (PlatformType t : PlatformType.values()) {
                if (t.name().equalsIgnoreCase(shareMethod.name())) {
                    type = t;
                    break;
                }
            }
        }
        // The result listener is read once per share, so a later setShareSdk call does not reach a
        // share already under way. A null listener drops all results. As in DefaultShareDispatcher
        // and SinaWeiboShare, a sent share reaches it as onCancel and a cancelled one as onSuccess.
        final SimpleActionListener listener = ShareSdkHolder.getInstance().getShareSdk();
        ShareActionListener shareListener = new ShareActionListener() {
            @Override
            public void onShareSuccess(PlatformType platform) {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }

            @Override
            public void onShareCancel(PlatformType platform) {
                if (listener != null) {
                    listener.onSuccess(platform);
                }
            }

            @Override
            public void onShareFail(PlatformType platform) {
                if (listener != null) {
                    listener.onFailure(platform);
                }
            }
        };
        // The authorize adapter is built around shareListener, which forwards each platform result
        // to the listener captured above.
        SharePlatform platform = PlatformManager.getInstance().getPlatform(activity, type, AuthorizeManager.getInstance().getAuthorizeAdapter(shareListener));

        ShareParams shareParams = new ShareParams();
        shareParams.title = selected.getTitle();
        shareParams.text = selected.getContent();
        shareParams.web_url = selected.getWeb_url();
        shareParams.img = selected.getImage();
        shareParams.imgUrl = selected.getImgUrl();
        shareParams.imgPath = selected.getImagePath();
        // A bitmap is fetched from the image URL only when the entry supplied none. If Fresco
        // yields nothing, the bundled default image is decoded instead. With neither a bitmap nor
        // a URL, img stays null.
        if (shareParams.img == null && shareParams.imgUrl != null) {
            shareParams.img = BitmapUtils.fromFrescoBitmap(FrescoManager.getInstance().fetchBitmapByUrl(shareParams.imgUrl));
            if (shareParams.img == null) {
                shareParams.img = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_image);
            }
        }
        shareParams.appname = selected.getAppname();
        // A null or empty app name falls back to the app_name string resource.
        if (shareParams.appname == null || shareParams.appname.length() == 0) {
            shareParams.appname = activity.getString(R.string.app_name);
        }
        // When getPlatform returns null, the params are built but nothing is sent and the listener
        // receives no result.
        if (platform != null) {
            platform.sendShare(shareParams);
        }
    }

    @Override
    public void shareToWeibo(ShareSelectModel model){
        // Unlike the group-buy and text handlers, this path adds no title, link text or
        // attribution. The raw content serves as both the post body and the description, and the
        // media model's title is left unset.
        if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo,null)!= null) {
            if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
                SinaWeiboShare sinaWeiboShare = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null);
                SinaWeiboShareMediaModel mediaModel = new SinaWeiboShareMediaModel();
                String share_text = model.getContent();
                String share_url = model.getWeb_url();

                mediaModel.setContent(share_text);
                mediaModel.setDescription(share_text);
                mediaModel.setActionUrl(share_url);
                mediaModel.setImg(model.getImgUrl());
                mediaModel.setVideoNetPath(model.getVideoUrl());
                sinaWeiboShare.authorizeAndShare(mediaModel);
            }
        }
    }
}
