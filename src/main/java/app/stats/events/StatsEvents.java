/*
 * Collects string constants for analytics events and sources, plus static helpers that each
 * forward three strings to StatsReporter.report. Most helpers fix the first argument to a
 * top-level tag and pass the caller's string as the third. The second is the same tag again, a
 * SourceNames entry, or, for reportSearch alone, the caller's own value. The two generic helpers
 * at the end take their strings entirely from the caller.
 */
package app.stats.events;

import app.core.lib.base.utils.StatsReporter;

/**
 * 统一的埋点工具类
 */
public class StatsEvents {
    /**
     * A non-static inner class, but its fields are compile-time constants, so they are read as
     * StatsEvents.EventNames.X with no instance; these strings are labels passed into the helpers
     * below.
     */
    public class EventNames {

        public static final String CLICK_COUNT = "点击次数";
        /**
         * 播放视频
         */
        public static final String PLAY_VIDEO = "播放视频";

        /**
         * 在不同平台关注
         */
        public static final String FOLLOW = "关注";
        public static final String FOLLOW_DOUYIN = "关注抖音";
        public static final String FOLLOW_KUAISHOU = "关注快手";

        /**
         * 模组下载
         */
        public static final String CLICK_DOWNLOAD = "点击去下载";
        public static final String POPUP_DOWNLOAD = "弹窗去下载";

        /**
         * 推荐游戏下载
         */
        public static final String RECOMMEND_GAME_DOWNLOAD_TOTAL = "【推荐游戏下载】各游戏下载量";

        public static final String TOTAL_DOWNLOAD_CLICKS = "总下载点击量";
        public static final String SEARCH_BUTTON_CLICKS = "搜索按钮点击次数";
        public static final String MOD_NAME_SEARCH_COUNT = "模组名称搜索次数";

        // 上传模组
        public static final String UPLOAD_MOD = "上传模组";
        public static final String UPLOAD_MOD_TITLE = "【上传模组】";

        /********模组列表*********/

        public static final String LIBRARY_TAB_CLICK = "模组库tab点击";
        public static final String MY_MOD_TAB_CLICK = "我的模组tab点击";


        /********我下载的*********/

        public static final String MY_DOWNLOADS = "我下载的";

        /**
         * 【我下载的】删除模组
         */
        public static final String MY_DOWNLOAD_DELETE_MOD = "【我下载的】删除模组";
        public static final String MY_DOWNLOAD_DELETE_CONFIRM = "【我下载的】删除模组-确认删除";
        public static final String MY_DOWNLOAD_DELETE_CANCEL = "【我下载的】删除模组-取消";

        /**
         * 【我下载的】进入模组详情
         */
        public static final String MY_DOWNLOAD_ENTER_DETAIL = "【我下载的】进入模组详情";
        public static final String BATCH_DELETE = "悬批量删除";

        /********我上传的*********/
        public static final String MY_UPLOADS = "我上传的";
        /**
         * 【我上传的】-下载模组
         */
        public static final String MY_UPLOAD_DOWNLOAD_MOD = "【我上传的】-下载模组";
        /**
         * 【我上传的】-登录
         */
        public static final String MY_UPLOAD_LOGIN = "【我上传的】-登录";
        /**
         * 【我上传的】-进入模组详情
         */
        public static final String MY_UPLOAD_ENTER_DETAIL = "【我上传的】-进入模组详情";
        /**
         * 【我上传的】-删除模组
         */
        public static final String MY_UPLOAD_DELETE_MOD = "【我上传的】-删除模组";

        /*****************清空模组***************/
        public static final String CLEAR_MOD = "清空模组";
        /**
         * 清空模组-取消
         */
        public static final String CLEAR_MOZU_CANCEL = "清空模组-取消";
        /**
         * 清空模组-删除确认
         */
        public static final String CLEAR_MOZU_DELETE_CONFIRM = "清空模组-删除确认";

        /*********************************认领模组*****************************/
        public static final String CLAIM_MOZU = "认领模组";

    }


    /**
     * Several values repeat top-level tags or each other: MOZUKU_TAG and MOZUKU_ALT_TAG are both
     * mozuku, and CLAIM_MOZU equals RENLING_MOZU, so changing one copy leaves the others as they
     * were.
     */
    public class SourceNames {

