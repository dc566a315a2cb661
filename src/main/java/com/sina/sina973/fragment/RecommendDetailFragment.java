package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.R;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.returnmodel.RecommendDetailModel;

import java.util.List;

/**
 * “推荐”的详细页面 of RecommendDetailActivity, an older screen that nothing in the app opens. The
 * code names no API for it, so it shows the recommend detail kept in its store (its author and
 * slogan), or that there is none.
 */
public class RecommendDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_recommend_detail, container, false);
        TextView title = (TextView) contentView.findViewById(R.id.recommend_detail_title);
        TextView slogan = (TextView) contentView.findViewById(R.id.recommend_detail_slogan);
        RecommendDetailModel detail = loadDetail();
        if (detail != null && detail.getBaseInfo() != null) {
            title.setText(detail.getBaseInfo().getAbstitle());
            slogan.setText(detail.getBaseInfo().getSlogan());
        } else {
            title.setText(R.string.recommend_detail_empty);
        }
        return contentView;
    }

    /** The first recommend detail kept in the store, or null. */
    private RecommendDetailModel loadDetail() {
        Db4oHelper helper = new Db4oHelper(DBConstant.RECOMMEND_DETAIL_FRAGMENT_DB_NAME.getPath());
        helper.open();
        try {
            List<RecommendDetailModel> list = helper.query(new RecommendDetailFirstPredicate(this));
            return list != null && !list.isEmpty() ? list.get(0) : null;
        } finally {
            helper.close();
        }
    }
}
