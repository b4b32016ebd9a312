/*
 * Holds server address prefixes and relative endpoint paths as compile-time string constants. Each
 * endpoint is a controller and action pair such as account/Authenticate with no leading slash, so
 * it forms a full address only when joined to a prefix ending in a slash, as baseHead does. The
 * paths are grouped by area: account and password, training courses, classes, home search, cloud
 * disk files, notices, sign-in, the chat cloud service, questionnaires, and course praise, share
 * and collect actions. baseHead is baseUrl with the api segment and a trailing slash added, while
 * ShareHead is the same host with only the slash.
 */
package okHttp;

/**
 * Every member is a static final field set from a literal, so each is a constant inlined into any
 * class that reads it, and changing one means recompiling those readers.
 */
public class ApiName {


    /**
     * Fixed at false with no setter, so no code can switch it at run time.
     */
    public final static boolean TestMode = false ;
    //线上
    public final static String baseHead ="https://www.training.example/api/" ;
    //分享base
    public final static String ShareHead ="https://www.training.example/" ;
    //线上
    public final static String baseUrl = "https://www.training.example";

    /**
     * Differs from baseUrl in using plain http and an explicit port; like baseUrl and unlike
     * baseHead and ShareHead it has no trailing slash, so any path joined to it needs its own
     * separator.
     */
    public final static String testBaseUrl = "http://www.training.example:8311";
    //login
    public static final String login = "account/Authenticate" ;
    //发送验证码
    public static final String sendMessage = "account/SendMessage" ;
    //注册
    public static final String register = "account/Register2" ;
    //忘记密码
    public static final String forgetPassword = "account/ForgetPassword2" ;
    //登录后修改密码（新密码）
    public static final String updatePassword = "account/UpdatePassword" ;
    //未登录重置密码
    public static final String resetPassword = "account/ResetPassword" ;
    //获取用户信息
    public static final String getUserInfo = "account/GetUserInfo" ;
    //我的课程训练 所有
    public static final String getMyCourses = "TrainCourse/MyCourses" ;
    //获取轮播图
    public static final String getCarouselFigures = "Home/GetCarouselFigures" ;
    //获取首页数据
    public static final String getGetHomeInfo = "Home/GetHomeInfo" ;
    //修改用户头像
    public static final String getUpdateUserHeadImg = "account/UpdateUserHeadImg" ;
    //修改用户信息
    public static final String getUpdateUserInfo = "account/UpdateUserInfo" ;
    //用户意见反馈
    public static final String getUserFeedback = "account/UserFeedback" ;
    //我的收藏
    public static final String getMyCollect = "account/MyCollect" ;
    //获取培训课程列表
    public static final String getCourseList = "TrainCourse/GetCourseList" ;
    //获取课程分类列表
    public static final String getCourseCategoryList = "TrainCourse/GetCourseCategoryList" ;
    //培训课程根据大标题获取子目录
    public static final String getChildCategoryList = "TrainCourse/GetChildCategoryList" ;
    //获取培训课程大标题
    public static final String getMaxCategoryTitle = "TrainCourse/GetMaxCategoryTitle" ;
    //根据课程获取课时
    public static final String getCourseDetailSection = "TrainCourse/GetDetailSection" ;
    //根据课时获取课程单元
    public static final String getCourseDetail = "TrainCourse/GetDetail" ;
    //根据课时获取课程信息
    public static final String getCourseLiveInfo = "TrainCourse/GetDetailPeriod" ;
    //完成课程单元
    public static final String getChapterCompleteCourseUnit = "TrainCourse/CompleteCourseUnit" ;
    //我的学习课程--学习记录
    public static final String getMyCourseRecords = "class/MyCourseRecords" ;

