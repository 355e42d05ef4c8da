package com.pelritec.gshwastemanager.api;

import com.pelritec.gshwastemanager.entity.ApkInfoEntity;
import com.pelritec.gshwastemanager.entity.BaseEntity;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.mm.dss.monitor.entity.ChannelEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetApi {

    /**
     * Paths that start with "/" resolve against the host root in Retrofit and drop any path in the
     * base URL.
     */
    @GET("/video/getSlagList")
    public Observable<BaseEntity<List<MonitorEntity>>> qrSlagList(@Query("roleType") String roleType,
                                                                  @Query("code") String code);


    /**
     * 根据医疗编码/河流下标  id  获取 通道集合   如果状态LIVE————直播 HIS——回看
     */
    @GET("/video/getChannel")
    public Observable<BaseEntity<List<ChannelEntity>>> qrChannelList(
            @Query("id") String id);

    /**
     * 河流不需要环保码  直接请求
     *
     * @param roleType 2
     * @param code     null
     * @return 河流集合
     */
    @GET("/video/getRiverList")
    public Observable<BaseEntity<List<MonitorEntity>>> getRiverList(@Query("roleType") String roleType,
                                                                    @Query("code") String code);

    /**
     * 2c  处置企业     0 医疗机构
     * 根据角色不同 递进不同
     * 1          3     0
     * 环保码      行政区划编码  实验室名称
     * <p>
     * 2c  2 总览视图     ，  其他角色隐藏刷新按钮   flag = null
     */
    @GET("/video/getTree")
    public Observable<BaseEntity<MonitorEntity>> qrMonitorList(@Query("roleType") String roleType,
                                                               @Query("code") String code,
                                                               @Query("flag") String flag);


    /**
     * 根据 编号获取  ChannelEntity信息的信息(存在 code == "" 的时候为离线 statue == "OUTLINE"
     * <p>
     * 1 路
     * <p>
     * 空    has 无异常(无许提示)
     * 1001~1004 未拨入
     * -1 格式异常
     */
    @GET("/video/getErrorList")
    public Observable<BaseEntity<MonitorEntity>> qrErrorList(@Query("roleType") String roleType,
                                                             @Query("info") String info);

    // 版本信息
    @GET("version/getAndroidInfo")
    public Observable<BaseEntity<ApkInfoEntity>> queryApkInfo();


}
