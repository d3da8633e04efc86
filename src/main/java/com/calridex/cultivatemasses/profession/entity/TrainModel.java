/*
 * Merges course entries of one lesson into a single summary: addCrousEntity copies lesson id,
 * name, times and the pay and free flags from the first accepted entry, then sorts each entry into
 * videoList or fileList by its file type. Later entries with the same lesson id can only lower
 * IsFinish, IsFree and IsPay to "0"; entries from another lesson are rejected.
 */
package com.calridex.cultivatemasses.profession.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainModel extends BaseModel implements Serializable {
    public String LessonID;
    public String LessonName;
    public String StartTime;
    public String EndTime;
    public String IsPay;
    /**
     * IsFinish starts at "1" and addCrousEntity only ever sets it to "0", so it stays "1" only if
     * no added entry has IsStudy "0".
     */
    public String IsFinish = "1";
    public String IsFree;
    /**
     * isShowBottom starts true and no method here changes it.
     */
    public boolean isShowBottom = true;
    public List<CrousEntity> videoList;
    public List<CrousEntity> fileList;

    public String getIsFree() {
        return IsFree;
    }

    public void setIsFree(String isFree) {
        IsFree = isFree;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        IsPay = isPay;
    }

    public String getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(String isFinish) {
        IsFinish = isFinish;
    }

    public List<CrousEntity> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<CrousEntity> videoList) {
        this.videoList = videoList;
    }

    public List<CrousEntity> getFileList() {
        return fileList;
    }

    public void setFileList(List<CrousEntity> fileList) {
        this.fileList = fileList;
    }

    /**
     * 往原始模型增加数据
     */
    public boolean addCrousEntity(CrousEntity entity) {
        boolean result = false;
        if (entity == null) {
            return false;
        } else {
            // Logs the entry's lesson name at verbose level under tag "trace" on every non-null
            // call.
            Log.v("trace", "addCrousEntity = " + entity.getLessonName());
            // If either list is null both are replaced, so a list installed through one setter is
            // discarded while the other is still null.
            if (videoList == null || fileList == null) {
                videoList = new ArrayList<>();
                fileList = new ArrayList<>();
            }
            if (LessonID == null || "".equals(LessonID)) {
                LessonName = entity.getLessonName(); // 课程名
                LessonID = entity.getLessonID();
                // 填入信息
                StartTime = entity.getStartTime();
                EndTime = entity.getEndTime();
                // Example: a first entry with IsPay "1" sets IsPay to "1"; a second with "0"
                // lowers it to "0"; a third with "1" leaves it at "0".
                IsPay = entity.getIsPay();
                IsFree = entity.getIsFree();
                if ("0".equals(entity.getIsStudy())) {
                    IsFinish = "0";
                }

                // Only FileType "1" goes to videoList; any other value, null included, goes to
                // fileList.
                if ("1".equals(entity.getFileType())) { // 视频
                    videoList.add(entity);
                } else {
                    fileList.add(entity); // 文件
                }
                result = true;
            } else { // 证明相等是同一个模型的，把模型添加到相应集合中
                // A different lesson id returns false and adds nothing, though the lists were
                // already created above.
                if (LessonID != null && LessonID.equals(entity.getLessonID())) {
                    if ("0".equals(entity.getIsStudy())) {
                        IsFinish = "0";
                    }
                    if ("0".equals(entity.getIsFree())) {
                        IsFree = "0";
                    }
                    if ("0".equals(entity.getIsPay())) {
                        IsPay = "0";
                    }

                    if ("1".equals(entity.getFileType())) { // 视频
                        videoList.add(entity);
                    } else {
                        fileList.add(entity); // 文件
                    }
                    result = true;
                }
            }
        }

        return result;
    }
}
