/*
 * Shows the newest version's upgrade notes. onCreateView inflates the layout, wires the back
 * button and issues a GET request whose reply is parsed as a single VersionUpdateModel object. The
 * reply comes back through onTaskFinished, which fills the version and info text views. The text
 * views are looked up before the request is sent, so they are set by the time the callback reads
 * them.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.request.process.RequestModelFactory;
import com.sina.sina973.returnmodel.VersionUpdateModel;

/**
 * 升级说明: the newest version's number and what it brings, as the version check answers them.
 */
public class UpgradeInstructionsFragment extends BaseFragment implements ResponseCallback, View.OnClickListener {

    private TextView versionView;
    private TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView() returns false, the earlier view is returned as it is, so the layout
        // is not inflated again and no second request is sent.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_upgrade_instructions, container, false);
        contentView.findViewById(R.id.upgrade_back).setOnClickListener(this);
        versionView = (TextView) contentView.findViewById(R.id.upgrade_version);
        infoView = (TextView) contentView.findViewById(R.id.upgrade_info);
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(VersionUpdateModel.class);
        // Passing this fragment as the callback routes the result to onTaskFinished.
        RequestDispatcher.request(true, 1, RequestModelFactory.buildNoParameRequest(), config, this, null);
        return contentView;
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // The result is ignored if the fragment is no longer active or the reply is not a
        // VersionUpdateModel; a null return model also fails the instanceof check.
        if (!isActive() || !(taskModel.getReturnModel() instanceof VersionUpdateModel)) {
            return;
        }
        VersionUpdateModel version = (VersionUpdateModel) taskModel.getReturnModel();
        versionView.setText(version.getVersion());
        infoView.setText(version.getVersion_info());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_back) {
            // This closes the whole hosting activity, not only this fragment.
            getActivity().finish();
        }
    }
}
