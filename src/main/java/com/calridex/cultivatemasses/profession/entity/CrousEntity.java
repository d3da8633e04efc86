/*
 * Holds one course or lesson record as mutable fields with plain accessors and a toString for
 * inspection. Nearly every value, including counts, fees, times and yes/no flags, is kept as a
 * String, so callers parse or compare text themselves, and a field never set stays null. Only
 * StudyTimeCount, an int starting at 0, and isShowAlltext, a boolean starting false, have non-null
 * defaults. No accessor validates, trims or converts what it stores.
 */
package com.calridex.cultivatemasses.profession.entity;

/**
 * Serializable through BaseEntity but declares no serialVersionUID of its own, so Java derives one
 * from this class's shape; adding, removing or retyping a field changes it, and copies serialized
 * before the change no longer read back.
 */
public class CrousEntity extends BaseEntity {
    /**
     * Stored independently of LessonID; nothing here checks the two against each other.
     */
    private String CourseID;                //课程ID(复购是时送课堂LessonID)
    private String LessonID;                //课堂ID
    private String LessonName;            //课程名称
    private String CompanyID;             //版权公司ID
    /**
     * Group ids are held as one string; any splitting is up to the caller.
     */
    private String GroupIDs;              //分组id
    private String CompanyName;           //单位名称
    private String CourseTitle;           //标题
    private String Describe;              //描述
    private String Teacher;               //讲师
    private String VideoID;               //Vid
    private String VideoUrl;              //视频地址
    /**
     * Duration as text, separate from StudyTimeCount, which is an int; nothing here relates the
     * two.
     */
    private String VideoLength;           //视频时长
    private String FileSize;              //课件大小
    /**
     * The type code is text, so checks must be string comparisons, e.g.
     * "590001".equals(getCourseType()), which also returns false rather than throwing when the
     * field is unset.
     */
    private String CourseType;            //类型编码 590001视频课程,590002关键字课程,590003关卡课程
    /**
     * Fee as text; it must be parsed before arithmetic, and parsing fails if the field was never
     * set.
     */
    private String CourseFee;             //课程费用
    private String Target;              //目标地址
    private String Content;               //教学议程
    private String Points;                //获得积分
    private String Receives;              //领取次数
    private String WarnTime;              //预警时间
    private String StartTime;             //学习开始时间
    private String EndTime;               //学习结束时间
    private String Grade;                 //入门或提升编码
    /**
     * Visitor, study, collect and vote counts are strings, not numbers, so incrementing one means
     * parsing, adding and writing the text back.
     */
    private String Visitors;              //访问数
    private String Studys;                //学习数
    private String Collects;              //收藏数
    private String Votes;                 //点赞数
    private String PicturesSeconds;       //图片抓拍间隔时长
    private String FaceCount;             //抓拍照片数
    private String ImgUrl;                //课程封面图
    private String IsStart;               //是否已开始学习
    private String IsCollect;             //是否已收藏
    private String IsVote;                //是否已点赞
    private String CreatorId;             //创建者id
    private String CreationTime;          //创建时间
    private String Remark;                //备注
    private String Sort;                  //排序
    private String IsValid;               //是否有效
    private String IsPay;                  //判断是否付了钱
    private String PayTip;                 // ,买不了课的提示
    /**
     * Public and also wrapped by accessors, so it can be read or written either way; it starts at
     * 0, not null.
     */
    public int StudyTimeCount;            //判断看视频时长
    /**
     * Starts false and does not appear in toString.
     */
    private boolean isShowAlltext=false;
    private String TargetTable;// :课程表名  【TargetId,TargetRowId,TargetCode  唯一评论判断
    private String TargetId;//课程id
    private String TargetCode;//课程代码
    private String AgainFee;// 复购金额
    // 课程试看时长 ,只有普通的才用得到
    private String TrySeconds;

    private String IsComment;//课堂是否评论  1有
    private String IsExpire;//课程是否过期了  1是
    private String IsHaveExam;//能否考试，一个课堂可能有比较多的考试，是否有
    private String IsFree;//是否免费 课堂
    private String CommentPoints;//获得评论积分
    private String VotePoints;// 获得点赞积分

    /**
     * Permission flag as text, stored apart from IsPay and IsFree; this class draws no link
     * between them.
     */
    private String IsStudy;//是否有学习权限 ，继续报名有权限查看
    private String StartTip;//异常信息
    /**
     * Type marker as text; nothing here restricts which values it may hold.
     */
    private String FileType;//视频或者air包
    /**
     * Lower-case field name, reached through getIsFinish and setIsFinish.
     */
    private String isFinish;

