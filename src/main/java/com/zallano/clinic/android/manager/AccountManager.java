/*
 * Keeps the signed-in account's state in SLYSH.config and reacts to register, login and profile
 * results from the network layer. hasLogin and getCurrentAccount read that state back. A
 * successful login first swaps config, database and resource files when a different user signs in.
 * It then stores session, membership and server addresses, starts the background services and
 * saves basic personal info. onThreadResponse passes every threaded result on to the bound UI
 * handler. mPersonDao is recreated by reinitDao after a database swap, and the class is reached as
 * a singleton through getInstance.
 */
package com.zallano.clinic.android.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.zallano.clinic.android.db.SlyShDb;
import com.zallano.clinic.android.db.dao.PersonalDao;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.gson.MyProfile;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.system.DaemonService;
import com.zallano.clinic.android.system.HeartbeatReceiver;
import com.zallano.clinic.android.system.NotifiProcess;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.FileUtil;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 实现个人相关功能<登录，等>
 */
public class AccountManager extends BaseManager implements BaseListener {

    private final static String TAG = AccountManager.class.getSimpleName();

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * manager.
     */
    private static AccountManager instance;

    /**
     * Replaced by reinitDao, so after a user switch new DAO work is not done through an object
     * made before the database swap.
     */
    private PersonalDao mPersonDao = new PersonalDao();

    @Override
    protected void reinitDao() {
        super.reinitDao();
        this.mPersonDao = new PersonalDao();
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * Builds a new Account from config on every call rather than caching one. It returns null
     * whenever hasLogin fails, so callers must null-check.
     */
    public static Account getCurrentAccount() {
        if (hasLogin()) {
            Account account = new Account();
            account.mobile = SLYSH.config.getString(
                    "key.account.login.name", null);
            account.password = SLYSH.config.getString(
                    "key.account.login.pwd", null);
            account.session = SLYSH.config.getString(
                    "key.account.session", null);
            account.user_id = SLYSH.config.getLong(
                    "key.account.uid", 0l);
            account.privilege_id = SLYSH.config.getString(
                    "key.account.privi", null);
            account.is_member = SLYSH.config.getInt(
                    "key.account.membership", 0);

            return account;
        }

        return null;
    }

    /**
     * Requires all four values: a non-empty mobile, password and session, and a uid above 0.
     * LogoutManager.logout removes session and password, so this turns false after logout even
     * though the login name and last uid stay.
     */
    public static boolean hasLogin() {
        String mobile = SLYSH.config.getString(
                "key.account.login.name", null);
        String pwd = SLYSH.config.getString(
                "key.account.login.pwd", null);
        String session = SLYSH.config.getString(
                "key.account.session", null);
        long uid = SLYSH.config.getLong("key.account.uid", 0l);

        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)
                && !TextUtils.isEmpty(session) && uid > 0) {
            return true;
        }

