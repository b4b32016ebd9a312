/*
 * Holds string constants in two kinds: a few settings values, then the server endpoints grouped by
 * feature under banner comments. The settings values are one key, an app identifier, a download
 * directory, a storage base address and a bucket name. Most endpoints are full https addresses.
 * The title review, QR code and cloud disk groups hold only "Controller/Action" paths, which must
 * be joined to a base address before any request. Two questionnaire pages end in "?id=" and expect
 * the id appended directly. Every field is static and final, and every one except DOWNLOAD_PATH is
 * a compile-time constant.
 */
package base;

import android.os.Environment;

import okHttp.ApiName;

/**
 * Extending ApiName makes its static members reachable through Constant too, so callers can use
 * one class name for both sets, and this class adds no instance state. Because the literal-valued
 * fields are compile-time constants, javac copies their values into every class that reads them,
 * so after an address changes each caller must be recompiled, not only this class. DOWNLOAD_PATH
 * differs: it calls Environment once, when Constant is first initialized, and keeps that result
 * for the life of the process; its trailing slash lets a file name be appended directly.
 */
public class Constant extends ApiName {
    /**
     * Unlike the fields that follow, this is a short key rather than an address or path, so
     * nothing is ever joined to it. Changing its text gives it a new identity for any code that
     * compares or stores it, so keep it stable once released.
     */
    public static final String FIRST_OPEN = "first_open";
    /**
     * APP微信ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 下载路径
     */
    public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lexi/" +
            "download/";

    /**
     * The only base address here that uses plain http, and it has no trailing slash, so anything
     * appended needs a leading "/". Appending "a/b" directly would fuse it onto the host name and
     * give a different, wrong host. Unlike DOWNLOAD_PATH it involves no runtime call, so its value
     * is fixed at compile time.
     */
    public static final String BaidubceUrlBase = "http://doc.bj.baidubce.com";

    /**
     * A bare name with no scheme or slash, unlike the addresses around it, so it cannot be
     * requested on its own and must be combined with a base by whatever code uses it.
     */
    public static final String BucketName = "YOUR_BUCKET_NAME";

    /***************首页***************************/

    /**
     * 首页数据接口
     */
    public static final String GetHome = "https://www.learning.example/api/Home/GetHome";
    /**
     * 搜索更多
     */
    public static final String SearchMoreCentre = "https://www.learning.example/api/Home/SearchMoreCentre";

    /**
     * 搜索更多
     */
    public static final String SearchMoreCourseNew = "https://www.learning.example/api/Home/SearchMoreCourseNew";

    /**
     * 搜索课件
     */
    public static final String SearchCourseClassResource = "https://www.learning.example/api/Home/" +
            "SearchCourseClassResource";


    /***************用户相关***************************/


    /**
     * 手机号绑定第三方
     */
    public static final String ValidPhoneNumberThreeBind = "https://www.learning.example/api/account/" +
            "ValidPhoneNumberThreeBind";

    /**
     * 绑定手机号
     */
    public static final String BindingUser = "https://www.learning.example/api/account/BindingUser";


    /**
     * 取消授权解绑
     */
    public static final String UnLockBinding = "https://www.learning.example/api/account/UnLockBinding";


    /**
     * 获取三方绑定状态
     */
    public static final String GetThreeBindedState = "https://www.learning.example/api/account/GetThreeBindedState";

    /**
     * 第三方登录
     */
    public static final String ThreeLogin = "https://www.learning.example/api/Account/ThreeLogin";
    /**
     * 获取班级
     */
    public static final String getClasses = "https://www.learning.example/api/class/GetClasses";
    /**
     * 课程详情分享
     */
    public static final String ShareCourseDetails = "https://www.learning.example/TrainCourse/ShareCourseDetails";
    /**
     * 软件详情分享
     */
    public static final String ShareSoftWareDetails = "https://www.learning.example/ResourcesCentre/ShareSoftWareDetails";

