/*
 * Gathers app-wide static values in one holder: integer status codes, two storage name strings,
 * storage directory paths, Weibo OAuth settings and the backend's HTTP endpoint addresses. Nearly
 * every endpoint is the base URL joined to a fixed path. The base URL is read from the system
 * property brandranking.url, or the default when that property is unset. The two bank entries read
 * their own property, brandranking.qyy.url, so they do not follow URL. All these strings are built
 * once, during class initialization and in declaration order, so URL must stay declared above the
 * fields that read it. Several fields hold identical paths, such as sportpreference and
 * GETSPORTLIST, so editing one leaves the other unchanged.
 */
package com.weldano.android.brandranking.global;

import android.os.Environment;

import com.weldano.android.brandranking.util.SdcardUtil;

import java.io.File;

/**
 * 常量类
 *
 */
public class Constants {
    /**
     * OK and FAIL are compile-time constants, like the other int codes and the literal-initialized
     * Strings such as LOGIN_INFO and APP_KEY. The compiler copies their values into every class
     * that reads them, so reading them does not initialize Constants, and a changed value only
     * reaches callers that are recompiled. The path and endpoint fields are computed at run time
     * instead, so first access to any of them initializes the whole class, including the storage
     * lookups.
     */
    public static final int OK = 1;
    /**
     * Every code has its own value: 1 and 0 here, 10000, 10001 and 10010 to 10012 for the
     * verification results, and 11111 for a busy server. So each can be its own case label in one
     * switch without a duplicate-label compile error. A new code must take a value not already in
     * this set.
     */
    public static final int FAIL = 0;

    //网络连接异常--->服务器繁忙
    public static final int SERVER_BUSY = 11111;
    //验证码错误
    public static final int VERIFY_CAPTCHA_FAILURE = 10012;
    //登录失败--->用户名或密码错误
    public static final int VERIFY_USER_OR_PASSWORD_LOGON_FAILURE = 10001;
    //登录失败
    public static final int VERIFY_LOGON_FAILURE = 10000;
    //该号码已注册
    public static final int VERIFY_PHONE_EXIXTS = 10011;
    //该用户名已存在
    public static final int VERIFY_USERNAME_EXIXTS_ = 10010;
    //默认域名
    public static String URL = System.getProperty("brandranking.url", "http://app.brandranking.example");

    //登录信息
    public static final String LOGIN_INFO = "LOGIN_INFO";
    //存储信息的xml
    public static final String DBNAME = "weldano.brandranking";


    // sdCard地址在程序物理根录下的 路径地址
    public static final String SD = Environment.getExternalStorageDirectory()
            .toString();
    /**
     * SD and PHONE are resolved once, at class initialization, by
     * Environment.getExternalStorageDirectory() and SdcardUtil.getPath(), so later changes in
     * mounted storage are not reflected. Each root is joined with BRFiles and a subfolder name. If
     * SD were /sdcard and File.separator is /, SD_CACHE becomes /sdcard/BarndRanking/cache/ and
     * SD_DOWNLOADFILES /sdcard/BarndRanking/download/. Every derived path ends with a separator,
     * so a file name can be appended directly. If either call throws, class initialization fails
     * and every later access to the non-constant fields fails too.
     */
    public static final String PHONE = SdcardUtil.getPath();
    /**
     * BRFiles starts with File.separator so that joining it to SD, whose File.toString() form
     * carries no trailing separator, still gives a valid path. The four cache and download paths
     * all embed this exact folder name. Editing it relocates every one of them, and data already
     * written under the previous folder is no longer found at these paths.
     */
    public static final String BRFiles = File.separator + "BarndRanking";

    /**
     * 缓存文件在SD的路径
     */
    public static final String SD_CACHE = SD + BRFiles + File.separator
            + "cache" + File.separator;
    /**
     * 缓存文件在手机存储器的路径
     */
    public static final String PHONE_CACHE = PHONE + BRFiles + File.separator
            + "cache" + File.separator;

    /**
     * 下载文件在SD的路径
     */
    public static final String SD_DOWNLOADFILES = SD + BRFiles + File.separator
            + "download" + File.separator;
    /**
     * 下载文件在手机存储器的路径
     */
    public static final String PHONE_DOWNLOADFILES = PHONE + BRFiles + File.separator
            + "download" + File.separator;
    //微博授权配置
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * As an OAuth 2.0 redirect URI, this value has to match the callback registered for the
     * application key, otherwise the authorization request is rejected. Unlike the endpoint
     * fields, it does not depend on URL, so changing the backend host leaves it untouched.
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * From here on, the endpoint fields are public static but not final, so any class may reassign
     * one at run time. Each was concatenated from URL when the class initialized, so assigning URL
     * a new value afterwards changes none of them; category_url keeps whatever host URL held at
     * that moment. Strings ending in a slash or in ?id= are prefixes: appending 42 to
     * brand_related_url gives URL followed by /mobile/brand/get/42. LikeCard and addIlike differ
     * only by a trailing slash, so they are not interchangeable prefixes.
     */
    public static final String SCOPE = "";

