package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's dislike reason: a name to pick when an ad is disliked.
 */
public class FilterWord {

    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
