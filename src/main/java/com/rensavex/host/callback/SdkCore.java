/*
 * SdkCore is the single entry point that decides, on each init, whether the SDK runs in host mode
 * or plugin mode, and then forwards every later call (login, pay, exit, floating window) to the
 * chosen BaseSdk. init stores the host parameters and starts a plugin check on a background
 * thread. The check compares three version codes: the one built into the host, the installed
 * plugin and a newer plugin file. It then keeps host mode, uses the installed plugin or installs
 * the new one, with fallbacks, and writes each decision into a LoadReport. initSdkMode makes the
 * final choice, persists it under "init_sdk_mode", builds the BaseSdk through SdkFactory and posts
 * its callbacks to the UI thread; getSdkMode rebuilds that instance from prefs if it is lost.
 */
package com.rensavex.host.callback;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.SparseIntArray;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.AppUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.SdkVersionInfo;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.PluginUpdateInfo;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.SdkVersionRecord;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.host.data.HostData;
import com.rensavex.host.data.LoadReport;
import com.rensavex.host.floating.FloatManager;
import com.rensavex.host.sdkmode.BaseSdk;
import com.rensavex.host.sdkmode.SdkFactory;
import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;
import com.rensavex.open.MyUserInfo;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;
import java.util.List;

/**
 * SDK 内部接口：供外部调用
 */
public class SdkCore implements ServiceConnection {
    private static final String TAG = Logger.makeTag("SdkInternal");
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SdkCore instance;
    /**
     * Set only by initSdkMode, or lazily restored by getSdkMode from the persisted mode; exit and
     * onResume test it directly to see whether init has finished in this process.
     */
    private BaseSdk sdkMode;
    /**
     * Stamped when the background check starts, so the cost reported by initSdkMode excludes the
     * time spent waiting for the plugin service.
     */
    private long initStartTime;

    /**
     * Kept as a field because onServiceConnected has no other way to reach the caller's listener,
     * and the init wrappers call this field rather than the parameter.
     */
    private MyInitListener initListener;
    /**
     * Set to true only once a check thread is inside checkPluginStateInternal, and reset in
     * initSdkMode; startCheckPlugin consults it before starting another thread.
     */
    private volatile boolean pluginChecking;
    /**
     * Two-second fallback that starts the check even if the plugin service never connects;
     * cancelled in initSdkMode.
     */
    private CountDownTimer checkTimer;
    /** 记录SDK初始化过程用到数据 主要用于上报数据 */
    private LoadReport initRecord;
    /**
     * Built by saveHostData and persisted as "host_data"; getHostData reloads it from prefs when
     * the process has none.
     */
    private HostData hostData;

    private SdkCore() {
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here: plugin mode is reset and the host data is saved before any check can
     * run, because initSdkMode reads hostData; a fresh LoadReport is created per call so codes
     * from a previous init never leak into this report.
     */
    public void init(final Context ctx, String appId, String signKey, String packetId,
            int isDebug, final MyInitListener listener) {
        // 恢复默认插件模式
        DataManager.getInstance().setPluginMode(ctx, false);

        // 保存在host中 便于初始化使用
        saveHostData(ctx, appId, signKey, packetId, isDebug);
        // Stored before any asynchronous path starts, since onServiceConnected reads this field.
        this.initListener = listener;
        this.pluginChecking = false;

        // 每次初始化时新建初始化记录
        initRecord = new LoadReport();
        // The previous run's version record is only copied into the report; if none is stored, the
        // last-version fields stay unset.
        SdkVersionRecord versionRecord = (SdkVersionRecord)PrefsStore.getInstance(
                ctx).getObject("sdk_version_record");
        if (versionRecord != null) {
            initRecord.setLastSdkMode(versionRecord.sdkMode);
            initRecord.setLastHostVersionCode(versionRecord.hostVersionCode);
            initRecord.setLastHostSubVersionCode(versionRecord.hostSubVersionCode);
            initRecord.setLastPluginVersionCode(versionRecord.pluginVersionCode);
        }

        //如果强制为普通模式模式
        boolean isForceNormalMode = PrefsStore.getInstance(ctx).getInteger(
                "force_sdk_mode", new Integer[] { 0 }) == 1;
        // The forced path skips the plugin manager entirely and reports code 101 with host mode.
        if (isForceNormalMode) {
            // 强制为普通模式
            initRecord.setSdkMode(0);
            initRecord.setResultCode(101);
            initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
        } else {
            // If the plugin service is not yet connected, this object is registered for the
            // connection and a 2000 ms timer is armed; whichever fires first, onServiceConnected
            // or onFinish, starts the check, and initSdkMode then unregisters and cancels the
            // other.
            if (PluginManager.getInstance().isConnected()) {
                startCheckPlugin(ctx, listener);
            } else {
                // 等待服务连接后重新检查插件
                PluginManager.getInstance().addServiceConnection(this);
                PluginManager.getInstance().connectToService();
                // 最多等待2秒后检查插件
                checkTimer = new CountDownTimer(2000, 1000) {
                    // Only the finish matters; ticks are ignored.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs even if the service is still down; the check then finds no
                        // connection and falls back to host mode with code 112.
                        startCheckPlugin(ctx, listener);
                    }
                };
                checkTimer.start();
            }
        }
    }

