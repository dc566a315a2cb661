/*
 * Holds the app's server addresses and request constants as public static fields. Four base URLs
 * start with release hosts and are replaced by debug hosts when AppContext.debugMode is true at
 * class initialization. Each one passes through onServer, so the sina973.server system property
 * can point all of them at one server while keeping each path. BASE_URL copies the v3 base after
 * that choice. The other fields are timeouts, page sizes, code strings and relative endpoint
 * paths.
 */
package com.sina.sina973.constant;

import com.sina.engine.base.app.AppContext;

/**
 * No field is final, so any code can reassign one. Fields copied from another field at class
 * initialization, such as BASE_URL, keep the value they got at that time.
 */
public class ApiUrls {

    // 服务器设置: -Dsina973.server=http://127.0.0.1:PORT/ points every base URL at that server
    private static final String server = System.getProperty("sina973.server");

    /**
     * Static field initializers and the static block run in source order, so these release values
     * are set first and the block below can overwrite them.
     */
    public static String apiBaseUrl = onServer("http://gameapi.example/97973_api/");
    public static String appApiBaseUrl = onServer("http://gameapi.example/app/97973/api/");
    public static String v3ApiBaseUrl = onServer("https://v3.appbackend.example/api/");
    public static String v2ApiBaseUrl = onServer("https://v2.appbackend.example/97973/api/");

    // debug 模式下的接口地址
    static {
        // debugMode is checked only once, when ApiUrls is initialized. Changing it later does not
        // switch these addresses.
        if (AppContext.debugMode) {
            // The debug addresses also go through onServer, so a set server still takes over from
            // the debug hosts and keeps only their paths.
            apiBaseUrl = onServer("http://10.210.228.41/97973_api/");
            appApiBaseUrl = onServer("http://10.210.228.41/app/97973/api/");
            v3ApiBaseUrl = onServer("http://i.v3.appbackend.example/api/");
            v2ApiBaseUrl = onServer("http://i.v2.appbackend.example/97973/api/");
        }
    }

    /**
     * Declared after the static block, so it takes the v3 base already chosen for debug or
     * release. Moving it above the block would fix it to the release value. Reassigning
     * v3ApiBaseUrl later does not change it.
     */
    public static String BASE_URL = v3ApiBaseUrl;

    /** The address on the set server (same path), or the address itself when none is set. */
    public static String onServer(String url) {
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
    }

    public static int longTimeout = 120;// 长时间等待的
    public static int shortTimeout = 60;// 短时间等待的
    public static int noLimit = -1;// 无限制
    public static long cacheExpireTime = 600;// 缓存有效期（秒）

    public static String codeType2003 = "2003";

    public static String codeType2002 = "2002";
    public static String codeType3001 = "3001";
    public static String codeType3000 = "3000";
    /**
     * Page sizes are plain shared ints. pageSize and commentPageSize are both 20 but are separate
     * fields, so either can change without the other.
     */
    public static int pageSize = 20;
    public static int commentPageSize = 20;
    public static int smallPageSize = 10;
    /**
     * A file name rather than a route like the paths below.
     */
    public static String newsApiFile = "newsApi.php";
    // 获取apk url以及tab信息
    public static String settingPath = "app/setting";
    // 检查是否有新版本
    public static String settingVersionPath = "app/setting/version";

    /**
     * @Description : 修改用户性别、姓名、简介
     */
    public static String modifyUserPath = "app/user/modifyUser";

    /** 攻略心得评论列表 */
    public static String commentListPath = "commentList";

    /**
     * @Description : 添加评论
     */
    public static String addCommentPath = "addComment";

    /**
     * @Description : 点赞
     */
    public static String addAgreePath = "addAgree";

    /**
     * @Description : 收藏
     */
    public static String addCollectPath = "addCollect";

    /**
     * @Description : 检查是否已收藏
     */
    public static String checkCollectPath = "checkCollect";

    /**
     * @Description : 获取 ssoToken
     */
    public static String ssoTokenPath = "app/sso/getSSOToken";

    /**
     * @Description : 启动页-广告数据
     */
    public static String bootAdPath = "cf/boot_ad";

    /**
     * @Description : 评论
     */
    public static String addCommentV2Path = "comment/addComment";
    /**
     * @Description : 登录
     */
    public static String appLoginPath = "app/user/appLogin";

    /**
     * 合集信息
     */
    public static String combineAlbumInfoPath = "app/combineAlbum/info";

    /**
     * @Description : 获取登录验证码
     */
    public static String vcodePath = "app/user/getVcode";

    // 编辑合集
    public static String albumModPath = "album/mod";

