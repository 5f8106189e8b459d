package com.obvovan.yckx.config;

/**
 * 上传的关联类型
 *
 */
public enum RelationType {

    /**
     * name() returns each spelling exactly as written, so renaming a constant changes any string
     * produced from it.
     */
    company, //商家

    producuts, //产品

    bossIdCard, //身份证照

    businessLicense, //营业执照

    car, //车照

    headImg, //用户头像

    praise, //评价图片

    orderLine, //缴费凭证

    vipCircleDynamic, //广告动态图片

    other, //其他
    ;

}