    /**
     * 课件详情分享
     */
    public static final String ShareSmallCourseDetails = "https://www.learning.example/ResourcesCentre/ShareSmallCourseDetails";
    /**
     * 领取页面
     */
    public static final String ShareMoney = "https://www.learning.example/Mobiles/share/money.html";
    /**
     * 邮箱激活
     */
    public static final String AuthCodeByOutCode = "https://www.learning.example/api/Account/AuthCodeByOutCode";
    /**
     * 邀请用户
     */
    public static final String UserInvite = "https://www.learning.example/api/Account/UserInvite";

    /**
     * 获取我的积分
     */
    public static final String GetMyCurrMoneyCount = "https://www.learning.example/api/Account/GetMyCurrMoneyCount";
    /**
     * 获取关注的用户
     */

    public static final String GetFocusUser = "https://www.learning.example/api/teacher/GetFocusUser";

    /**
     * 未读消息数
     */

    public static final String GetNotification = "https://www.learning.example/api/Notice/GetNoReadCount";
    /**
     * 获取签到信息
     */
    public static final String GetSinginInfo = "https://www.learning.example/api/Account/GetSinginInfo";
    /**
     * 用户签到
     */
    public static final String ActivitySingIn = "https://www.learning.example/api/Account/ActivitySingIn";
    /**
     * 关注或者取消关注
     */
    public static final String AddOrCancleFocusDv = "https://www.learning.example/api/Account/AddOrCancleFocusDv";
    /**
     * 获取我的邀请信息
     */
    public static final String GetMyInviteInfo = "https://www.learning.example/api/account/GetMyInviteInfo";

    /**
     * 获取我的积分记录
     */
    public static final String GetMoneyAccounts = "https://www.learning.example/api/Account/GetMoneyAccounts";

    /**
     * 同步推送id
     */
    public static final String SyncAppClientId = "https://www.learning.example/api/Account/SyncAppClientId";

    /**
     * 举报接口
     */
    public static final String UserReport = "https://www.learning.example/api/Account/UserReport";

    /**
     * 问卷历史报告
     */
    public static final String QuestionnireHistReport = "https://www.learning.example/Questionnaire/QuestionnireHistReport?id=";

    /***************动态相关***************************/


    /**
     * 提交问题
     */
    public static final String UserQuestionSubmit = "https://www.learning.example/api/UserQuestion/UserQuestionSubmit";

    /**
     * 获取动态详情
     */
    public static final String GetDvDetail = "https://www.learning.example/api/UserQuestion/GetDvDetail";

    /**
     * 获取动态列表
     */
    public static final String GetDvList = "https://www.learning.example/api/UserQuestion/GetDvList";

    /**
     * 提交答案
     */
    public static final String DvAnswer = "https://www.learning.example/api/UserQuestion/DvAnswer";
    /**
     * 编辑答案
     */
    public static final String UdpDvAnswer = "https://www.learning.example/api/UserQuestion/UdpDvAnswer";

    /**
     * 关注或取消关注问答接口
     */
    public static final String AddOrCancelCollectsAnswer = "https://www.learning.example/api/UserQuestion/AddOrCancelCollects";
    /**
     * 问答分享详情
     */
    public static final String ShareQuestionDetails = "https://www.learning.example/UserQuestion/ShareQuestionDetails";
    /**
     * 首页-推荐、关注、围观、回答、提问分页接口
     */
    public static final String GetUserQuestion = "https://www.learning.example/api/UserQuestion/GetUserQuestion";
    /**
     * 获取我的邀请数
     */
    public static final String GetMyInviteCount = "https://www.learning.example/api/Account/GetMyInviteCount";
    /**
     * 问答首页提问及提问数
     */
    public static final String QuestionHomePage = "https://www.learning.example/api/UserQuestion/QuestionHomePage";
    /**
     * 我的关注问题
     */
    public static final String GetMyFocusQuestion = "https://www.learning.example/api/UserQuestion/GetMyFocusQuestion";
    /**
     * 获取问题详情
     */
    public static final String GetQuestionDetail = "https://www.learning.example/api/UserQuestion/GetQuestionDetail";
    /**
     * 我的提问
     */
    public static final String GetMyAskQuestionPage = "https://www.learning.example/api/UserQuestion/GetMyAskQuestionPage";
    /**
     * 我的围观
     */
    public static final String GetMyOnlookerQuestionPage = "https://www.learning.example/api/UserQuestion/GetMyOnlookerQuestionPage";
    /**
     * 围观问题
     */
    public static final String ToOnlooker = "https://www.learning.example/api/UserQuestion/ToOnlooker";
    /**
     * 是否已围观
     */
    public static final String IsOnLooker = "https://www.learning.example/api/UserQuestion/IsOnlooker";
    /**
     * 待回答
     */
    public static final String GetMyUnAnsweredQuestionPage = "https://www.learning.example/api/UserQuestion/GetMyUnAnsweredQuestionPage";
    /**
     * 推荐的问题
     */
    public static final String GetRecommendQuestion = "https://www.learning.example/api/UserQuestion/GetRecommendQuestion";