    /** 同意协议 */
    public static String agreeProtocolPath = "user/agree_protocol";
    /** 邀请好友 */
    public static String inviteFriendPath = "user/invite_friend_in_phone";
    /** 保存其他游戏 */
    public static String otherGameSavePath = "game/other_game_save";
    /**
     * @Description : 游戏信息
     */
    public static String gameInfoPath = "app/game/gameInfo";

    /**
     * @Description : 获取游戏已预约的列表
     */
    public static String reservedGameListPath = "app/follow/userReservedGameList";

    /**
     * @Description : 获取正在玩的游戏
     */
    public static String playGamePath = "app/user/getPlayGame";

    /**
     * Like every path here, it has no leading slash, and each base URL above ends in '/'. Joining
     * the two by plain concatenation therefore gives a single slash.
     */
    public static String filterGameListPath = "app/game/filterGameList";

    /**
     * @Description : 排行榜列表
     */
    public static String rankListPath = "app/rank/rankList";
    /**
     * Paths are mutable strings. Reassigning one affects every URL built from it afterwards, while
     * URL strings already built keep the old path.
     */
    public static String userMessageContentPath = "app/user/userMessageContent";
    public static String homeRecommendListPath = "app/game/homeRecommendList";

    /**
     * @Description : 用户相关合集
     */
    public static String userAlbumListPath = "app/combineAlbum/userAlbumList";
    /**
     * 提现列表
     */
    public static String withdrawListPath = "order/withdraw_list";
    /**
     * 推广统计信息
     */
    public static String userSpreadLogPath = "user/user_spread_log";
    /**
     * 绑定提现
     */
    public static String setBalancePayAccountPath = "app/cash/setBalancePayAccount";
    /**
     * 用户发起提现申请
     */
    public static String submitMoneyRequestPath = "app/cash/submitMoneyRequest";
    /**
     * 检测用户是否有手势密码
     */
    public static String hasGesturePasswordPath = "app/balance/hasGesturePassword";
    /**
     * 验证用户手势密码
     */
    public static String verifyGesturePasswordPath = "app/balance/verifyGesturePassword";
    /**
     * 获取安全手机号
     */
    public static String safePhonePath = "app/balance/getSafePhone";
    /**
     * 保存手机和手势密码
     */
    public static String savePhoneAndGesturePath = "app/balance/savePhoneAndGesturePassword";
    /**
     * 校验手机验证码
     */
    public static String checkPhoneCodePath = "app/balance/checkPhoneCode";

    /**
     * 添加游戏至合集
     */
    public static String addGameToAlbumPath = "app/combineAlbum/addGameToAlbum";

    /**
     * @Description : 判断用户关注关系
     */
    public static String followRelationshipPath = "app/follow/userFollowRelationship";

    /**
     * @Description : 用户关注或者取消关注
     */
    public static String userAttentionPath = "app/follow/userAttention";

    /**
     * @Description : 精选合集--优选合集
     */
    public static String wonderfulAlbumListPath = "app/combinealbum/WonderfulCombineAlbumList";

    /**
     * 我关注的游戏
     */
    public static String userFollowGamePath = "app/follow/userFollowGame";

    /**
     * @Description : 游戏关注或取消关注
     */
    public static String gameAttentionPath = "app/follow/gameAttention";

    /**
     * 合集关注或取消关注接口
     */
    public static String combineAlbumAttentionPath = "app/follow/combineAlbumAttention";

    /**
     * 删除合集
     */
    public static String deleteAlbumPath = "app/combineAlbum/del";
    /**
     * 合集游戏列表
     */
    public static String gameRelationListPath = "app/game/gameRelationList";

    /**
     * @Description : 获取个人信息
     */
    public static String userInfoPath = "app/user/userInfo";
    
    /**
     * @Description : 获取其他人个人信息
     */
    public static String otherUserInfoPath = "app/user/otherUserInfo";

    //搜索合集列表
    public static String searchCombinePath = "app/search/searchCombine";
    /**
     * 他关注的用户列表
     */
    public static String userFollowListPath = "app/user/UserFollowList";

    /**预约游戏列表*/
    public static String reservedGamePath = "app/follow/userReservedGame";

    /**
     * A separate route beside reservedGamePath and reservedGameListPath under app/follow. The
     * three differ in their last segment and are not interchangeable.
     */
    public static String gameAppointmentPath = "app/follow/gameAppointment";

    //获取安卓支持工具
    public static String androidSupportToolsPath = "app/game/getAndroidSupportTools";

    //用户在玩游戏
    public static String playGameUserPath = "app/user/playGame";

    /** 获取游戏评论 */
    public static String gameCommentFindPath = "app/comment/game/find";

    /** 获取安卓下载信息 */
    public static String androidDownloadInfoPath = "app/game/getAndroidDownloadInfo";

    /** 获取用户状态 */
    public static String userStatusPath = "app/user/status";