        public static final String ENTRY = "入口";
        public static final String MOZUKU_TAG = "mozuku";
        public static final String GAME_DOWNLOAD = "gamedownload";
        public static final String DOWNLOAD_MOZU_SOURCE = "xiazai_mozu";
        public static final String MOZUKU_ALT_TAG = "mozuku";
        public static final String SEARCH = "search";
        public static final String MOZU_SEARCH = "mozu_search";
        public static final String UPLOAD_COMPONENT = "upload_zujian";
        public static final String MY_MOZU = "my_mozu";
        public static final String CLEAR_MOZU = "clear_mozu";
        public static final String VIDEO = "shiping";
        public static final String CLAIM_MOZU = "renling_mozu";
        public static final String REVIEW_TIP = "shenhe_tip";

    }

    /**
     * Top-level tags serve as the first argument of StatsReporter.report, and for some helpers
     * also as the second.
     */
    public static final String GO_DOWNLOAD = "go_download";
    public static final String FOLLOW_TAG = "guanzhu";
    public static final String DOWNLOAD_MOZU = "xiazai_mozu";
    public static final String MOZU = "mozu";
    public static final String UPLOAD_MOZU = "upload_mozu";
    public static final String GAME_DOWNLOAD = "gamedownload";
    public static final String RENLING_MOZU = "renling_mozu";
    public static final String MY_MOZU = "my_mozu";
    public static final String SEARCH_TAG = "search";
    public static final String CLEAR_MOZU = "clear_mozu";
    public static final String SHENHE_TIP = "shenhe_tip";
    public static final String SHIPING = "shiping";


    /**
     * Example: reportDownloadMozu(SourceNames.VIDEO) reports xiazai_mozu, xiazai_mozu, shiping.
     */
    public static void reportDownloadMozu(String sourceName) {
        StatsReporter.report(DOWNLOAD_MOZU,
                DOWNLOAD_MOZU,
                sourceName
        );
    }


    /**
     * Same shape as reportDownloadMozu, with clear_mozu in both leading positions.
     */
    public static void reportClearMozu(String eventName) {
        StatsReporter.report(CLEAR_MOZU,
                CLEAR_MOZU,
                eventName
        );
    }


    public static void reportRenlingMozu(String sourceName) {
        StatsReporter.report(RENLING_MOZU,
                RENLING_MOZU,
                sourceName
        );
    }

    public static void reportGameDownload(String eventName) {
        StatsReporter.report(GAME_DOWNLOAD,
                GAME_DOWNLOAD,
                eventName
        );
    }

    /**
     * Unlike the helpers that repeat their tag, the second argument here is the fixed ENTRY label.
     */
    public static void reportGoDownload(String sourceName) {
        StatsReporter.report(GO_DOWNLOAD,
                SourceNames.ENTRY,
                sourceName
        );
    }

    /**
     * The second argument is always mozuku, so only the caller's event name, for example
     * EventNames.FOLLOW_DOUYIN, tells one follow report from another.
     */
    public static void reportFollow(String eventName) {
        StatsReporter.report(FOLLOW_TAG,
                SourceNames.MOZUKU_TAG,
                eventName
        );
    }

    public static void reportMyMozu(String eventName) {
        StatsReporter.report(MY_MOZU,
                MY_MOZU,
                eventName
        );
    }


    /**
     * Category mozu paired with the mozuku tag, the same tag reportFollow uses.
     */
    public static void reportMozuku(String eventName) {
        StatsReporter.report(MOZU,
                SourceNames.MOZUKU_TAG,
                eventName
        );
    }

    /**
     * The only helper whose second argument comes from the caller:
     * reportSearch(EventNames.SEARCH_BUTTON_CLICKS, SourceNames.MOZU_SEARCH) sends search, the
     * button-click label, mozu_search.
     */
    public static void reportSearch(String eventType, String sourceName) {
        StatsReporter.report(SEARCH_TAG,
                eventType,
                sourceName
        );
    }

    /**
     * Pairs the upload_mozu category with the upload_zujian source tag.
     */
    public static void reportUploadMozu(String eventName) {
        StatsReporter.report(UPLOAD_MOZU,
                SourceNames.UPLOAD_COMPONENT,
                eventName
        );
    }

    /**
     * Generic form of the tag-repeating helpers: reportEvent(MY_MOZU, x) sends the same three
     * strings as reportMyMozu(x).
     */
    public static void reportEvent(String eventCode, String sourceName) {
        StatsReporter.report(eventCode, eventCode, sourceName);
    }

    /**
     * Passes all three strings through unchanged, for combinations no fixed helper covers.
     */
    public static void reportEventWithLabel(String eventCode, String sourceName, String label) {
        StatsReporter.report(eventCode, sourceName, label);
    }
}
