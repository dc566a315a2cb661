/*
 * Routes a share choice from the share menu to the matching platform. onShareSelected sends Sina
 * Weibo choices to shareToWeibo, which builds a Weibo media model and calls authorizeAndShare. It
 * sends QQ, Wechat and Wechat Moment choices through shareToPlatform. shareToPlatform maps the
 * choice to a PlatformType by name, fills ShareParams from the model with image and app-name
 * fallbacks, and hands them to the platform that PlatformManager returns. Every share path uses
 * the activity given at construction for platform lookup, resources and strings.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.sina.sina973.R;
import com.sina.sina973.fresco.FrescoManager;
import com.sina.sina973.sharesdk.SinaWeiboShareMediaModel;
import com.sina.sina973.sharesdk.SinaWeiboShare;
import com.sina.sina973.utils.BitmapUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.entity.ShareSelectModel;
import com.sina.sinagame.share.platforms.PlatformManager;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.share.platforms.WechatPlatform;
import com.sina.sinagame.sharesdk.AuthorizeManager;
import com.sina.sinagame.sharesdk.ShareActionListener;
import com.sina.sinagame.sharesdk.SimpleActionListener;

/**
 * Default Implement of ShareMethodListener.
 */
public class DefaultShareDispatcher implements ShareMethodListener {
    /**
     * Used by every share path for platform lookup, bitmap decoding and string lookup.
     */
    protected Activity activity;

    public DefaultShareDispatcher(Activity activity) {
        // Problems found here are only printed, not rethrown, and the activity is stored either
        // way.
        try {
            if (activity == null) {
                throw new Exception("activity == null");
            } else if (!(activity instanceof Activity)) {
                throw new Exception("context is not Activity");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
    }

    @Override
    public void onShareSelected(ShareSelectModel selectModel) {
        // Any method other than these four is ignored here, so a REPORT model, for example, starts
        // no share.
        if (selectModel.getMethod() == ShareMethod.SinaWeibo) {
            shareToWeibo(selectModel);
        } else if (selectModel.getMethod() == ShareMethod.QQ) {
            shareToQQ(selectModel);
        } else if (selectModel.getMethod() == ShareMethod.Wechat) {
            shareToWechat(selectModel);
        } else if (selectModel.getMethod() == ShareMethod.WechatMoment) {
            shareToWechatMoment(selectModel);
        }
    }

    public void shareToQQ(ShareSelectModel selectModel) {
        shareToPlatform(selectModel);
    }

    public void shareToPlatform(final ShareSelectModel selectModel) {
        PlatformType type = null;
        ShareMethod me = selectModel.getMethod();
        if (me != null) {
            // Picks the PlatformType whose constant name equals the method's name, ignoring case,
            // so ShareMethod.QQ would match a PlatformType named QQ. With a null method or no
            // match, type stays null and is passed to getPlatform as it is.
            PlatformType[] firstNo = PlatformType.values();
            int secondNo = firstNo.length;
            for (int i = 0; i < secondNo; i++) {
                PlatformType pt = firstNo[i];
                if (pt.name().equalsIgnoreCase(me.name())) {
                    type = pt;
                    break;
                }
            }
        }

        // Callbacks from the authorize adapter are forwarded to the share SDK listener held by
        // ShareSdkHolder. Each forward is skipped when that listener is null.
        final SimpleActionListener listener = ShareSdkHolder.getInstance().getShareSdk();
        ShareActionListener simpleActionListener = new ShareActionListener() {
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

            @Override
            public void onShareSuccess(PlatformType platform) {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        };
        // The platform may come back null, and in that case nothing is shared at the end.
        SharePlatform platform = PlatformManager.getInstance().getPlatform(activity,
                type,
                AuthorizeManager.getInstance().getAuthorizeAdapter(simpleActionListener));
        ShareParams params = new ShareParams();
        params.title = selectModel.getTitle();
        params.text = selectModel.getContent();
        params.web_url = selectModel.getWeb_url();
        params.img = selectModel.getImage();
        params.imgUrl = selectModel.getImgUrl();
        // A bitmap already on the model takes priority. Only when it is missing is the URL fetched
        // through Fresco, and if that yields no bitmap the app launcher icon is used, so the share
        // still carries an image.
        if (params.img == null && params.imgUrl != null) {

            params.img = BitmapUtils.prepareBitmap(FrescoManager.getInstance().fetchBitmapByUrl(params.imgUrl));
            if (params.img == null) {
                params.img = BitmapFactory.decodeResource(
                        activity.getResources(),
                        R.drawable.ic_launcher);
            }
        }
        params.imgPath = selectModel.getImagePath();
        params.appname = selectModel.getAppname();
        // A null or empty app name falls back to the wechat_id string resource.
        if (params.appname == null || params.appname.length() == 0) {
            params.appname = activity.getString(R.string.wechat_id);
        }
        // Only Wechat, not Wechat Moment, copies the mini-program object, so only that method can
        // reach the mini-program branch below.
        if (selectModel.getMethod() == ShareMethod.Wechat) {
            params.wXMiniProgramObj = selectModel.getwXMiniProgramObj();
        }
        if (platform != null) {
            // A Wechat platform with a mini-program object shares it as a mini program. Every
            // other platform, and Wechat without that object, goes through share2.
            if (platform instanceof WechatPlatform) {
                if (params.wXMiniProgramObj != null) {
                    ((WechatPlatform) platform).shareWXMiniProgram2(params);
                } else {
                    platform.share2(params);
                }
            } else {
                platform.share2(params);
            }
        }
    }

    public void shareToWechat(ShareSelectModel selectModel) {
        shareToPlatform(selectModel);
    }

    public void shareToWechatMoment(ShareSelectModel selectModel) {
        shareToPlatform(selectModel);
    }

    /**
     * Shares only when the manager returns a SinaWeiboShare for SinaWeibo; otherwise this
     * returns without any callback.
     */
    public void shareToWeibo(ShareSelectModel selectModel) {
        if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) != null) {
            if (PlatformManager.getInstance().getPlatform(activity, PlatformType.SinaWeibo, null) instanceof SinaWeiboShare) {
                // The platform is looked up again for the cast, and each of these lookups passes a
                // null authorize adapter.
                SinaWeiboShare sinaPlatformObject = (SinaWeiboShare) PlatformManager.getInstance().getPlatform(
                        activity, PlatformType.SinaWeibo, null);
                SinaWeiboShareMediaModel mediaModel = new SinaWeiboShareMediaModel();

                // Concatenating with an empty string turns a null title into the text "null"
                // rather than a null reference.
                String title = "" + selectModel.getTitle();
                String content = selectModel.getContent();
                String web_url = selectModel.getWeb_url();

                mediaModel.setContent(content);
                // The posted text joins the title, three spaces, the content and the URL with no
                // separator, then appends a fixed account mention.
                mediaModel.setContent(title + "   " + content + web_url +" 来自 @SampleShareAccount");
                mediaModel.setTitle(title);
                mediaModel.setDescription(content);
                mediaModel.setActionUrl(web_url);
                mediaModel.setImg(selectModel.getImgUrl());
                mediaModel.setVideoNetPath(selectModel.getVideoUrl());

                sinaPlatformObject.authorizeAndShare(mediaModel);
            }
        }
    }
}