    /**
     * 获取问题相关动态
     */
    public static final String GetDvQuestion = "https://www.learning.example/api/UserQuestion/GetDvQuestion";
    /**
     * 获取动态的追问
     */
    public static final String GetDiscussByAnswerId = "https://www.learning.example/api/UserQuestion/GetDiscussByAnswerId";
    /**
     * 点赞或者取消点赞
     */
    public static final String AddOrCanclePraise = "https://www.learning.example/api/UserQuestion/AddOrCanclePraise";
    /**
     * 举报问题
     */
    public static final String ReportUserQuestion = "https://www.learning.example/api/UserQuestion/ReportUserQuestion";
    /**
     * 收藏或者取消收藏资源
     */
    public static final String AddOrCancelCollects = "https://www.learning.example/api/ResourcesCentre/AddOrCancelCollects";

    /**
     * 发布追问接口
     */
    public static final String AddDiscussAnswer = "https://www.learning.example/api/UserQuestion/AddDiscussAnswer";


    /**
     * 收藏或者取消收藏直播课程
     */
    public static final String LiveCourseAddOrCancelCollects = "https://www.learning.example/api/TrainCourse/LiveCourseAddOrCancelCollects";
    /**
     * 删除追问
     */
    public static final String DeleteDiscussAnswer = "https://www.learning.example/api/UserQuestion/DeleteDiscussAnswer";
    /**
     * 获取我的收藏的问题
     */
    public static final String GetMyCollectQuestionPage = "https://www.learning.example/api/UserQuestion/GetMyCollectQuestionPage";
    /**
     * 获取我的回答
     */
    public static final String GetMyAnsweredQuestionPage = "https://www.learning.example/api/UserQuestion/GetMyAnsweredQuestionPage";

    /***************课程相关***************************/


    /**
     * 获取课程标签
     */
    public static final String GetCourseLabes = "https://www.learning.example/api/TrainCourse/GetCourseLabes";
    /**
     * 最新课程
     */
    public static final String GetNewCourseList = "https://www.learning.example/api/TrainCourse/GetNewCourseList";
    /**
     * 获取我收藏的课程
     */
    public static final String MyCollectTrainCourses = "https://www.learning.example/api/TrainCourse/MyCollectTrainCourses";
    /**
     * 获取我直播的课程
     */
    public static final String GetLiveCourse = "https://www.learning.example/api/TrainCourse/GetLiveCourse";
    /**
     * 直播课程详情
     */
    public static final String GetLiveCourseDetail = "https://www.learning.example/api/TrainCourse/GetLiveCourseDetail";
    /**
     * 课程支付
     */
    public static final String PayCourse = "https://www.learning.example/api/TrainCourse/PayCourse";
    /**
     * 课程评论
     */
    public static final String PostCourseEvaluation = "https://www.learning.example/api/TrainCourse/PostCourseEvaluation";
    /**
     * 获取课程评论列表
     */
    public static final String GetEvaluations = "https://www.learning.example/api/TrainCourse/GetEvaluations";


    /***************职称申请相关***************************/