    //我的班级 学习进度
    public static final String getMyClasses = "class/MyClasses" ;
    //我的收藏 班级
    public static final String getMyCollectClasses = "class/MyCollectClasses" ;
    //我的证书
    public static final String getMyClassCertificates = "class/MyClassCertificates" ;
    //搜索课程和班级
    public static final String getSearchCourseClass = "Home/SearchCourseClass" ;
    //相关推荐课程
    public static final String getSearchRecommendCourse = "Home/SearchRocommendCourse" ;
    //搜索更多课程
    public static final String getSearchMoreCourse = "Home/SearchMoreCourse" ;
    //搜索更多班级
    public static final String getSearchMoreClass= "Home/SearchMoreClass" ;

    //获取班级列表
    public static final String getClasses = "class/GetClasses" ;
    //获取班级信息
    public static final String getClassInfo = "class/GetClassInfo" ;
    //加入班级
    public static final String joinClass = "class/JoinClass" ;
    //获取班级或课程详情
    public static final String getDetail = "class/GetDetail" ;
    //获取班级学员信息
    public static final String getClassStudent = "class/GetClassStudent" ;
    //获取班级资料相关链接
    public static final String getClassLinks = "class/GetClassLinks" ;
    //获取班级课程列表
    public static final String getClassCourse = "class/GetClassCourse" ;
    //将班级加入我的收藏
    public static final String getCollectClass = "class/CollectClass" ;
    //删除班级收藏
    public static final String getDeleteClassCollect = "class/DeleteCollectClass" ;

    //获取网盘班级列表
    public static final String getMyClassCloudInfo = "CloudDisk/GetCloudDiskClassList" ;
    //获取网盘目录信息
    public static final String getCloudStorageFlie = "CloudDisk/GetCloudDiskFileList" ;

    //获取公告消息
    public static final String getUserNotice = "Notice/GetNotices" ;
    //用户签到
    public static final String getUserAddReport = "UserSignIn/AddUserSingIn" ;
    //获取用户签到列表
    public static final String getUserReportList = "UserSignIn/GetUserSignInList" ;
    //用户是否签到
    public static final String getUserIsReport = "UserSignIn/IsSignIn" ;
    //用户是否注册成为腾讯云用户
    public static final String getUserIsRegister = "TencentCloud/CheckRegister" ;
    //用户获取签名（腾讯及时通信，UI套件）
    public static final String getChatUserSig = "TencentCloud/GetUsersig" ;
    //用户注册成为腾讯云用户
    public static final String getChatRegister = "TencentCloud/RegisterTencent" ;
    //获取群资源信息
    public static final String getGroupResourceInfo = "TencentCloud/GetGroupResourceInfo" ;
    //上传文件
    public static final String getUserUploadRes = "TencentCloud/SetGroupResource" ;
    //上传视频
    public static final String getUserUploadResVideo = "TencentCloud/SetGroupResourceByStream" ;
    //检测版本信息
    public static final String getAppVersion = "account/GetAppVersion" ;

    //上传证书
    public static final String getUploadCertificate = "class/UploadCertificate" ;
    //添加调查问卷
    public static final String addQuestionnaire = "Questionnaire/AddQuestionnaire" ;
    //添加问题列表
    public static final String addQuestion = "Questionnaire/AddQuestion" ;
    //获得问卷列表
    public static final String getMyQuestion = "Questionnaire/GetQuestionnaireList" ;
    //获取问题根据问卷Id
    public static final String getQuestionListById = "Questionnaire/GetQuestionListByQuestionnaireId" ;
    //删除问卷
    public static final String deleteMyQuestion = "Questionnaire/DeleteQuestionnaire" ;

    //获取相关班级
    public static final String getRelatedClass = "TrainCourse/GetRelatedClass" ;
    //点击点赞
    public static final String getCourseClickPraise = "TrainCourse/ClickPraise" ;
    //点击分享
    public static final String getCourseClickShare = "TrainCourse/ClickShare" ;

    //点击收藏
    public static final String getCourseAddOrCancelCollects = "TrainCourse/AddOrCancelCollects" ;

    //记录课时学习
    public static final String getCourseClickPeriodRecords = "TrainCourse/ClickPeriodRecords" ;

    //用户课程收藏
    public static final String getMyCollectCourses = "TrainCourse/MyCollectCourses" ;
}
