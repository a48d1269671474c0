/*
 * Caches lookup tables as JSON strings in the private "LOOKUPDATA" preferences file, and keeps
 * login details in a separate "AUTHINFO" file. saveMap turns a map into JSON with Gson and writes
 * it under a key the caller picks. loadMap, findValue and findKey read that string back and
 * rebuild it as a HashMap of strings, so a map must be saved before it can be looked up. The three
 * key constants name slots for countries, nationalities and states.
 */
package in.telsarex.visaservice.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LookupCache {

    Context context;
    /**
     * Opened once in the constructor and used by every map method; saveAuthInfo opens its own file
     * instead.
     */
    SharedPreferences preferences;
    public final String countriesKey = "COUNTRIES";
    public final String nationalitiesKey = "NATIONALITIES";
    public final String statesKey = "STATES";




    public LookupCache(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("LOOKUPDATA",Context.MODE_PRIVATE);

    }

    public void saveMap(HashMap hasMap,String key) {

        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        // here you fill your map data jsonString = gson.toJson(yourmap);
        String jsonString = gson.toJson(hasMap);

        //this will be your saved key for getting your saved map object
        editor.putString(key, jsonString);
        // commit writes synchronously, so a load right after this call sees the new JSON; a second
        // save under the same key replaces the first.
        editor.commit();
    }


    public HashMap<String, String> loadMap(String key) {

        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        Gson gson = new Gson();

        // The null default marks a key that was never saved, which is why null comes back here
        // rather than an empty map.
        String jsonString =  preferences.getString(key, null);


        if(jsonString != null) {
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    public String findValue(String mapKey , String searchedKey){

        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        Gson gson = new Gson();
        String jsonString =  preferences.getString(mapKey, null);
        // Each call re-reads and re-parses the whole stored map, then compares keys one by one
        // with equals; with {"IN":"India"} saved, searching "IN" returns "India" and searching
        // "in" returns null.
        HashMap<String,String> myHashMap =  gson.fromJson(jsonString, type);
        Set set = myHashMap.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry me = (Map.Entry)iterator.next();

            if(me.getKey().equals(searchedKey)){
                return (String)me.getValue();
            }

        }
        return null;
    }

    /**
     * Reverse lookup by value; if several keys share the value, whichever HashMap iterates first
     * wins. With no map saved under mapKey, nothing is found.
     */
    public String findKey(String mapKey , String searchedValue){

        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        Gson gson = new Gson();
        String jsonString =  preferences.getString(mapKey, null);
        HashMap<String,String> myHashMap =  gson.fromJson(jsonString, type);
        if (myHashMap == null) return null;
        Set set = myHashMap.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry me = (Map.Entry)iterator.next();

            if(me.getValue().equals(searchedValue)){
                return (String)me.getKey();
            }

        }
        return null;
    }

    /**
     * All five values go into one edit and one commit, so they are written together; each call
     * overwrites the previous login details.
     */
    public void saveAuthInfo (String name , String emailId,String id,String token,String authenticator){
        SharedPreferences pref = context.getSharedPreferences("AUTHINFO",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("NAME",name);
        editor.putString("EMAIL",emailId);
        editor.putString("ID",id);
        editor.putString("TOKEN",token);
        editor.putString("AUTHENTICATOR",authenticator);
        editor.commit();
    }
}
