/*
 * Lists image folders for a photo picker, built from a map of folder name to images. setData must
 * supply that map before the view is created, because initViews reads folderImages. Each row shows
 * the first image as a cover, the folder name or a fallback title, and a mark for selectedDir.
 * Tapping a row tells the parent PhotoPickerFragment to switch folders and then removes the
 * fragment tagged "photoFolderTag" at once.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.returnmodel.ImageFolderModel;
import com.sina.sina973.returnmodel.ImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoFolderFragment extends BaseContentFragment implements
        View.OnClickListener {

    /**
     * Starts empty, so the folder list is empty when setData was never called.
     */
    private HashMap<String, ArrayList<ImageModel>> folderImages = new HashMap<String, ArrayList<ImageModel>>();
    private FolderAdapter adapter;
    private ListView listView;
    /**
     * getView calls equals on this value, so setData must set it before any row is drawn.
     */
    private String selectedDir;
    private List<ImageFolderModel> folders;

    private void closeWithAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.none_anim, R.anim.translate_right_out);
    }

    /**
     * Returns an empty list when the map has no entries. Each folder shows its image
     * count and the first image's big image path as its cover.
     */
    private LinkedList<ImageFolderModel> buildFolderList(
            HashMap<String, ArrayList<ImageModel>> map) {
        if (map.size() == 0)
            return new LinkedList<ImageFolderModel>();

        LinkedList<ImageFolderModel> folders = new LinkedList<ImageFolderModel>();
        Iterator<Map.Entry<String, ArrayList<ImageModel>>> iter = map.entrySet()
                .iterator();

        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<ImageModel>> entry = iter.next();
            ImageFolderModel folder = new ImageFolderModel();
            String key = entry.getKey();
            List<ImageModel> imgs = entry.getValue();
            folder.setDir(key);
            folder.setCount(imgs.size());
            if (imgs.size() > 0) {
                folder.setFirstImagePath(imgs.get(0).getBigImage());
            }

            // the camera roll folder is always listed first
            if (key != null && key.equals("\u76f8\u673a\u80f6\u5377")) {
                // addFirst puts this folder at index 0. The others follow the HashMap's iteration
                // order, which is not sorted.
                folders.addFirst(folder);
            } else {
                folders.add(folder);
            }
        }

        return folders;
    }

    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);

        // folders and the adapter's list come from two calls on the same unchanged map, so they
        // have the same order. Since getItemId returns the position, the click handler's lookup
        // matches the tapped row.
        folders = buildFolderList(folderImages);
        adapter = new FolderAdapter(getActivity(), buildFolderList(folderImages));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ImageFolderModel folder = folders.get((int) id);

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment curFrag = fm
                        .findFragmentByTag("photoFolderTag");

                ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out, R.anim.left_slide_in,
                        R.anim.right_slide_out);

                // The cast requires the parent to be a PhotoPickerFragment; with no parent, the
                // folder switch is skipped.
                PhotoPickerFragment parentFragment = (PhotoPickerFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.switchFolder(folder.getDir());
                }

                // The removal is committed only when the tagged fragment is found, and
                // executePendingTransactions applies it right away.
                if (curFrag != null) {
                    ft.remove(curFrag);
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }
        });
    }

    /**
     * Stores the map reference, not a copy. Call it before onCreateView, because the folder list
     * is built once in initViews.
     */
    public void setData(HashMap<String, ArrayList<ImageModel>> folderImages,
            String selectedDir) {
        this.folderImages = folderImages;
        this.selectedDir = selectedDir;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int m_ViewId = v.getId();
        if (m_ViewId == R.id.closeBtn) {
            closeWithAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.photo_dir_fragment, container, false);
        initViews(contentView);
        return contentView;
    }

    class FolderAdapter extends BaseAdapter {
        private Context context;
        private List<ImageFolderModel> folders;

        public FolderAdapter(Context context, List<ImageFolderModel> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public ImageFolderModel getItem(int position) {
            return folders.get(position);
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        class FolderViewHolder {
            ImageView iconView;
            ColorSimpleDraweeView photoView;
            TextView nameView;
            ImageView selectedMark;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            // Views are looked up once per inflated row and cached as its tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.photo_dir_item, null);

                holder = new FolderViewHolder();

                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iconbg);
                holder.photoView = (ColorSimpleDraweeView) convertView
                        .findViewById(R.id.photo);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                holder.selectedMark = (ImageView) convertView
                        .findViewById(R.id.iconbg);

                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            ImageFolderModel folder = folders.get(position);

            ColorSimpleDraweeView photoResId = null;
            String photoUri = folder.getFirstImagePath();
            photoResId = holder.photoView;
            holder.photoView.loadImageWithPlaceholder(photoUri, photoResId, false);

            // TextUtils.isEmpty treats null and "" alike, so both fall back to the
            // image_fragment_title string.
            holder.nameView.setText(TextUtils.isEmpty(
                    folders.get(position).getDir()) ? context.getResources()
                    .getString(R.string.image_fragment_title)
                    : folders.get(position).getDir());

            // A folder with a null dir never matches the selection.
            if (PhotoFolderFragment.this.selectedDir.equals(folder.getDir())) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
