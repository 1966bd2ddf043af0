/*
 * Gives out one shared instance each of the network client and the four DAOs. Each is built lazily
 * on first request and then reused. The cache store comes from CacheStore's own singleton. The
 * getters are synchronized on this object, so concurrent first calls still create only one of
 * each.
 */
package com.bratetor.zhongyujiaoyu;

import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.d.DocCmPicDao;
import com.bratetor.zhongyujiaoyu.d.DocInfoDao;
import com.bratetor.zhongyujiaoyu.d.KsListDao;

/**
 * Hands out the app's single network client, cache store and DAOs.
 */
public class ApiClient {
    private static ApiClient instance;

    /**
     * Written fully qualified because this class is also named ApiClient; this field holds the
     * network-package client.
     */
    private com.bratetor.zhongyujiaoyu.network.ApiClient api;
    private AddressDao addressDao;
    private KsListDao ksListDao;
    private DocInfoDao docInfoDao;
    private DocCmPicDao docCmPicDao;

    /**
     * Synchronized on the class, so two threads calling it first at the same time cannot each
     * create an instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public synchronized com.bratetor.zhongyujiaoyu.network.ApiClient getApi() {
        if (api == null) {
            api = new com.bratetor.zhongyujiaoyu.network.ApiClient();
        }
        return api;
    }

    public CacheStore getCacheStore() {
        return CacheStore.getInstance();
    }

    public synchronized AddressDao getAddressDao() {
        if (addressDao == null) {
            // AppConfig.appContext is set in WhiteDoc.onCreate; a DAO requested before that is
            // built with a null context, and that DAO is the one kept.
            addressDao = new AddressDao(AppConfig.appContext);
        }
        return addressDao;
    }

    public synchronized KsListDao getKsListDao() {
        if (ksListDao == null) {
            ksListDao = new KsListDao(AppConfig.appContext);
        }
        return ksListDao;
    }

    public synchronized DocInfoDao getDocInfoDao() {
        if (docInfoDao == null) {
            docInfoDao = new DocInfoDao(AppConfig.appContext);
        }
        return docInfoDao;
    }

    public synchronized DocCmPicDao getDocCmPicDao() {
        if (docCmPicDao == null) {
            docCmPicDao = new DocCmPicDao(AppConfig.appContext);
        }
        return docCmPicDao;
    }
}