    /**
     * 获取审核详情
     */
    public static final String GetAuditInfo = "Teacher/GetAuditInfo";
    /**
     * 提交审核
     */
    public static final String CreateOrUpdateAudit = "Teacher/CreateOrUpdateAudit";
    /**
     * 教师资格证
     */
    public static final String UpdateUserTeacherCertificationPhoto = "Teacher/UpdateUserTeacherCertificationPhoto";
    /**
     * 修改邮箱
     */
    public static final String UpdateUserEmail = "Teacher/UpdateUserEmail";
    /**
     * 职称证书
     */
    public static final String ResourceCreateOutPut = "Teacher/ResourceCreateOutPut";
    /**
     * 个人简述
     */
    public static final String UpdateUserIntroduction = "Teacher/UpdateUserIntroduction";
    /**
     * 修改昵称
     */
    public static final String UpdateUserNickname = "Teacher/UpdateUserNickname";

    /**
     * 修改身份信息
     */
    public static final String UpdateUserIdentificationPhoto = "Teacher/UpdateUserIdentificationPhoto";
    /**
     * 修改教学经验
     */
    public static final String UpdateUserExperience = "Teacher/UpdateUserExperience";
    /**
     * 保存审核
     */
    public static final String AuditUS = "Teacher/AuditUS";

    /**
     * 获取二维码分类列表
     */
    public static final String GetQrCodeCourseList = "QrCodeManage/GetQrCodeCourseList";

    /**
     * 获取二维码分类下老师列表
     */
    public static final String GetQrCodeTeacherList = "QrCodeManage/GetQrCodeTeacherList";


    /***************云盘相关***************************/

    /**
     * 获取云盘id
     */
    public static final String GetCloudDiskIdByClassId = "CloudDisk/GetCloudDiskIdByClassId";

    /**
     * 判断是否存在我的云盘
     */
    public static final String IsExistMyCloudDisk = "CloudDisk/IsExistMyCloudDisk";

    /**
     * 创建我的云盘
     */
    public static final String CreateMyCloudDisk = "CloudDisk/CreateMyCloudDisk";

    /**
     * 保存云盘文件
     */
    public static final String SaveUploadCloudDiskFile = "CloudDisk/SaveCloudDiskUploadResource";

    /**
     * 上传云盘文件
     */
    public static final String UploadCloudDiskFile = "CloudDisk/UploadCloudDiskFileByStream";

    /**
     * 编辑云盘文件名
     */
    public static final String EditCloudDiskFileName = "CloudDisk/EditCloudDiskFileName";
    /**
     * 删除云盘文件
     */
    public static final String DelCloudDiskFile = "CloudDisk/DelCloudDiskFile";


    /**
     * 保存到云盘
     */
    public static final String SaveToCloudDisk = "CloudDisk/SaveToCloudDisk";


    /**
     * 保存资源文件到云盘
     */
    public static final String ResourceSaveToCloudDisk = "https://www.learning.example/api/CloudDisk/ResourceSaveToCloudDisk";


    /***************资源中心相关***************************/

    public static final String GetResouceHome = "https://www.learning.example/api/ResourcesCentre/GetResouceHome";

    /**
     * 更多老版课件
     */
    public static final String GetOldResourceList = "https://www.learning.example/api/ResourcesCentre/GetOldResourceList";
    /**
     * 更多新板内容
     */
    public static final String GetNewResourceList = "https://www.learning.example/api/ResourcesCentre/GetNewResourceList";

    /**
     * This group lists full addresses under the api ResourcesCentre path, so they can be requested
     * as they are. The cloud disk group above mostly holds relative "CloudDisk/..." paths, yet
     * ResourceSaveToCloudDisk there is a full address. Before moving a field between groups, or
     * copying one as a template, check which form it has: joining a base onto a full address, or
     * sending a relative path as is, yields an address the server cannot match.
     */
    public static final String GetNewResourceDetail = "https://www.learning.example/api/ResourcesCentre/GetNewResourceDetail";
    /**
     * 课件文档详情里的预览文档
     */
    public static final String GetDocumentDetail = "https://www.learning.example/api/ResourcesCentre/GetDocumentDetail";