    /** 获取swift设置 */
    public static String swiftSettingPath = "app/setting/swift";
    //帖子评论详情
    public static String bbsCommentInfoPath = "app/bbs/comment/info";

    //帖子评论列表
    public static String bbsCommentListPath = "app/bbs/comment/list";

    //关注或取消关注版块
    public static String sectionAttentionPath = "app/bbs/follow/sectionAttention";

    //用户预约的版块
    public static String reservedSectionPath = "app/bbs/follow/userReservedSection";
    /** 回复对话列表 */
    public static String replyDialogPath = "app/bbs/reply/dialog";

    /** 获取对他人评论 */
    public static String replyToUserPath = "app/bbs/reply/toUser";

    //删除通用回复接口
    public static String replyDeletePath = "app/bbs/reply/delete";
    //获取版块详情
    public static String sectionInfoPath = "app/bbs/section/info";

    //获取版块的非置顶列表
    public static String unStickTopListPath = "app/bbs/topic/unStickTopList";

    /** 删除评论*/
    public static String bbsCommentDeletePath = "app/bbs/comment/delete";

    // 热门帖子
    public static String hotTopicPath = "app/bbs/topic/hot";

    // 关注的版块
    public static String sectionFollowPath = "app/bbs/section/follow";

    // 热门版块
    public static String hotSectionPath = "app/bbs/section/hot";

    //编辑帖子
    public static String topicEditPath = "app/bbs/topic/edit";

    //回复帖子
    public static String commentEditPath = "app/bbs/comment/edit";

    //版块搜索接口
    public static String sectionSearchPath = "app/bbs/section/search";

    //帖子详情接口
    public static String topicInfoPath = "app/bbs/topic/info";

    //本人发帖列表接口
    public static String topicOwnerListPath = "app/bbs/topic/ownerlist";

    //本人回复列表接口
    public static String commentOwnerListPath = "app/bbs/comment/ownerlist";
    /** 帖子回复列表*/
    public static String replyListPath = "app/bbs/reply/list";

    //关注话题
    public static String topicAttentionPath = "app/bbs/follow/topicAttention";

    //用户预约的话题
    public static String reservedTopicPath = "app/bbs/follow/userReservedTopic";

    /**
     * The only path here under the app/complain segment.
     */
    public static String complainCreatePath = "app/complain/create";

    //游戏测试网关接口
    public static String gameTestPlayConnectPath = "app/game/getGameTestPlayConnect";
    /**
     * Differs from gameTestPlayConnectPath only in its leading word, remove instead of get, under
     * the same app/game segment.
     */
    public static String removeGameTestPlayConnectPath = "app/game/removeGameTestPlayConnect";

    /** 游戏测试成功状态 */
    public static String testStatisticsPath = "app/game/testStatistics";

    //游戏测试失败
    public static String testFailStatisticsPath = "app/game/testFailStatistics";

    //游戏推广列表
    public static String promoteGameListPath = "app/game/getPromoteGameList";

    //游戏运行时间
    public static String playGameDurationPath = "app/user/playGameDuration";

    //推荐游戏到首页
    public static String recommendGameToHomePath = "app/game/recommendGameToHomePage";

    //收入明细列表
    public static String incomeLogDetailListPath = "app/user/incomeLogDetailList";

    //生成新红包
    public static String generateRedEnvelopePath = "app/envelope/generateNewRedEnvelope";

    //用户红包列表
    public static String userRedEnvelopeListPath = "app/envelope/userRedEnvelopeList";

    //获取任务数据
    public static String taskDataPath = "app/task/getTaskData";

    //获取用户任务状态接口
    public static String userTaskStatusPath = "app/task/getUsrTaskStatus";

    //完成任务后加MCoin接口
    public static String addMCoinPath = "app/task/addMCoin";

    //获取所有安卓游戏列表
    public static String allAndroidGamesPath = "app/task/getAllAndroidGames";

    //点击“想玩”接口
    public static String wantToPlayPath = "app/user/wantToPlay";

    //获取活动公告
    public static String eventNoticePath = "app/event/getEventNotice";
    //获取新用户活动配置
    public static String newUserEventConfPath = "app/event/getNewUsrEventConf";
    /**
     * Shares the app/event/getNewUsrEvent prefix with newUserEventConfPath above and differs only
     * in the last word, Img instead of Conf.
     */
    public static String newUserEventImgPath = "app/event/getNewUsrEventImg";

    /** 获取用户未打开的活动 */
    public static String notOpenEventPath = "app/event/getUsrNotOpenEop";
    //上报分享
    public static String reportSharePath = "app/event/reportShare";

    //获取推荐视频信息
    public static String videoInfoPath = "app/recVideo/getVideoInfo";
    //获取推荐视频评论列表
    public static String videoCommentListPath = "app/recVideo/getCommentList";
}
