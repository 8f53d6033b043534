/*
 * Lazily created singleton holding three flags that all start false. The flags are read and
 * written only through plain getters and setters. They are not persisted, so a new process starts
 * with all three false again.
 */
package com.yjdzz.gm88.manager;

/**
 * 游戏壳的运行状态：SDK 是否初始化成功、初始化成功后是否要登录、加载框是否必须关闭
 */
public class ConfigManager {
    private static ConfigManager instance;
    /**
     * DialogPresenter checks this flag before it shows the loading dialog.
     */
    private boolean mustCloseLoading = false;
    private boolean initSucc = false;
    private boolean needLogin = false;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public boolean isMustCloseLoading() {
        return mustCloseLoading;
    }

    public void setMustCloseLoading(boolean mustCloseLoading) {
        this.mustCloseLoading = mustCloseLoading;
    }

    public boolean isInitSucc() {
        return initSucc;
    }

    public void setInitSucc(boolean initSucc) {
        this.initSucc = initSucc;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
