package com.calridex.cultivatemasses.profession.main.train.activity;

/**
 * 人脸识别的拍照页面，与 main 的人脸识别同一界面（"videoData" 为课程记录）。
 */
public class FaceCheckActivity extends com.calridex.cultivatemasses.main.train.activity.FaceCheckActivity {
}
