// Stand-in for the TalkingData analytics SDK's TDProfile: the kinds of account a profile can be.
package com.tendcloud.tenddata;

public final class TDProfile {
    public enum ProfileType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91, WEIXIN,
        TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
    }
}
