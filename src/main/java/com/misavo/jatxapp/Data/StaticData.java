package com.misavo.jatxapp.Data;

/**
 * 参数
 */
public class StaticData {
    //地图service
    public static String MAP_URL = "http://m.realestate-api.example:8082/mapservice.aspx";

    //地图楼盘街道楼盘统计
    public static String MAP_AREA_URL = "http://m.realestate-api.example:8082/mapareacount.aspx";

    //触屏版网址
    public static String PHONE_WEB_URL = "http://m.property-site.example/";

    //已售楼栋
    public static String BUILDING_SOLID = "http://m.realestate-api.example:8082/soldbuilding.aspx";

    //栋信息编号图片
    public static String BUILD_IMAGE_URL = "http://m.realestate-api.example:8082/BuildingSolidImgService.aspx";

    //登陆接口
    public static String LOGIN_URL = "http://m.realestate-api.example:8082/Newloginservice.aspx";

    //房源base
    public static String LP_URL = "http://m.realestate-api.example:8082/fyService.aspx";

    //提交接口
    public static String INSERT_URL = "http://m.realestate-api.example:8082/insertService.aspx";

    //图片请求
    public static String IMAGE_URL = "http://m.realestate-api.example:8082/fyimageservice.aspx";

    //新闻
    public static String NEWS_URL = "http://m.realestate-api.example:8082/newsservice.aspx";

    //房源字典
    public static String HOUSE_DIC_URL = "http://m.realestate-api.example:8082/housedicservice.aspx";

    //地图base
    public static String MAPSERVICEURL = "http://m.realestate-api.example:8082/MapAreaService.aspx";

    //微信id
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    //招聘
    public static String ZP_URL = "http://m.realestate-api.example:8082/zpservice.aspx";

    //修改密码
    public static String CHANGE_PWD = "http://m.realestate-api.example:8082/renamepwd.aspx";
}
