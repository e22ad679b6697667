/*
 * Wraps the private config shared preferences with typed getters and setters for login, device
 * choice, alarm options, keys and times. One instance is shared through getInstance. Every setter
 * writes one key with commit, which writes to disk synchronously and ignores the returned success
 * flag; every getter falls back to a fixed default when the key is missing.
 */
package www.app.rbclw.aclw.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PrefStore {

    /**
     * Ensures that two threads making the first call at the same time create only one instance.
     */
    private static Lock lock = new ReentrantLock();
    private static PrefStore instance = null;

    private SharedPreferences prefs;

    /**
     * Public, so callers can build their own. Preferences opened under the same name share one
     * object within a process, so such an instance reads the same values as the singleton.
     */
    public PrefStore(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The context of the first caller opens the file; contexts passed on later calls are ignored.
     */
    public static PrefStore getInstance(Context context) {
        lock.lock();
        if (instance == null) {
            instance = new PrefStore(context);
        }
        lock.unlock();
        return instance;
    }

    public int getUserId() {
        // Returns 0 when no id has been saved; AlertHandler sends this value with every alert
        // poll.
        return prefs.getInt("userId", 0);
    }

    public void setUserId(int value) {
        prefs.edit().putInt("userId", value).commit();
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setUserName(String value) {
        prefs.edit().putString("userName", value).commit();
    }

    public String getTimeZone() {
        // AlertHandler sends this value as TimeZones; it is an empty string until set.
        return prefs.getString("timeZone", "");
    }

    public void setTimeZone(String value) {
        prefs.edit().putString("timeZone", value).commit();
    }

    public int getSelectedDevice() {
        return prefs.getInt("selectedDevice", 0);
    }

    public void setSelectedDevice(int value) {
        prefs.edit().putInt("selectedDevice", value).commit();
    }

    public String getSelectedDeviceName() {
        return prefs.getString("selectedDeviceName", "");
    }

    public void setSelectedDeviceName(String value) {
        prefs.edit().putString("selectedDeviceName", value).commit();
    }

    public String getUserPass() {
        return prefs.getString("userPass", "");
    }

    public void setUserPass(String value) {
        prefs.edit().putString("userPass", value).commit();
    }

    public boolean isLoginRemember() {
        return prefs.getBoolean("loginRemember", false);
    }

    public void setLoginRemember(boolean value) {
        prefs.edit().putBoolean("loginRemember", value).commit();
    }

    public void setPass(String pass) {
        prefs.edit().putString("pass", pass).commit();
    }

    public String getPass() {
        return prefs.getString("pass", "");
    }

    public void setAlarmOpen(boolean isAlarmOpen) {
        prefs.edit().putBoolean("alarmOpen", isAlarmOpen).commit();
    }

    public boolean isAlarmOpen() {
        // The three alarm flags default to false; Alert reads the vibrate and voice flags on each
        // response.
        return prefs.getBoolean("alarmOpen", false);
    }

    public void setAlarmVoice(boolean isAlarmVoice) {
        prefs.edit().putBoolean("alarmVoice", isAlarmVoice).commit();
    }

    public boolean isAlarmVoice() {
        return prefs.getBoolean("alarmVoice", false);
    }

    public void setAlarmVir(boolean isAlarmVir) {
        prefs.edit().putBoolean("alarmVir", isAlarmVir).commit();
    }

    public boolean isAlarmVir() {
        return prefs.getBoolean("alarmVir", false);
    }

    public void setGestureState(boolean gestureState) {
        prefs.edit().putBoolean("gestureState", gestureState).commit();
    }

    public boolean isGestureState() {
        return prefs.getBoolean("gestureState", false);
    }

    public void setDeviceSIM(String deviceSIM) {
        prefs.edit().putString("deviceSIM", deviceSIM).commit();
    }

    public String getDeviceSIM() {
        return prefs.getString("deviceSIM", "");
    }

    public void setKeyValue(String keyValue) {
        prefs.edit().putString("", keyValue)
                .commit();
    }

    public String getKeyValue() {
        return prefs.getString("", "");
    }

    public void setLoginKey(String loginKey) {
        prefs.edit().putString("loginKey", loginKey).commit();
    }

    public String getLoginKey() {
        return prefs.getString("loginKey", "");
    }

    public void setKey2018(String key2018) {
        prefs.edit().putString("key2018", key2018).commit();
    }

    /**
     * AlertHandler sends this value as the Key parameter of each GetNewWarn request; it is an
     * empty string until set.
     */
    public String getKey2018() {
        return prefs.getString("key2018", "");
    }

    public void setTime(String timeBuffer) {
        prefs.edit().putString("time", timeBuffer).commit();
    }


    public String getTime() {
        // Unlike most getters here, this one falls back to the string 30 instead of an empty
        // string when nothing has been saved.
        return prefs.getString("time", "30");
    }

    public void setLock(boolean isLock) {
        prefs.edit().putBoolean("lock", isLock).commit();
    }

    public boolean isLock() {
        // Defaults to true, unlike the other boolean getters, so it returns true until false is
        // stored.
        return prefs.getBoolean("lock", true);
    }


    public void setHireDate(String Date) {
        prefs.edit().putString("hireDate", Date).commit();
    }


    public String getHireDate() {
        return prefs.getString("hireDate", "");
    }


    public String getBleAddress() {
        return prefs.getString("BleAddress", "");
    }

    public void setBleAddress(String BleAddress) {
        prefs.edit().putString("BleAddress", BleAddress).commit();
    }


}