    /**
     * 查询所有品牌-->地址
     */
    public static String category_url = URL + "/mobile/homeCategory/list";
    /**
     * 获取品牌排行榜、新闻资讯、报料等瀑布流信息
     */
    public static String waterfall_flow_url = URL + "/mobile/homeContent/list/";
    /**
     * 排行榜详情
     */
    public static String rank_related_url = URL + "/mobile/ranking/get/";
    /**
     * 品牌详情
     */
    public static String brand_related_url = URL + "/mobile/brand/get/";
    /**
     * 经销商详情
     */
    public static String dealer_related_url = URL + "/mobile/dealer/get/";
    /**
     * 搜索按钮通过keyword进行模糊查询
     */
    public static String through_url = URL + "/mobile/search/byKeyword";
    /**
     * 点击返回按钮取消模糊查询
     */
    public static String fuzzy_query_url = URL + "/mobile/search";
    /**
     * 品牌详情喜欢用户数据
     */
    public static String brand_love_url = URL + "/mobile/commend/";
    /**
     * 寻找好品牌获取地图
     */
    public static String real_shop_map_url = URL + "/mobile/dealer/shopMap/";
    /**
     * 资讯详情
     */
    public static String info_news_details_url = URL + "/mobile/news/get/";
    /**
     * 登陆
     */
    public static String loginUrl = URL + "/mobile/login";
    /**
     * 获取验证码
     */
    public static String getYzmUrl = URL + "/mobile/code";
    /**
     * 验证验证码
     */
    public static String checkYZMUrl = URL + "/mobile/code/check";
    /**
     * 提交新密码
     */
    public static String submitNewpwdUrl = URL + "/mobile/newpw";
    /**
     * 用户注册
     */
    public static String registUrl = URL + "/mobile/reg";
    /**
     * 绑定手机
     */
    public static String BindPhoneUrl = URL + "/mobile/bind/mobile";
    /**
     * 个人中心数据
     */
    public static String personalcenterUrl = URL + "/mobile/user/index";
    /**
     * 获取个人信息
     */
    public static String personalinfoUrl = URL + "/mobile/user/info";
    /**
     * 修改昵称
     */
    public static String modifynichengUrl = URL + "/mobile/user/edit/nickname";
    /**
     * 获取城市列表
     */
    public static String citylistUrl = URL + "/mobile/city";
    /**
     * 修改密码
     */
    public static String modifypwdUrl = URL + "/mobile/user/edit/password";
    /**
     * 检测用户名是否被占用
     */
    public static String checkusernamerepeat = URL + "/mobile/name/check";
    /**
     * 用户反馈
     */
    public static String userfeedbackUrl = URL + "/mobile/feedback/save";
    /**
     * 上传图片到服务器
     */
    public static String headimgToservieUrl = URL + "/uploadFile.do";
    /**
     * 更换用户头像
     */
    public static String modifyHeadimgUrl = URL + "/mobile/user/edit/avatar";
    /**
     * 添加品牌喜欢
     */
    public static String addIlike = URL + "/mobile/user/like/";
    /**
     * 退出登录
     */
    public static String loginoutUrl = URL + "/mobile/logout";
    /**
     * 我收藏的内容
     */
    public static String myfavoriteContentUrl = URL + "/mobile/user/like/";
    /**
     * 完善个人信息
     */
    public static String personalinfoUrl2 = URL + "/mobile/person/edit";
    /**
     * 填写教练信息
     */
    public static String personalinfoUrl3 = URL + "/mobile/person/save";
    /**
     * 获取教练信息
     */
    public static String coachinfoUrl = URL + "/mobile/coachInfo/get";
    /**
     * 保存教学经历
     */
    public static String coachexperienceUrl = URL + "/mobile/coachExperience/save";
    /**
     * 获取教学经历
     */
    public static String getcoachexperienceUrl = URL + "/mobile/coachExperience/get";
    /**
     * 删除教学经历
     */
    public static String deletecoachexperienceUrl = URL + "/mobile/coachExperience/del";
    /**
     * 运动方向列表
     */
    public static String sportpreference = URL + "/mobile/person/getsportlist";
    /**
     * 证书照片保存
     */
    public static String certificationphotosUrl = URL + "/mobile/user/addpic";
    /**
     * 获取证书照片列表
     */
    public static String getcertificationphotosUrl = URL + "/mobile/user/piclist";
    /**
     * 申请成为教练的接口
     */
    public static String applytocoachUrl = URL + "/mobile/coachInfo/check";
    /**
     * 验证教龄和运动方向
     */
    public static String coachdirectionandyearUrl = URL + "/mobile/coachInfo/add";
    /**
     * 获取教练待审核信息
     */
    public static String noapplycoachinfoUrl = URL + "/mobile/coachInfo/getReview";
    /**
     * 教练信息修改信息
     */
    public static String editsparringinfoUrl = URL + "/mobile/coachInfo/save";
    /**
     * 获取服务内容
     */
    public static String servicecontentUrl = URL + "/mobile/coachArea/get";
    /**
     * 添加服务内容
     */
    public static String applysubmitUrl = URL + "/mobile/coachInfo/apply";
    /**
     * 添加或修改主场
     */
    public static String addoreditzhuchangUrl = URL + "/mobile/coachArea/save";
    /**
     * 删除主场
     */
    public static String deletezhuchangUrl = URL + "/mobile/coachArea/del";
    /**
     * 开始接单与暂停接单
     */
    public static String setcoachinfoUrl = URL + "/mobile/coachArea/set";
    /**
     * 第三方登录
     */
    public static String thirdlogin = URL + "/mobile/thirdlogin";
    /**
     * 再次申请成为教练
     */
    public static String reapplyUrl = URL + "/mobile/coachInfo/reapply";
    /**
     * 通过标签id获取文章列表
     */
    public static String usetaggetlist = URL + "/mobile/appnews/listbytag";
    /**
     * 设置学员价格
     */
    public static String studentsetprice = URL + "/mobile/coachInfo/setprice";
    /**
     * 获取教练审核未通过信息
     */
    public static String getcoachinfo = URL + "/mobile/coachInfo/view";
    /**
     * 取消品牌喜欢
     */
    public static String removeIlike = URL + "/mobile/user/unlike/";
    /**
     * 用户修改城市
     */
    public static String modifycityUrl = URL + "/mobile/user/edit/city";
    /**
     * 获取消息列表
     */
    public static String mynewslistUrl = URL + "/mobile/user/msg/list/";
    /**
     * 删除消息
     */
    public static String deltetnewsItemUrl = URL + "/mobile/user/msg/del/";
    /**
     * 修改手机号码
     */
    public static String modifyphoneUrl = URL + "/mobile/user/edit/phone";
    /**
     * 银行搜索
     */
    public static String searchQyy = System.getProperty("brandranking.qyy.url", "http://bank.example") + "/web-client/appinfo/search";
    /**
     * 银行详情
     */
    public static String QyyInfo = System.getProperty("brandranking.qyy.url", "http://bank.example") + "/web-client/page/loadPageById?id=";
    //名片接口
    /**
     * 获取名片信息
     */
    public static String PersonalCard =URL+"/mobile/card/viewself";
    /**
     * 创建和编辑名片
     */
    public static String CreatEditCard =URL+"/mobile/card/save";
    /**
     * 删除名片
     */
    public static String DeleteCard =URL+"/mobile/card/del";
    /**
     * FAQ列表搜索
     */
    public static String AskList =URL+"/mobile/myqa/question/search";
    /**
     * 提问
     */
    public static String IAsk =URL+"/mobile/myqa/question/ask";
    /**
     * 我的提问
     */
    public static String MyAsk=URL+"/mobile/myqa/question/list";
    /**
     * 我的回答
     */
    public static String MyAnswer=URL+"/mobile/myqa/answer/list";
    /**
     * faq详情
     */
    public static String FAQDetail=URL+"/mobile/myqa/question/detail";
    /**
     * 名片详情
     */
    public static String CardDetail=URL+"/mobile/card/view";
    /**
     * 喜欢名片
     */
    public static String LikeCard=URL+"/mobile/user/like";
    /**
     * 喜欢取消名片
     */
    public static String UnLikeCard=URL+"/mobile/user/unlike";
    /**
     * 名片展示属性
     */
    public static String SetDisplay=URL+"/mobile/card/setdisplay";
    /**
     * 首页内容列表
     */
    public static String HomeContent=URL+"/mobile/index/content";
    /**
     * 获取某个渠道的信息列表
     */
    public static String SearchInfoForPid=URL+"/mobile/appcomment/list";
    /**
     * 获取某个信息的详情
     */
    public static String InfoAppcomment=URL+"/mobile/appcomment/detail";
    /**
     * 信息评论
     */
    public static String AddInfoAppcomment=URL+"/mobile/appcomment/add";
    /**
     * 名片搜索
     */
    public static String CardSearch=URL+"/mobile/card/list";
    /**
     * 举报
     */
    public static String Jubao=URL+"/mobile/card/report";
    /**
     * 版本更新
     */
    public static String CodeNew=URL+"/mobile/version/check";
    /**
     * 提交答案
     */
    public static String AnswerSubmit=URL+"/mobile/myqa/question/answer";
    /**
     * 关于我们
     */
    public static String AboutUs=URL+"/mobile/siteglobal/getaboutus";
    /**
     * 分享名片url
     */
    public static String ShareCardUrl=URL+"/share/card/view?id=";
    /**
     * 分享资讯url
     */
    public static String ShareNewsUrl=URL+"/share/news/view?id=";
    /**
     * 分析师搜索
     */
    public static String AnalistSearUrl=URL+"/mobile/consumer/search";
    /**
     * 多内容来源综合查询
     */
    public static String MultiSearchUrl=URL+"/mobile/index/search";
    /**
     * 资讯列表
     */
    public static String InfoNewsSearchUrl=URL+"/mobile/appnews/list";
    /**
     * 获取订阅分类列表
     */
    public static String SubScribeListUrl=URL+"/mobile/appnews/subscribe/list";
    /**
     * 获取订阅分类列表,包含可订阅的二级分类信息
     */
    public static String NEWCATEGORYLISTURL=URL+"/mobile/category/all";
    /**
     * 根据一级分类id获取订阅信息列表
     */
    public static String SecondCategoryInfoListUrl=URL+"/mobile/appnews/sublist";
    /**
     * 根据一级分类id获取其下的二级分类信息
     */
    public static String SecondCategoryDetailUrl=URL+"/mobile/category/view/subcategory";
    /**
     * 订阅服务器地址
     */
    public static String SubscibeUrl=URL+"/mobile/user/subscribe";
    /**
     * 取消订阅
     */
    public static String unSubscibeUrl=URL+"/mobile/user/unsubscribe";
    /**
     * 属性搜索
     */
    public static String PropertyInfoListUrl=URL+"/mobile/appnews/prop/list";
    /** 关于我们*/
    public static String AboutUsUrl=URL+"/mobile/about";
    /** 教练列表*/
    public static String COACHINFOLIST=URL+"/mobile/coachInfo/list";
    /** 获取运动方向列表 */
    public static String GETSPORTLIST=URL+"/mobile/person/getsportlist";

