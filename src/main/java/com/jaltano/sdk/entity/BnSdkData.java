/*
 * Holds the SDK's process-wide session state in one eagerly created instance: init data, account,
 * login verification, channel login, role and user info, and product info. init() resets this
 * state at start-up and loginOut() drops the per-user parts, so the setters called afterwards fill
 * the fields again. User info is kept twice, as the raw map and as a RoleInfoEntity parsed from
 * it, and getUserInfo rebuilds the map from the entity when the map lacks a role id.
 */
package com.jaltano.sdk.entity;

import com.google.gson.Gson;
import com.jaltano.bn.verifyname.VerifyNameGate;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BnSdkData
{
    /**
     * Created when the class loads, so getInstance never returns null and the private constructor
     * runs once.
     */
    public static final BnSdkData bnSdkData = new BnSdkData();
    public String gameVersion;
    private InitEntity initEntity;
    /**
     * Volatile plus the synchronized setter and getter make a newly stored account visible to
     * other threads.
     */
    private volatile AccountInfoEntity accountInfoEntity;
    private String exitGamePicPath;
    private HashMap<String, Object> userInfo;
    private LoginVerificationEntity loginVerificationEntity;
    private boolean uploadStartResult;
    private ChannelLoginEntity channelLoginEntity;
    private RoleInfoEntity roleInfoEntity;
    private JSONObject productInfo;

    public boolean isDebug;

    private BnSdkData ()
    {
        BnLog.d("BnSdkData", "new BnSdkData form single");
    }

    public static BnSdkData getInstance ()
    {
        return bnSdkData;
    }

    public void setInitData (InitEntity initEntity)
    {
        this.initEntity = initEntity;
    }

    public synchronized void setAccountInfo (final AccountInfoEntity accountInfoEntity)
    {

        try
        {
            // The verify_v3 visitor flag is forced to "0" on every stored account before it is
            // published; a failure here is only printed, and the account is still stored.
            if(accountInfoEntity!=null&&accountInfoEntity.verify_v3!=null){
                accountInfoEntity.verify_v3.is_visitor="0";
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        this.accountInfoEntity = accountInfoEntity;
    }

    public void setExitGamePicPath (final String exitGamePicPath)
    {
        this.exitGamePicPath = exitGamePicPath;
    }

    public void setUserInfo (HashMap<String, Object> userInfo)
    {
        this.userInfo = userInfo;
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // Round-trips the map through JSON into RoleInfoEntity; if conversion throws, the map
            // is kept but roleInfoEntity keeps its previous value.
            roleInfoEntity = new Gson().fromJson(jsonObject.toString(),RoleInfoEntity.class);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setLoginVerifiData (LoginVerificationEntity loginVerificationEntity)
    {
        this.loginVerificationEntity = loginVerificationEntity;
    }

    public void setUploadStartResult (boolean uploadStartResult)
    {
        this.uploadStartResult = uploadStartResult;
    }

    public void setChannelLoginEntity (ChannelLoginEntity channelLoginEntity)
    {
        this.channelLoginEntity = channelLoginEntity;
    }

    public InitEntity getInitData ()
    {
        return initEntity;
    }

    public synchronized AccountInfoEntity getAccountInfo ()
    {
        return accountInfoEntity;
    }

    public String getExitGamePicPath ()
    {
        return exitGamePicPath;
    }

    public HashMap<String, Object> getUserInfo ()
    {
        // A map with a "rid" key counts as complete and is returned unchanged.
        if (userInfo!=null&&userInfo.containsKey("rid"))
        {
            return userInfo;
        }
        // 为了保持一致  角色信息为空也要正确返回
        try {
            // Otherwise the map is rebuilt from roleInfoEntity and replaces the stored one, so
            // later calls return it directly if it now has rid.
            userInfo = JsonUtils.jsonToMap(JsonUtils.toJson(roleInfoEntity));
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Callers never get null; an empty map is returned when conversion yields nothing.
        return userInfo == null ? new HashMap<>() : userInfo;
    }

    public LoginVerificationEntity getLoginVerifiData ()
    {
        return loginVerificationEntity;
    }

    public boolean getUploadStartResult ()
    {
        return uploadStartResult;
    }

    public ChannelLoginEntity getChannelLoginEntity ()
    {
        return channelLoginEntity;
    }

    /**
     * The product list of the last query, keyed by product id; null before a query succeeds.
     */
    public void setProductInfo (JSONObject productInfo)
    {
        this.productInfo = productInfo;
    }

    public JSONObject getProductInfo ()
    {
        return productInfo;
    }

    public String getGameUrl ()
    {
        if(initEntity!=null){
            return initEntity.game_url;
        }
        // Empty string, not null, when init data has not been set.
        return "";
    }

    public void init ()
    {
        BnLog.d("BnSdkData", "init data form sdk init");
        // Leaves gameVersion, roleInfoEntity, productInfo and isDebug untouched; userInfo and
        // channelLoginEntity become empty objects rather than null.
        initEntity = null;
        accountInfoEntity = null;
        exitGamePicPath = null;
        userInfo = new HashMap<>();
        loginVerificationEntity = null;
        uploadStartResult = false;
        channelLoginEntity = new ChannelLoginEntity();
    }

    public void loginOut(){
        // clear用户数据
        BnLog.d("BnSdkData", "clear data form sdk loginout");
        accountInfoEntity = null;
        loginVerificationEntity = null;
        channelLoginEntity = new ChannelLoginEntity();
        userInfo = new HashMap<>();
        // Also blanks the uid, real name and ID number held by VerifyNameGate; init data and the
        // exit picture path are kept.
        VerifyNameGate.getInstance().setUid("");
        VerifyNameGate.getInstance().setRealName("");
        VerifyNameGate.getInstance().setIdNumber("");
    }
}
