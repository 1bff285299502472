/*
 * Chooses and starts one of two IM back ends, EVIRIm or CloudRIm, from a business partner code.
 * isEvi makes the choice, either from a given code or from the single "SYB" agent stored locally.
 * initIRIm points the shared mIRIm at a cached instance of the chosen class and first logs out of
 * Rong when it switches kinds. init, initSelfIm and initOtherIm each call initIRIm before using
 * mIRIm, so mIRIm is set before they call into it.
 */
package com.selbelia.crm.im.factory;

import android.content.Context;
import android.text.TextUtils;

import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.im.api.IGetUserInfoCallBack;
import com.selbelia.crm.im.api.IRIm;
import com.selbelia.crm.im.api.InitResultCallBack;
import com.selbelia.crm.im.impl.CloudRIm;
import com.selbelia.crm.im.impl.EVIRIm;
import com.selbelia.crm.index.Agent;

import io.rong.common.utils.SSLUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TmpInitFactory {

    /**
     * Each implementation is created once and reused, so switching back and forth keeps the same
     * objects; mIRIm holds whichever one is active.
     */
    static IRIm mEVI_RIm;
    static IRIm mCLOUD_RIm;
    static IRIm mIRIm;

    public static final String _SYB_HEAVY_MACHINE_CODE = "0100000003";
    public static final String _SYB_PILE_MACHINE_CODE = "0100199796";
    public static final String _SYB_PILE_ZZ_CODE = "0100199794";

    /**
     * 默认初始化
     */
    public static void init() {
        init(null, null);
    }

    /**
     * Looks up agents whose Flag equals "SYB". The result is true only when exactly one agent is
     * found and its BpPartner is _SYB_HEAVY_MACHINE_CODE or _SYB_PILE_MACHINE_CODE. A null list,
     * no match, or two or more matches give false.
     */
    public static boolean isEvi() {
        final List<Agent> datas = CommonUtils.getAgentDataBaseData(SanyCrmApplication.getInstance(), "Flag", "=", "SYB");
        if (datas != null && datas.size() == 1) {
            final String _BpPartner = datas.get(0).getBpPartner();
            if (_SYB_HEAVY_MACHINE_CODE.equals(_BpPartner) || _SYB_PILE_MACHINE_CODE.equals(_BpPartner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty code falls back to the stored agent. Otherwise only the two codes give true,
     * so _SYB_PILE_ZZ_CODE gives false.
     */
    public static boolean isEvi(String BpPartner) {
        if (TextUtils.isEmpty(BpPartner)) {
            return isEvi();
        }
        if (_SYB_HEAVY_MACHINE_CODE.equals(BpPartner) || _SYB_PILE_MACHINE_CODE.equals(BpPartner)) {
            return true;
        }
        return false;
    }

    /**
     * 是否重机设备
     *
     * @param BpPartner
     * @return
     */
    public static boolean isZjSyb(String BpPartner) {
        // Only _SYB_HEAVY_MACHINE_CODE matches. A null argument gives false because equals is
        // called on the constant.
        if (_SYB_HEAVY_MACHINE_CODE.equals(BpPartner)) {
            return true;
        }
        return false;
    }

    /**
     * 设备中是否存在重机或者桩机
     *
     * @return
     */
    public static boolean isZJ() {
        // Unlike isEvi(), this scans any number of "SYB" agents and returns true at the first one
        // with either code.
        final List<Agent> datas = CommonUtils.getAgentDataBaseData(SanyCrmApplication.getInstance(), "Flag", "=", "SYB");
        for (Agent _Agent : datas) {
            final String _BpPartner = _Agent.getBpPartner();
            if (_SYB_HEAVY_MACHINE_CODE.equals(_BpPartner) || _SYB_PILE_MACHINE_CODE.equals(_BpPartner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A ModelCode_ESC of "K1" or "54" gives false whatever BpPartner is; otherwise only
     * _SYB_PILE_ZZ_CODE gives true. For example, ("K1", _SYB_PILE_ZZ_CODE) gives false and ("A",
     * _SYB_PILE_ZZ_CODE) gives true.
     */
    public static boolean needDownWell(String ModelCode_ESC, String BpPartner) {
        if ("K1".equals(ModelCode_ESC) || "54".equals(ModelCode_ESC)) {
            return false;
        } else {
            return _SYB_PILE_ZZ_CODE.equals(BpPartner);
        }
    }

    /**
     * 根据 bPPartner 参数 初始化
     *
     * @param BpPartner       参数
     * @param initResultCallBack 结果回调
     */
    public static void init(String BpPartner, InitResultCallBack initResultCallBack) {
        // The TLS context is installed before the IM instance is chosen and initialised, so the
        // Rong SDK's SSLUtils already has it when init runs.
        setSSL();
        initIRIm(isEvi(BpPartner));
        mIRIm.init(initResultCallBack);
    }

    public static void setSSL() {

        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and SecureRandom make the context use the platform
            // defaults.
            instance.init(null, null, null);
            SSLUtils.setSSLContext(instance);
            SSLUtils.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // A failure is only printed, so SSLUtils is left unchanged and the caller continues
            // with the IM init.
            e.printStackTrace();
        }
    }

    /**
     * Chooses an instance only when none is active, so it never switches the kind already in use.
     */
    public static void initIRIm() {
        if (mIRIm == null) {
            initIRIm(isEvi());
        }
    }

    /**
     * Returns early when the active instance is already of the wanted kind; otherwise an active
     * instance causes a Rong logout before the swap. For example, with CloudRIm active and bEvi
     * true, it logs out and sets mIRIm to the cached EVIRIm, creating it if needed.
     */
    public static void initIRIm(boolean bEvi) {
        if (mIRIm != null) {
            boolean b_Clo = false;
            boolean b_Evi = false;
            if (mIRIm instanceof EVIRIm) {
                b_Evi = true;
            } else if (mIRIm instanceof CloudRIm) {
                b_Clo = true;
            }
            if (bEvi && b_Evi) {
                return;
            } else if (!bEvi && b_Clo) {
                return;
            }
            IMRongUtils.loginOut();
        }
        if (bEvi) {
            if (mEVI_RIm == null) {
                mEVI_RIm = new EVIRIm();
            }
            mIRIm = mEVI_RIm;
        } else {
            if (mCLOUD_RIm == null) {
                mCLOUD_RIm = new CloudRIm();
            }
            mIRIm = mCLOUD_RIm;
        }
    }

    /**
     * Returns eviKey when isEvi(BpPartner) holds, so an empty BpPartner is resolved through the
     * stored agent.
     */
    public static String getKey(String BpPartner, String cloudKey, String eviKey) {
        if (isEvi(BpPartner)) {
            return eviKey;
        }
        return cloudKey;
    }

    /**
     * Unlike init, this neither calls setSSL nor mIRIm.init. The dialog flag is set before
     * initSelfIm, so requests started there already see it.
     */
    public static void initSelfIm(Context context, String bPPartner, boolean need, InitResultCallBack initResultCallBack) {
        initIRIm(isEvi(bPPartner));
        mIRIm.setNeedDialog(need);
        mIRIm.initSelfIm(context, initResultCallBack);
    }

    public static void initSelfIm(Context context, String bPPartner, boolean need) {
        initSelfIm(context, bPPartner, need, null);
    }

    /**
     * The lambda is the InitResultCallBack, so it runs only when mIRIm.init calls initSuccess.
     * CloudRIm.init calls it at once.
     */
    public static void initOtherIm(Context context, String bPPartner, boolean need, String key, IGetUserInfoCallBack getUserInfoCallBack) {
        init(bPPartner, () -> {
            mIRIm.setNeedDialog(need);
            mIRIm.initOtherIm(context, key, getUserInfoCallBack);
        });
    }
}