        return false;
    }

    /**
     * True only for a logged-in account whose stored membership flag (written at login and by
     * GET_MEMBER_FLAG) is 1, the same test getCurrentAccount().is_member == 1 makes.
     */
    public static boolean isMember() {
        return hasLogin() && SLYSH.config.getInt("key.account.membership", 0) == 1;
    }

    /**
     * Returns true only when all three endpoints (lps, api, news) have a non-empty host and a
     * non-zero port. Only then are both kits configured and services started. If any is missing
     * nothing starts, for example when key.lps.port is still 0.
     */
    public boolean initClientServiceOnLoginState() {
        boolean isok = false;
        String lpsIp = SLYSH.config.getString("key.lps.ip", null);
        int lpsPort = SLYSH.config.getInt("key.lps.port", 0);
        String apiIp = SLYSH.config.getString("key.api.ip", null);
        int apiPort = SLYSH.config.getInt("key.api.port", 0);
        String newsIp = SLYSH.config.getString("key.news.ip", null);
        int newsPort = SLYSH.config.getInt("key.news.port", 0);

        if (!TextUtils.isEmpty(lpsIp) && 0 != lpsPort
                && !TextUtils.isEmpty(apiIp) && 0 != apiPort
                && !TextUtils.isEmpty(newsIp) && 0 != newsPort) {
            // The lps values are only checked here, not passed on; both kits get the same api and
            // news endpoints.
            SLYSH.htKit.initServerInfos(apiIp, apiPort, newsIp, newsPort);
            SLYSH.nrKit.initServerInfos(apiIp, apiPort, newsIp, newsPort);
            startServices();
            isok = true;
        }

        return isok;
    }

    /**
     * Starts DaemonService, then sets the HTTP client IP before creating and connecting the fps
     * client, then schedules heartbeat and location updates. Both the login path and onGetProfile
     * call it. LogoutManager.stopServices undoes the fps, heartbeat and location parts.
     */
    public void startServices() {
        Intent urintent = new Intent(SLYSH.context, DaemonService.class);
        SLYSH.context.startService(urintent);
        // 设置HTTP IP
        NotifiProcess.setHttpClientIp();
        NotifiProcess.fpsCreateClient();
        NotifiProcess.fpsConnect();
        HeartbeatReceiver.startHeartbeatDelay(SLYSH.context);
        HeartbeatReceiver.sendStartUpdateLocation(SLYSH.context);

    }

    /**
     * Returns false only when the same user logs in again. It returns true for a first login on
     * the device (stored last uid 0, nothing swapped) and for a different user. Example: last uid
     * 100 and current uid 200 swaps config, resource files and database. A current uid of 100
     * returns false and touches nothing.
     */
    public boolean clearDataAfterLogin(long currUid) {
        boolean isShangHaiDiff = true;
        long lastUid = SLYSH.config.getLong(
                "key.last.login.uid", 0l);
        if (lastUid != 0) {
            if (currUid != lastUid) {
                // 不是上次登录的用户
                // 保存数据后清空数据
                // 1.备份用户名和密码
                String name = SLYSH.config.getString(
                        "key.account.login.name", null);
                String pwd = SLYSH.config.getString(
                        "key.account.login.pwd", null);

                // 2.备份配置文件
                SLYSH.config.exchangeSPFile(lastUid, currUid);
                // The shortcut flag is set in the config that is active after the swap.
                SLYSH.config.put("key.create.shortcut", true);
                // 恢复登录信息
                SLYSH.config.put("key.account.login.name", name);
                SLYSH.config.put("key.account.login.pwd", pwd);
                SLYSH.config.put("key.last.login.uid", currUid);

                // 3.备份资源图片文件夹
                exchangeResFiles(lastUid, currUid);

                // 4.备份数据库
                SlyShDb.exchangeDBFile(lastUid, currUid);

                // All four managers rebuild their DAOs after the database swap, so none keeps DAO
                // objects made before it.
                getInstance().reinitDao();
                DownloadFileManager.getInstance().reinitDao();
                PersonalManager.getInstance().reinitDao();
                TalkManager.getInstance().reinitDao();
            } else {
                isShangHaiDiff = false;
            }

        }
        return isShangHaiDiff;
    }

    /**
     * Makes two passes over ROOT_PATH. Pass A hides each visible entry of the outgoing user by
     * renaming it to "." + lastUid + name, deleting any old entry at that target first. Pass B
     * restores the incoming user's entries by stripping the "." + loginUid prefix. Example: with
     * lastUid 7 and loginUid 9, "images" becomes ".7images" and ".9images" becomes "images".
     */
    private void exchangeResFiles(long lastUid, long loginUid) {
        File rootFile = new File(Constants.ROOT_PATH);
        Set<String> savedNames = new HashSet<String>();
        File[] files = rootFile.listFiles();
        if (null != files && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                try {
                    File curObj = files[i];
                    // Skips dot-names, so saved backups are never backed up again, and also leaves
                    // APK files and names ending in "log" in place.
                    if (!curObj.getName().startsWith(".")
                            && !curObj.getName().contains(".apk")
                            && !curObj.getName().endsWith("log")) {

                        File lastObj = new File(curObj.getParent() + "/."
                                + lastUid + curObj.getName());
                        try {
                            if (lastObj.exists()) {
                                // 存在与index的文件，先删除
                                if (lastObj.isDirectory()) {
                                    FileUtil.deleteDir(lastObj
                                            .getAbsolutePath());
                                } else {
                                    lastObj.delete();
                                }
                            }
                        } catch (Exception e) {
                        }

                        // The rename result is only logged; a failed rename is not retried, and
                        // its name is still added to savedNames.
                        boolean ret = curObj.renameTo(lastObj);
                        // Keeps pass B off names pass A just made. Example: with lastUid 12 and
                        // loginUid 1, ".12images" starts with ".1" and would otherwise be renamed
                        // back.
                        savedNames.add(lastObj.getName());
                        Print.i(TAG, "A: rename to<" + lastObj.getName() + ">("
                                + ret + ")");
                    }

                } catch (Exception e) {
                }
            }

            // The folder is listed again so pass B sees the names pass A produced.
            files = rootFile.listFiles();
            if (null != files && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        File lastObj = files[i];
                        String loginFileName = "." + loginUid;
                        if (lastObj.getName().startsWith(loginFileName)
                                && !savedNames.contains(lastObj.getName())) {
                            String nowName = lastObj.getName().replace(
                                    loginFileName, "");
                            File curObj = new File(lastObj.getParent() + "/"
                                    + nowName);
                            try {
                                if (curObj.exists()) {
                                    // 存在与nowName的文件，先删除
                                    if (curObj.isDirectory()) {
                                        FileUtil.deleteDir(curObj
                                                .getAbsolutePath());
                                    } else {
                                        curObj.delete();
                                    }
                                }
                            } catch (Exception e) {
                            }

                            boolean ret = lastObj.renameTo(curObj);
                            Print.i(TAG, "B: <" + lastObj.getName()
                                    + "> to <" + curObj.getName() + ">(" + ret
                                    + ")");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void onRegisterValidateProcess(int opCode, ResultBean<?> data) {
        // opCode 1 means success, which promotes the temporary registration name to the login
        // name. Any other code clears the temporary registration password.
        if (1 == opCode) {
            String name = SLYSH.config
                    .getString("key.temp.reg.name", null);
            SLYSH.config.put("key.account.login.name", name);
        } else {
            SLYSH.config.put("key.temp.reg.pwd", null);
        }
    }

    /**
     * Order matters here. clearDataAfterLogin runs first because it may swap the config file, so
     * every write below lands in the new user's config. initClientServiceOnLoginState runs only
     * after the server keys it checks are written. A failed login only clears the stored password,
     * which makes hasLogin false.
     */
    private void onLoginProcess(int opCode, ResultBean<?> data) {
        // 登录成功需要：
        // 初始化client配置信息，开启服务
        // 保存个人信息到数据库
        if (1 == opCode) {
            // Assumes a login result always carries an Account.
            Account personalInfo = (Account) data.getResult();

            clearDataAfterLogin(personalInfo.user_id);

            SLYSH.config.put("key.temp.reg.name", null);
            SLYSH.config.put("key.temp.reg.pwd", null);
            SLYSH.config.put("key.temp.reset.pwd.name", null);

            SLYSH.config.put("key.account.uid", personalInfo.user_id);
            // Stored on every success, including a first login where clearDataAfterLogin found 0.
            // The next login then compares against this user.
            SLYSH.config.put("key.last.login.uid", personalInfo.user_id);

            SLYSH.config.put("key.account.login.name",
                    personalInfo.mobile);
            SLYSH.config.put("key.account.session",
                    personalInfo.session);
            SLYSH.config.put("key.account.privi", personalInfo.privilege_id);
            SLYSH.config.put("key.account.membership", personalInfo.is_member);

            SLYSH.config.put("key.lps.ip", personalInfo.lps_ip);
            SLYSH.config
                    .put("key.lps.port", personalInfo.lps_port);
            SLYSH.config.put("key.api.ip", personalInfo.api_ip);
            SLYSH.config.put("key.api.port", personalInfo.api_port);
            SLYSH.config.put("key.news.ip", personalInfo.news_ip);
            SLYSH.config.put("key.news.port",
                    personalInfo.news_port);
            SLYSH.config.put("key.file.ip", personalInfo.file_ip);
            SLYSH.config.put("key.file.port", personalInfo.file_port);
            
            SLYSH.config.put("key.push.server.type", personalInfo.push_service_type);
            
            // Its result is ignored; if the response lacks any endpoint, services simply stay
            // stopped.
            initClientServiceOnLoginState();

            // 保存个人基本信息至数据库
            PersonalInfo obj = new PersonalInfo();
            obj.setUser_id(personalInfo.user_id);
            obj.setName(personalInfo.user_name);
            obj.setMobile(personalInfo.mobile);
            obj.setPrivilege_id(personalInfo.privilege_id);
            obj.setServer_base_ver(personalInfo.base_ver);
            // Looks the user up so an existing row is updated and a missing one is inserted,
            // avoiding a duplicate row.
            PersonalInfo currInfo = PersonalManager.getInstance()
                    .queryPersonalInfo(personalInfo.user_id);
            if (null == currInfo) {
                mPersonDao.insertPersonalInfo(obj);
            } else {
                mPersonDao.updatePersonalInfo(obj);
            }
            
            // Requests the full personal info from the server by the same uid.
            SLYSH.htKit.getPersonalInfo(String.valueOf(personalInfo.user_id));
            
        } else {
            SLYSH.config.put("key.account.login.pwd", null);
        }
    }
    
    /**
     * On success it refreshes only the lps endpoint and push type, then restarts services
     * directly, without the three-endpoint check in initClientServiceOnLoginState.
     */
    public void onGetProfile(Result result) {
        if (1 == result.opCode) {
            MyProfile myProfile = (MyProfile) result.retbean.getResult();
            SLYSH.config.put("key.lps.ip", myProfile.lps_ip);
            SLYSH.config
                    .put("key.lps.port", myProfile.lps_port);
            SLYSH.config.put("key.push.server.type", myProfile.push_service_type);

            startServices();
        }
    }
    
    /**
     * 处理线程返回的结果，并通知UI
     */
    @Override
    public void onThreadResponse(Result result) {
        // Only MY_PROFILE gets extra handling; all other types go straight to the UI.
        switch (result.req.api.atype) {
            case MY_PROFILE:
                onGetProfile(result);
                break;
        }
        // Runs for every result, whatever its type or opCode.
        sendHandlerMsg(result);
    }
    
    @Override
    public void onThreadProgress(Progress progress) {

    }

    /**
     * 将Netroid的返回值进行业务分类
     */
    @Override
    public void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data, Object obj) {
        // Only registration validation and login are processed; other API types are ignored here.
        switch (apiType) {
            case REG_VALIDATE: {
                onRegisterValidateProcess(opCode, data);
            }
                break;
            case LOGIN_URL: {
                onLoginProcess(opCode, data);
            }
                break;
        }
    }

}
