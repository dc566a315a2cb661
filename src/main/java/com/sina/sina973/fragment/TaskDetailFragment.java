/*
 * Reads the task key from the fragment arguments, looks it up in the user task manager and fills
 * the reward page layout's three text views from the matching task, or shows a fallback title and
 * message when no task matches.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;

import java.util.Map;

/**
 * 任务详情页: the name, description and reward of the task whose key TaskDetailActivity passes
 * as "task_detail_type", read from the task configuration UsrTaskManager holds.
 */
public class TaskDetailFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reward_page, container, false);
        String type = getArguments() != null ? getArguments().getString("task_detail_type") : null;
        Map.Entry<TaskModel, TaskStateModel> entry = null;
        // A missing or empty key skips the lookup, so entry stays null and the fallback text below
        // is shown.
        if (!TextUtils.isEmpty(type)) {
            entry = UsrTaskManager.getInstance().findNormalTaskEntry(type);
            // Normal tasks are searched first, so a key present in both lists resolves to the
            // normal task.
            if (entry == null) {
                entry = UsrTaskManager.getInstance().findTiroTaskEntry(type);
            }
        }
        TextView title = contentView.findViewById(R.id.reward_page_title);
        TextView desc = contentView.findViewById(R.id.reward_page_desc);
        TextView amount = contentView.findViewById(R.id.reward_page_amount);
        if (entry != null && entry.getKey() != null) {
            TaskModel task = entry.getKey();
            title.setText(task.getName());
            desc.setText(task.getDesc());
            // An amount of 20 shows as "+20M币".
            amount.setText("+" + task.getAmount() + "M币");
        } else {
            // The amount view is not set here, so it keeps the text from the layout.
            title.setText("任务详情");
            desc.setText("暂无该任务");
        }
        return contentView;
    }
}