    /**
     * 文档资源预览
     */
    public static final String GetDetail = "https://www.learning.example/api/ResourcesCentre/GetDetail";
    /**
     * 动画资源预览
     */
    public static final String GetDetailSection = "https://www.learning.example/api/ResourcesCentre/GetDetailSection";
    /**
     * 课件标签
     */
    public static final String GetCentreLabels = "https://www.learning.example/api/ResourcesCentre/GetCentreLabels";
    /**
     * 获取课件列表
     */
    public static final String GetCentreList = "https://www.learning.example/api/ResourcesCentre/GetCentreList";


    /**
     * Field names here repeat the last path segment, but that does not hold across the class.
     * GetNotification ends in GetNoReadCount, ReadAllNotice in ReadAll and DeleteUserNotice in
     * DeleteAll. IsOnLooker ends in IsOnlooker, with different case. SaveUploadCloudDiskFile ends
     * in SaveCloudDiskUploadResource, UploadCloudDiskFile in UploadCloudDiskFileByStream, and
     * ShareInvitation in Account/inviteUser. Look up a field by its name, never by guessing it
     * from the server path, or the reverse.
     */
    public static final String GetSoftwareDetail = "https://www.learning.example/api/ResourcesCentre/GetSoftwareDetail";

    /**
     * GetMyUploadResource lives in the same controller as the collect toggle AddOrCancelCollects.
     * That toggle shares its final segment with AddOrCancelCollectsAnswer, which sits under
     * UserQuestion instead. The two differ only in controller, so swapping them sends a resource
     * toggle to the question service or the reverse. LiveCourseAddOrCancelCollects is a third
     * variant under TrainCourse.
     */
    public static final String GetMyUploadResource = "https://www.learning.example/api/ResourcesCentre/GetMyUploadResource";

    /**
     * Only reads the paid list; making a payment uses other fields. PaySmallCourse and
     * PayDownResource are in this same controller, while PayCourse is under TrainCourse, so a
     * purchase flow reaches a different controller depending on the kind of item being bought.
     */
    public static final String GetMyPayResource = "https://www.learning.example/api/ResourcesCentre/GetMyPayResource";

    /**
     * The two literals joined with "+" are folded by javac into one compile-time constant, so the
     * field behaves exactly like a single literal. When splitting a long address this way, keep
     * the slash at the end of the first part; dropping it would merge the controller name with the
     * action name.
     */
    public static final String GetSmallCourseEvaluations = "https://www.learning.example/api/ResourcesCentre/" +
            "GetSmallCourseEvaluations";


    /**
     * 获取我参与的悬赏
     */
    public static final String GetMyJoinReward = "https://www.learning.example/api/ResourcesCentre/GetMyJoinReward";

    /**
     * The reward group (GetMyJoinReward, CreateReward, AcceptResult, UploadRewardResult,
     * GetResouceReward, RewardDetail) sits under ResourcesCentre, but ClearTransferResult beside
     * it uses the Questionnaire controller. The share addresses further down, like
     * ShareCourseDetails and ShareQuestionDetails above, lack the api segment, so they point at
     * web pages rather than api actions; ShareMoney points at an html page. QuestionnireHistReport
     * and QuestionnireCurrReport end in "?id=", so an id of 42 gives "...?id=42". Plain
     * concatenation does no encoding, so an id with spaces or "&" must be encoded first.
     */
    public static final String GetMyReward = "https://www.learning.example/api/ResourcesCentre/GetMyReward";
    /**
     * 创建悬赏
     */
    public static final String CreateReward = "https://www.learning.example/api/ResourcesCentre/CreateReward";
    /**
     * 接取任务
     */
    public static final String AcceptResult = "https://www.learning.example/api/ResourcesCentre/AcceptResult";

    /**
     * 课程评星
     */
    public static final String PostSmallCourseEvaluation = "https://www.learning.example/api/ResourcesCentre/PostSmallCourseEvaluation";


