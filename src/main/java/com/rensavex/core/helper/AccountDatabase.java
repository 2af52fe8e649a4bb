/*
 * Keeps a list of saved login accounts in memory and mirrors it to an encrypted one-line file plus
 * a backup copy on external storage. The constructor loads the list once: from the main file, else
 * the backup, else a legacy file. Every save or removal rebuilds the list and rewrites both files
 * through persistAccounts. Entries are JSON objects encrypted with a key taken from the init data,
 * so nothing is read or written while that key is empty. File reads, writes and copies all hold
 * one static lock.
 */
package com.rensavex.core.helper;

import android.content.Context;
import android.os.Environment;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.IoUtils;
import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号缓存数据库
 */
public class AccountDatabase {

	private static final String TAG = Logger.makeTag("AccountDatabase");

    /** 缓存最大数量 */
    private static final int MAX_ACCOUNTS = 30;

    /**
     * Field names inside each stored JSON entry; renaming one stops parseAccounts from finding
     * that field in files already written.
     */
    private static final String USERNAME_KEY = "username";
    private static final String KEY_PASSWORD = "psw";
    private static final String TYPE_KEY = "type";
    private static final String TOKEN_KEY = "token";

    /** 数据类型，密码 */
    private static final int TYPE_PASSWORD = 1;
    /** 数据类型，Token */
    private static final int TYPE_TOKEN = 2;

    /** 缓存文件 */
    private static final File DB_FILE;

    /** 缓存文件备份 */
    private static final File BACKUP_FILE;

    /** 锁 */
    private static final byte[] LOCK = new byte[0];

