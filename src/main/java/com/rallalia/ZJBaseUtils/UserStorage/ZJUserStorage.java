/*
 * Wraps one named SharedPreferences file in a process-wide singleton, with typed getters and
 * synchronous put and remove calls that fall back to defaults or false until configure has bound a
 * context and a file. Removals can be queued on a shared editor and applied together by
 * commitEdits. A device identifier lives in a separate preferences file named .IMEI. getImei
 * resolves it from that file, the main file, the telephony service or random digits. The two
 * legacy methods copy that file to and from a serialized map on external storage.
 */
package com.rallalia.ZJBaseUtils.UserStorage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.rallalia.ZJBaseUtils.System.ZJSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * SharedPreferences 封装类
 *
 * 采用单例模式，使用前必须调用configure()方法初始化实例
 * APP使用建议：从用户体验的角度来看，最好能够提供缓存清理功能
 *
 */
public class ZJUserStorage {

    /**
     * The single shared instance; either accessor creates it lazily and it is never replaced.
     */
    private static ZJUserStorage instance;

    /**
     * Used as the file name only when configure gets no non-empty name before prefs is first
     * opened.
     */
    private String prefsName = "default_name";
    private Context context = null;
    private SharedPreferences prefs = null;
    /**
     * Pending batch for queueRemove; created on the first queued removal and reset to null by
     * commitEdits, so the next batch starts from a fresh edit.
     */
    SharedPreferences.Editor editor = null;

    /**
     * Opened lazily by getImei on the .IMEI file, the same name that loadLegacyImei imports into.
     */
    private SharedPreferences imeiPrefs = null;

    /**
     * Whitelist that importFromFile checks while deserializing; Number must be present because
     * reading a boxed Integer, Long or Float also resolves its superclass descriptor.
     */
    private static final Set<String> IMPORT_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String"));

    /**
     * 实例
     *
     * 单例模式初始化，在整个应用程序周期都可能出现，因此采用synchronized启用同步锁
     * @return ZJUserStorage 实例
     */
    public synchronized static ZJUserStorage getInstance(Context context) {
        // initialize runs only when this call creates the instance; if getDefaultInstance created
        // it first, the context passed here is ignored and configure must be called separately.
        if (null == instance) {
            instance = new ZJUserStorage();
            instance.initialize(context);
        }
        return instance;
    }

    /**
     * 实例
     *
     * 单例模式初始化，在整个应用程序周期都可能出现，因此采用synchronized启用同步锁
     * @return ZJUserStorage 实例
     */
    public synchronized static ZJUserStorage getDefaultInstance() {
        // May return an unconfigured instance; until configure runs, getters return their defaults
        // and writes return false.
        if (null == instance) {
            instance = new ZJUserStorage();
        }
        return instance;
    }

    private ZJUserStorage() { }

