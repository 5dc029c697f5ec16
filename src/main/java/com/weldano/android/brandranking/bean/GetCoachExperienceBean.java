package com.weldano.android.brandranking.bean;

/**
 * 私教自己的教学经验：与 TeachingBean 同一数据（id, begin, end, content）。
 */
public class GetCoachExperienceBean extends TeachingBean {
}
