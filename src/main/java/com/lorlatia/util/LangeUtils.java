/*
 * Translates the texts and hints of an Android view tree through an in-memory key-to-label map,
 * where a key may hold {code} placeholders that are each looked up and substituted. updateLanguage
 * walks a layout and swaps each TextView's text and hint for the mapped label. When caching, it
 * remembers the original strings per layout id, so a later call can translate again from those
 * original keys after the map changes. List-like views are not walked; they are only asked to
 * refresh through their adapters.
 */
package com.lorlatia.util;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LangeUtils {

    /**
     * Shared label map; loadLanguage replaces it wholesale, while addLanguageLable adds to
     * whichever map is current, including one passed in by the caller.
     */
    private static Map<String, String> _languageSet = new HashMap<>();
    private final static String ASSETS_LANGUAGE = "language_set.txt";
    /**
     * Per layout id, the views found on the first cached pass with their original text and hint,
     * kept until releseViewCache.
     */
    private static SparseArray<Map<View, TextEntity>> viewIdCache = new SparseArray<>();

    /**
     * True only for zh-CN or zh-TW, so Chinese in any other region, such as zh with HK, gives
     * false.
     */
    public static boolean isZhSetting(){
        String languageEnv = getLanguageEnv();
        if (languageEnv != null){
            return languageEnv.trim().equals("zh-CN") || languageEnv.trim().equals("zh-TW");
        }
        return false;
    }

    /**
     * Only Chinese and Portuguese get a region suffix, and only for the regions listed; any other
     * locale yields the bare language code, e.g. "en" for en_US.
     */
    private static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }



    public static void loadLanguage(Map<String, String> jsons){
        if(jsons == null){
            jsons = new HashMap<>();
        }
        _languageSet = jsons;
    }

    /**
     * Matches a brace-wrapped code of letters, digits, underscores, dots or dashes, such as
     * {btn.ok}.
     */
    private static Pattern placeholderPattern = Pattern.compile("\\{{1}([a-zA-Z0-9_\\.-])*\\}{1}");

    public static String getLanguageVal(String key,String defVal){
        String languageVal = getLanguageVal(key);
        return languageVal != null ? languageVal : defVal;
    }

    /**
     * A key without placeholders is looked up as is. Otherwise each placeholder is replaced by its
     * label and the matcher is rebuilt on the new string, so a label that itself holds a
     * placeholder is expanded in turn. With a→"Hi" and b→"Tom", "{a} {b}" becomes "Hi {b}" and
     * then "Hi Tom". If any code is unknown, the whole result is null.
     */
    public static String getLanguageVal(String key){
        Matcher matcher = placeholderPattern.matcher(key);
        if(!matcher.find()){
            return _languageSet.get(key);
        }
        matcher.reset();
        while (matcher.find()){
            String group = matcher.group();
            String orignCode = group.replaceAll("\\{","")
                    .replaceAll("\\}","");
            String s = _languageSet.get(orignCode);
            if(s == null){
                return null;
            }
            key = key.replace(group,s);
            matcher = placeholderPattern.matcher(key);
        }
        return key;
    }


    public static void addLanguageLable(String code,String lable){
        _languageSet.put(code,lable);
    }

    public static void updateLanguage(View contentView, int viewId){
        updateLanguage(contentView,viewId,true);
    }

    /**
     * Without cache the tree is translated at once; with cache the work is posted to the view's
     * queue, so it runs after this call returns, on the UI thread.
     */
    public static void updateLanguage(View contentView, int viewId, boolean cache){
        if(!(contentView instanceof ViewGroup))return;
        if(!cache){
            updateLanguageIml((ViewGroup)contentView,null);
            return;
        }
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first cached run for a viewId walks the tree, and an empty result is not
                // stored, so the next run walks again. Later runs touch only the cached views, so
                // views added since then are not translated.
                Map<View, TextEntity> map = viewIdCache.get(viewId);
                if (map == null){
                    Map<View, TextEntity> viewTextEntityMap = new HashMap<>();
                    updateLanguageIml((ViewGroup) contentView,viewTextEntityMap);
                    if (viewTextEntityMap.size() != 0){
                        viewIdCache.put(viewId,viewTextEntityMap);
                    }
                }else {
                    updateLanguageForCacheIml(map);
                }
            }
        },0);
    }

    /**
     * A cached TextView that gets neither text nor hint keeps its text; the remaining views are
     * still refreshed. List-like entries hold null and are never dereferenced.
     */
    private static boolean updateLanguageForCacheIml(Map<View, TextEntity> map) {
        // Each pass translates from the stored original strings, not the current ones, so loading
        // a new map translates views that were already translated.
        for (View view : map.keySet()){
            if (view instanceof TextView){
                TextView textView = (TextView)view;
                TextEntity textEntity = map.get(view);
                boolean isSetText = setTextVal(textView, textEntity.txtVal);
                boolean isSetHint = setTextHint(textView, textEntity.txtHint);
                if (!(isSetText | isSetHint)){
                    continue;
                }
            }else if (view instanceof AdapterView){
                AdapterView adapterView = (AdapterView) view;
                Adapter adapter = adapterView.getAdapter();
                if (adapter != null && adapterView.getAdapter() instanceof BaseAdapter){
                    BaseAdapter baseAdapter = (BaseAdapter) adapter;
                    baseAdapter.notifyDataSetChanged();
                }
            }else if (view instanceof RecyclerView){
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }else if (view instanceof ViewPager){
                ViewPager viewPager = (ViewPager) view;
                if (viewPager.getAdapter() != null){
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        }
        return true;
    }

    public static void releseViewCache(int viewId){
        viewIdCache.remove(viewId);
    }

    /**
     * Recurses into nested groups but stops at list-like views; a TextView is cached only when its
     * text or hint was changed.
     */
    private static void updateLanguageIml(ViewGroup contentView,Map<View, TextEntity> cacheMap) {
        int childCount = contentView.getChildCount();
        for (int i = 0 ;i < childCount ; i++){
            View childAt = contentView.getChildAt(i);
            if (childAt instanceof AdapterView ||
                    childAt instanceof RecyclerView ||
                    childAt instanceof ViewPager){
                // list-like views are only remembered, their adapters refresh them later
                if (cacheMap != null){
                    cacheMap.put(childAt,null);
                }
            }else if (childAt instanceof ViewGroup){
                updateLanguageIml((ViewGroup)childAt,cacheMap);
            }else if(childAt instanceof TextView){
                TextView textView = (TextView)childAt;
                String txt = String.valueOf(textView.getText());
                String hint = String.valueOf(textView.getHint());
                boolean isSetText = setTextVal(textView, txt);
                boolean isSetHint = setTextHint(textView, hint);
                if ((isSetText | isSetHint) && cacheMap != null){
                    cacheMap.put(textView,new TextEntity(txt,hint));
                }
            }
        }
    }

    /**
     * Tries the given key first, then the view's current text; an unknown or empty label leaves
     * the text unchanged and returns false.
     */
    private static boolean setTextVal(TextView textView,String text) {
        String languageVal = getLanguageVal(text,null);
        String textV = String.valueOf(textView.getText());
        if (languageVal == null){
            languageVal = getLanguageVal(textV,null);
        }
        if (!TextUtils.isEmpty(languageVal)){
            textView.setText(languageVal);
            return true;
        }
        return false;
    }

    private static boolean setTextHint(TextView textView,String text) {
        if (textView.getHint() == null){
            return false;
        }
        // The key itself is the fallback, so any view with a hint gets it set and the method
        // returns true even when no label matched.
        String languageVal = getLanguageVal(text,text);
        String hintV = String.valueOf(textView.getHint());
        if (languageVal == null){
            languageVal = getLanguageVal(hintV,hintV);
        }
        if (languageVal != null){
            textView.setHint(languageVal);
            return true;
        }
        return false;
    }


    /**
     * The original text and hint captured on the first pass, used as lookup keys on later cached
     * passes.
     */
    static class TextEntity{

        public String txtVal;

        public String txtHint;

        public TextEntity(String txtVal, String txtHint){
            this.txtVal = txtVal;
            this.txtHint = txtHint;
        }

        @Override
        public String toString() {
            return "TextEntity{" +
                    "txtVal='" + txtVal + '\'' +
                    ", txtHint='" + txtHint + '\'' +
                    '}';
        }
    }

}
