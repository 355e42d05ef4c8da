/*
 * Stand-in for the video platform SDK's DataAdapterImpl. There is no platform server: the platform is one JSON file,
 * read at each login from the System property "dss.platform.data" (default stubs/dss/platform.json, relative to the
 * working directory):
 * {"account": {"user", "password"},
 *  "groups":   [{"id", "name", "parent" ("" = root)}],
 *  "devices":  [{"id" (serial = snCode), "name", "group"}],
 *  "channels": [{"id" (uuid), "serial" (chnSncode, default id), "device", "name", "online", "ptz", "stream" (1..3 streams),
 *                "records": [{"month", "day", "from", "to", "file"} or {"start", "end", "file"}]}]}
 * A record is either fixed ("start"/"end" as "yyyy-MM-dd HH:mm:ss") or relative to today: "month" 0 = this month,
 * -1 = the previous one; "day" its day, cut to the month's last day and, in this month, to today; "from"/"to" as
 * "HH:mm:ss" on that day. All times are local. Optional "disk" per record is its disk id.
 * Every command is logged with android.util.Log under the tag "DSSPlatform".
 */
package com.android.business.adapter;

import android.util.Log;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.GroupInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.entity.VictoryKey;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhcommon.utils.Base64Helpr;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DataAdapterImpl implements DataAdapterInterface {
    public static final String TAG = "DSSPlatform";
    private static final DataAdapterImpl INSTANCE = new DataAdapterImpl();

    private Platform platform;
    private long handle;
    private long lastHandle;

    private static class Account {
        String user, password;
    }

    private static class Group {
        String id, name, parent;
    }

    private static class Device {
        String id, name, group;
    }

    private static class Record {
        int month, day;
        String from, to, start, end, file, disk;
    }

    private static class Channel {
        String id, serial, device, name;
        boolean online, ptz;
        int stream;
        List<Record> records;
    }

    private static class Platform {
        Account account;
        List<Group> groups;
        List<Device> devices;
        List<Channel> channels;
    }

    public static DataAdapterImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void login(String address, int port, String user, String password) throws BusinessException {
        Log.i(TAG, "login " + user + "@" + address + ":" + port);
        String path = System.getProperty("dss.platform.data", "stubs/dss/platform.json");
        Platform data;
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Platform.class);
        } catch (IOException | JsonParseException e) {
            throw fail("平台数据读取失败: " + path);
        }
        if (data == null || data.account == null || !data.account.user.equals(user) || !data.account.password.equals(password)) {
            throw fail("用户名或密码错误: " + user);
        }
        platform = data;
        handle = ++lastHandle;
        Log.i(TAG, "login ok, handle " + handle);
    }

    @Override
    public synchronized void logout() throws BusinessException {
        session();
        platform = null;
        Log.i(TAG, "logout, handle " + handle);
    }

    @Override
    public synchronized long getDPSDKEntityHandle() throws BusinessException {
        session();
        return handle;
    }

    @Override
    public synchronized VictoryKey getCurrentMediaVK(String deviceUuid) throws BusinessException {
        Log.i(TAG, "getCurrentMediaVK " + deviceUuid);
        for (Device d : list(session().devices)) {
            if (d.id.equals(deviceUuid)) {
                byte[] key = UUID.nameUUIDFromBytes((handle + ":" + deviceUuid).getBytes(StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
                return new VictoryKey(Base64Helpr.encode(deviceUuid.getBytes(StandardCharsets.UTF_8)), Base64Helpr.encode(key));
            }
        }
        throw fail("设备不存在: " + deviceUuid);
    }

    @Override
    public synchronized void operatePTZ(ChannelInfo.PtzOperation operation, String channelUuid, int step, boolean start) throws BusinessException {
        Log.i(TAG, "operatePTZ " + channelUuid + " " + operation + " step " + step + (start ? " start" : " stop"));
        if (!channel(channelUuid).ptz) {
            throw fail("通道不支持云台: " + channelUuid);
        }
    }

    @Override
    public synchronized List<RecordInfo> queryRecord(String chnSncode, RecordInfo.RecordResource resource, RecordInfo.RecordEventType eventType,
                                                     long beginTime, long endTime, RecordInfo.StreamType streamType) throws BusinessException {
        List<RecordInfo> result = new ArrayList<>();
        for (RecordInfo r : records(channel(chnSncode))) {
            if (r.getStartTime() <= endTime && r.getEndTime() > beginTime) {
                result.add(r);
            }
        }
        Log.i(TAG, "queryRecord " + chnSncode + " " + resource + " " + beginTime + "-" + endTime + ": " + result.size());
        return result;
    }

    @Override
    public synchronized String queryRecordDate(String chnSncode, RecordInfo.RecordResource resource, RecordInfo.RecordEventType eventType,
                                               long time) throws BusinessException {
        List<RecordInfo> records = records(channel(chnSncode));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time * 1000);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1, 0, 0, 0);
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < days; i++) {
            long from = day.getTimeInMillis() / 1000;
            day.add(Calendar.DAY_OF_MONTH, 1);
            long to = day.getTimeInMillis() / 1000;
            String mark = "0";
            for (RecordInfo r : records) {
                if (r.getStartTime() < to && r.getEndTime() > from) {
                    mark = "1";
                }
            }
            mask.append(i == 0 ? "" : ",").append(mark);
        }
        Log.i(TAG, "queryRecordDate " + chnSncode + " " + resource + " " + time + ": " + mask);
        return mask.toString();
    }

    @Override
    public synchronized List<GroupInfo> queryGroups() throws BusinessException {
        List<GroupInfo> result = new ArrayList<>();
        for (Group g : list(session().groups)) {
            result.add(new GroupInfo(g.id, g.name, g.parent == null ? "" : g.parent));
        }
        Log.i(TAG, "queryGroups: " + result.size());
        return result;
    }

    @Override
    public synchronized List<DeviceInfo> queryDevices(String groupId) throws BusinessException {
        List<DeviceInfo> result = new ArrayList<>();
        for (Device d : list(session().devices)) {
            if (groupId.equals(d.group)) {
                result.add(new DeviceInfo(d.id, d.name, d.group));
            }
        }
        Log.i(TAG, "queryDevices " + groupId + ": " + result.size());
        return result;
    }

    @Override
    public synchronized List<ChannelInfo> queryChannels(String deviceId) throws BusinessException {
        List<ChannelInfo> result = new ArrayList<>();
        for (Channel c : list(session().channels)) {
            if (deviceId.equals(c.device)) {
                result.add(new ChannelInfo(c.id, serial(c), c.device, c.name, c.online, c.ptz, c.stream));
            }
        }
        Log.i(TAG, "queryChannels " + deviceId + ": " + result.size());
        return result;
    }

    private Platform session() throws BusinessException {
        if (platform == null) {
            throw fail("未登录视频平台");
        }
        return platform;
    }

    /** A channel by its id (uuid) or serial (chnSncode). */
    private Channel channel(String id) throws BusinessException {
        for (Channel c : list(session().channels)) {
            if (c.id.equals(id) || serial(c).equals(id)) {
                return c;
            }
        }
        throw fail("通道不存在: " + id);
    }

    private static String serial(Channel c) {
        return c.serial == null ? c.id : c.serial;
    }

    /** The channel's recordings with their times resolved against today, by start time. */
    private List<RecordInfo> records(Channel c) throws BusinessException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<RecordInfo> result = new ArrayList<>();
        List<Record> records = list(c.records);
        for (int i = 0; i < records.size(); i++) {
            Record r = records.get(i);
            String start = r.start, end = r.end;
            if (start == null) {
                Calendar day = Calendar.getInstance();
                int today = day.get(Calendar.DAY_OF_MONTH);
                day.set(Calendar.DAY_OF_MONTH, 1);
                day.add(Calendar.MONTH, r.month);
                day.set(Calendar.DAY_OF_MONTH, Math.min(r.day, r.month == 0 ? today : day.getActualMaximum(Calendar.DAY_OF_MONTH)));
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
                start = date + " " + r.from;
                end = date + " " + r.to;
            }
            try {
                result.add(new RecordInfo(c.device, c.id + "#" + i, r.disk, r.file,
                        format.parse(start).getTime() / 1000, format.parse(end).getTime() / 1000));
            } catch (ParseException e) {
                throw fail("录像时间格式错误: " + start + " - " + end);
            }
        }
        Collections.sort(result, Comparator.comparingLong(RecordInfo::getStartTime));
        return result;
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private static BusinessException fail(String message) {
        Log.w(TAG, message);
        return new BusinessException(message);
    }
}
