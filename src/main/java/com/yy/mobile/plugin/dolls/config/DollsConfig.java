/*
 * Holds crane game settings read from the mobyy config named "base". getConfigData returns the
 * single UnitData instance. Its parse method reads the live_crane_game JSON string and overwrites
 * the fields. The fields keep their defaults when that entry is absent or empty.
 */
package com.yy.mobile.plugin.dolls.config;

import com.yy.mobile.util.log.Logger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.Config;

import java.util.Map;

import org.json.JSONObject;

public class DollsConfig extends BaseConfig {

    private String TAG = "DollsUnitConfig";
    private UnitData unitData = new UnitData();

    @Override
    public BssCode.MaxEnum getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    @Override
    public Config.Data getConfigData() {
        return getUnitData();
    }

    public UnitData getUnitData() {
        return unitData;
    }

    public class UnitData implements Config.Data {

        public int insertTimeOut = 5000;
        // 没有权限时替换的贴图
        public int iosMaskId = -1;
        //进入房间等待确认的时间 秒
        public int confirmWaitingTime = 10;

        //Android防小熊遮幅ID
        public int androidMaskId;
        //Android防小熊遮幅总开关，true允许替换
        public boolean androidMaskOpen;

        @Override
        public void parse(Map<String, String> bssConfigs, Map<String, String> nonBssConfigs) {
            String config = bssConfigs.get("live_crane_game");
            if (config == null || config.isEmpty())
                return;
            // Fields are assigned in order. If a key is missing, getInt or getBoolean throws, so
            // fields set before that key hold the new values and the rest keep their previous
            // ones. The exception is only logged.
            try {
                JSONObject jsonObject = new JSONObject(config);
                insertTimeOut = jsonObject.getInt("insert_time_out");
                iosMaskId = jsonObject.getInt("ios_mask_id");
                confirmWaitingTime = jsonObject.getInt("comfire_waiting_time");
                androidMaskId = jsonObject.getInt("android_mask_id");
                androidMaskOpen = jsonObject.getBoolean("android_mask_open_flag");
                Logger.info(TAG, "#insertTimeOut = %d, stickerId = %d, confirmWaitingTime = %d, maskId = %d, maskOpenFlag = %s",
                        insertTimeOut, iosMaskId, confirmWaitingTime, androidMaskId, androidMaskOpen);
            } catch (Exception e) {
                Logger.info(TAG, "#parse exception", e);
            }

        }
    }
}
