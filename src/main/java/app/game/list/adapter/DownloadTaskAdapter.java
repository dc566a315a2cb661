/*
 * Game list adapter that adds a delete control to each row: tapping it opens a confirmation
 * dialog, and confirming removes the game through GameInfoDbManager and then posts a
 * GameDetailListHolder carrying that one game on the default EventBus. initHolder builds a
 * DownloadViewHolder so that getView can cast the row tag to it and reach the delete button.
 */
package app.game.list.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.downloader.GameInfoDbManager;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.utils.DisplayUtils;

import app.model.GameDetailListHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadTaskAdapter extends GameListAdapter {

    class DownloadViewHolder extends GameItemHolder {
        ImageView deleteButton;
    }

    public DownloadTaskAdapter(Activity activity) {
        super(activity);

    }

    @Override
    protected int getItemLayout() {
        // Raw layout id; the layout must contain the ib_pause view, which initHolder reads as the
        // delete button.
        return 2131493200;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        EvreFenGameDetailModel game = games.get(i);

        DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
        holder.deleteButton.setVisibility(View.VISIBLE);

        // The listener is replaced on every bind so the lambda captures this position's game; a
        // recycled row therefore never deletes the game it showed before.
        DisplayUtils.setThrottledClickListener(holder.deleteButton, v -> {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(activity);
            builder.setTitle("确认删除该下载任务？");
            builder.setPositiveButton("确认", (dialog, which) -> {
                GameInfoDbManager.getInstance().removeGame(game);
                dialog.dismiss();
                // Subscribers receive the removal as a one-element list.
                GameDetailListHolder gameDetailListHolder = new GameDetailListHolder();
                List<EvreFenGameDetailModel> games = new ArrayList<>();
                games.add(game);
                gameDetailListHolder.setGameDetails(games);
                EventBus.getDefault().post(gameDetailListHolder);
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });

        return view;
    }


    @Override
    protected GameItemHolder initHolder(View view, GameItemHolder viewHolder) {
        DownloadViewHolder downloadViewHolder = new DownloadViewHolder();
        // The parent fills the shared fields into this subclass instance first; only then is the
        // delete button attached.
        super.initHolder(view, downloadViewHolder);
        downloadViewHolder.deleteButton = (ImageView) view.findViewById(R.id.ib_pause);
        // Each holder built here adds one entry to the inherited downloadButtons list.
        downloadButtons.add(downloadViewHolder.downloadButton);
        return downloadViewHolder;
    }
}
