/*
 * Builds every request address from a server base that can change at run time. getServerUrl reads
 * the base from the default shared preferences, with the string resource as fallback. getUrl keeps
 * only the path and query of any address and appends them to that base. RequestType holds the
 * endpoint constants, each a fixed host plus an API path plus a key query, so only their path and
 * query survive getUrl. HttpClient and OkHttpClientManager pass their addresses through getUrl, so
 * a changed preference moves their later requests to the new server.
 */
package com.calridex.cultivatemasses.common.Http;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;

/**
 * 服务器地址和接口
 */
public class NetConfig {

    /**
     * Public, static and mutable, starting as an empty string, so any reader gets "" until
     * something assigns it.
     */
    public static String IMEI = "";

    /**
     * 服务器地址：字符串资源 server_url，默认 SharedPreferences 里的 "server_url" 优先；以 / 结尾
     */
    public static String getServerUrl() {
        // Needs MyApplication.onCreate to have run, since the context comes from its instance; the
        // preference is read on every call, so a new value applies to the next request without a
        // restart.
        Context context = MyApplication.getsInstance();
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
        // Example: a base ending in "/api" becomes "/api/", so getUrl can append a path that has
        // no slash of its own.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 把地址里的主机换成服务器地址，路径和参数不变
     */
    public static String getUrl(String url) {
        // A null address is treated as empty and yields just the server base.
        String rest = url == null ? "" : url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            int slash = rest.indexOf('/', scheme + 3);
            // An address with a scheme but no '/' after the host keeps nothing, so the result is
            // the bare server base.
            rest = slash < 0 ? "" : rest.substring(slash + 1);
        } else if (rest.startsWith("/")) {
            // A relative address loses only its leading slash, so "/a" and "a" both end up as base
            // plus "a".
            rest = rest.substring(1);
        }
        return getServerUrl() + rest;
    }

    /**
     * 接口地址（主机由 getUrl 替换）；旧调用在后面接 "&timestamp=..."
     */
    public static class RequestType {
        /**
         * Only the path and query after this host reach the server, since getUrl replaces the host
         * with the configured base.
         */
        private static final String HOST = "http://api.example/";
        /**
         * Every constant ends with this query, so it already carries the '?' and any parameter
         * added after it must start with '&'.
         */
        private static final String KEY = "?appkey=YOUR_APP_KEY";

