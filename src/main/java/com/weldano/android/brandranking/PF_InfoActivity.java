package com.weldano.android.brandranking;

/**
 * 完善资料界面：即 PF_InfoActivity2（个人中心从这里进入）。The "utype" extra some callers put is
 * not read by it.
 */
public class PF_InfoActivity extends PF_InfoActivity2 {
}
