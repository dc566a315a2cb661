/*
 * Picks this start's splash ad from the list kept in a db4o file, and in the same constructor asks
 * the server for the current list. A response whose list differs is stored, and its images are
 * fetched on a separate thread for a later start. showAd hands the image path and a click handler
 * to the AdManager's display, passes the views and show time on, and advances the kept turn
 * counter. The listChanged flag set by the response decides whether showAd may write the older
 * list back.
 */
package com.sina.sinaadsdk.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sinaadsdk.manager.AdManager;
import com.sina.sinaadsdk.requestmodel.AdRequestModelNew;
import com.sina.sinaadsdk.returnmodel.AdModel;
import com.sina.sinaadsdk.returnmodel.AdReturnModel;
import com.sina.sinaadsdk.returnmodel.SavedAdModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad (block "boot"). The ads the server listed last time are kept with their images in
 * the app's files; each start shows the next of them in turn, and asks the server for the current
 * list, which the next start shows.
 */
public class AdSource {

    public interface OnAdClickListener {
        void onAdClick(AdModel model);
    }

    private final Context context;
    private final AdManager adManager = new AdManager();
    private OnAdClickListener onAdClickListener;
    private final Db4oHelper store = new Db4oHelper("splash_ad");
    private SavedAdModel saved;
    private boolean listChanged;
    private AdModel ad;
    private File adImage;

    /**
     * Rotation example: with three kept ads and a show count of 7, index 7 % 3 = 1 is tried; if
     * its image is not on disk, hasAd() stays false for this start and no other ad is tried.
     */
    public AdSource(Context context, String serverUrl, String path, Object position, Object extra) {
        this.context = context;
        List<SavedAdModel> list = store.query(new AnySavedAd());
        saved = list.isEmpty() ? null : list.get(0);
        if (saved != null && saved.getAds() != null && !saved.getAds().isEmpty()) {
            AdModel next = saved.getAds().get(saved.getShowNum() % saved.getAds().size());
            File image = imageFile(next);
            if (image != null && image.exists()) {
                ad = next;
                adImage = image;
            }
        }
        // The request goes out after the kept list was read, so a list stored by its response is
        // shown only from a later construction on.
        requestAds(serverUrl, path);
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    public boolean hasAd() {
        return ad != null;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * How long the ad shows, in seconds (0 when the server gave no time).
     */
    public long getShowSeconds() {
        // Long.parseLong throws NumberFormatException for null and for text such as "5s", so both
        // give 0; "5" gives 5.
        try {
            return ad == null ? 0 : Long.parseLong(ad.getShowtime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void showAd(ViewGroup adParent, ViewGroup controlView, ViewGroup bottomContainer) {
        if (ad == null) {
            return;
        }
        final AdModel shown = ad;
        adManager.getDisplay().display(adImage.getAbsolutePath(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClickListener != null) {
                    onAdClickListener.onAdClick(shown);
                }
            }
        }, shown);
        // Show time goes on in milliseconds, e.g. a showtime of "5" becomes 5000, with a skip time
        // of 0; saved is non-null here because ad is set only from a kept list.
        adManager.onAdViewReady(adParent, controlView, getShowSeconds() * 1000L, 0);
        saved.setShowNum(saved.getShowNum() + 1);
        // After a response stored a different list, writing the older list with its raised count
        // would replace it through the same match-all predicate, so the count is dropped instead.
        if (!listChanged) {
            store.saveOrReplace(saved, new AnySavedAd(), SavedAdModel.class.getName());
        }
    }

    private void requestAds(String serverUrl, String path) {
        AdRequestModelNew model = new AdRequestModelNew(serverUrl, path);
        model.setBlockId(AdConstants.bootAd);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(AdReturnModel.class);
        RequestDispatcher.request(true, 1, model, config, new ResponseCallback() {
            @Override
            public void onTaskFinished(TaskModel task) {
                if (task.getReturnModel() instanceof AdReturnModel) {
                    keepAds(((AdReturnModel) task.getReturnModel()).getDataList());
                }
            }
        }, null);
    }

    /**
     * Keeps the listed ads for the next start when they differ from the kept ones (an unchanged
     * list goes on with its turn), and fetches the images not fetched yet.
     */
    private void keepAds(List<AdModel> ads) {
        final SavedAdModel fresh = new SavedAdModel();
        fresh.setAds(ads == null ? new ArrayList<AdModel>() : ads);
        // A kept list with an equal compare flag is left in place so its count and turn go on; no
        // kept list or a different flag stores the fresh one.
        if (saved == null || saved.getAds() == null || !saved.getCompareFlag().equals(fresh.getCompareFlag())) {
            listChanged = true;
            store.saveOrReplace(fresh, new AnySavedAd(), SavedAdModel.class.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AdModel each : fresh.getAds()) {
                    File file = imageFile(each);
                    if (file != null && !file.exists()) {
                        // imageFile returned non-null, so the first image and its URL exist; an
                        // image whose file is already there is not fetched again.
                        download(each.getAdImageList().get(0).getUrl(), file);
                    }
                }
            }
        }).start();
    }

    private File imageFile(AdModel model) {
        if (model.getAdImageList() == null || model.getAdImageList().isEmpty()
                || model.getAdImageList().get(0).getUrl() == null) {
            return null;
        }
        String url = model.getAdImageList().get(0).getUrl();
        // The name is the hex hash code of the first image URL, plus ".gif" when the URL contains
        // ".gif", so equal URLs map to the same file across starts.
        String name = Integer.toHexString(url.hashCode()) + (url.contains(".gif") ? ".gif" : "");
        return new File(new File(context.getFilesDir(), "splash_ad_images"), name);
    }

    private static void download(String url, File file) {
        // Bytes go to a ".part" file renamed only after the stream ends, so an exists() check
        // never sees a half-written image; a failure deletes the part file.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            e.printStackTrace();
        }
    }

    /**
     * Matches every stored SavedAdModel, so the constructor's query returns all of them and uses
     * the first.
     */
    private static class AnySavedAd extends Predicate<SavedAdModel> {
        @Override
        public boolean match(SavedAdModel candidate) {
            return true;
        }
    }
}
