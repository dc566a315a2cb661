/*
 * Turns an ad's action string and link into navigation from the given activity. For most actions
 * the link is passed as the single extra that the target screen reads.
 */
package com.sina.sina973.bussiness.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sina.sina973.activity.AlbumDetailActivity;
import com.sina.sina973.activity.BoardTopicListActivity;
import com.sina.sina973.activity.GameDetailActivity;
import com.sina.sina973.activity.EvreFenForumDetailActivity;
import com.sina.sina973.activity.OtherUserMoreActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.bussiness.web.CommonWebActivity;
import com.sina.sina973.fragment.PromoteGameListFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.sharesdk.UserManager;

public class AdClickHandler {
    /**
     * A null action does nothing. Matching is exact and case-sensitive, and unknown actions fall
     * through with no effect. Example: action "game" with link "42" opens `GameDetailActivity`
     * with gameId "42".
     */
    public static void handleAdAction(String action, String link, Activity activity){
        if(action == null)  return;
        if (action.equals("collect")) {///游戏集
            Intent intent = new Intent(activity, AlbumDetailActivity.class);
            intent.putExtra("albumId", link);
            activity.startActivity(intent);
        } else if (action.equals("game")) {///游戏详情
            Intent intent = new Intent(activity, GameDetailActivity.class);
            intent.putExtra("gameId", link);
            activity.startActivity(intent);
        } else if (action.equals("user")) {///用户中心
            Intent intent = new Intent(activity, OtherUserMoreActivity.class);
            intent.putExtra("userid", link);
            activity.startActivity(intent);
        } else if (action.equals("section")) {///板块
            Intent intent = new Intent(activity, BoardTopicListActivity.class);
            intent.putExtra("absId", link);
            activity.startActivity(intent);
        } else if (action.equals("topic")) {///话题
            Intent intent = new Intent(activity, EvreFenForumDetailActivity.class);
            intent.putExtra("topicId", link);
            activity.startActivity(intent);
        } else if (action.equals("web")) {///web
            Intent intent = new Intent(activity, CommonWebActivity.class);
            intent.putExtra("url", link);
            activity.startActivity(intent);
        } else if (action.equals("review")) {///评论
            // The link is passed straight to the fragment's static starter rather than through an
            // extra built here.
            ForumReplyDetailFragment.startReplyActivity(activity,link);

        } else if (action.equals("task")) {///任务中心
            // The task centre needs a logged-in user. Otherwise only the login flow starts, and
            // the task screen is not opened from here afterwards.
            if (UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(activity, TaskActivity.class);
                activity.startActivity(intent);
            } else {
                UserManager.getInstance().doLogin(activity);
            }
        } else if (action.equals("testPlay")) {///试玩，不做处理
        } else if (action.equals("online_sharegame")) {///分享
            // The link goes to the promote-game list's static starter.
            PromoteGameListFragment.startPromoteGameList(activity, link);
        } else if (action.equals("extraWeb")) {///openDefaultIntent
            // Hands the link to any app that can view it. If parsing or launching throws, for
            // example when no app can handle the URI, the user sees a toast instead of a crash.
            try {
                Uri uri = Uri.parse(link);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast.makeText(activity, "跳转url无效~", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
