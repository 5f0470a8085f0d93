/*
 * Declares the backend's REST endpoints as Retrofit methods, each returning an RxJava Observable
 * of a Result wrapper around the payload. GET methods pass their arguments either as query
 * parameters from a map or as a path segment such as a user id. POST methods send a map, a list or
 * a bean as the JSON request body, which ApiClient's fastjson converter writes. No request is sent
 * until the returned Observable is subscribed to. The working instance comes from
 * ApiClient.getApi.
 */
package com.zenvora.decoratioprocess.api;

import com.chen.library.api.Result;
import com.zenvora.decoratioprocess.activity.QrResultAcitivty;
import com.zenvora.decoratioprocess.bean.EquipmentAddDTO;
import com.zenvora.decoratioprocess.bean.Event;
import com.zenvora.decoratioprocess.bean.LoginInfo;
import com.zenvora.decoratioprocess.bean.Sharer;
import com.zenvora.decoratioprocess.bean.Space;
import com.zenvora.decoratioprocess.bean.Staion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /**
     * 获取事件详情
     */
    @GET("event/getEventDetails")
    Observable<Result<Event>> eventGetEventDetails(@QueryMap HashMap<String, Object> parameters);

    /**
     * Each entry in the query map becomes a query parameter, using the string form of its value,
     * and Retrofit throws on a null key or value. The reply maps names to strings.
     */
    @GET("appletMine/count")
    Observable<Result<Map<String, String>>> appletMineCount(@QueryMap HashMap<String, Object> parameters);


    /**
     * @Description:获取通知信息
     */
    @GET("app/message/getMuneMsgRedDot/{userId}")
    Observable<Result<Integer>> appMessageGetMuneMsgRedDot(@Path("userId") String userId);

    /**
     * Takes the same query-map form as appletMineCount, but the values in the reply are integers.
     */
    @GET("app/user/tip/mine")
    Observable<Result<Map<String,Integer>>> appUserTipMine(@QueryMap HashMap<String, Object> parameters);

    /**
     * @Description:设置事件数据
     */
    @POST("event/setEvent")
    Observable<Result<Object>> eventSetEvent(@Body Event event);

    /**
     * @Description:查询检测站
     */
    @GET("event/findStation")
    Observable<Result<Staion>> eventFindStation(@QueryMap HashMap<String, Object> parameters);

    /**
     * @Description:根据坐标获取省市区
     */
    @GET("appletLogin/getLocation")
    Observable<Result<Map<String, String>>> appletLoginGetLocation(@QueryMap HashMap<String, Object> parameters);

    /**
     * @Description:app用户登录
     */
    @POST("app/user/login")
    Observable<Result<LoginInfo>> appUserlogin(@Body HashMap<String, Object> parameters);

    /**
     * @Description:修改用户昵称
     */
    @POST("app/user/updateNickName")
    Observable<Result<Object>> appUserUpdateNickName(@Body HashMap<String, Object> parameters);

    /**
     * @Description:修改用户头像
     */
    @POST("app/user/updateAvatar")
    Observable<Result<Object>> appUserUpdateAvatar(@Body HashMap<String, Object> parameters);

    /**
     * 根据检测id查询检测信息
     */
    @GET("app/station/getEquipmentById/{stationId}")
    Observable<Result<EquipmentAddDTO>> appStationGetEquipmentById(@Path("stationId") String stationId);

    /**
     * The reply type is a class nested inside QrResultAcitivty, so this interface depends on that
     * activity class being present.
     */
    @GET("app/station/equipmentStatus")
    Observable<Result<QrResultAcitivty.EquipmentStatusDTO>> appStationEquipmentStatus(@QueryMap HashMap<String, Object> parameters);

    /**
     * Sends the whole EquipmentAddDTO as the JSON body. The reply carries a String payload, unlike
     * the other update calls here, which return Object.
     */
    @POST("app/station/addOrUpdateEquipment")
    Observable<Result<String>> appStationAddOrUpdateEquipment(@Body EquipmentAddDTO equipmentAddDTO);


    /**
     * The map is written as a single JSON object, with one field for each entry.
     */
    @POST("app/user/updateOs")
    Observable<Result<Object>> appUserUpdateOs(@Body HashMap<String, Object> parameters);

    /**
     * Takes a plain Map rather than a HashMap, and the payload is a raw Map, so callers must cast
     * its entries themselves.
     */
    @GET("app/version/getVersion")
    Observable<Result<Map>> getAppVersion(@QueryMap Map<String, Object> parameters);

    /**
     * 发送短信
     */
    @POST("app/sms/sendSMS")
    Observable<Result<Object>> appSmsSendSMS(@Body HashMap<String, Object> param);

    /**
     * 添加邀请阅读者
     */
    @POST("app/share/station/addShares")
    Observable<Result<Object>> appShareStationAddShares(@Body List<Sharer> list);

    /**
     * 放弃或恢复分享接口
     */
    @POST("app/share/station/cancleOrShare")
    Observable<Result<Object>> appShareStationCancleOrShare(@Body Map params);

    /**
     * 重新邀请分享
     */
    @POST("app/share/station/reInvite")
    Observable<Result<Object>> appStationReInvite(@Body Map params);

    /**
     * 修改分享用户的权限
     */
    @POST("app/share/station/updateShare")
    Observable<Result<Object>> appShareStationUpdateShare(@Body Map params);

    /**
     * 删除分享（共享删除）
     */
    @POST("app/share/station/delete")
    Observable<Result<Object>> appShareStationDeleteShare(@Body Map params);


    /**
     * space添加或者修改
     */
    @POST("app/space/addOrUpdateSpace")
    Observable<Result<Object>> appSpaceAddOrUpdateSpace(@Body Space space);

    /**
     * space删除
     */
    @POST("app/space/deleteSpace")
    Observable<Result<Object>> appletSpaceDelete(@Body HashMap<String, Object> param);

    /**
     * 通过userId获取所有Space
     */
    @GET("app/space/listAllSpaceByUserId/{userId}")
    Observable<Result<List<Space>>> appSpaceListAllSpaceByUserId(@Path("userId") String userId);

    /**
     * 通过userId获取上次的Space
     */
    @GET("app/space/getLastSpace/{userId}")
    Observable<Result<Space>> appSpaceGetLastSpace(@Path("userId") String userId);



}
