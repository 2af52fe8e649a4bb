/*
 * Wraps each account request from ApiRequests in an inner callback that, on success, first updates
 * local account state and then forwards the result to the caller's callback. Local state lives in
 * three places: encrypted PrefsStore entries ("username", "password", "sms_login_phone",
 * "sms_login_token") plus the "user_login_type" integer, AccountDatabase records built as
 * AccountInfo, and the cached UserData held by DataManager. Every local write happens in the inner
 * callback before the hop through SdkHelper.runOnUiThread, so by the time the caller's callback
 * runs the stored values already reflect the result. Every error path forwards the code and fills
 * an empty message from ErrorMessages. A null caller callback is allowed and still lets the local
 * updates run.
 */
package com.rensavex.core.account;

import android.app.Activity;
import android.content.Context;

import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.ActivityUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.CollectInfo;
import com.rensavex.core.bean.PhoneUserData;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.AccountDatabase;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;

/**
 * 账户服务，封装登录、注册、绑定、重置密码等账户相关业务。
 */
public class AccountService {

    /**
     * 使用用户名密码登录。
     */
    public static void loginWithPassword(final Context ctx, final String username,
        final String password, final ApiCallback<UserData> callback) {
        // Sends the username and password to the server; nothing is written locally until the
        // server reports success, so a failed login leaves the previously stored credentials in
        // place.
        ApiRequests.login(ctx, username, password, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                // The caller's own username and password arguments are stored, not values from the
                // response, so the saved credentials are exactly what was typed.
                PrefsStore.getInstance(ctx).putEncryptedString("username", username);
                PrefsStore.getInstance(ctx).putEncryptedString("password", password);
                // Login type 0 marks a password login; other methods in this class store 2 or 1
                // after SMS logins, and readers of "user_login_type" rely on these same integers.
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 0);
                AccountDatabase db = new AccountDatabase(ctx);
                // The record carries the password, an empty token and the trailing flag 1, the
                // same shape that registerAccount, changePassword and unbindPhone write.
                db.saveAccount(new AccountInfo(username, password, "", 1));
                if (callback != null) {
                    // The null check guards only the delivery; the preference and database writes
                    // above have already run even when no callback was given.
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the server message is empty (null or "" per
                            // StringUtils.isEmpty), the text is looked up from the numeric code
                            // instead, so the caller always gets the code and, where available, a
                            // readable message; a non-empty server message is passed through
                            // unchanged.
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 使用手机号和短信登录令牌登录。
     */
    public static void loginBySmsToken(final Context ctx, final String phone,
        final String loginToken, final ApiCallback<UserData> callback) {
        // Exchanges a phone number and a previously issued login token for a session; the inner
        // callback then records the SMS session locally before notifying the caller.
        ApiRequests.loginByLoginToken(ctx, phone, loginToken, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                AccountDatabase db = new AccountDatabase(ctx);
                // This record is keyed by the phone and token passed in, while the preference
                // entries below use the phone and token from the response, so the two sources can
                // differ if the server returns other values.
                db.saveAccount(new AccountInfo(phone, "", loginToken, 2));
                // The token returned by the server replaces the stored one, so the next token
                // login uses the newest value.
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_phone", data.getPhone());
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_token", data.getLoginToken());
                PrefsStore.getInstance(ctx).putEncryptedString("username", data.getPhone());
                // Looks up a saved record by either the response username or phone so that a
                // password saved by an earlier password login is kept under "password"; when no
                // record matches, an empty string is stored, which overwrites any previous
                // password.
                AccountInfo matched = db.findAccountByUsernameOrPhone(data.getUsername(), data.getPhone());
                PrefsStore pw = PrefsStore.getInstance(ctx);
                String savedPsw = matched != null ? matched.getPsw() : "";
                pw.putEncryptedString("password", savedPsw);
                // Login type 2 is stored here, whereas loginBySmsCode stores 1 for its own SMS
                // login.
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 2);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 以用户会话信息发起请求，结果回调到主线程。
     */
    public static void requestSmsCode(final Context ctx, long userId, String sessionId,
        String username, String phone, int type, final ApiCallback<VerificationCodeData> callback) {
        // Pure pass-through: the session details and the numeric type go to the server unchanged
        // and no local state is touched on success or failure.
        ApiRequests.requestSmsCode(ctx, userId, sessionId, username, phone, type,
            new ApiCallback<VerificationCodeData>() {
                @Override
                public void onSuccess(final VerificationCodeData data) {
                    if (callback != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }
                }

                @Override
                public void onError(final int code, final String msg) {
                    if (callback != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code,
                                    StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                            }
                        });
                    }
                }
            });
    }

    /**
     * 使用手机号和短信验证码登录。
     */
    public static void loginBySmsCode(final Context ctx, final String phone, final String code,
        final ApiCallback<UserData> callback) {
        // Logs in with a phone number and a one-time SMS code; unlike loginBySmsToken, the
        // database record here is built entirely from the response phone and token rather than the
        // arguments.
        ApiRequests.loginByPhoneCode(ctx, phone, code, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                AccountDatabase db = new AccountDatabase(ctx);
                db.saveAccount(new AccountInfo(data.getPhone(), "", data.getLoginToken(), 2));
                // The phone is also stored as "username", so after this login the stored username
                // is the phone number returned by the server.
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_phone", data.getPhone());
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_token", data.getLoginToken());
                PrefsStore.getInstance(ctx).putEncryptedString("username", data.getPhone());
                AccountInfo matched = db.findAccountByUsernameOrPhone(data.getUsername(), data.getPhone());
                PrefsStore pw = PrefsStore.getInstance(ctx);
                String savedPsw = matched != null ? matched.getPsw() : "";
                pw.putEncryptedString("password", savedPsw);
                // Stores login type 1 for this path, the value a later read of "user_login_type"
                // will see after an SMS-code login.
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 1);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 使用手机号和短信验证码注册。
     */
    public static void registerByPhoneCode(final Context ctx, String phone, String code,
        final ApiCallback<PhoneUserData> callback) {
        // Registration by phone code writes nothing locally on success; the PhoneUserData is
        // handed straight to the caller, which must log in or persist it itself.
        ApiRequests.registerByPhoneCode(ctx, phone, code, new ApiCallback<PhoneUserData>() {
            @Override
            public void onSuccess(final PhoneUserData data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 绑定手机号。
     */
    public static void bindPhone(final Context ctx, final String phone, String code,
        final ApiCallback<Void> callback) {
        // Binding and unbinding share ApiRequests.verifySmsCode and differ only in the fourth
        // argument: 1 here, 0 in unbindPhone.
        ApiRequests.verifySmsCode(ctx, phone, code, 1, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                // Both setters act on the object returned by getUserData, and saveCache runs after
                // them so the persisted cache includes the new phone and bound flag; calling
                // saveCache first would persist the old values.
                DataManager mgr = DataManager.getInstance();
                mgr.getUserData(ctx).setPhone(phone);
                mgr.getUserData(ctx).setBoundPhone(true);
                mgr.saveCache(ctx);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 解绑手机号。
     */
    public static void unbindPhone(final Context ctx, final String phone, String code,
        final ApiCallback<Void> callback) {
        // Unbinds the phone after the server accepts the code, then rewrites local state so the
        // account is treated as a plain username-and-password account.
        ApiRequests.verifySmsCode(ctx, phone, code, 0, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                DataManager mgr = DataManager.getInstance();
                // The phone is cleared and the bound flag reset on the cached user object, which
                // is then set back into the global data before saveCache persists both.
                UserData userData = mgr.getUserData(ctx);
                userData.setPhone("");
                userData.setBoundPhone(false);
                mgr.getGlobalData(ctx).setUserData(userData);
                mgr.saveCache(ctx);
                AccountDatabase accountDb = new AccountDatabase(ctx);
                // Recovers a password in two steps: first from a record saved under the old phone,
                // then from one saved under the username, ending with "" if neither exists. For
                // example, if the phone record has an empty password and the username record holds
                // a password, that username password is kept.
                AccountInfo old = accountDb.findAccountByUsername(phone);
                String psw = null;
                if (old != null && !StringUtils.isEmpty(old.getPsw())) {
                    psw = old.getPsw();
                }
                if (StringUtils.isEmpty(psw)) {
                    AccountInfo pair = accountDb.findAccountByUsername(userData.getUsername());
                    psw = pair == null ? "" : pair.getPsw();
                }
                // A record keyed by the username is saved with the recovered password, empty token
                // and flag 1, so later lookups by username find it.
                accountDb.saveAccount(new AccountInfo(userData.getUsername(), psw, "", 1));
                PrefsStore.getInstance(ctx).putEncryptedString("username", userData.getUsername());
                PrefsStore.getInstance(ctx).putEncryptedString("password", psw);
                // Switches the stored login type back to 0 and points the stored username and
                // password at the username account, replacing the SMS phone identity.
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 0);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 使用账号密码注册。
     */
    public static void registerAccount(final Context ctx, final String username,
        final String password, final ApiCallback<UserData> callback) {
        // Registers a username and password; on success the new credentials become the stored
        // login and a database record is saved, mirroring loginWithPassword.
        ApiRequests.register(ctx, username, password, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                AccountDatabase db = new AccountDatabase(ctx);
                db.saveAccount(new AccountInfo(username, password, "", 1));
                PrefsStore.getInstance(ctx).putEncryptedString("username", username);
                PrefsStore.getInstance(ctx).putEncryptedString("password", password);
                // Blanks the stored SMS phone and token so that only the newly registered password
                // credentials remain in the preferences.
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_phone", "");
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_token", "");
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 0);
                // The toast shows only when the context is an Activity that ActivityUtil reports
                // as available; a non-Activity context skips it silently. It runs in the inner
                // callback, before the hop to the UI thread used for the caller's callback.
                if (ctx instanceof Activity) {
                    Activity act = (Activity) ctx;
                    if (ActivityUtil.isAvailable(act)) {
                        ToastUtil.capture(ctx, ResUtil.getString(ctx, "my_register_capture"));
                    }
                }
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 使用指定账号和密码发起登录请求（带 userId）。
     */
    public static void loginByAccount(final Context ctx, final long userId, String account,
        final String psw, final ApiCallback<UserData> callback) {
        // Logs in with an explicit user id, account and password; the account argument itself is
        // not stored, since the saved username comes from the response phone.
        ApiRequests.loginWithUserId(ctx, userId, account, psw, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(final UserData data) {
                AccountDatabase db = new AccountDatabase(ctx);
                // Unlike the other password paths, this record keeps the server token as well as
                // the password, and the SMS phone and token preferences are filled in too, so both
                // password and token data are available afterwards.
                db.saveAccount(new AccountInfo(data.getPhone(), psw, data.getLoginToken(), 1));
                PrefsStore.getInstance(ctx).putEncryptedString("username", data.getPhone());
                PrefsStore.getInstance(ctx).putEncryptedString("password", psw);
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_phone", data.getPhone());
                PrefsStore.getInstance(ctx).putEncryptedString("sms_login_token", data.getLoginToken());
                // Stores login type 0 even though the SMS entries were also written, marking this
                // as a password login.
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 0);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 校验短信验证码。
     */
    public static void verifySmsCode(final Context ctx, String phone, String code,
        final ApiCallback<Void> callback) {
        // Checks a phone code through ApiRequests.checkPhoneCode and only relays the outcome; no
        // local data changes either way.
        ApiRequests.checkPhoneCode(ctx, phone, code, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 提交手机号和验证码。
     */
    public static void sendPhoneCode(final Context ctx, String phone, String code,
        final ApiCallback<Void> callback) {
        // Submits a phone and code through ApiRequests.verifyPhoneBinding; unlike bindPhone, the
        // cached user data is not updated here.
        ApiRequests.verifyPhoneBinding(ctx, phone, code, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据手机号和验证码重置密码。
     */
    public static void resetPassword(final Context ctx, final String phone, String code,
        final String psw, final ApiCallback<Void> callback) {
        // After a successful reset, the phone is stored as the username together with the new
        // password and login type 0; no database record is written, so AccountDatabase keeps
        // whatever it held before.
        ApiRequests.resetPassword(ctx, phone, code, psw, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                PrefsStore.getInstance(ctx).putEncryptedString("username", phone);
                PrefsStore.getInstance(ctx).putEncryptedString("password", psw);
                PrefsStore.getInstance(ctx).putInteger("user_login_type", 0);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 修改登录密码，成功后更新本地保存的密码。
     */
    public static void changePassword(final Context ctx, String oldPsw, final String newPsw,
        final ApiCallback<Void> callback) {
        // Changes the password on the server, then updates both the database record and the stored
        // password so they stay in step.
        ApiRequests.changePassword(ctx, oldPsw, newPsw, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                AccountDatabase db = new AccountDatabase(ctx);
                // The record key is the username read back from PrefsStore, so the current stored
                // username decides which account is updated; the token is saved as empty and the
                // login type entry is left unchanged.
                db.saveAccount(new AccountInfo(PrefsStore.getInstance(ctx).getString("username"), newPsw, "", 1));
                PrefsStore.getInstance(ctx).putEncryptedString("password", newPsw);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 以旧密码和新密码发起修改请求，不更新本地保存的密码。
     */
    public static void updatePassword(final Context ctx, String oldPsw, String newPsw,
        final ApiCallback<Void> callback) {
        // Uses ApiRequests.changeLoginPassword and leaves all local credentials untouched, so any
        // stored password stays at its old value after success.
        ApiRequests.changeLoginPassword(ctx, oldPsw, newPsw, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据 enable 开启或关闭设置，成功后同步本地用户数据。
     */
    public static void setPayPassword(final Context ctx, String phone, String code, String psw,
        final boolean enable, final ApiCallback<Void> callback) {
        // The enable flag is captured as final so the success handler can write it to the cached
        // user data; on error the cache keeps its previous value.
        ApiRequests.setPayPassword(ctx, phone, code, psw, enable, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                DataManager mgr = DataManager.getInstance();
                mgr.getUserData(ctx).setPayPswEnabled(enable);
                // saveCache follows the setter so the new pay-password state survives beyond the
                // in-memory user data.
                mgr.saveCache(ctx);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据手机号和验证码设置新密码，不更新本地保存的密码。
     */
    public static void resetPhonePassword(final Context ctx, String phone, String code,
        String newPsw, final ApiCallback<Void> callback) {
        // Resets via ApiRequests.resetAccountPassword and only relays the outcome; unlike
        // resetPassword, no preference or database entry is changed.
        ApiRequests.resetAccountPassword(ctx, phone, code, newPsw, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据当前时间和随机字符生成账号，密码为随机字符。
     */
    public static AccountInfo createGuestAccount() {
        // Builds guest credentials locally without any request or storage; the returned
        // AccountInfo has an empty token and flag 1, and the caller decides whether to register or
        // save it.
        long now = System.currentTimeMillis();
        String nowStr = String.valueOf(now);
        // With a 13-character millisecond string, substring(9) keeps its last four digits, so a
        // time ending in 5678 gives uid "5678"; a shorter string falls back to randomString(4).
        String uid = nowStr.length() < 13 ? StringUtils.randomString(4) : nowStr.substring(9, nowStr.length());
        String pwd = StringUtils.randomString(8);
        // The username is "my", two randomLetter() results, the uid, then two more randomLetter()
        // results; the random letters around the time digits make two accounts created in the same
        // millisecond unlikely to share a name.
        String username = "my" + StringUtils.randomLetter() + StringUtils.randomLetter() + uid
            + StringUtils.randomLetter() + StringUtils.randomLetter();
        // The password is the "my" prefix followed by the eight random characters.
        String password = "my" + pwd;
        return new AccountInfo(username, password, "", 1);
    }

    /**
     * 上报收集的信息。
     */
    public static void submitRegisterInfo(final Context ctx, CollectInfo info,
        final ApiCallback<Void> callback) {
        // Sends the CollectInfo through ApiRequests.reportRoleInfo and relays the result with the
        // same empty-message fallback; nothing is stored locally.
        ApiRequests.reportRoleInfo(ctx, info, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code,
                                StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 仅在已登录时发起请求。
     */
    public static void logout(final Context ctx, final ApiCallback<Void> callback) {
        // When DataManager reports no login, no request is sent and the callback is never invoked,
        // so callers must not wait on it in that case; on success only the callback runs, and no
        // stored credentials are cleared here.
        if (DataManager.getInstance().isLoggedIn(ctx)) {
            ApiRequests.logout(ctx, new ApiCallback<Void>() {
                @Override
                public void onSuccess(final Void data) {
                    if (callback != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });
                    }
                }

                @Override
                public void onError(final int code, final String msg) {
                    if (callback != null) {
                        SdkHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code,
                                    StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                            }
                        });
                    }
                }
            });
        }
    }

}