    /**
     * Reads a serialized map from src and adds its supported entries to the preferences file
     * prefsName, returning that preferences object.
     */
    @SuppressWarnings("unchecked")
    private SharedPreferences importFromFile(Context context, File src, String prefsName) {
        ObjectInputStream input = null;
        FileInputStream fileInput = null;

        try {
            fileInput = new FileInputStream(src);
            // resolveClass rejects any class outside IMPORT_CLASSES before it is loaded, and every
            // proxy is rejected, so only maps of boxed primitives and strings can be read.
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!IMPORT_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in preferences file");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class in preferences file");
                }
            };
            // Imported entries are added to the existing file; keys absent from the map keep their
            // current values.
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Map<String, ?> entries = (Map<String, ?>) input.readObject();

            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Values of any other type, such as the HashSet used for string sets, are skipped,
                // so string-set entries are not imported.
                if (v instanceof Boolean)
                    edit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    edit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    edit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    edit.putLong(key, (Long) v);
                else if (v instanceof String)
                    edit.putString(key, ((String) v));
            }

            edit.commit();
            return prefs;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            // The file holds something other than a map of string keys.
            e.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the file stream beneath it, so the file
                // stream is closed directly only when the object stream was never built.
                if (input != null) {
                    input.close();
                } else if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Returns null for a missing file, a rejected class, content that is not such a map or any
        // read error.
        return null;
    }

    /**
     * Serializes every entry of the preferences file prefsName into dst, returning true once
     * writeObject has completed.
     */
    private boolean exportToFile(Context context, File dst, String prefsName) {
        boolean bRet = false;
        ObjectOutputStream output = null;
        try {
            // Opening the stream creates or truncates dst; if the parent folder is missing this
            // throws FileNotFoundException and the method returns false.
            output = new ObjectOutputStream(new FileOutputStream(dst));
            SharedPreferences pref =
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            output.writeObject(pref.getAll());
            bRet = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return bRet;
    }

    ////////////////////////////////////////////////////////////////
    /////////////////////可提供使用者自定义字段//////////////////////
    ////////////////////////////////////////////////////////////////
    /* 可提供使用者自定义字段：开始！*/

    /**
     * 获取Int类型参数，若参数不存在，则返回0
     * @param key
     * @return int
     */
    public int getInt(String key) {
        // Also returns 0 for a missing key, so a stored 0 and an absent key look the same.
        if (null == prefs) return 0;
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (null == prefs) return defValue;
        return prefs.getBoolean(key, defValue);
    }

    public int getIntOrDefault(String key, int defValue) {
        if (null == prefs) return defValue;
        return prefs.getInt(key, defValue);
    }

    /**
     * 按匹配方式删除键
     * @param mode 0 完全匹配, 1 前缀, 2 后缀, 3 包含
     */
    public boolean removeKeys(String key, int mode) {
        // A null key or a mode outside 0 to 3 returns false before storage is touched.
        if (key == null ||
                mode < 0 || mode > 3) {
            return false;
        }

        // Removals go to the editor, not to this key set, so queueing while iterating is fine;
        // with keys a1, a2 and b1, key "a" and mode 1 queue a1 and a2.
        Set<String> keys = getAllKeys();
        for (String k : keys) {
            if (mode == 0 && k.equals(key)) {
                queueRemove(k);
            } else if (mode == 1 && k.startsWith(key)) {
                queueRemove(k);
            } else if (mode == 2 && k.endsWith(key)) {
                queueRemove(k);
            } else if (mode == 3 && k.contains(key)) {
                queueRemove(k);
            }
        }
        // Returns true for any valid key and mode, even when nothing matched or the commit
        // returned false.
        commitEdits();
        return true;
    }

    public boolean remove2(String key){
        if (null == prefs) return false;
        return prefs.edit().remove(key).commit();
    }

    public boolean commitEdits() {
        if (prefs == null || editor == null) {
            return false;
        }

        // The batch is committed synchronously and then dropped, whether or not the commit
        // succeeded.
        boolean bRes = editor.commit();
        editor = null;
        return bRes;
    }

    public void configure(Context context, String prefsFile) {
        // The context from the first call that passes a non-null one is kept; later contexts are
        // ignored.
        if (null != context && null == this.context) {
            this.context = context;
        }
        // The file is chosen only once: after configure(ctx, "a"), a later configure(ctx, "b")
        // still uses "a"; a null or empty name keeps default_name.
        if (null == prefs) {
            if (null != prefsFile && prefsFile.length() > 0) {
                this.prefsName = prefsFile;
            }
            if (null != this.context)
                prefs= this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }
        // Runs on every call, so each configure imports the external .IMEI file again if it exists
        // and read permission is granted.
        loadLegacyImei(this.context);
    }

    /**
     * 获取所有的键值队集合
     * @return
     */
    public Set<String> getAllKeys() {
        if (prefs == null) {
            return new HashSet<>();
        }

        // Returns the key set of the snapshot from getAll, so later writes do not change a set
        // already returned.
        return prefs.getAll().keySet();
    }

    public ZJUserStorage queueRemove(String key) {
        if (prefs == null) {
            return this;
        }
        // All queueRemove calls share one editor until commitEdits, so their removals are applied
        // together.
        if (editor == null) {
            editor = prefs.edit();
        }
        editor = editor.remove(key);
        return this;
    }

    /**
     * Same as configure with no file name, so default_name is used unless prefs was already
     * opened.
     */
    public void initialize(Context context) {
        configure(context, null);
    }

    ////////////////////////////////////////////////////////////////
    //////////////////////兼容之前提供的字段/////////////////////////
    ////////////////////////////////////////////////////////////////
    /* 兼容之前提供的字段：开始！*/
    /***********************IMEI相关*******************************/
    public void loadLegacyImei(Context context){
        if(context == null){
            return;
        }
        // External storage root, then a hidden folder named after the app, then .IMEI;
        // saveLegacyImei builds the same path.
        String imeiPath= Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "." + ZJSystem.getAppName(context) + File.separator + ".IMEI";

        if (ContextCompat
                .checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            File file = new File(imeiPath);
            if (file.exists()) {
                // The returned object is discarded; the import takes effect through its commit
                // into the .IMEI file that getImei reads.
                importFromFile(context, file, ".IMEI");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public String getImei(){
        if(null == context){
            return "";
        }

        if (null == imeiPrefs) {
            imeiPrefs = context.getSharedPreferences(".IMEI", Context.MODE_PRIVATE);
        }

        // Lookup order is the .IMEI file, the IMEI key in the main file, the telephony service,
        // then random digits; the first non-empty value wins.
        String imei = imeiPrefs.getString("IMEI", "");
        if (imei != null && imei.length() > 0) {
            return imei;
        }

        if (null != prefs) {
            imei = getStringOrEmpty("IMEI");
            if (imei != null && imei.length() > 0) {
                // Copies the value from the main file into the .IMEI file, so later calls stop at
                // the first lookup.
                imeiPrefs.edit().putString("IMEI", imei).commit();
                return imei;
            }
        }

        imei = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // The device ID is read only when READ_PHONE_STATE is granted and the release is below Q.
        if (result == PackageManager.PERMISSION_GRANTED
                && null != tm
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            imei = tm.getDeviceId();
        }
        // Any value that is not exactly 15 characters is replaced by a generated one.
        if (null == imei || imei.length() != 15) {
            //自己产生一串IMEI
            Random rnd = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 15; ++i) {
                // nextInt(8)+1 yields digits 1 to 8, so a generated value has 15 digits and no 0
                // or 9, for example 318274651283746.
                sb.append(rnd.nextInt(8) + 1);
            }
            imei = sb.toString();
        }
        // Persisting the result means later calls return this value from the first lookup rather
        // than generating a new one.
        imeiPrefs.edit().putString("IMEI", imei).commit();
        return imei;
    }

    public String getString(String key, String defValue) {
        if (null == prefs) return defValue;
        return prefs.getString(key, defValue);
    }

    public boolean putBoolean2(String key, boolean value) {
        if (null == prefs) return false;
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putInt2(String key, int value) {
        if (null == prefs) return false;
        return prefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        if (null == prefs) return defValue;
        return prefs.getLong(key, defValue);
    }

    public boolean putLong2(String key, long value) {
        if (null == prefs) return false;
        return prefs.edit().putLong(key, value).commit();
    }

    public String getStringOrEmpty(String key) {
        if (null == prefs) return "";
        // Returns "" only when unconfigured; for a missing key it returns null, which getImei
        // checks for.
        return prefs.getString(key, null);
    }

    /**
     * Like the other put methods, each call opens its own editor and commits synchronously,
     * returning false when unconfigured.
     */
    public boolean putString2(String key, String value) {
        if (null == prefs) return false;
        return prefs.edit().putString(key, value).commit();
    }

    public void saveLegacyImei(Activity activity){
        if(activity == null){
            return;
        }

        String imeiPath= Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "." + ZJSystem.getAppName(activity) + File.separator + ".IMEI";
        // 若IMEI存储于SD卡
        File file = new File(imeiPath);
        // An existing file is never overwritten, so the first exported IMEI stays on external
        // storage.
        if(file.exists()){
            return;
        }
        // The folder is created before the permission check because exportToFile needs the parent
        // to exist.
        file.getParentFile().mkdirs();
        if(ContextCompat
                .checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            // Calling getImei first lets a configured instance store a value in the .IMEI file
            // before that file is exported.
            if(imeiPrefs == null){
                getImei();
            }
            exportToFile(activity, file, ".IMEI");
        }
    }
}