        /**
         * Each constant below joins the host, an API path and KEY; all parts are constant
         * expressions, so the values are compile-time constants inlined into callers, and a change
         * here needs the callers rebuilt.
         */
        public static final String ADD_ADDRESS = HOST + "api/Order/Address/edit_userAddr" + KEY;
        public static final String ADD_COLUMNRECORD = HOST + "api/Notice/Notice/add_userColumnRecord" + KEY;
        public static final String ADD_COMMENT = HOST + "api/Training/Comment/add_comment_list" + KEY;
        public static final String ADD_EXAM_0R_ERROR = HOST + "api/OnlineExam/OnlineExam/edit_UserExamRecord" + KEY;
        public static final String ADD_USER_RECORD = HOST + "api/Training/EducationTranin/add_UserLessonRecord" + KEY;
        public static final String ADDRESS_SHQ = HOST + "api/Base/Address/get_areaList" + KEY;
        public static final String ADDRESS_SHQ_ZI = HOST + "api/Base/Address/get_zitiAreaList" + KEY;
        /**
         * AGAIN_PAY and PAY_AGAIN hold the same address, so either name reaches the same endpoint.
         */
        public static final String AGAIN_PAY = HOST + "api/Order/PayAgain/OrderAgainPay" + KEY;
        public static final String CANCEL_LESSON_EXAM_RED = HOST + "api/Client/MessageCenter/get_user_lesson_exam_num" + KEY;
        public static final String CANCEL_MESSAGE_RED = HOST + "api/Client/MessageCenter/edit_user_msgcenter_red" + KEY;
        public static final String CARD_PAY = HOST + "api/EducationTranin/EducationTranin/CardNumPayEducateionLesson" + KEY;
        public static final String CHANGE_PHOTO = HOST + "api/User/UserLogin/editUserPhoto" + KEY;
        public static final String COLLECT_AND_GOOD = HOST + "api/Training/CollectManage/edit_user_collect" + KEY;
        public static final String COLLECT_LIST = HOST + "api/Training/CollectManage/get_collect_list" + KEY;
        public static final String COLUMN_LIST = HOST + "api/Notice/Notice/get_columnList" + KEY;
        public static final String COMMENT_TAG = HOST + "api/Training/Comment/get_comment_tag_list" + KEY;
        public static final String COURSE_STATISTIC = HOST + "api/Training/TrainStatistics/get_courseStatistics" + KEY;
        public static final String DELETE_ORDER = HOST + "api/Order/RemoveOrder/delOrder" + KEY;
        public static final String DOWNLOAD_COUNT = HOST + "api/Base/Base/add_downloadCount" + KEY;
        public static final String EDITLRNUM = HOST + "api/Notice/Notice/edit_lrNum" + KEY;
        public static final String EXAM_ERROR = HOST + "api/OnlineExam/OnlineExam/get_ErrorExamSubjectList" + KEY;
        public static final String EXAM_lIST = HOST + "api/OnlineExam/OnlineExam/get_OnlineExamList" + KEY;
        public static final String EXAM_PAY = HOST + "api/OnlineExam/OnlineExam/AddOnlineExamOrder" + KEY;
        public static final String EXAM_STATISTICS = HOST + "api/Training/TrainStatistics/get_examStatistics" + KEY;
        public static final String EXAM_SUBJECT = HOST + "api/OnlineExam/OnlineExam/get_ExamSubjectList" + KEY;
        public static final String EXIT_LOGIN = HOST + "api/User/UserLogin/exitLogin" + KEY;
        public static final String FEEDBACK = HOST + "api/User/Help/add_userFeedback" + KEY;
        public static final String Get_ADDRESS = HOST + "api/Order/Address/get_userAddrList" + KEY;
        public static final String GET_BANNER = HOST + "api/Banner/Banner/GetBannerList" + KEY;
        public static final String GET_CARD_NUM = HOST + "api/EducationTranin/EducationTranin/getUserCardNum" + KEY;
        public static final String GET_COMMENT_LIST = HOST + "api/Training/Comment/get_comment_list" + KEY;
        public static final String GET_COMPANY = HOST + "api/Training/TrainStatistics/get_compInfoListByFCode" + KEY;
        public static final String GET_COMPANY_EXAM_LIST = HOST + "api/Training/TrainStatistics/get_companyExamList" + KEY;
        public static final String GET_COMPANY_LIST = HOST + "api/User/UserLogin/getCompanyList" + KEY;
        public static final String GET_COURSE_BY_LESSON = HOST + "api/Training/EducationTranin/get_lesson_courseList" + KEY;
        public static final String GET_COURSE_STUDY = HOST + "api/Training/TrainStatistics/get_userCourseStudyList" + KEY;
        public static final String GET_EVERYDAY_DETAIL_STUDY = HOST + "api/Training/TrainStatistics/get_everyStudy_userDetail_list" + KEY;
        public static final String GET_EVERYDAY_STUDY = HOST + "api/Training/TrainStatistics/get_everyStudyNums" + KEY;
        public static final String GET_EXAM_DETAIL_LIST = HOST + "api/Training/TrainStatistics/get_examUserDetailList" + KEY;
        public static final String GET_EXAM_LIST = HOST + "api/Training/TrainStatistics/get_examList" + KEY;
        public static final String GET_EXPLAIN = HOST + "api/User/ProductPromotion/get_Promotion" + KEY;
        public static final String GET_GOODS = HOST + "api/Goods/Goods/get_goodsList" + KEY;
        public static final String GET_INTEGRAL_DETAIL = HOST + "api/UserWallet/Integral/IntegralRecord" + KEY;
        public static final String GET_INTEGRAL_EXPLAIN = HOST + "api/User/ProductPromotion/get_IntegralRuleContent" + KEY;
        public static final String GET_LESSON = HOST + "api/Training/TrainStatistics/get_lessonList" + KEY;
        public static final String GET_LESSON_STUDY = HOST + "api/Training/TrainStatistics/get_lessonStudyList" + KEY;
        public static final String GET_NOTICE = HOST + "api/Notice/Notice/get_noticeList" + KEY;
        public static final String GET_ORDER = HOST + "api/Order/QueryOrder/getGoodsOrderList" + KEY;
        public static final String GET_POSTAGE = HOST + "api/Order/Postage/get_postage" + KEY;
        public static final String GET_QUESTION_LIST = HOST + "api/User/Help/get_feedbackList" + KEY;
        public static final String GET_STATISTICS_LIST = HOST + "api/Training/TrainStatistics/get_statisticsAnalyDataList" + KEY;
        public static final String GET_STUDY_OR_EXAM = HOST + "api/Training/TrainStatistics/get_lesson_userDetail_list" + KEY;
        public static final String GOODS_ADD_COMMENT = HOST + "api/Goods/Comment/add_goodsComment" + KEY;
        public static final String GOODS_GET_COMMENT_LIST = HOST + "api/Goods/Comment/get_goodsCommentList" + KEY;
        public static final String GUID_LOGIN = HOST + "api/User/UserLogin/guidLogin" + KEY;
        public static final String LOGIN = HOST + "api/User/UserLogin/login" + KEY;
        public static final String LRPUSH = HOST + "api/Notice/Notice/get_lrPushList" + KEY;
        public static final String MESSAGE_LIST = HOST + "api/Client/MessageCenter/get_user_msgcenter_list" + KEY;
        public static final String MESSAGE_NUM = HOST + "api/Client/MessageCenter/get_user_msgNum_list" + KEY;
        public static final String PAY = HOST + "api/EducationTranin/EducationTranin/AddEducationTraninOrder" + KEY;
        public static final String PAY_AGAIN = HOST + "api/Order/PayAgain/OrderAgainPay" + KEY;
        public static final String PLAY_END = HOST + "api/Training/EducationTranin/edit_integral_activerate" + KEY;
        public static final String REGISTER_USER = HOST + "api/User/UserLogin/registerUser" + KEY;
        public static final String SETTING_ADDRESS = HOST + "api/Order/Address/edit_userAddrDefault" + KEY;
        public static final String SHOPPAY = HOST + "api/Order/GoodsOrder/AddGoodsOrder" + KEY;
        public static final String STUDY_HELP = HOST + "api/User/Help/get_studyGuideList" + KEY;
        public static final String SUBMIT_ANSWER = HOST + "api/OnlineExam/OnlineExam/edit_EditAnswerRecord" + KEY;
        public static final String TRAIN_lIST = HOST + "api/Training/EducationTranin/get_courseList" + KEY;
        public static final String TRAIN_PLAN = HOST + "api/Training/TrainPlan/get_planList" + KEY;
        public static final String TRAIN_STATISTICS = HOST + "api/Training/TrainStatistics/get_trainStatistics" + KEY;
        public static final String UPLOAD_VERSION = HOST + "api/Base/Base/get_appVersion" + KEY;
        public static final String USER_DATA = HOST + "api/User/UserLogin/getUserData" + KEY;
        public static final String USER_PLAN_RECORD = HOST + "api/Training/TrainPlan/add_userPlanRecord" + KEY;
        public static final String USER_STATISTIC = HOST + "api/Training/EducationTranin/get_user_statistics" + KEY;
        public static final String USERNoticeRecord = HOST + "api/Notice/Notice/add_userNoticeRecord" + KEY;
    }
}
