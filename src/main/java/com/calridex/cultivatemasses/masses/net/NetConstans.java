/*
 * Holds the endpoint addresses the network layer calls: a base address read from NetConfig once
 * when the class is initialized, and a nested set of full request URLs. The base field is not
 * final, so code can reassign it, but it does not follow later changes in NetConfig by itself.
 * Each URL is built as HOST + path + KEY, so every endpoint shares one host and carries the same
 * app key query parameter.
 */
package com.calridex.cultivatemasses.masses.net;

import com.calridex.cultivatemasses.common.Http.NetConfig;

/**
 * 服务器地址和接口（主机由 OkhttpManager 换成服务器地址）
 */
public class NetConstans {

    /**
     * 服务器地址，以 / 结尾
     */
    public static String BASE_UPLOAD_URL = NetConfig.getServerUrl();

    public static class URL_CONFIG {
        /**
         * Because HOST and KEY are compile-time constants, every URL below is one too and is
         * inlined into calling classes, so changing HOST needs those callers recompiled.
         */
        private static final String HOST = "http://api.example/";
        /**
         * KEY already starts the query string with ?, so extra parameters must be appended with &,
         * for example user_login_url + "&x=1".
         */
        private static final String KEY = "?appkey=YOUR_APP_KEY";

        /**
         * Each path has no leading slash because HOST ends with /; adding one would produce a
         * double slash.
         */
        public static final String banner_info_url = HOST + "api/Banner/Banner/GetBannerList" + KEY;
        public static final String notice_info_url = HOST + "api/Notice/Notice/get_noticeList" + KEY;
        public static final String safety_type_url = HOST + "api/Base/Base/get_option_list" + KEY;
        public static final String safety_list_url = HOST + "api/SafetyInfos/SafetyInfos/get_safetyInfosList" + KEY;
        public static final String train_course_list_url = HOST + "api/App/Train/get_onLineTrainList" + KEY;
        public static final String user_login_url = HOST + "api/App/User/login" + KEY;
        public static final String user_basic_url = HOST + "api/App/User/get_userBasic" + KEY;
        public static final String sign_out_login_url = HOST + "api/App/User/signOut" + KEY;
        public static final String id_exam_list_url = HOST + "api/App/Train/get_idExamList" + KEY;
        public static final String train_courseware_list_url = HOST + "api/App/Train/get_coursewareList" + KEY;
        public static final String expert_course_list_url = HOST + "api/App/Train/get_expertCourseList" + KEY;
        public static final String user_lesson_record_url = HOST + "api/Training/EducationTranin/add_UserLessonRecord" + KEY;
        public static final String train_activerate_url = HOST + "api/Training/EducationTranin/edit_integral_activerate" + KEY;
        public static final String get_after_train_url = HOST + "api/App/Train/get_afterTrain" + KEY;
        public static final String user_collect_url = HOST + "api/Training/CollectManage/edit_user_collect" + KEY;
        public static final String statistical_list_url = HOST + "api/App/Statistics/get_statisticalList" + KEY;
        public static final String every_studynums_url = HOST + "api/Training/TrainStatistics/get_everyStudyNums" + KEY;
        public static final String lesson_user_detail_list_url = HOST + "api/Training/TrainStatistics/get_lesson_userDetail_list" + KEY;
        public static final String every_study_detail_url = HOST + "api/Training/TrainStatistics/get_everyStudy_userDetail_list" + KEY;
        public static final String statistics_company_list_url = HOST + "api/Training/TrainStatistics/get_compInfoListByFCode" + KEY;
        public static final String statistics_analy_list_url = HOST + "api/Training/TrainStatistics/get_statisticsAnalyList" + KEY;
    }
}
