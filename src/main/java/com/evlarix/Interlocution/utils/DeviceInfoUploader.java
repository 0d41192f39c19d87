/*
 * Collects device details and the current person's birth data into a JSON body with "device" and
 * "user" objects. It posts the body through the service on an IO thread and parses the reply on
 * the main thread into an AlertResult for the caller's callback. Both builders swallow exceptions,
 * so a failure leaves a partly filled object rather than stopping the upload. The callback fires
 * only when the reply is non-null and parses to a non-null result; API errors are ignored and the
 * callback is not told.
 */
package com.evlarix.Interlocution.utils;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.AlertResult;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.parser.HomeConfigParser;
import com.evlarix.Interlocution.entity.CityEntity;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;

import analytics.stat.core.DensityUtil;
import analytics.stat.core.model.DeviceInfo;
import analytics.tracking.core.AnalyticsUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;

public class DeviceInfoUploader {

    /**
     * Fills properties in order; if a getter throws, the properties added before it stay and the
     * rest are missing.
     */
    private static JsonObject buildDeviceInfo(DeviceInfo info) {
        JsonObject j = new JsonObject();
        try {
            j.addProperty("version", info.getVersion());
            j.addProperty("os_version", info.getOsVersion());
            j.addProperty("resolution", info.getResolution());
            j.addProperty("device_token", info.getDeviceToken());
            j.addProperty("is_root", info.getIsRoot());
            j.addProperty("brand", info.getBrand());
            j.addProperty("model", info.getModel());
            // Sent as one "latitude,longitude" string, for example "31.2,121.5".
            j.addProperty("latlong", info.getLatitude() + "," + info.getLongitude());
            j.addProperty("imei", info.getImei());
            j.addProperty("imsi", info.getImsi());
            j.addProperty("material", info.getMaterial());
            j.addProperty("channel_id", info.getChannelId());
            AnalyticsUtils e = AnalyticsUtils.getInstance(MyApplication.getInstance().getApplicationContext());
            // Sent as 1 or 0 rather than a boolean.
            j.addProperty("first_boot", e.isFirstBoot() ? 1 : 0);
        } catch (Exception e) {
        }
        return j;
    }

    /**
     * Birth fields come from the application's Person; if it is null the first getter throws and
     * the user object goes out empty.
     */
    private static JsonObject buildUserInfo(DeviceInfo info) {
        JsonObject j = new JsonObject();
        Person person = MyApplication.getInstance().getPerson();
        try {
            j.addProperty("birth_y", person.getYear());
            j.addProperty("birth_m", person.getMonth());
            j.addProperty("birth_d", person.getDay());
            j.addProperty("birth_is_lunar", person.getIs_lunar());
            j.addProperty("gender", person.getGender());
            j.addProperty("birth_cnt", info.getBirthCount());
            CityEntity cityEntity = AppPrefs.getCity(MyApplication.getInstance().getApplicationContext());
            // city_id is left out when no city is stored or its code is 0.
            if(cityEntity!=null && cityEntity.getCode()!=0) {
                j.addProperty("city_id", cityEntity.getCode());
            }

        } catch (Exception e) {
        }
        return j;
    }

    public static void uploadDeviceInfo(final ApiCallback<AlertResult> callback) {
        final JsonObject data = new JsonObject();
        DeviceInfo info = DensityUtil.getInstance().getDeviceInfo(null);
        try {
            data.add("device", buildDeviceInfo(info));
            data.add("user", buildUserInfo(info));
        } catch (Exception e) {

        }
        new ServiceCreator().getService().postDeviceInfo(data).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<JsonObject>(){
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if(data==null)return;
                        try {
                            HomeConfigParser parser = new HomeConfigParser();
                            AlertResult alertResult;
                            // The reply object is turned back into text because the parser takes a
                            // string.
                            alertResult = parser.parseHomeConfig(data.toString());
                            if(alertResult!=null) {
                                // The first argument is always 0 here.
                                callback.onComplete(0, alertResult);
                            }

                        } catch (JSONException e) {
                            // A parse failure is rethrown as an unchecked exception rather than
                            // reported to the callback.
                            throw new RuntimeException(e);
                        }
                    }
                });

    }
}
