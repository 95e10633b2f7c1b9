// Stand-in for the ad types of Xiaomi's ad SDK, which can't be had here.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_REWARDED_VIDEO
}
