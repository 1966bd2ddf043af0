package com.bratetor.zhongyujiaoyu.domain;

/**
 * One emoji: an icon resource (0 for none) or an icon file, its name and its code in the text.
 */
public class EaseEmojicon {
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private int icon;
    private String name;
    private String identityCode;
    private String iconPath;

    public EaseEmojicon(int icon, String name, String identityCode, String iconPath) {
        this.icon = icon;
        this.name = name;
        this.identityCode = identityCode;
        this.iconPath = iconPath;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public String getIconPath() {
        return iconPath;
    }
}