    /**
     * 付费下载
     */
    public static final String PayDownResource = "https://www.learning.example/api/ResourcesCentre/PayDownResource";

    /*
    * 上传成果
    * **/
    public static final String UploadRewardResult = "https://www.learning.example/api/ResourcesCentre/UploadRewardResult";
    /**
     * 获取悬赏
     */
    public static final String GetResouceReward = "https://www.learning.example/api/ResourcesCentre/GetResouceReward";

    /**
     * 清除成果提交
     */
    public static final String ClearTransferResult = "https://www.learning.example/api/Questionnaire/ClearTransferResult";
    /**
     * 获取悬赏详情
     */
    public static final String RewardDetail = "https://www.learning.example/api/ResourcesCentre/RewardDetail";
    /**
     * 资源支付
     */
    public static final String PaySmallCourse = "https://www.learning.example/api/ResourcesCentre/PaySmallCourse";

    /**
     * 创建兑换订单
     */
    public static final String CreateExchangeRecord = "https://www.learning.example/api/Shop/CreateExchangeRecord";
    /**
     * 我的兑换
     */
    public static final String MyExchangeRecord = "https://www.learning.example/api/Shop/MyExchangeRecord";

    /**
     * 获取收货地址
     */
    public static final String GetMyReceiveInfo = "https://www.learning.example/api/Shop/GetMyReceiveInfo";
    /**
     * 编辑收货地址
     */
    public static final String UdpMyReceiveInfo = "https://www.learning.example/api/Shop/UdpMyReceiveInfo";
    /**
     * 获取积分商城
     */
    public static final String GetShopPage = "https://www.learning.example/api/Shop/GetShopPage";
    /**
     * 我收藏的课件
     */
    public static final String MyCollectResource = "https://www.learning.example/api/ResourcesCentre/MyCollectResource";


    /***************资源中心分享相关***************************/


    /**
     * 文档详情分享
     */
    public static final String ShareDocumentDetails = "https://www.learning.example/NewResourceCenter/ShareDocumentDetails";
    /**
     * 图片详情分享
     */
    public static final String ShareImgDetails = "https://www.learning.example/NewResourceCenter/ShareImgDetails";
    /**
     * zip课件详情分享
     */
    public static final String ShareZipDetails = "https://www.learning.example/NewResourceCenter/ShareZipDetails";
    /**
     * 动画课件详情分享
     */
    public static final String ShareFlashDetails = "https://www.learning.example/NewResourceCenter/ShareFlashDetails";

    /**
     * 赚钱任务完成情况
     */
    public static final String MoneyTaskFinishInfo = "https://www.learning.example/api/Account/MoneyTaskFinishInfo";
    /**
     * 签到成功记录分享
     */
    public static final String ShareRecord = "https://www.learning.example/api/Account/ShareRecord";
    /**
     * 消除未读消息
     */
    public static final String ReadUserNotice = "https://www.learning.example/api/Notice/ReadUserNotice";

    /**
     * 消除所有未读消息
     */
    public static final String ReadAllNotice = "https://www.learning.example/api/Notice/ReadAll";
    /**
     * 我的消息列表
     */
    public static final String GetUserNotices = "https://www.learning.example/api/Notice/GetUserNotices";
    /**
     * 清除消息
     */
    public static final String DeleteUserNotice = "https://www.learning.example/api/Notice/DeleteAll";
    /**
     * 分享邀请
     */
    public static final String ShareInvitation = "https://www.learning.example/Account/inviteUser";

    /**
     * 获取我的收藏列表
     */
    public static final String MyCollect = "https://www.learning.example/api/Account/MyCollect";

    /**
     * 分享晒豆
     */
    public static final String ShaiMoney = "https://www.learning.example/api/Account/ShaiMoney";

    /*******问卷测试****/
    /**
     * 测试页面
     */
    public static final String QuestionnireCurrReport = "https://www.learning.example/Questionnaire/QuestionnireCurrReport?id=";
}
