/*
 * Rewrites the static int fields of the bundled ad SDK R classes at runtime, so that they hold the
 * ids the host app's resource table gives to the same names. initResourceR walks each library's R
 * nested classes, and setIds looks up every field name with getIdentifier, using the nested
 * class's simple name as the resource type. For attr classes, setIds also records each old value
 * against its new id in a shared map. setArrayFields then replaces matching entries inside every
 * styleable int array, so each styleable pass has to run after the attr passes it depends on.
 */
package com.renvanex.huaweiad;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.hms.ads.banner.R;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceHelper {
    //初始化
    public static void initResourceR(Context context){
        // Shared by every group: keys are the compiled attr values and values are the host ids, so
        // a styleable array is fixed for any attr recorded by an earlier attr pass, whichever
        // group it came from.
        Map<Object, Integer> attrMap = new HashMap<>();
        setIds(context,R.attr.class, attrMap);
        setIds(context,R.color.class);
        setIds(context,R.dimen.class);
        setIds(context,R.drawable.class);
        setIds(context,R.id.class);
        setIds(context,R.layout.class);
        setIds(context,R.plurals.class);
        setIds(context,R.string.class);
        setIds(context,R.style.class);
        // Runs after R.attr, so the map already holds this group's attr mappings.
        setArrayFields(context,R.styleable.class, attrMap);
        //广告
        setIds(context, com.huawei.hms.ads.base.R.attr.class, attrMap);
        setIds(context, com.huawei.hms.ads.base.R.color.class);
        setIds(context, com.huawei.hms.ads.base.R.dimen.class);
        setIds(context, com.huawei.hms.ads.base.R.drawable.class);
        setIds(context, com.huawei.hms.ads.base.R.id.class);
        setIds(context, com.huawei.hms.ads.base.R.layout.class);
        setIds(context, com.huawei.hms.ads.base.R.plurals.class);
        setIds(context, com.huawei.hms.ads.base.R.string.class);
        setIds(context, com.huawei.hms.ads.base.R.style.class);
        setArrayFields(context,com.huawei.hms.ads.base.R.styleable.class, attrMap);

        // The lang group rebinds only colors, so it adds nothing to the attr map.
        setIds(context,com.huawei.hms.ads.lang.R.color.class);
        setIds(context, com.huawei.hms.ads.nativead.R.attr.class, attrMap);
        setIds(context, com.huawei.hms.ads.nativead.R.color.class);
        setIds(context, com.huawei.hms.ads.nativead.R.dimen.class);
        setIds(context, com.huawei.hms.ads.nativead.R.drawable.class);
        setIds(context, com.huawei.hms.ads.nativead.R.id.class);
        setIds(context, com.huawei.hms.ads.nativead.R.layout.class);
        setIds(context, com.huawei.hms.ads.nativead.R.plurals.class);
        setIds(context, com.huawei.hms.ads.nativead.R.string.class);
        setIds(context, com.huawei.hms.ads.nativead.R.style.class);
        setArrayFields(context,com.huawei.hms.ads.nativead.R.styleable.class, attrMap);
        setIds(context, com.huawei.hms.ads.reward.R.attr.class, attrMap);
        setIds(context, com.huawei.hms.ads.reward.R.color.class);
        setIds(context, com.huawei.hms.ads.reward.R.dimen.class);
        setIds(context, com.huawei.hms.ads.reward.R.drawable.class);
        setIds(context, com.huawei.hms.ads.reward.R.id.class);
        setIds(context, com.huawei.hms.ads.reward.R.layout.class);
        setIds(context, com.huawei.hms.ads.reward.R.plurals.class);
        setIds(context, com.huawei.hms.ads.reward.R.string.class);
        setIds(context, com.huawei.hms.ads.reward.R.style.class);
        setArrayFields(context,com.huawei.hms.ads.reward.R.styleable.class, attrMap);
        setIds(context, com.huawei.hms.ads.splash.R.attr.class, attrMap);
        setIds(context, com.huawei.hms.ads.splash.R.color.class);
        setIds(context, com.huawei.hms.ads.splash.R.dimen.class);
        setIds(context, com.huawei.hms.ads.splash.R.drawable.class);
        setIds(context, com.huawei.hms.ads.splash.R.id.class);
        setIds(context, com.huawei.hms.ads.splash.R.layout.class);
        setIds(context, com.huawei.hms.ads.splash.R.plurals.class);
        setIds(context, com.huawei.hms.ads.splash.R.string.class);
        setIds(context, com.huawei.hms.ads.splash.R.style.class);
        setArrayFields(context,com.huawei.hms.ads.splash.R.styleable.class, attrMap);
    }

    protected static void setIds(Context context, Class<?> clazz) {
        setIds(context, clazz, null);
    }

    protected static void setIds(Context context, Class<?> clazz, Map<Object, Integer> attrMap) {
        // Each declared field is treated as a resource name, and its type is the nested class's
        // simple name; for example, R.drawable gives "drawable".
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                // getId returns 0 when the name is not found, so a field with no match is set to
                // 0.
                int id = getId(context, field.getName(), clazz.getSimpleName());
                // The old value has to be read before field.set overwrites it; for example, a
                // field holding 100 that resolves to 200 is recorded as 100 -> 200, whereas the
                // reverse order would record 200 -> 200.
                if (attrMap != null)
                    attrMap.put(field.get(null), id);
                field.set(null, id);
            } catch (Exception e) {
                // A failure on one field is printed, and the loop moves on to the next field.
                e.printStackTrace();
            }
        }
    }

    public static int getId(Context context, String name, String type) {
        // Starts at 0, so a lookup that throws also yields 0, the same as a name getIdentifier
        // cannot find.
        int id = 0;
        try {
            Resources res = context.getResources();
            // Looks the name up in the running app's own package, not in the library's package.
            id = res.getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    protected static void setArrayFields(Context context, Class<?> clazz, Map<Object, Integer> replaceMap) {
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                Object o = field.get(null);
                // Only int[] fields are rewritten; any other styleable field keeps its value.
                if (o instanceof int[]) {
                    int[] array = (int[]) o;
                    for (int i = 0; i < array.length; i++) {
                        int value = array[i];
                        // containsKey boxes the int to an Integer, matching the Integer keys
                        // stored by setIds, and values not in the map are left unchanged; each
                        // element is replaced in place, so the array held by the R field sees the
                        // new ids.
                        if (replaceMap.containsKey(value)) {
                            Array.set(array,i, replaceMap.get(value));
                            System.out.println(String.format("setted attr array index %d: %d -> %d ", i, value, replaceMap.get(value)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
