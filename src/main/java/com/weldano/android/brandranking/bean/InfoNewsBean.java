package com.weldano.android.brandranking.bean;

/**
 * 收藏/搜索的资讯一行（服务器 dataList / newsList）：与资讯详情同样的字段，用到的是
 * id、title、headImage、createtime、isDel。
 */
public class InfoNewsBean extends InfoBean {
}
