/*
 * Pairs each product kind with a numeric code and a label. Because sencepay uses -99, codes differ
 * from ordinals; for example, space has ordinal 2 but code 1.
 */
package com.obvovan.yckx.config;

/**
 * 商品类型
 *
 */
public enum  ProductType {

    sencepay(-99,"现场付"),
    normal(0,"普通产品"),
    space(1,"车位快洗"),
    parking(2,"代泊快洗");

    public int getProductTypeInt() {
        return productTypeInt;
    }

    /**
     * Setters change the shared constant for the whole app.
     */
    public void setProductTypeInt(int productTypeInt) {
        this.productTypeInt = productTypeInt;
    }

    public String getProductTypeStr() {
        return productTypeStr;
    }

    public void setProductTypeStr(String productTypeStr) {
        this.productTypeStr = productTypeStr;
    }

    private int productTypeInt;
    private String productTypeStr;

    private ProductType(int productTypeInt,String productTypeStr){
        this.productTypeInt = productTypeInt;
        this.productTypeStr = productTypeStr;
    }


}
