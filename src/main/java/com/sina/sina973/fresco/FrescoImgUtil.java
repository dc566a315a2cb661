package com.sina.sina973.fresco;

import android.net.Uri;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;

public class FrescoImgUtil {

    public static void setDefaultHeader(SimpleDraweeView draweeView) {
        setImg(draweeView, "res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231242");
    }

    public static void setDefaultIcon(SimpleDraweeView draweeView, @DrawableRes int res) {
        setImg(draweeView, "res://" + AppContext.getInstance().getContext().getPackageName() + "/" + res);
    }

    public static void setDefaultImg(SimpleDraweeView draweeView) {
        setImg(draweeView, "res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231244");
    }

    private static void setImg(SimpleDraweeView draweeView, String url) {
        // The subclass check runs first because the ColorSimpleDraweeView path calls
        // loadImageWithPlaceholder, which plain views lack.
        if (draweeView instanceof ColorSimpleDraweeView) {
            ((ColorSimpleDraweeView) draweeView).loadImageWithPlaceholder(url, draweeView, false);
        } else {
            draweeView.setImageURI(Uri.parse(url));
        }
    }

    public static void setDefaultIcon(SimpleDraweeView draweeView) {
        setImg(draweeView, "res://" + AppContext.getInstance().getContext().getPackageName() + "/2131231243");
    }
}
