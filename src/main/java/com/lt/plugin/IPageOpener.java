package com.lt.plugin;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

public interface IPageOpener {

    /**
     * @param openMode  打开h5 还是 原生页面
     * @param pageType  打开类型 购物车 商品详情
     * @param url       地址
     * @param pageParams 页面参数
     * @param extras    其他参数
     */
    void openPage(Activity activity, OpenMode openMode, PageType pageType, String url, PageParams pageParams, PageExtras extras, HashMap<String, String> headers, PermissionCallback<Integer, String> callback);

    enum OpenMode {
        Auto, Native, H5
    }

    enum PageType {
        Detail, Shop, Url, AddCart, Cart, Order;
    }

    class PageParams implements Serializable {
    }

    class PageExtras implements Serializable {
    }

}