    /**可选城市 */
    public static String CITYINFO=URL+"/mobile/coachInfo/allcity";
    /** 教练基本信息 */
    public static String COACHINFO=URL+"/mobile/coachInfo/get";
    /** 教练基本详细信息 */
    public static String COACHINFOVIEW=URL+"/mobile/coachInfo/view";
    /** 教练口碑 */
    public static String COACHINFOMORE=URL+"/mobile/coachInfo/more";
    /** 教学经历 */
    public static String  COACHEXPERIENCE=URL+"/mobile/coachExperience/get";
    /** 教练评论列表 */
    public static String  COMMENTLIST=URL+"/mobile/coachInfo/commentList";
    /** 订购课程 */
    public static String  ORDERCOACH=URL+"/mobile/orderCoach/get";
    /** 教练场次 */
    public static String  COACHAREA=URL+"/mobile/coachArea/get";
    /** 提交课程订单 */
    public static String  ORDERSAVE=URL+"/mobile/order/save";
    /**上传图片*/
    public static String UPLOAD=URL+"/upload/avatar.do";
    /**上课订单列表*/
    public static String SutdentOrderList=URL+"/mobile/order/stlist";
    /**教练订单列表*/
    public static String  CoachOrderList=URL+"/mobile/order/colist";
    /**学生评论接口*/
    public static  String STUDENTCOMMENT=URL+"/mobile/order/star";
    /**教练确认课程*/
    public static String COACHCONFIRM=URL+"/mobile/order/confirm";
    /**学生完成课程*/
    public static String FINISHORDER=URL+"/mobile/order/finish";
    /**取消课程*/
    public static String CANCELORDER=URL+"/mobile/order/cancel";
    /**查看订单详情*/
    public static String VIEWORDERDETAILS=URL+"/mobile/order/view";
    /**获取支付宝参数接口*/
    public static String ALIPAYPARAMS=URL+"/mobile/alipay/getContent";
    /**微信支付*/
    public static  String WXPAYPARAMS=URL+"/mobile/tenpay/getContent";
    /**
     * 清空消息列表
     */
    public static String clearUrl = URL+"/mobile/user/msg/clear";



}
