/*
 * Turns JSON command strings into app navigation. Most methods parse their string argument as a
 * JSON object, read named keys with optString, and open a screen from the given Activity only when
 * a key is non-empty. A missing key yields an empty string, so it does nothing, and malformed JSON
 * is printed and swallowed, so a bad command opens nothing. Share commands are parsed into a
 * BridgeShareModel and handed to whatever ShareCallback was last passed to setShareCallback. Login
 * and logout go straight to the UserManager singleton.
 */
package com.sina.sina973.bussiness.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sina.sina973.activity.AssistantToolActivity;
import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MyAttenedUsersListActivity;
import com.sina.sina973.activity.MyCommentActivity;
import com.sina.sina973.activity.MyFansListActivity;
import com.sina.sina973.activity.MyForumActivity;
import com.sina.sina973.activity.MyGameActivity;
import com.sina.sina973.activity.MyRedeemCodeListActivity;
import com.sina.sina973.activity.OtherFansListActivity;
import com.sina.sina973.activity.TaskActivity;
import com.sina.sina973.activity.WalletActivity;
import com.sina.sina973.fragment.AlbumDetailFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.PromoteGameListFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.returnmodel.BridgeShareModel;
import com.sina.sina973.sharesdk.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {
    /**
     * Null until setShareCallback is called; handleShare checks it before each use, so shares are
     * dropped while it is unset.
     */
    ShareCallback shareCallback;

    /**
     * Builds an explicit intent for cls with no extras or flags and starts it from context.
     */
    private void startActivityByClass(Class<? extends Activity> cls,Activity context){
        Intent intent = new Intent();
        intent.setClass(context,cls);
        context.startActivity(intent);
    }

    /**
     * A null context is ignored rather than failing.
     */
    public void closeActivity(Activity context) {
        if (context != null) {
            context.finish();
        }
    }

    /**
     * A null string is still reported to the callback as a null model, so the receiver can react
     * to a share with no data.
     */
    public void handleShare(String s, Activity context) {
        if (s == null) {
            if (shareCallback != null) {
                shareCallback.onShare(null);
            }
            return;
        }

        // The catch covers both the fastjson parse and the callback's own onShare, so an exception
        // thrown inside the receiver is printed here too.
        try {
            BridgeShareModel m = JSON.parseObject(s, BridgeShareModel.class);
            if (shareCallback != null) {
                shareCallback.onShare(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, {"albumId":"5"} opens album 5, while {} gives an empty albumId and opens
     * nothing.
     */
    public void openAlbum(String s, Activity context) {
        try {
            JSONObject object = new JSONObject(s);
            String albumId = object.optString("albumId");
            if (!TextUtils.isEmpty(albumId)) {
                AlbumDetailFragment.startAlbumDetail(context, albumId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an action exactly equal to "download" opens the detail page with the download flag set.
     * For example, {"gameId":"42","action":"download"} takes that path, while "Download" or a
     * missing action opens the plain detail page, because equals is case-sensitive.
     */
    public void openGameDetail(String s, Activity context) {
        try {
            JSONObject object = new JSONObject(s);
            String gameId = object.optString("gameId");
            String action = object.optString("action");
            if (!TextUtils.isEmpty(gameId)) {
                if (TextUtils.isEmpty(action) || !"download".equals(action)) {
                    GameDetailFragment.launchDetail(context, gameId);
                } else {
                    GameDetailFragment.launchWithDownload(context, gameId, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The context is handed to UserManager, which runs the login flow from it.
     */
    public void login(Activity context) {
        UserManager.getInstance().doLogin(context);
    }

    /**
     * Only delegates to UserManager.logout.
     */
    public void logout2(Activity context) {
        UserManager.getInstance().logout();
    }

    /**
     * Only the presence of "appToMessageList" matters; its value is never read, and any non-empty
     * value opens MyGameActivity.
     */
    public void openMyGames(String s, Activity context) {
        try {
            JSONObject object = new JSONObject(s);
            String appToMessageList = object.optString("appToMessageList");
            if (!TextUtils.isEmpty(appToMessageList)) {
                Intent intent = new Intent(context, MyGameActivity.class);
                context.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * topicId is declared outside the try but is only read inside it.
     */
    public void openTopic(String s, Activity context) {
        String topicId = "";
        try {
            JSONObject object = new JSONObject(s);
            topicId = object.optString("topicId");
            if (!TextUtils.isEmpty(topicId)) {
                TopicDetailFragment.openTopic(context,topicId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply screen opens only for a non-empty "topicReplyId".
     */
    public void openTopicReply(String s, Activity context) {
        try {
            JSONObject object = new JSONObject(s);
            String topicReplyId = object.optString("topicReplyId");
            if (!TextUtils.isEmpty(topicReplyId)) {
                ForumReplyDetailFragment.startReplyActivity(context,topicReplyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a page of the current user (chosen by "childControl") or the profile
     * of another user, then the profile named by "appToUserDetail" if present.
     */
    public void openUserPage(String s, Activity context) {
        try {
            JSONObject object = new JSONObject(s);
            String uid = object.optString("uid");
            String childControl = object.optString("childControl");

            // With an empty uid the whole profile branch is skipped and only the appToUserDetail
            // check below runs.
            if (!TextUtils.isEmpty(uid)) {
                // UserManager decides whether uid is the signed-in user, which selects the
                // own-pages mapping or the other-user mapping.
                if (UserManager.getInstance().isMe(uid)) {
                    if (!TextUtils.isEmpty(childControl)) {
                        // Stays -1 for any unrecognised name, which matches no case in the second
                        // switch, so nothing opens.
                        int control = -1;
                        // Maps page names to indices 0 to 11, which the next switch turns into
                        // screens. Adding a page needs a matching entry in both switches.
                        switch (childControl) {
                            case "taskList":
                                control = 0;
                                break;
                            case "laxin":
                                control = 1;
                                break;
                            case "usrGame":
                                control = 2;
                                break;
                            case "usrRedeem":
                                control = 3;
                                break;
                            case "usrFollow":
                                control = 4;
                                break;
                            case "usrFans":
                                control = 5;
                                break;
                            case "usrReview":
                                control = 6;
                                break;
                            case "usrForum":
                                control = 7;
                                break;
                            case "onlineShareGame":
                                control = 8;
                                break;
                            case "tucaoApp":
                                control = 9;
                                break;
                            case "assistantTool":
                                control = 10;
                                break;
                            case "wallet":
                                control = 11;
                                break;
                        }
                        switch (control) {
                            case 0:
                                context.startActivity(new Intent(context,
                                        TaskActivity.class));
                                break;
                            case 1:
                                context.startActivity(new Intent(context,
                                        LaxingActivity.class));
                                break;
                            case 2:
                                startActivityByClass(MyGameActivity.class,context);
                                break;
                            case 3:
                                startActivityByClass(MyRedeemCodeListActivity.class,context);
                                break;
                            case 4:
                                startActivityByClass(MyAttenedUsersListActivity.class,context);
                                break;
                            case 5:
                                startActivityByClass(MyFansListActivity.class,context);
                                break;
                            case 6:
                                startActivityByClass(MyCommentActivity.class,context);
                                break;
                            case 7:
                                startActivityByClass(MyForumActivity.class,context);
                                break;
                            case 8:
                                // The whole raw JSON string is passed on, not a single field, so
                                // the promote list can read its own keys from it.
                                PromoteGameListFragment.startPromoteGameList(context, s);
                                break;
                            case 9:
                                // The feedback screen is opened without passing context.
                                FeedbackAPI.openFeedbackActivity();
                                break;
                            case 10:
                                startActivityByClass(AssistantToolActivity.class,context);
                                break;
                            case 11:
                                startActivityByClass(WalletActivity.class,context);
                                break;
                        }
                    } else {
                        // This early return also skips the appToUserDetail check below. For
                        // example, {"uid":<own id>,"appToUserDetail":"7"} opens nothing.
                        return;
                    }
                } else {
                    // For another user, "usrFollow" opens the list with isFanFragment false and
                    // "usrFans" with it true; any other name falls back to that user's profile.
                    if (!TextUtils.isEmpty(childControl)) {
                        int control = -1;
                        switch (childControl) {
                            case "usrFollow":
                                control = 0;
                                break;
                            case "usrFans":
                                control = 1;
                                break;
                            default:
                                break;
                        }
                        switch (control) {
                            case 0:
                                Intent fansIntent = new Intent(context, OtherFansListActivity.class);
                                fansIntent.putExtra("userid", uid);
                                fansIntent.putExtra("isFanFragment", false);
                                context.startActivity(fansIntent);
                                break;
                            case 1:
                                Intent attentIntent = new Intent(context, OtherFansListActivity.class);
                                attentIntent.putExtra("userid", uid);
                                attentIntent.putExtra("isFanFragment", true);
                                context.startActivity(attentIntent);
                                break;
                            default:
                                OtherUserMoreFragment.openOtherUserMore(context, uid);
                        }
                    } else {
                        // With no childControl, another user's uid opens their profile page.
                        OtherUserMoreFragment.openOtherUserMore(context, uid);
                    }
                }
            }

            // Runs after the uid branch unless it returned early, so one call can open both a uid
            // page and this profile.
            String appToUserDetail = object.optString("appToUserDetail");
            if (!TextUtils.isEmpty(appToUserDetail)) {
                OtherUserMoreFragment.openOtherUserMore(context, appToUserDetail);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier callback; passing null stops forwarding of later shares.
     */
    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }
}