    /**
     * Has accessors but is left out of toString.
     */
    private String IsAgainLearn;
    /**
     * Returns the raw int with no unit conversion.
     */
    public int getStudyTimeCount() {
        return StudyTimeCount;
    }

    public void setStudyTimeCount(int studyTimeCount) {
        StudyTimeCount = studyTimeCount;
    }

    /**
     * This accessor pair uses the is/set naming of a boolean property called showAlltext.
     */
    public boolean isShowAlltext() {
        return isShowAlltext;
    }

    public void setShowAlltext(boolean showAlltext) {
        isShowAlltext = showAlltext;
    }

    public String getIsAgainLearn() {
        return IsAgainLearn;
    }

    public void setIsAgainLearn(String isAgainLearn) {
        IsAgainLearn = isAgainLearn;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getFileType() {
        return FileType;
    }

    /**
     * Stores the given value as is, null included.
     */
    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getIsStudy() {
        return IsStudy;
    }

    public void setIsStudy(String isStudy) {
        IsStudy = isStudy;
    }

    public String getStartTip() {
        return StartTip;
    }

    public void setStartTip(String startTip) {
        StartTip = startTip;
    }

    public String getCourseID() {
        return CourseID;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the parameter would
     * be assigned to itself and the field would stay unchanged.
     */
    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String LessonID) {
        this.LessonID = LessonID;
    }

    /**
     * The getter and setter pairs below follow one pattern: return the field, or overwrite it with
     * the argument, with no checks.
     */
    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getGroupIDs() {
        return GroupIDs;
    }

    public void setGroupIDs(String GroupIDs) {
        this.GroupIDs = GroupIDs;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String CourseTitle) {
        this.CourseTitle = CourseTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    /**
     * Video id and video URL are separate fields; setting one leaves the other untouched.
     */
    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String VideoID) {
        this.VideoID = VideoID;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    public String getVideoLength() {
        return VideoLength;
    }

    public void setVideoLength(String VideoLength) {
        this.VideoLength = VideoLength;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String FileSize) {
        this.FileSize = FileSize;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String CourseType) {
        this.CourseType = CourseType;
    }

    public String getCourseFee() {
        return CourseFee;
    }

    public void setCourseFee(String CourseFee) {
        this.CourseFee = CourseFee;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String Points) {
        this.Points = Points;
    }

    public String getReceives() {
        return Receives;
    }

    public void setReceives(String Receives) {
        this.Receives = Receives;
    }

    public String getWarnTime() {
        return WarnTime;
    }

    public void setWarnTime(String WarnTime) {
        this.WarnTime = WarnTime;
    }

    /**
     * Start and end times are kept as whatever text was stored; nothing here parses or compares
     * them.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String Visitors) {
        this.Visitors = Visitors;
    }

    public String getStudys() {
        return Studys;
    }

    public void setStudys(String Studys) {
        this.Studys = Studys;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String Collects) {
        this.Collects = Collects;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String Votes) {
        this.Votes = Votes;
    }

    /**
     * Interval and photo count are both text; convert them before using either as a number.
     */
    public String getPicturesSeconds() {
        return PicturesSeconds;
    }

    public void setPicturesSeconds(String PicturesSeconds) {
        this.PicturesSeconds = PicturesSeconds;
    }

    public String getFaceCount() {
        return FaceCount;
    }

    public void setFaceCount(String FaceCount) {
        this.FaceCount = FaceCount;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    /**
     * Yes/no flags such as this are strings; comparing with a constant on the left avoids a
     * NullPointerException when the flag was never set.
     */
    public String getIsStart() {
        return IsStart;
    }

    public void setIsStart(String IsStart) {
        this.IsStart = IsStart;
    }

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String IsCollect) {
        this.IsCollect = IsCollect;
    }

    public String getIsVote() {
        return IsVote;
    }

    public void setIsVote(String IsVote) {
        this.IsVote = IsVote;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    /**
     * Creation time as raw text; its format is whatever the setter received.
     */
    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    /**
     * Sort key as text, so ordering by it compares characters: "10" sorts before "9" unless both
     * are parsed first.
     */
    public String getSort() {
        return Sort;
    }

    public void setSort(String Sort) {
        this.Sort = Sort;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    /**
     * Payment flag as text; like the other flags, it is null until set.
     */
    public String getIsPay() {
        return IsPay;
    }

    /**
     * The parameter name differs in case from the field, so the bare name IsPay here refers to the
     * field and no this. is needed.
     */
    public void setIsPay(String isPay) {
        IsPay = isPay;
    }

    public String getPayTip() {
        return PayTip;
    }

    public void setPayTip(String payTip) {
        PayTip = payTip;
    }

    /**
     * Stored independently of TargetId and TargetCode; nothing here checks that the three agree.
     */
    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

    /**
     * Repurchase amount as text, separate from CourseFee; neither is derived from the other here.
     */
    public String getAgainFee() {
        return AgainFee;
    }

    public void setAgainFee(String againFee) {
        AgainFee = againFee;
    }

    /**
     * Trial length as text; it is null when unset, so callers need a fallback before using it as a
     * number.
     */
    public String getTrySeconds() {
        return TrySeconds;
    }

    public void setTrySeconds(String trySeconds) {
        TrySeconds = trySeconds;
    }

    public String getIsComment() {
        return IsComment;
    }

    public void setIsComment(String isComment) {
        IsComment = isComment;
    }

    /**
     * Expiry flag as text, set only by whoever fills the record; nothing here computes it from
     * StartTime or EndTime.
     */
    public String getIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(String isExpire) {
        IsExpire = isExpire;
    }

    /**
     * Exam flag as text; no exam list is held here.
     */
    public String getIsHaveExam() {
        return IsHaveExam;
    }

    public void setIsHaveExam(String isHaveExam) {
        IsHaveExam = isHaveExam;
    }

    public String getIsFree() {
        return IsFree;
    }

    public void setIsFree(String isFree) {
        IsFree = isFree;
    }

    /**
     * Point values are text; add them only after parsing.
     */
    public String getCommentPoints() {
        return CommentPoints;
    }

    public void setCommentPoints(String commentPoints) {
        CommentPoints = commentPoints;
    }

    public String getVotePoints() {
        return VotePoints;
    }

    public void setVotePoints(String votePoints) {
        VotePoints = votePoints;
    }

    /**
     * Joins most fields by string concatenation, each as name='value', and an unset field prints
     * as 'null'. For example, a record with only CourseID "42" yields CrousEntity{CourseID='42',
     * LessonID='null', …}. StudyTimeCount, isShowAlltext and IsAgainLearn are not included.
     */
    @Override
    public String toString() {
        return "CrousEntity{" +
                "CourseID='" + CourseID + '\'' +
                ", LessonID='" + LessonID + '\'' +
                ", LessonName='" + LessonName + '\'' +
                ", CompanyID='" + CompanyID + '\'' +
                ", GroupIDs='" + GroupIDs + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", CourseTitle='" + CourseTitle + '\'' +
                ", Describe='" + Describe + '\'' +
                ", Teacher='" + Teacher + '\'' +
                ", VideoID='" + VideoID + '\'' +
                ", VideoUrl='" + VideoUrl + '\'' +
                ", VideoLength='" + VideoLength + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", CourseType='" + CourseType + '\'' +
                ", CourseFee='" + CourseFee + '\'' +
                ", Target='" + Target + '\'' +
                ", Content='" + Content + '\'' +
                ", Points='" + Points + '\'' +
                ", Receives='" + Receives + '\'' +
                ", WarnTime='" + WarnTime + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Grade='" + Grade + '\'' +
                ", Visitors='" + Visitors + '\'' +
                ", Studys='" + Studys + '\'' +
                ", Collects='" + Collects + '\'' +
                ", Votes='" + Votes + '\'' +
                ", PicturesSeconds='" + PicturesSeconds + '\'' +
                ", FaceCount='" + FaceCount + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", IsStart='" + IsStart + '\'' +
                ", IsCollect='" + IsCollect + '\'' +
                ", IsVote='" + IsVote + '\'' +
                ", CreatorId='" + CreatorId + '\'' +
                ", CreationTime='" + CreationTime + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Sort='" + Sort + '\'' +
                ", IsValid='" + IsValid + '\'' +
                ", IsPay='" + IsPay + '\'' +
                ", PayTip='" + PayTip + '\'' +
                ", TargetTable='" + TargetTable + '\'' +
                ", TargetId='" + TargetId + '\'' +
                ", TargetCode='" + TargetCode + '\'' +
                ", AgainFee='" + AgainFee + '\'' +
                ", TrySeconds='" + TrySeconds + '\'' +
                ", IsComment='" + IsComment + '\'' +
                ", IsExpire='" + IsExpire + '\'' +
                ", IsHaveExam='" + IsHaveExam + '\'' +
                ", IsFree='" + IsFree + '\'' +
                ", CommentPoints='" + CommentPoints + '\'' +
                ", VotePoints='" + VotePoints + '\'' +
                ", IsStudy='" + IsStudy + '\'' +
                ", StartTip='" + StartTip + '\'' +
                ", FileType='" + FileType + '\'' +
                ", isFinish='" + isFinish + '\'' +
                '}';
    }
}
