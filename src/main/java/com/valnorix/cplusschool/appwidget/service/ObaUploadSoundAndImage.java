/*
 * Sends the emergency-alarm requests that share state through WidgetState. The call-for-help
 * methods take the first entry of policeRecords and send obaCallForHelp with user, school, photo
 * URLs and the cached coordinate, then store the reply's data as WidgetState.sessionId. The upload
 * methods send obaUploadSoundAndImage with that sessionId as alarmID, so they expect a
 * call-for-help reply to have arrived first. updateAlarmStatus either sends obaUpdateAlarm or
 * closes locally, and every close path stops AudioService through the stored context. The
 * coordinate in all requests comes from WidgetState.sharedCache, which GaoDeDingWeiService fills.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ab.d.m;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.appwidget.PoliceStartActivity;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: * obaUploadSoundAndImage
 * * 上传警情信息-图片、再上传音频 接口
 */
public class ObaUploadSoundAndImage {
    /**
     * Used to stop AudioService, to build the request handlers and to show the stop toast; each
     * instance created inside a callback reuses it.
     */
    private Context context;//关于启动activity需要  使用 context 对象

    public ObaUploadSoundAndImage(Context context) {
        this.context = context;
    }

    /**
     * 调用求助接口
     */
    public void sendCallForHelp() {
        // A null first entry only logs. The body matches sendCallForHelpNoThread line for line, so
        // a change to the request belongs in both.
        PoliceBeen policeBeen = WidgetState.policeRecords.get(0);//获取当前的实体类、
        if (policeBeen != null) {
            String coordinate = "";
            CommonRequestParams params = new CommonRequestParams("obaCallForHelp");
            String userid = new SharePreferenceUtils(BaseApplication.getInstance()).getString("ROLE_ID", "");
            // When ROLE_ID is stored empty, the phone number from DeviceInfoUtils is sent as
            // userid instead.
            if (StringHelper.isNullOrEmpty(userid) || userid == null) {
                userid = DeviceInfoUtils.getPhoneNumber();
            }
            params.a("userid", userid);
            params.a("schoolCode", new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolCode", ""));
            // A null or empty front URL is sent as "" under urlQ; urlH follows the same rule for
            // the back URL.
            if (policeBeen.getFont_photo_url() != null && !StringHelper.isNullOrEmpty(policeBeen.getFont_photo_url())) {
                params.a("urlQ", policeBeen.getFont_photo_url());
            } else {
                params.a("urlQ", "");
            }
            if (policeBeen.getBack_photo_url() != null && !StringHelper.isNullOrEmpty(policeBeen.getBack_photo_url())) {
                params.a("urlH", policeBeen.getBack_photo_url());
            } else {
                params.a("urlH", "");
            }
            Map cache = WidgetState.sharedCache;
            String latitude = "";//开始定位的纬度
            String longitude = "";//开始定位的经度
            if (cache.get("latitude") != null) {
                latitude = cache.get("latitude").toString();
            }
            if (cache.get("longitude") != null) {
                longitude = cache.get("longitude").toString();
            }
            // For example, cached longitude 117.02 and latitude 36.66 give "117.02,36.66". After a
            // failed fix the listener stores "", and the coordinate is sent empty.
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                coordinate = longitude + "" + "," + latitude + "";//精度以及经度
            } else {
                coordinate = "";
            }
            params.a("adrCoordinate", coordinate);
            String url = AppConfig.cplusApiUrl;
            e.a(context).a(url, params, new BaseResponseHandler(context, false, params) {
                @Override
                public void onDataReceived(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The reply's data string becomes the alarm id: upload requests send it as
                        // alarmID and localCloseId parses it. If the reply cannot be parsed, the
                        // previous sessionId stays.
                        WidgetState.sessionId = Function.getInstance().getString(json, "data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void dismissProgress() {
                    WidgetState.policeRecords.remove(Integer.valueOf(0));
                    super.dismissProgress();
                }
            });
        } else {
            LogUtils.logError("TAG", "已经报警过了");
        }
    }


    /**
     * 调用求助接口不开启 线程 在线程里面
     */
    public void sendCallForHelpNoThread() {
        // Same body as sendCallForHelp, including sessionId being taken from the reply.
        PoliceBeen policeBeen = WidgetState.policeRecords.get(0);//获取当前的实体类、
        if (policeBeen != null) {
            String coordinate = "";
            CommonRequestParams params = new CommonRequestParams("obaCallForHelp");
            String userid = new SharePreferenceUtils(BaseApplication.getInstance()).getString("ROLE_ID", "");
            if (StringHelper.isNullOrEmpty(userid) || userid == null) {
                userid = DeviceInfoUtils.getPhoneNumber();
            }
            params.a("userid", userid);
            params.a("schoolCode", new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolCode", ""));
            if (policeBeen.getFont_photo_url() != null && !StringHelper.isNullOrEmpty(policeBeen.getFont_photo_url())) {
                params.a("urlQ", policeBeen.getFont_photo_url());
            } else {
                params.a("urlQ", "");
            }
            if (policeBeen.getBack_photo_url() != null && !StringHelper.isNullOrEmpty(policeBeen.getBack_photo_url())) {
                params.a("urlH", policeBeen.getBack_photo_url());
            } else {
                params.a("urlH", "");
            }
            Map cache = WidgetState.sharedCache;
            String latitude = "";//开始定位的纬度
            String longitude = "";//开始定位的经度
            if (cache.get("latitude") != null) {
                latitude = cache.get("latitude").toString();
            }
            if (cache.get("longitude") != null) {
                longitude = cache.get("longitude").toString();
            }
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                coordinate = longitude + "" + "," + latitude + "";//精度以及经度
            } else {
                coordinate = "";
            }
            params.a("adrCoordinate", coordinate);
            String url = AppConfig.cplusApiUrl;
            e.a(context).a(url, params, new BaseResponseHandler(context, false, params) {
                @Override
                public void onDataReceived(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        WidgetState.sessionId = Function.getInstance().getString(json, "data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void dismissProgress() {
                    WidgetState.policeRecords.remove(Integer.valueOf(0));
                    super.dismissProgress();
                }
            });
        } else {
            LogUtils.logError("TAG", "已经报警过了");
        }
    }

    /**
     * 停止报警声音
     */
    public void stopAlarmAudio(int policeID, int out) {
        // Stops AudioService only. The close paths of uploadSoundAndImageWithoutThread use this
        // instead of updateAlarmStatus, so no com.ab.global call happens there.
        context.stopService(new Intent(context, AudioService.class));
    }

    // Id for a local close (localOnly true); the value is not sent, so 0 stands in when no id was
    // received.
    private static int localCloseId() {
        try {
            return Integer.parseInt(WidgetState.sessionId);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * 修改 状态
     * localOnly true 不需要请求接口   false  需要请求接口
     */
    public void updateAlarmStatus(int alarmId, int status, boolean localOnly) {
        // With localOnly false, alarmId and status go out under obaUpdateAlarm and the local close
        // runs from the callbacks. With localOnly true the close runs at once and nothing is sent.
        if (!localOnly) {
            CommonRequestParams params = new CommonRequestParams("obaUpdateAlarm");
            params.a("alarmID", alarmId);
            params.a("status", status);
            String url = AppConfig.cplusApiUrl;
            e.a(context).a(url, params, new BaseResponseHandler(context, false, params) {
                @Override
                public void onDataReceived(String response) {
                    // Records that the server took a status update. The closeAfter paths in both
                    // upload methods check it and skip their own local close when it is true.
                    WidgetState.alarmStatusSent = true;
                }

                @Override
                public void dismissProgress() {
                    super.dismissProgress();
                    //如果其他警情不需要显示用户紧急求助 界面 需要定位
                    WidgetState.locationEnabled = true;
                    // 前 停止声音
                    context.stopService(new Intent(context, AudioService.class));
                    //开启成功 关闭 当前紧急通知功能界面
                    com.ab.global.a.a().b(PoliceStartActivity.class);
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    // The failure path repeats the dismissProgress steps, so the local close
                    // happens whether or not the update request succeeded.
                    super.a(statusCode, content, error);
                    //如果其他警情不需要显示用户紧急求助 界面 需要定位
                    WidgetState.locationEnabled = true;
                    // 前 停止声音
                    context.stopService(new Intent(context, AudioService.class));
                    //开启成功 关闭 当前紧急通知功能界面
                    com.ab.global.a.a().b(PoliceStartActivity.class);
                }
            });
        } else {
            // Unlike the remote path, this branch leaves WidgetState.locationEnabled unchanged.
            // Callers that need it set it themselves, as the data-2 branch of uploadSoundAndImage
            // does before calling here.
            context.stopService(new Intent(context, AudioService.class));
            com.ab.global.a.a().b(PoliceStartActivity.class);
        }
    }

    /**
     * 上传警情信息-图片、再上传音频 接口
     * id          String 是 非训练下的id
     * adrAddress  String 是 语音的地址，多个以逗号隔开
     * adrQImage   String 是 图片的正面地址，多个以逗号隔开
     * adrHImage   String 是 图片的背面地址，多个以逗号隔开
     */
    public void uploadSoundAndImage(PoliceBeen policeBeen, final boolean closeAfter) {
        // alarmID is whatever WidgetState.sessionId holds at call time. Each null URL on the bean
        // is sent as "", so the audio and both image keys are always present.
        String coordinate = "";
        CommonRequestParams params = new CommonRequestParams("obaUploadSoundAndImage");
        /*****************************参数获取*******************************************************/
        params.a("alarmID", WidgetState.sessionId);
        if (policeBeen.getAudio_url() == null) {
            params.a("adrAddress", "");
        } else {
            params.a("adrAddress", policeBeen.getAudio_url());
        }
        if (policeBeen.getFont_photo_url() == null) {
            params.a("adrQImage", "");
        } else {
            params.a("adrQImage", policeBeen.getFont_photo_url());
        }
        if (policeBeen.getBack_photo_url() == null) {
            params.a("adrHImage", "");
        } else {
            params.a("adrHImage", policeBeen.getBack_photo_url());
        }
        Map cache = WidgetState.sharedCache;
        String latitude = "";//开始定位的纬度
        String longitude = "";//开始定位的经度
        if (cache.get("latitude") != null) {
            latitude = cache.get("latitude").toString();
        }
        if (cache.get("longitude") != null) {
            longitude = cache.get("longitude").toString();
        }
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            coordinate = longitude + "" + "," + latitude + "";//精度以及经度
        } else {
            coordinate = "";
        }
        // Built the same way as in sendCallForHelp, longitude first, empty unless both values are
        // non-empty.
        params.a("adrCoordinate", coordinate);
        /*****************************参数获取结束*******************************************************/
        String url = AppConfig.cplusApiUrl;
        e.a(context).a(url, params, new BaseResponseHandler(context, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = Function.getInstance().getInteger(json, "data");
                    // A data value of 2 shows the stop toast and sets locationEnabled true. It
                    // then closes the alarm locally through updateAlarmStatus with localOnly true,
                    // so no further request is sent.
                    if (status == 2) {
                        ToastHelper.getInstance().showToastWithContext(context, "管理员已给停止报警");
                        //关闭当前定位 用户求助 功能开启
                        WidgetState.locationEnabled = true;
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        oba.updateAlarmStatus(Integer.parseInt(WidgetState.sessionId), 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // closeAfter marks the last upload. Once its reply is handled, the alarm is closed
                // locally unless alarmStatusSent shows a server update already happened.
                if (closeAfter) {
                    if (!WidgetState.alarmStatusSent) {
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        // localCloseId turns sessionId "1234" into 1234, and a null or unparseable
                        // value such as "abc" into 0.
                        oba.updateAlarmStatus(localCloseId(), 1, true);
                    }
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // The failure callback closes the same way, so a failed last upload still ends the
                // alarm locally.
                if (closeAfter) {
                    if (!WidgetState.alarmStatusSent) {
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        oba.updateAlarmStatus(localCloseId(), 1, true);
                    }
                }
            }

        });
    }

    /**
     * 上传警情信息-图片、再上传音频 接口
     */
    public void uploadSoundAndImageWithoutThread(PoliceBeen policeBeen, final boolean closeAfter) {
        // Sends exactly the same request as uploadSoundAndImage; only the closeAfter handling
        // differs. It calls stopAlarmAudio, which stops AudioService but skips the com.ab.global
        // step that updateAlarmStatus runs.
        LogUtils.logError("TAG", "执行添加数据接口obaUploadSoundAndImageWithOutThread");
        String coordinate = "";
        CommonRequestParams params = new CommonRequestParams("obaUploadSoundAndImage");
        /*****************************参数获取*******************************************************/
        params.a("alarmID", WidgetState.sessionId);
        if (policeBeen.getAudio_url() == null) {
            params.a("adrAddress", "");
        } else {
            params.a("adrAddress", policeBeen.getAudio_url());
        }
        if (policeBeen.getFont_photo_url() == null) {
            params.a("adrQImage", "");
        } else {
            params.a("adrQImage", policeBeen.getFont_photo_url());
        }
        if (policeBeen.getBack_photo_url() == null) {
            params.a("adrHImage", "");
        } else {
            params.a("adrHImage", policeBeen.getBack_photo_url());
        }
        Map cache = WidgetState.sharedCache;
        String latitude = "";//开始定位的纬度
        String longitude = "";//开始定位的经度
        if (cache.get("latitude") != null) {
            latitude = cache.get("latitude").toString();
        }
        if (cache.get("longitude") != null) {
            longitude = cache.get("longitude").toString();
        }
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            coordinate = longitude + "" + "," + latitude + "";//精度以及经度
        } else {
            coordinate = "";
        }
        params.a("adrCoordinate", coordinate);
        /*****************************参数获取结束*******************************************************/
        LogUtils.logInfo("TAG", "----obaUploadSoundAndImageWithOutThread（15秒发一次）-----" + policeBeen.getFont_photo_url() + "   " + policeBeen.getBack_photo_url() + "      ");
        String url = AppConfig.cplusApiUrl;
        e.a(context).a(url, params, new BaseResponseHandler(context, false, params) {
            @Override
            public void onDataReceived(String response) {
                LogUtils.logError("TAG", "------------------------------------------------------------------" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = Function.getInstance().getInteger(json, "data");
                    // Handled as in uploadSoundAndImage. If parseInt cannot read sessionId, it
                    // throws into the catch below after the toast and the locationEnabled flag are
                    // already set.
                    if (status == 2) {
                        ToastHelper.getInstance().showToastWithContext(context, "管理员已给停止报警");
                        //关闭当前定位 用户求助 功能开启
                        WidgetState.locationEnabled = true;
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        oba.updateAlarmStatus(Integer.parseInt(WidgetState.sessionId), 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                if (closeAfter) {
                    // Same alarmStatusSent gate as in uploadSoundAndImage; localCloseId supplies
                    // the id argument.
                    if (!WidgetState.alarmStatusSent) {
                        LogUtils.logInfo("TAG", " obaUploadSoundAndImageWithOutThread   最后一次上次完成调用停止报警接口");
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        oba.stopAlarmAudio(localCloseId(), 1);
                    }
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // The failure callback mirrors dismissProgress, so a failed last upload still
                // stops AudioService.
                if (closeAfter) {
                    if (!WidgetState.alarmStatusSent) {
                        ObaUploadSoundAndImage oba = new ObaUploadSoundAndImage(context);
                        oba.stopAlarmAudio(localCloseId(), 1);
                    }
                }
            }

        });
    }


}
