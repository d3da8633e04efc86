/*
 * Remembers a playback time per course in a preferences file named by the user id; the course id
 * is the key of a string set that holds the saved time. The three-argument constructor copies that
 * set and parses its entry into time, and saveTime replaces the set's contents and commits it. The
 * other setters write title, id, time and isFinish under fixed keys in the same file.
 */
package com.calridex.cultivatemasses.profession.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.calridex.cultivatemasses.common.utils.MyLog;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PVideoTimeShare implements Serializable {
    private SharedPreferences shared;
    private SharedPreferences.Editor mEditor;

    private Context context;

    /**
     * 课程名
     */
    public String title = "";
    /**
     * 课程id
     */
    public String id = "";
    /**
     * 时间
     */
    public int time = 0;
    /**
     * 是否课程学习完成
     */
    public String isFinish = "0";

    /**
     * Unlike the three-argument constructor, this one loads neither timeSet nor time, so time
     * stays 0 until it is set.
     */
    public PVideoTimeShare(Context c, String userId) {
        context = c;
        shared = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        mEditor = shared.edit();
    }

    public PVideoTimeShare(Context c, String userId, String id) {
        this.context = c;
        shared = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        mEditor = shared.edit();
        this.id = id;
        //根据id读取已保存的时间，复制一份以便修改后能重新写入
        timeSet = new HashSet<String>(shared.getStringSet(id, new HashSet<String>()));
        init();
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
        save("isFinish", isFinish);
    }

    private void save(String name, Object value) {
        if (value instanceof String) {
            mEditor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            mEditor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            mEditor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            mEditor.putFloat(name, (Float) value);
        } else if (value instanceof Boolean) {
            mEditor.putBoolean(name, (Boolean) value);
        }
        mEditor.commit();
    }

    public void saveTime(String time) {
        MyLog.d("保存的时间 ==", time);
        // With a non-empty id the set is emptied first, so it holds only the newest time: saved
        // {"30"} followed by saveTime("45") stores {"45"}. With an empty id, times accumulate in
        // the set.
        if (!id.isEmpty()) {
            timeSet.clear();
        }
        timeSet.add(time);
        MyLog.d("保存后的数据 ==", time);
        mEditor.putStringSet(id, timeSet);
        mEditor.commit();
    }

    private void init() {
        // HashSet order is unspecified, so when the set has several entries, which one becomes
        // time is arbitrary. An empty set leaves time at 0, {"120"} gives 120, and a non-numeric
        // entry makes parseInt throw NumberFormatException.
        String[] savedTimes = timeSet.toArray(new String[timeSet.size()]);
        MyLog.d("VideoTime", "======" + savedTimes.length);
        if (savedTimes.length > 0) {
            time = Integer.parseInt(savedTimes[0]);
        }
    }

    public void clear() {
        setTitle("");
        setId("");
        setTime(0);
        // Empties only the in-memory set; the set stored under the previous id stays in the file,
        // because nothing rewrites it.
        timeSet.clear();
    }

    public void clearAll() {
        if (mEditor != null)
            this.mEditor.clear();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        save("title", title);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        save("id", id);
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
        save("time", time);
    }

    private Set<String> timeSet;

}