    /**
     * The check parses and installs APKs, so it runs on its own thread rather than on the
     * caller's.
     */
    private void startCheckPlugin(final Context ctx, final MyInitListener listener) {
        if (!pluginChecking) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkPluginStateInternal(ctx, listener);
                }
            }).start();
        }
    }

    // 在新建线程中检查和安装插件
    private synchronized void checkPluginStateInternal(final Context ctx,
            MyInitListener listener) {
        // Because this method is synchronized, a second thread started before this flag became
        // true waits here until the first check releases the lock.
        pluginChecking = true;
        initStartTime = System.currentTimeMillis();
        // 从本地数据获取插件更新信息
        PluginUpdateInfo updateInfo = MyPluginManager.loadPluginUpdateInfo(ctx);
        Logger.debug(TAG, "checkPluginStateInternal: updateInfo: %s", updateInfo);
        // With no update info the server version becomes 0 and the path becomes empty, so only the
        // installed plugin or a local test file can still be chosen.
        boolean isUpdateInfoExist = updateInfo != null;
        // 没有插件更新信息
        if (!isUpdateInfoExist) {
            initRecord.setResultCode(100);
        }

        // 从服务器获取的插件版本编号
        int serverPluginVer = isUpdateInfoExist ? updateInfo.versionCode : 0;
        // 从服务器获取的插件路径
        String serverPluginPath = isUpdateInfoExist ? updateInfo.path : "";
        // The path is recorded even when empty so the report shows what was attempted.
        initRecord.setPath(serverPluginPath);

        // 检查是否连接上插件管理器
        boolean isConnected = PluginManager.getInstance().isConnected();
        // 插件管理器是否可用：如果没有连接上插件管理器，则初始化为普通
        if (!isConnected) {
            // 服务没有连接上，说明无法为插件模式，初始化为普通模式
            initRecord.setSdkMode(0);
            // Without the plugin service no plugin can run, so host mode is chosen at once.
            initRecord.setResultCode(112);
            initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
        } else {
            // 宿主版本编号
            int curVer = SdkVersionInfo.PLUGIN_VC;
            // curVer is the version built into the host; in the comparison below it stands for
            // strategy 0, host mode.
            Logger.debug(TAG, "cur ver: %d", curVer);
            // 上一个插件版本编号
            int oldVer;
            try {
                // Any failure to read the installed package, such as it not being installed,
                // yields 0.
                oldVer = PluginManager.getInstance().getPackageInfo("com.rensavex.plugin",
                        0).versionCode;
            } catch (Exception e) {
                oldVer = 0;
            }
            // Validity is checked on the raw value; both a missing version (123) and one marked
            // invalid (124) are forced to 0, so they can only win the comparison if everything
            // else is also 0.
            boolean isOldVerValid = MyPluginManager.isVersionValid(ctx, oldVer);
            if (oldVer <= 0) {
                oldVer = 0;
                // 获取上一版本插件失败
                initRecord.setResultCode(123);
            } else if (!isOldVerValid) {
                oldVer = 0;
                // 获取的上一插件版本编号是无效版本
                initRecord.setResultCode(124);
            }
            Logger.debug(TAG, "old ver: %d", oldVer);
            initRecord.setOldPluginVersionCode(oldVer);
            // 新插件的版本号 注意：以下过程最终可能使newVer变为0
            int newVer = serverPluginVer;
            // 本地插件文件
            File localPluginFile = MyPluginManager.getLocalPluginFile();
            // 新插件文件
            File newPluginFile;

            // 存在本地测试插件时优先使用
            if (localPluginFile.exists()) {
                // A local test plugin file takes priority over the downloaded one; its version
                // comes from the APK itself, and a parse failure sets it to 0 with code 107.
                newPluginFile = localPluginFile;
                // 解析插件版本编号
                ApkParser.ApkInfo apkInfo = ApkParser.getApkInfo(ctx,
                        newPluginFile.getAbsolutePath());
                if (apkInfo == null) {
                    newVer = 0;
                    // 解析apk出现异常
                    initRecord.setResultCode(107);
                } else {
                    newVer = apkInfo.versionCode;
                }
                initRecord.setNewPluginSize(localPluginFile.length());
            } else {
                // The downloaded file's location is derived from the server path; a missing file
                // gives version 0 and code 106.
                newPluginFile = new File(StringUtils.toFile(serverPluginPath));
                // 如果插件在本地没有找到
                if (!newPluginFile.exists()) {
                    newVer = 0;
                    // 本地没有找到插件apk
                    initRecord.setResultCode(106);
                    initRecord.setNewPluginSize(0);
                } else {
                    // 解析插件版本编号
                    ApkParser.ApkInfo apkInfo = ApkParser.getApkInfo(ctx,
                            newPluginFile.getAbsolutePath());
                    // Whether or not parsing succeeds, newVer keeps the server-reported code on
                    // this path; a failed parse only adds code 107.
                    if (apkInfo == null) {
                        newVer = serverPluginVer;
                        // 解析apk出现异常
                        initRecord.setResultCode(107);
                    }

                    // A version already marked invalid is forced to 0 (code 111) so it cannot be
                    // picked.
                    boolean isNewVerValid = MyPluginManager.isVersionValid(ctx, newVer);
                    // 新插件版本号是已标记的无效版本
                    if (!isNewVerValid) {
                        newVer = 0;
                        // 插件版本是无效版本
                        initRecord.setResultCode(111);
                    }
                    initRecord.setNewPluginSize(newPluginFile.length());
                }
            }
            Logger.debug(TAG, "new ver: %d", newVer);
            initRecord.setNewPluginVersionCode(newVer);

            // 选择策略： 0:普通模式 1:插件模式 2:安装新版本后切到插件模式
            int chooseWhat = 0;
            // 排序版本号
            SparseIntArray versions = new SparseIntArray();
            // SparseIntArray keeps keys sorted ascending and a repeated key overwrites its value,
            // so on a tie the later put wins: the host (0) beats the old plugin (1), which beats
            // the new plugin (2). Example: new=5, old=3, cur=4 gives keys 3, 4, 5; the highest
            // maps to 2, so the new plugin is installed.
            versions.put(newVer, 2);
            versions.put(oldVer, 1);
            versions.put(curVer, 0);

            // 打印查看最终的版本顺序
            for (int i = 0; i < versions.size(); i++) {
                Logger.debug(TAG, "Found Versions: ( %d , %d )", versions.keyAt(i),
                        versions.valueAt(i));
            }

            // Three distinct versions: the strategy stored under the highest key wins outright.
            if (versions.size() == 3) {
                // 三个版本各不相同：选择最大版本对应的策略
                chooseWhat = versions.valueAt(versions.size() - 1);
            } else if (versions.size() == 2) {
                // 有两个版本相同：按最大版本判断
                int maxVer = versions.keyAt(versions.size() - 1);
                // Two of the three versions are equal. Example: new=old=5, cur=3 stores key 5 with
                // value 1, so maxVer equals oldVer and the installed plugin is used; new=5,
                // old=cur=3 makes maxVer 5, so strategy 2 installs the new plugin.
                Logger.debug(TAG, "maxVer = %d", maxVer);
                // When the host holds the highest version, a plugin is still used only if a local
                // test file exists and ties with the host; otherwise host mode wins. Example:
                // new=cur=6, old=2 with a local file chooses 2 and code 115.
                if (maxVer == curVer) {
                    // 宿主版本最大
                    if (maxVer == newVer && MyPluginManager.hasLocalPlugin()) {
                        // 本地测试插件模式：安装新插件
                        chooseWhat = 2;
                        initRecord.setResultCode(115);
                        Logger.error(TAG, "LocalPluginTestMode: new plugin(host = new)");
                    } else if (maxVer == oldVer && MyPluginManager.hasLocalPlugin()) {
                        // 本地测试插件模式：使用老插件
                        chooseWhat = 1;
                        initRecord.setResultCode(114);
                        Logger.error(TAG, "LocalPluginTestMode: old plugin(host = old)");
                    } else {
                        chooseWhat = 0;
                    }
                } else {
                    if (maxVer == oldVer) {
                        // 老版本最大：使用老插件
                        chooseWhat = 1;
                    } else {
                        // 新版本最大：安装新插件
                        chooseWhat = 2;
                    }
                }
            } else if (versions.size() == 1) {
                // 三个版本相同
                if (MyPluginManager.hasLocalPlugin()) {
                    // 本地测试插件模式：安装新插件
                    chooseWhat = 2;
                    // All three versions equal: only a local test file triggers an install;
                    // otherwise host mode stays.
                    Logger.debug(TAG, "LocalPluginTestMode: new plugin( host = new = old)");
                }
            }
            Logger.debug(TAG, "chooseWhat = %d", chooseWhat);

            // 开始处理最终的决策
            if (chooseWhat == 0) {
                // 不使用新旧插件版本：
                // 1. 先删除安装好的插件
                MyPluginManager.deletePlugin();
                // 2. 清空插件更新信息
                MyPluginManager.savePluginUpdateInfo(ctx, "");
                // 3. 使用普通模式初始化
                initRecord.setSdkMode(0);
                initRecord.setResultCode(108);
                initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
            } else if (chooseWhat == 1) {
                // 使用已安装的老版本插件
                initRecord.setResultCode(109);
                // 如果已发生过2次以上加载失败，则弃用老插件
                int initFailCount = MyPluginManager.getInitFailCount(ctx);
                // After two or more recorded init failures, the installed plugin is deleted and
                // its version marked invalid, so later comparisons force it to 0 and host mode is
                // used (code 116).
                if (initFailCount >= 2 && oldVer != 0) {
                    MyPluginManager.resetInitFailCount(ctx);
                    MyPluginManager.deletePlugin();
                    MyPluginManager.markInvalidVersion(ctx, oldVer);
                    Logger.error(TAG, "addInvalidPluginVersion = %d", oldVer);
                    initRecord.setSdkMode(0);
                    initRecord.setResultCode(116);
                    initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
                } else {
                    // Mode 2 marks "old plugin"; reportInitResult exempts only mode 1, so these
                    // starts are still reported.
                    initRecord.setSdkMode(2);
                    // 使用插件模式初始化
                    initSdkMode(ctx, SdkFactory.MODE_PLUGIN, listener);
                }
            } else {
                // 安装新插件
                initRecord.setResultCode(113);
                // An install result of 1 means success; any other value is treated as failure.
                int installResult = MyPluginManager.installPlugin(newPluginFile
                        .getAbsolutePath());
                // 结果为1表示成功
                if (installResult == 1) {
                    // 安装完成后要清空插件更新信息
                    MyPluginManager.savePluginUpdateInfo(ctx, "");
                    // 安装成功清初始化失败次数
                    MyPluginManager.resetInitFailCount(ctx);
                    // 清除安装失败信息
                    MyPluginManager.clearInstallFail(ctx);
                    // 需要额外处理本地插件
                    if (newPluginFile == localPluginFile && localPluginFile.exists()) {
                        // 安装后重命名本地插件
                        newPluginFile.renameTo(MyPluginManager.getLocalPluginTempFile());
                    }

                    // 启动插件
                    MyPluginManager.launchPlugin();
                    initRecord.setResultCode(104);
                    // Mode 1 with code 104 is the only outcome that reportInitResult always skips.
                    initRecord.setSdkMode(1);
                    // 使用插件模式初始化
                    initSdkMode(ctx, SdkFactory.MODE_PLUGIN, listener);
                } else {
                    initRecord.setResultCode(105);
                    // 无需再安装新版本时：标记新版本无效并回退到之前的插件
                    if (MyPluginManager.shouldSkipInstall(ctx, newVer)) {
                        Logger.error(TAG, "addInvalidVersion2 = %d", newVer);
                        // 新版本无效
                        MyPluginManager.markInvalidVersion(ctx, newVer);
                        // 清空插件更新信息
                        MyPluginManager.savePluginUpdateInfo(ctx, "");
                        // 清除安装失败信息
                        MyPluginManager.clearInstallFail(ctx);
                        initRecord.setResultCode(117);
                        fallbackToLastVersion(ctx, newPluginFile, listener);
                    } else {
                        // 记录安装失败
                        MyPluginManager.recordInstallFail(ctx, newVer);
                        // 使用普通模式初始化
                        initRecord.setResultCode(110);
                        initRecord.setSdkMode(0);
                        initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
                    }
                }
            }

        }
    }

    /**
     * 删除无效的插件文件并尝试安装剩余插件中最新的一个，安装成功后以插件模式初始化
     *
     * @param ctx                     context
     * @param invalidPluginFile       无效的插件文件
     * @param listener                callback
     */
    private void fallbackToLastVersion(Context ctx, File invalidPluginFile,
            MyInitListener listener) {
        //删除安装失败的安装包
        invalidPluginFile.delete();
        initRecord.setResultCode(119);
        String dirPath = MyPluginManager.getPluginDirPath();
        List<File> files = AppUtils.listFiles(dirPath);
        //列出所有插件，并尝试安装最后一个插件
        if (files.isEmpty()) {
            // No plugin files left means no plugin can be installed, so host mode with code 120.
            initRecord.setResultCode(120);
            initSdkMode(ctx, SdkFactory.MODE_HOST, listener);
        } else {
            // The last entry of the listing is tried; on failure (122) the method recurses with
            // that file, which is then deleted, until an install succeeds (121) or the directory
            // is empty.
            File lastVersionPlugin = files.get(files.size() - 1);
            int result = MyPluginManager.installPlugin(lastVersionPlugin.getAbsolutePath());
            if (result == 1) {
                //安装成功
                initRecord.setResultCode(121);
                initRecord.setSdkMode(2);
                initSdkMode(ctx, SdkFactory.MODE_PLUGIN, listener);
            } else {
                initRecord.setResultCode(122);
                //安装失败，继续回滚
                fallbackToLastVersion(ctx, lastVersionPlugin, listener);
            }
        }
    }

    /**
     * Plugin mode is honoured only if the service is connected and a plugin is installed;
     * otherwise it falls back to host mode, adding 112 and/or 118, and the report's mode is set to
     * 0 on every host path.
     */
    private void initSdkMode(Context ctx, final int mode, final MyInitListener listener) {
        int finalMode = mode;
        if (mode == SdkFactory.MODE_PLUGIN) {
            boolean isConnected = PluginManager.getInstance().isConnected();
            boolean isPluginInstalled = MyPluginManager.isPluginInstalled();
            if (isConnected && isPluginInstalled) {
                hostData.setPluginMode(true);
            } else {
                finalMode = SdkFactory.MODE_HOST;
                if (!isConnected) {
                    initRecord.setResultCode(112);
                }
                if (!isPluginInstalled) {
                    initRecord.setResultCode(118);
                }
                initRecord.setSdkMode(0);
                hostData.setPluginMode(false);
            }
        } else {
            finalMode = SdkFactory.MODE_HOST;
            initRecord.setSdkMode(0);
            hostData.setPluginMode(false);
        }
        initRecord.setCost(System.currentTimeMillis() - initStartTime);
        Logger.debug(TAG, "initRecord: %s", initRecord.toJson());
        // 保存最终选择方式 便于恢复使用
        PrefsStore.getInstance(ctx).putInteger("init_sdk_mode", finalMode);
        Logger.error(TAG, "initSdkMode: finalMode = " + finalMode);

        // 获取模式
        BaseSdk sdkMode = SdkFactory.forMode(finalMode);
        // 确定保存下来，便于后续使用同一个实例
        this.sdkMode = sdkMode;

        // 移除插件服务连接监听，并停止等待连接的计时
        PluginManager.getInstance().removeServiceConnection(this);
        if (checkTimer != null) {
            checkTimer.cancel();
        }

        // Reset so a later init call can run a new check.
        this.pluginChecking = false;

        // Parameters come from hostData rather than init's arguments, so the packet id may come
        // from SdkHelper.readPkId instead of the caller.
        sdkMode.init(ctx, hostData.getAppId(), hostData.getSignKey(),
                hostData.getPacketId(), hostData.isDebug(),
                hostData.getScreenOrientation(),
                new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        // Only a successful init reports the load record; a failed init reports
                        // nothing.
                        reportInitResult(ctx);
                        if (listener != null) {
                            SdkHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Calls the field, which holds the listener of the most recent
                                    // init call.
                                    initListener.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(final String msg) {
                        if (listener != null) {
                            SdkHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initListener.onFail(msg);
                                }
                            });
                        }
                    }
                });
    }

    private BaseSdk getSdkMode(Context ctx) {
        // If no init has finished in this process, the last persisted mode is used, so login and
        // pay can still be forwarded.
        if (sdkMode == null) {
            // 从本地保存的初始化模式恢复
            int mode = PrefsStore.getInstance(ctx).getInteger(
                    "init_sdk_mode");
            Logger.error(TAG, "mMode=null, restore: %d", mode);
            sdkMode = SdkFactory.forMode(mode);
        }
        return sdkMode;
    }

    /**
     * 上报本次启动选择初始化方案
     */
    private void reportInitResult(Context ctx) {
        // The report is sent unless the codes contain 100 (no update info) or the plugin was
        // freshly installed (mode 1). Example: codes 123 then 109 with mode 2 are reported.
        if (initRecord != null) {
            String resultCodes = initRecord.getResultCode();
            if (!StringUtils.isEmpty(resultCodes)) {
                // 上报错误码：不包含100且没有初始化为插件模式
                boolean needReport = !(resultCodes.contains(String.valueOf(100))
                        || initRecord.getSdkMode() == 1);
                if (needReport) {
                    getSdkMode(ctx).reportError(ctx, initRecord.toJson());
                }
            }
        }
    }

    private void saveHostData(Context ctx, String appId, String signKey, String packetId,
            int isDebug) {
        hostData = new HostData();
        hostData.setAppId(appId);
        hostData.setSignKey(signKey);
        // A packet id read by SdkHelper overrides the argument whenever it is non-empty.
        String packageId = SdkHelper.readPkId(ctx);
        hostData.setPacketId(StringUtils.isEmpty(packageId) ? packetId : packageId);
        hostData.setScreenOrientation(SdkHelper.getScreenOrientation(ctx));
        // Debug is on when isDebug is 0.
        hostData.setDebug(isDebug == 0);
        PrefsStore.getInstance(ctx).putObject("host_data", hostData);
    }

    /**
     * Each result from the BaseSdk is posted to the UI thread before reaching the caller's
     * listener.
     */
    public void login(final Context ctx, final MyLoginListener listener) {
        getSdkMode(ctx).login(ctx, new MyLoginListener() {
            @Override
            public void onSuccess(final MyUserInfo userInfo) {
                if (listener != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(userInfo);
                        }
                    });
                }

            }

            @Override
            public void onCancel() {
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
            }

            @Override
            public void onFail(final String msg) {
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(msg);
                    }
                });
            }

            @Override
            public void onLogout() {
                // The floating window is destroyed before the logout is passed on.
                FloatManager.getInstance().destroy();
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLogout();
                    }
                });
            }

        });
    }

    public void switchAccount(Context ctx) {
        getSdkMode(ctx).switchAccount(ctx);
    }

    public void collectData(Context ctx, int type, String server, String role,
            String roleLevel, String extra) {
        getSdkMode(ctx).collectData(ctx, type, server, role, roleLevel, extra);
    }

    public void go2UserCenter(Context ctx) {
        getSdkMode(ctx).go2UserCenter(ctx);
    }

    public void pay(Context ctx, int price, String serverId, String order,
            String desc, final MyPayListener listener) {
        // BaseSdk.pay takes serverId and order before price, so the arguments are reordered here.
        getSdkMode(ctx).pay(ctx, serverId, order, price, desc,
                new MyPayListener() {
                    @Override
                    public void onSuccess() {
                       if (listener != null) {
                            SdkHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });

                        }
                    }

                    @Override
                    public void onCancel() {
                       if (listener != null) {
                            SdkHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancel();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail() {
                      if (listener != null) {
                            SdkHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFail();
                                }
                            });

                        }
                    }
                });
    }

    public void exit(Context ctx, final MyExitListener listener) {
        // With no mode chosen in this process, exit goes straight to exitByCp on the caller's
        // thread without restoring the mode from prefs.
        if (sdkMode == null) {
            if (listener != null) {
                listener.exitByCp();
            }
        } else {
            getSdkMode(ctx).exit(ctx, new MyExitListener() {
                @Override
                public void exitBySDK() {
                    if (listener != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.exitBySDK();
                            }
                        });

                    }
                }

                @Override
                public void exitByCp() {
                    if (listener != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.exitByCp();
                            }
                        });

                    }
                }
            });
        }
    }

    public void onResume(Activity act) {
        // The floating window is shown only after a mode has been chosen; onPause hides it
        // unconditionally.
        if (sdkMode != null) {
            showFloatWindow(act);
        }
    }

    public void onPause(Activity act) {
        hideFloatWindow(act);
    }

    /**
     * Synchronized with the plugin check, so release waits for a running check. Exceptions from
     * unregistering are logged and swallowed; sdkMode is kept, so later calls still reach the
     * destroyed instance.
     */
    public synchronized void release(Context ctx) {
        FloatManager.getInstance().destroy();
        if (sdkMode != null) {
            sdkMode.destroy(ctx);
        }
        try {
            PluginManager.getInstance().removeServiceConnection(this);
            Logger.debug(TAG, "release: remove dp connection");
        } catch (Exception e) {
            Logger.error(TAG, "release: exception", e);
        }
    }

    /**
     * Shares the instance lock with the plugin check, so it blocks while a check is running.
     */
    public synchronized void requestFloatWindow(final Context ctx, final DataCallback<FloatResItem> callback) {
        getSdkMode(ctx).initFloat(ctx, callback);
    }

    private void showFloatWindow(final Activity act) {
        // 请求服务
        getSdkMode(act.getApplicationContext()).queryFloatStatus(act.getApplicationContext(),
                new DataCallback() {
                    @Override
                    public void onLoaded(Object data) {
                        FloatWindowStatus status = (FloatWindowStatus) data;
                        handleStatus(status);
                    }

                    public void handleStatus(FloatWindowStatus status) {
                        if (status != null) {
                            FloatManager.getInstance().show(act, status);
                        }
                    }
                });


    }

    private void hideFloatWindow(Context ctx) {
        FloatManager.getInstance().hide();
    }

    /**
     * Package-private; it goes straight to FloatManager with no mode check.
     */
    void updateFloatWindow(FloatWindowStatus status) {
        FloatManager.getInstance().updateStatus(status);
    }

    public void startPlatformService(Context ctx) {
        getSdkMode(ctx).onFloatClick(ctx);
    }

    public void clickFloatItem(Context ctx, int id) {
        getSdkMode(ctx).onFloatItemClick(ctx, id);
    }

    void forceExit(Context ctx) {
        // release runs first, then the agreement is shown through the same BaseSdk, which release
        // does not clear.
        release(ctx);
        getSdkMode(ctx).showAgreement(ctx);
    }

    public HostData getHostData() {
        // Restores the persisted host data when this process never ran init.
        if (hostData == null) {
            hostData = (HostData)PrefsStore.getInstance(SdkHelper.getContext())
                    .getObject("host_data");
        }
        return hostData;
    }

    /**
     * Null until init has run in this process.
     */
    LoadReport getInitRecord() {
        return initRecord;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(TAG, "onServiceConnected: %s", name);
        // 服务连接后重新检查插件
        startCheckPlugin(SdkHelper.getContext(), initListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnection is only logged; the chosen mode is not changed.
        Logger.warn(TAG, "onServiceDisconnected: %s", name);
    }
}
