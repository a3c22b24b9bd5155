/*
 * Wraps one private SharedPreferences file named "BellaToPrefs" behind a lazily created shared
 * instance. Each typed save/get pair handles a single key, and every save commits at once. Lists
 * and the Stations model are turned into JSON strings with Gson, and getList, getListString and
 * getListBoolean parse them back. The first context given to getInstance serves every later read
 * and write.
 */
package com.bellato.Base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellato.Models.Stations;

import java.util.ArrayList;
import java.util.List;

public class PreferenceManager {

    static String sharedPreferencesSuiteName = "BellaTo";

    private Context mContext;

    private static PreferenceManager mInstance;

    public PreferenceManager(Context context) {
        super();
        this.mContext = context;
    }

    public static synchronized PreferenceManager getInstance(Context context) {
        // The method is synchronized, so two threads cannot both see null here and build two
        // instances.
        if (mInstance == null) {
            mInstance = new PreferenceManager(context);
        }
        return mInstance;
    }

    public  SharedPreferences getDefaultSharedPreferences() {
        // The preferences object is fetched on each call; the framework returns the same cached
        // object for the same name within a process.
        return mContext.getSharedPreferences(getSharedPreferencesSuiteName(), Context.MODE_PRIVATE);
    }

    /**
     * Gets the shared preferences suite name property of the application.
     * @return application's shared preferences suite name
     */
    public static String getSharedPreferencesSuiteName() {
        // Always "BellaToPrefs"; renaming it points every read at a new, empty preferences file.
        return sharedPreferencesSuiteName + "Prefs";
    }

    public void savePrefString(String key, String values) {
        SharedPreferences.Editor sp = getDefaultSharedPreferences().edit();
        sp.putString(key, values);
        // commit writes to disk synchronously on the calling thread before it returns.
        sp.commit();
    }

    public String getPrefString(String key, String defValues) {
        SharedPreferences sp = getDefaultSharedPreferences();
        return sp.getString(key, defValues);
    }

    /**
     * Despite the name, this stores a float, so any double passed in loses precision. Reading any
     * key with a getter for a different type than it was saved with throws ClassCastException.
     */
    public void savePrefDouble(String key, float values) {
        SharedPreferences.Editor sp = getDefaultSharedPreferences().edit();
        sp.putFloat(key, values);
        sp.commit();
    }

    public float getPrefDouble(String key, float defValues) {
        SharedPreferences sp = getDefaultSharedPreferences();
        return sp.getFloat(key, defValues);
    }

    public void savePrefInt(String key, int values) {
        SharedPreferences.Editor sp = getDefaultSharedPreferences().edit();
        sp.putInt(key, values);
        sp.commit();
    }


    public int getPrefInt(String key, int defValues) {
        SharedPreferences sp = getDefaultSharedPreferences();
        return sp.getInt(key, defValues);
    }

    /**
     * 保存布尔值
     */
    public void savePrefBoolean(String key, boolean values) {
        SharedPreferences.Editor sp = getDefaultSharedPreferences().edit();
        sp.putBoolean(key, values);
        sp.commit();
    }

    public boolean getPrefBoolean(String key, boolean defValues) {
        SharedPreferences sp = getDefaultSharedPreferences();
        return sp.getBoolean(key, defValues);
    }


    public void saveUserModel(Stations user){
        Gson gson = new Gson();
        SharedPreferences.Editor sp = getDefaultSharedPreferences().edit();
        // The key "stations" matches Constants.STATIONKEY, and a null user is written as the JSON
        // text "null".
        sp.putString("stations", gson.toJson(user));
        sp.commit();
    }


    public <T> void setList(String key, List<T> list) {

        Gson gson = new Gson();

        // The element type is erased at runtime, so reading the list back needs getList with a
        // TypeToken of the same element type.
        String json = gson.toJson(list);

        set(key, json);
    }

    public void set(String key, String value) {

        SharedPreferences prefs =getDefaultSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public  <T> List<T> getList(String key, TypeToken<List<T>> token) {

        Gson gson = new Gson();
        List<T> list;

        // A missing key defaults to "[]", so an unsaved list comes back empty rather than null.
        String json = getDefaultSharedPreferences().getString(key, "[]");

        list = gson.fromJson(json, token.getType());

        return list;
    }


    public boolean contains(String key) {

        SharedPreferences prefs = getDefaultSharedPreferences();

        return prefs.contains(key);

    }

    public List<String> getListString(String key){
        Gson gson = new Gson();
        List<String> obtainedList = new ArrayList<>();

        // Unlike getList, the default here is "", which Gson parses as null, so a missing key
        // returns null and the ArrayList made above is replaced.
        String obtainedArray = getDefaultSharedPreferences().getString(key,"");
        obtainedList = gson.fromJson(obtainedArray, new TypeToken<List<String>>()
        {}.getType());


        return  obtainedList;
    }
    public List<Boolean> getListBoolean(String key){
        Gson gson = new Gson();
        List<Boolean> obtainedList = new ArrayList<>();

        // A missing key returns null here too, as in getListString.
        String obtainedArray = getDefaultSharedPreferences().getString(key,"");
        obtainedList = gson.fromJson(obtainedArray, new TypeToken<List<Boolean>>()
        {}.getType());
        return  obtainedList;
    }
}