    static {
        // Decided once at class load: the debug flag picks different file names, so debug and
        // release builds keep separate caches, and a null GlobalData counts as release. The
        // context from SdkHelper is read here, so it must be available before this class is first
        // touched.
        GlobalData globalData = DataManager.getInstance().getGlobalData(SdkHelper.getContext());
        boolean isDebug = globalData != null && globalData.isDebug();
        DB_FILE = new File(DataConstants.Paths.SDK_ROOT_DIR + (isDebug ? "/rensavexDebug.sys" : "/rensavex.sys"));
        // The backup sits at the root of external storage, outside the SDK directory, and
        // loadAccounts falls back to it when the main file is missing or unreadable.
        BACKUP_FILE = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + (isDebug ? "/.mysysDebug" : "/.mysys"));
    }

    /** 账号缓存 */
    private List<AccountInfo> accounts;

    /**
     * Application context, used by getKey to fetch the init data.
     */
    private Context appContext;

    public AccountDatabase(Context appContext) {
    	Logger.d(TAG, "AccountDatabase: DB: " + DB_FILE.getName());
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        this.appContext = appContext.getApplicationContext();

        // 创建缓存文件夹
        if (!DB_FILE.getParentFile().exists()) {
            DB_FILE.getParentFile().mkdirs();
        }

        // Disk is read only here; after this the in-memory list is the source and the files are
        // only written.
        accounts = loadAccounts();
    }

    /**
     * Exact, case-sensitive match on the stored username; returns the first match, or null for an
     * empty name, an empty cache or no match.
     */
    public AccountInfo findAccountByUsername(String username) {
    	Logger.d(TAG, "getAccountInfo() called with: username = [" + username + "]");
        if (!StringUtils.isEmpty(username)) {
            if (accounts != null && !accounts.isEmpty()) {
                for (AccountInfo info : accounts) {
                    if (info.getUsername().equals(username)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the username first, then compares the phone number against the same stored username
     * field, so an account saved under its phone number is found either way.
     */
    public AccountInfo findAccountByUsernameOrPhone(String username, String phoneNum) {
    	Logger.d(TAG, "getAccountInfo() called with: username = [" + username + "], phone = [" + phoneNum + "]");
        AccountInfo info = findAccountByUsername(username);
        if (info == null) {
            info = findAccountByUsername(phoneNum);
        }
        return info;
    }

    /**
     * 获取缓存的所有账号
     */
    public List<AccountInfo> getAccounts() {
        // Returns a new list so callers cannot add, remove or reorder cached entries; the
        // AccountInfo objects inside are the same ones the cache holds.
        return new ArrayList<AccountInfo>(accounts);
    }

    /**
     * 加载缓存的所有账号
     *
     * @return 缓存的所有账号，如果没有账号，则为空集合
     */
    private List<AccountInfo> loadAccounts() {
        List<AccountInfo> accounts = null;
        // 文件读取逻辑，最先检测缓存文件是否有效，其次读取备份文件，再其次尝试读取兼容文件
        if (DB_FILE.exists() && DB_FILE.isFile() && DB_FILE.canRead()) {
            // If the main file exists but fails to decrypt or parse, parseAccounts deletes both
            // files and returns null; the backup and legacy file are not tried, and the result
            // becomes an empty list.
            accounts = parseAccounts(readFile(DB_FILE));
        } else if (BACKUP_FILE.exists() && BACKUP_FILE.isFile() && BACKUP_FILE.canRead()) {
            accounts = parseAccounts(readFile(BACKUP_FILE));
        } else {
            // The legacy file is read only when neither the main nor the backup file is a readable
            // file.
            accounts = loadAccountsCompat();
        }

        // Callers such as getAccounts and saveAccount rely on a non-null list after loading.
        if (accounts == null) {
            accounts = new ArrayList<AccountInfo>();
        }
        return accounts;
    }

    /**
     * 读取兼容文件（android_myou）
     */
    private List<AccountInfo> loadAccountsCompat() {
        // Legacy file at the root of external storage; absent means no legacy accounts.
        File compatFile = new File(Environment.getExternalStorageDirectory(), "android_myou");
        if (!compatFile.exists()) {
            return null;
        }
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        String content = readFile(compatFile);
        try {
            // The whole file is decrypted first, then each field of each entry is decrypted again
            // with the same key.
            String accountsStr = CryptoUtil.decrypt(content, "COMPAT_KEY_PLACEHOLDER");
            Logger.d(TAG, "decryptAllCompat");
            JSONArray json = new JSONArray(accountsStr);
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                String username = CryptoUtil.decrypt(JsonUtil.getString(object, "Account"), "COMPAT_KEY_PLACEHOLDER");
                String password = CryptoUtil.decrypt(JsonUtil.getString(object, "PassWord"), "COMPAT_KEY_PLACEHOLDER");
                String tokenStr = CryptoUtil.decrypt(JsonUtil.getString(object, "AccessToken"), "COMPAT_KEY_PLACEHOLDER");
                // An entry with a token is typed as token login, otherwise as password login.
                int type = StringUtils.isEmpty(tokenStr) ? TYPE_PASSWORD : TYPE_TOKEN;

                // Entries without a username are skipped.
                if (!StringUtils.isEmpty(username)) {
                    AccountInfo info = new AccountInfo(username, password, tokenStr, type);
                    Logger.d(TAG, "decryptAllCompat: found account: " + info.getUsername());
                    accounts.add(info);
                }
            }
        } catch (Exception e) {
        	// Any failure deletes the legacy file so later loads do not retry it; returning null
        	// makes loadAccounts use an empty list.
        	Logger.error(TAG, "decryptAllCompat error: ", e);
            // 解析失败，删除兼容文件
            compatFile.delete();
            return null;
        }
        return accounts;
    }

    /**
     * 保存账号，保存的账号会放到第一个位置
     *
     * @param accountInfo 要保存的账号
     */
    public void saveAccount(AccountInfo accountInfo) {
        // A null account is ignored and nothing is written.
        if (accountInfo != null) {
            if (accounts == null) {
                accounts = new ArrayList<AccountInfo>();
            }
            List<AccountInfo> newAccounts = new ArrayList<AccountInfo>();
            // Only the first MAX_ACCOUNTS existing entries are copied before the new one is added
            // on top. Example: 30 stored entries and a new username give 31; the next save copies
            // only the first 30 of them.
            for (int i = 0; i < accounts.size() && i < MAX_ACCOUNTS; i++) {
                AccountInfo account = accounts.get(i);
                // The matching old entry is not copied; the incoming object is changed in place so
                // its empty token or password is filled from the old one.
                if (accountInfo.getUsername().equals(account.getUsername())) {
                    // token为空时沿用已保存的token，类型为密码；否则类型为Token
                    if (StringUtils.isEmpty(accountInfo.getToken())) {
                        accountInfo.setToken(account.getToken());
                        accountInfo.setType(TYPE_PASSWORD);
                    } else {
                        accountInfo.setType(TYPE_TOKEN);
                    }
                    // 密码为空时沿用已保存的密码
                    if (StringUtils.isEmpty(accountInfo.getPsw())) {
                        accountInfo.setPsw(account.getPsw());
                    }
                } else {
                    newAccounts.add(account);
                }
            }
            // 添加到开头
            newAccounts.add(0, accountInfo);
            accounts = newAccounts;

            // Both files are rewritten on every save.
            persistAccounts(accounts);
        }
    }

    /**
     * 删除账号
     *
     * @param username 要删除的账号用户名
     */
    public void removeAccount(String username) {
        // An empty username does nothing; otherwise every entry with that exact username is
        // dropped and both files are rewritten.
        if (!StringUtils.isEmpty(username)) {
            List<AccountInfo> newAccounts = new ArrayList<AccountInfo>();
            for (int i = 0; i < accounts.size(); i++) {
                AccountInfo account = accounts.get(i);
                // 只留下要删除账号之外的账号
                if (!account.getUsername().equals(username)) {
                    newAccounts.add(account);
                }
            }
            accounts = newAccounts;
            persistAccounts(accounts);
        }
    }

    /**
     * 将账号数据持久化
     */
    private void persistAccounts(List<AccountInfo> accounts) {
        // The main file is written first and then copied to the backup. When serializeAccounts
        // returns null (empty key), writeFile skips the write and the backup receives whatever
        // main file already exists.
        writeFile(serializeAccounts(accounts), DB_FILE);
        copyFile(DB_FILE, BACKUP_FILE);
    }

    /**
     * 获取数据加解密的密钥，使用初始化数据中的内容
     */
    private String getKey() {
        // The encryption key is the init data content, or null when there is no init data.
        InitData initData = DataManager.getInstance().getInitData(appContext);
        return initData == null ? null : initData.getContent();
    }

    /**
     * 将数据序列化并加密为字符串
     */
    private String serializeAccounts(List<AccountInfo> accounts) {
        String content = null;
        // With no list or an empty key the result is null, which writeFile treats as nothing to
        // write.
        if (accounts != null && !StringUtils.isEmpty(getKey())) {
            try {
                JSONArray array = new JSONArray();
                for (AccountInfo account : accounts) {
                    JSONObject object = new JSONObject();
                    object.put(USERNAME_KEY, account.getUsername());
                    object.put(KEY_PASSWORD, account.getPsw());
                    object.put(TYPE_KEY, account.getType());
                    object.put(TOKEN_KEY, account.getToken());

                    array.put(object);
                }
                // The output is the JSON array of username, psw, type and token in list order,
                // encrypted as one string.
                content = CryptoUtil.encrypt(array.toString(), getKey());
            } catch (Exception e) {
                // Errors are only printed, leaving the result null.
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 将字符串解析成账号缓存数据
     */
    private List<AccountInfo> parseAccounts(String content) {
        List<AccountInfo> accounts = null;
        // Empty content or an empty key returns null without touching the files; loadAccounts
        // turns that into an empty list.
        if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(getKey())) {
            try {
                accounts = new ArrayList<AccountInfo>();
                String accountStr = CryptoUtil.decrypt(content, getKey());
                Logger.d(TAG, "decryptAll");
                JSONArray json = new JSONArray(accountStr);
                if (json.length() != 0) {
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        String username = JsonUtil.getString(object, USERNAME_KEY);
                        String password = JsonUtil.getString(object, KEY_PASSWORD);
                        String token = JsonUtil.getString(object, TOKEN_KEY);
                        // Entries without a type field default to password login.
                        int type = JsonUtil.getInt(object, TYPE_KEY, TYPE_PASSWORD);

                        AccountInfo info = new AccountInfo(username, password, token, type);
                        accounts.add(info);
                    }
                }
            } catch (Exception e) {
            	Logger.error(TAG, "decryptAll error: ", e);
                // 解析失败，需要清除缓存的账号
                clearAccounts();
                return null;
            }
        }
        return accounts;
    }

    /**
     * 读取文件内容
     */
    private String readFile(File file) {
        // Only the first line is read, matching writeFile, which writes the content as a single
        // line followed by a newline.
        String content = null;
        if (file == null || !file.exists()) {
            return null;
        }
        // The same static lock guards writeFile and copyFile, so a read never sees a half-written
        // file from another instance.
        synchronized (LOCK) {
            BufferedReader bufferReader = null;
            try {
                FileInputStream input = new FileInputStream(file);
                InputStreamReader inputReader = new InputStreamReader(input);
                bufferReader = new BufferedReader(inputReader);

                // 只有一行
                content = bufferReader.readLine();

                bufferReader.close();
                input.close();
                inputReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(bufferReader);
            }
        }
        return content;
    }

    /**
     * 将字符串写指定文件
     *
     * @param content 要写入文件的内容
     * @param file    要写入的文件
     * @return 是否写入成功
     */
    private boolean writeFile(String content, File file) {
        boolean writeIsFinish = false;

        // Blank content or a null file returns false and leaves the file untouched.
        if (StringUtils.isBlank(content) || file == null) {
            return writeIsFinish;
        }
        synchronized (LOCK) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return writeIsFinish;
                }
            }
            BufferedWriter bufWriter = null;
            try {
                // false means overwrite: the previous content is replaced, not appended to.
                FileWriter fileWriter = new FileWriter(file, false);
                bufWriter = new BufferedWriter(fileWriter);

                bufWriter.write(content);
                // readLine strips this trailing newline when the file is read back.
                bufWriter.newLine();

                bufWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                return writeIsFinish;
            } finally {
                IoUtils.closeQuietly(bufWriter);
            }
            writeIsFinish = true;
        }
        return writeIsFinish;
    }

    /**
     * 复制文件
     *
     * @param from 要复制的文件
     * @param to   文件要复制到的位置
     */
    private void copyFile(File from, File to) {
        // A missing source copies nothing and keeps the old backup.
        if (from == null || !from.exists() || to == null) {
            return;
        }
        if (!to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }

        synchronized (LOCK) {
            FileInputStream fi = null;
            FileOutputStream fs = null;
            try {
                fi = new FileInputStream(from);
                // Opening the target truncates it; the copy then runs in 1 KB chunks until read
                // reports the end of the file.
                fs = new FileOutputStream(to);

                byte[] temp = new byte[1024];
                int len = 0;
                while ((len = fi.read(temp)) > 0) {
                    fs.write(temp, 0, len);
                }
                fi.close();
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fs, fi);
            }
        }
    }

    /**
     * 清除所有账号缓存
     */
    private void clearAccounts() {
        // Both files are deleted and the cache is set to null; saveAccount recreates the list when
        // it finds null.
        if (DB_FILE != null) {
            if (DB_FILE.exists()) {
                DB_FILE.delete();
            }
        }
        if (BACKUP_FILE != null) {
            if (BACKUP_FILE.exists()) {
                BACKUP_FILE.delete();
            }
        }
        accounts = null;
    }
}
