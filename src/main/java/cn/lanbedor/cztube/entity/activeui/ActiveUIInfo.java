/*
 * Root of a two-part activity layout that is filled in one of two ways: by Simple XML from
 * active_1 and active_2 elements, or from JSON text through jsonToObj. jsonToObj walks the JSON
 * tree from the top down. It first builds the ActiveUi1 block from active_1. From active_2 it then
 * builds an ActiveUi2Top and a list of ActiveUi2App entries, each holding an ActiveUi2AppDetail
 * with its own image list. Each block is set as a whole new object, and callers read the blocks
 * through the getters once parsing is done.
 */
package cn.lanbedor.cztube.entity.activeui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML uses this as the document root; both child elements are optional, so either getter
 * may return null after XML parsing.
 */
@Root
public class ActiveUIInfo {

    /**
     * 第一区域
     */
    @Element(required = false, name = "active_1")
    ActiveUi1 activeUi1;

    /**
     * 第二区域
     */
    @Element(required = false, name = "active_2")
    ActiveUi2 activeUi2;

    public ActiveUi1 getActiveUi1() {
        return activeUi1;
    }

    public void setActiveUi1(ActiveUi1 activeUi1) {
        this.activeUi1 = activeUi1;
    }

    public ActiveUi2 getActiveUi2() {
        return activeUi2;
    }

    public void setActiveUi2(ActiveUi2 activeUi2) {
        this.activeUi2 = activeUi2;
    }

    /**
     * A missing key, a wrong type or an addday that is not an integer is only printed. Fields
     * parsed before the failure keep their new values; later ones keep their old values.
     */
    public void jsonToObj(String content) {
        // Every JSON failure below lands in the single catch at the end, so the parse stops at the
        // first bad key rather than skipping one entry.
        try {
            JSONObject jsonObject = new JSONObject(content);
            //--------------UI界面一--------------
            JSONObject active1 = jsonObject.getJSONObject("active_1");
            boolean open = active1.getBoolean("open");
            String title = active1.getString("title");
            String img_url = active1.getString("img_url");
            String redirect_url = active1.getString("redirect_url");
            String content1 = active1.getString("content");
            // activeUi1 is replaced here, before active_2 is read, so a failure anywhere in
            // active_2 still leaves this new block in place.
            activeUi1 = new ActiveUi1(open, title, img_url, redirect_url, content1);
            //------------UI界面二---------------
            JSONObject active2Object = jsonObject.getJSONObject("active_2");
            JSONObject active2Top = active2Object.getJSONObject("top");
            String topImg_url = active2Top.getString("img_url");
            ActiveUi2Top activeUi2Top = new ActiveUi2Top(topImg_url);
            //----------UI界面二中的applist部分---------
            JSONObject active2Applist = active2Object.getJSONObject("applist");
            // The JSON nests the list as applist.app, which mirrors the applist/app layout that
            // ActiveUi2 declares for XML.
            JSONArray appJsonArray = active2Applist.getJSONArray("app");
            if (appJsonArray != null) {
                ArrayList<ActiveUi2App> activeUi2AppArrayList = new ArrayList<>();
                // Entries keep their JSON order. An empty app array gives an ActiveUi2 holding an
                // empty list.
                for (int i = 0; i < appJsonArray.length(); i++) {
                    JSONObject active2AppObject = appJsonArray.getJSONObject(i);
                    String id = active2AppObject.getString("id");
                    String app_img_url = active2AppObject.getString("img_url");
                    String app_redirect_url = active2AppObject.getString("redirect_url");
                    String url_schemes = active2AppObject.getString("url_schemes");
                    String bundle_Id = active2AppObject.getString("bundle_Id");
                    //-----------app------------
                    JSONObject activeAppDetailObject = active2AppObject.getJSONObject("detail");
                    // addday is read as a string and converted further down. For example, "7"
                    // becomes 7, while "7.5" or "" throws NumberFormatException, which the catch
                    // at the end handles.
                    String addday = activeAppDetailObject.getString("addday");
                    String name = activeAppDetailObject.getString("name");
                    String desp = activeAppDetailObject.getString("desp");
                    //-------app中image--------
                    JSONArray active2DetailImagesArray = activeAppDetailObject.getJSONArray("image");
                    ArrayList<ActiveUi2AppDetailImage> activeUi2AppDetailImages = new ArrayList<>();
                    // Screenshots keep the order of the JSON array; an empty array yields an empty
                    // list, never null.
                    for (int j = 0; j < active2DetailImagesArray.length(); j++) {
                        JSONObject imageJsonObject = active2DetailImagesArray.getJSONObject(j);
                        String imageUrl = imageJsonObject.getString("img_url");
                        ActiveUi2AppDetailImage activeUi2AppDetailImage = new ActiveUi2AppDetailImage(imageUrl);
                        activeUi2AppDetailImages.add(activeUi2AppDetailImage);
                    }
                    //------------app--------------
                    ActiveUi2AppDetail activeUi2AppDetail = new ActiveUi2AppDetail(Integer.valueOf(addday), name, desp, activeUi2AppDetailImages);
                    //------------ui2--------------
                    ActiveUi2App activeUi2App = new ActiveUi2App(id, app_img_url, url_schemes, bundle_Id, app_redirect_url, activeUi2AppDetail);
                    activeUi2AppArrayList.add(activeUi2App);
                }
                //-----组合UI界面二------
                this.activeUi2 = new ActiveUi2(activeUi2Top, activeUi2AppArrayList);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
