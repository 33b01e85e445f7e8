/*
 * Holds banner entries and lid lists parsed from one JSON object by jsonToObj: a banner list, four
 * AlbumSet groups named age23, age34, age45 and age56, and four plain lid lists named albumset_yw,
 * albumset_sx, albumset_yy and albumset_ys. The getters return the stored objects directly, and
 * each field stays null until jsonToObj has reached it. getUsefulAlbum filters a lid list against
 * GlobleData.g_courseDatas.
 */
package cn.lanbedor.cztube.entity.homeui;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.album.AlbumSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Root;

@Root
public class HomeUIInfo {
	
	/**
	 * Filled only by jsonToObj; no constructor or setter writes it.
	 */
	ArrayList<HomeUiInfoBanner>  banners;
	
	/**
	 * Each group holds the top3, yw, sx, yy and ys lid lists read from the JSON object of the same
	 * name, so the key age34 fills age34.
	 */
	AlbumSet age23;
	AlbumSet age34;
	AlbumSet age45;
	AlbumSet age56;
	
	/**
	 * Each holds the lid array of the JSON object with the same key, for example albumset_yw from
	 * albumset_yw.lid.
	 */
	ArrayList<String> albumset_yw;
	ArrayList<String> albumset_sx;
	ArrayList<String> albumset_yy;
	ArrayList<String> albumset_ys;
	
	public AlbumSet getAge23() {
		return age23;
	}
	public AlbumSet getAge34() {
		return age34;
	}
	public AlbumSet getAge45() {
		return age45;
	}
	public AlbumSet getAge56() {
		return age56;
	}
	public ArrayList<String> getAlbumset_yw() {
		return albumset_yw;
	}
	public ArrayList<String> getAlbumset_sx() {
		return albumset_sx;
	}
	public ArrayList<String> getAlbumset_yy() {
		return albumset_yy;
	}
	public ArrayList<String> getAlbumset_ys() {
		return albumset_ys;
	}
	/**
	 * Returns a new list with only those lids for which GlobleData.g_courseDatas.get gives
	 * non-null, in input order; for example [a, b, c] with only b known yields [b]. While
	 * g_courseDatas is null the result is empty whatever param holds, and param itself is not
	 * changed.
	 */
	private ArrayList<String> getUsefulAlbum(ArrayList<String> param)
    {
        ArrayList<String> res = new ArrayList<String>();
        if (null == GlobleData.g_courseDatas)
        {
            return res;
        }
        for(int i = 0 ;i<param.size();i++)
        {
            if (null != GlobleData.g_courseDatas.get(param.get(i)))
            {
                res.add(param.get(i));
            }
        }
        return res;
    }


    public ArrayList<HomeUiInfoBanner> getBanners() {
        return banners;
    }
    
    /**
     * Every key read below is required. The first missing key or wrong type throws, and every
     * later field keeps its previous value. Each field is assigned only once it is read in full,
     * so a field is either complete or left as it was (null on a new object).
     */
    public void jsonToObj(String jsonStr)
    {
    	
    	// These scratch variables are reused for each banner in the loop below, and their values
    	// after the loop are not read.
    	HomeUiInfoBanner homeUiInfoBanner=null;
    	
    	String id=null;
    	String type=null;
    	String img_url = null;
    	String redirect_url=null;    	  
    	String title=null;  
    	
        try
        {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Expects the banners key to hold an object whose banner member is an array of
            // objects, each with string members id, type, img_url, redirect_url and title.
            JSONArray infoArr = jsonObj.getJSONObject("banners").getJSONArray("banner");
            if (null != infoArr)
            {
                ArrayList<HomeUiInfoBanner> banners = new ArrayList<HomeUiInfoBanner>();
                for (int i = 0; i < infoArr.length(); i++)
                { 
                    JSONObject obj = infoArr.getJSONObject(i);
                    id=obj.getString("id");
                    type=obj.getString("type");
                    img_url=obj.getString("img_url");
                    redirect_url=obj.getString("redirect_url");
                    title=obj.getString("title");
                    // HomeUiInfoBanner takes these five values in this order.
                    homeUiInfoBanner=new HomeUiInfoBanner( id, type, img_url,redirect_url, title);
                    banners.add(homeUiInfoBanner);
                }
                // Replaces any banners from an earlier call with a fresh list, so repeated calls
                // do not accumulate entries.
                this.banners = banners;
            }
            //////////23
            AlbumSet age23=new AlbumSet();
            // Filled here and assigned to the field only after its last array, so a missing
            // array leaves no half-filled group.
            ArrayList<String> top3 = new ArrayList<String>();
            // age23 must be an object holding five arrays read in the order top3, yw, sx, yy, ys;
            // the object is looked up again for each array, and each lookup yields the same
            // object.
            JSONArray top3Arr = jsonObj.getJSONObject("age23").getJSONArray("top3");
            for(int j =0;j<top3Arr.length();j++){
            	top3.add(top3Arr.getString(j));
            }
            age23.setTop3(top3);
            
        	ArrayList<String> yw = new ArrayList<String>();
            // Each entry is copied out with getString in array order, so every list keeps the JSON
            // order.
            JSONArray ywArr = jsonObj.getJSONObject("age23").getJSONArray("yw");
            for(int j =0;j<ywArr.length();j++){
            	yw.add(ywArr.getString(j));
            }
            age23.setYw(yw);
            
            ArrayList<String> sx = new ArrayList<String>();
            JSONArray sxArr = jsonObj.getJSONObject("age23").getJSONArray("sx");
            for(int j =0;j<sxArr.length();j++){
            	sx.add(sxArr.getString(j));
            }
            age23.setSx(sx);
            
            ArrayList<String> yy = new ArrayList<String>();
            JSONArray yyArr = jsonObj.getJSONObject("age23").getJSONArray("yy");
            for(int j =0;j<yyArr.length();j++){
            	yy.add(yyArr.getString(j));
            }
            age23.setYy(yy);
            
            
            ArrayList<String> ys = new ArrayList<String>();
            JSONArray ysArr = jsonObj.getJSONObject("age23").getJSONArray("ys");
            for(int j =0;j<ysArr.length();j++){
            	ys.add(ysArr.getString(j));
            }
            age23.setYs(ys);
            // age23 is the second field replaced, after banners; everything below still depends on
            // the remaining keys being present.
            this.age23 = age23;
            ///////// 34
            AlbumSet age34=new AlbumSet();
            // Same layout as age23. age34 is likewise assigned only once all its arrays are read.
            ArrayList<String> top3_34 = new ArrayList<String>();
            // Same five arrays in the same order, but read from the age34 key into suffixed
            // locals.
            JSONArray top3Arr_34 = jsonObj.getJSONObject("age34").getJSONArray("top3");
            for(int j =0;j<top3Arr_34.length();j++){
            	top3_34.add(top3Arr_34.getString(j));
            }
            age34.setTop3(top3_34);
            
        	ArrayList<String> yw_34 = new ArrayList<String>();
            JSONArray ywArr_34 = jsonObj.getJSONObject("age34").getJSONArray("yw");
            for(int j =0;j<ywArr_34.length();j++){
            	yw_34.add(ywArr_34.getString(j));
            }
            age34.setYw(yw_34);
            
            ArrayList<String> sx_34 = new ArrayList<String>();
            JSONArray sxArr_34 = jsonObj.getJSONObject("age34").getJSONArray("sx");
            for(int j =0;j<sxArr_34.length();j++){
            	sx_34.add(sxArr_34.getString(j));
            }
            age34.setSx(sx_34);
            
            ArrayList<String> yy_34 = new ArrayList<String>();
            JSONArray yyArr_34 = jsonObj.getJSONObject("age34").getJSONArray("yy");
            for(int j =0;j<yyArr_34.length();j++){
            	yy_34.add(yyArr_34.getString(j));
            }
            age34.setYy(yy_34);
            
            
            ArrayList<String> ys_34 = new ArrayList<String>();
            JSONArray ysArr_34 = jsonObj.getJSONObject("age34").getJSONArray("ys");
            for(int j =0;j<ysArr_34.length();j++){
            	ys_34.add(ysArr_34.getString(j));
            }
            age34.setYs(ys_34);
            this.age34 = age34;
            
            ///////////45
            AlbumSet age45=new AlbumSet();
            // Worked case: if age45 lacks sx, the top3 and yw lists just built are dropped with
            // the local AlbumSet. banners, age23 and age34 stay replaced, and age45, age56 and the
            // four albumset lists keep whatever they held before.
            ArrayList<String> top3_45 = new ArrayList<String>();
            JSONArray top3Arr_45 = jsonObj.getJSONObject("age45").getJSONArray("top3");
            for(int j =0;j<top3Arr_45.length();j++){
            	top3_45.add(top3Arr_45.getString(j));
            }
            age45.setTop3(top3_45);
            
        	ArrayList<String> yw_45 = new ArrayList<String>();
            JSONArray ywArr_45 = jsonObj.getJSONObject("age45").getJSONArray("yw");
            for(int j =0;j<ywArr_45.length();j++){
            	yw_45.add(ywArr_45.getString(j));
            }
            age45.setYw(yw_45);
            
            ArrayList<String> sx_45 = new ArrayList<String>();
            JSONArray sxArr_45 = jsonObj.getJSONObject("age45").getJSONArray("sx");
            for(int j =0;j<sxArr_45.length();j++){
            	sx_45.add(sxArr_45.getString(j));
            }
            age45.setSx(sx_45);
            
            ArrayList<String> yy_45 = new ArrayList<String>();
            JSONArray yyArr_45 = jsonObj.getJSONObject("age45").getJSONArray("yy");
            for(int j =0;j<yyArr_45.length();j++){
            	yy_45.add(yyArr_45.getString(j));
            }
            age45.setYy(yy_45);
            
            
            ArrayList<String> ys_45 = new ArrayList<String>();
            JSONArray ysArr_45 = jsonObj.getJSONObject("age45").getJSONArray("ys");
            for(int j =0;j<ysArr_45.length();j++){
            	ys_45.add(ysArr_45.getString(j));
            }
            age45.setYs(ys_45);
            this.age45 = age45;
            ////////////56
            AlbumSet age56=new AlbumSet();
            ArrayList<String> top3_56 = new ArrayList<String>();
            // Last of the four AlbumSet groups; it reads the age56 key with the same five arrays.
            JSONArray top3Arr_56 = jsonObj.getJSONObject("age56").getJSONArray("top3");
            for(int j =0;j<top3Arr_56.length();j++){
            	top3_56.add(top3Arr_56.getString(j));
            }
            age56.setTop3(top3_56);
            
        	ArrayList<String> yw_56 = new ArrayList<String>();
            JSONArray ywArr_56 = jsonObj.getJSONObject("age56").getJSONArray("yw");
            for(int j =0;j<ywArr_56.length();j++){
            	yw_56.add(ywArr_56.getString(j));
            }
            age56.setYw(yw_56);
            
            ArrayList<String> sx_56 = new ArrayList<String>();
            JSONArray sxArr_56 = jsonObj.getJSONObject("age56").getJSONArray("sx");
            for(int j =0;j<sxArr_56.length();j++){
            	sx_56.add(sxArr_56.getString(j));
            }
            age56.setSx(sx_56);
            
            ArrayList<String> yy_56 = new ArrayList<String>();
            JSONArray yyArr_56 = jsonObj.getJSONObject("age56").getJSONArray("yy");
            for(int j =0;j<yyArr_56.length();j++){
            	yy_56.add(yyArr_56.getString(j));
            }
            age56.setYy(yy_56);
            
            
            ArrayList<String> ys_56 = new ArrayList<String>();
            JSONArray ysArr_56 = jsonObj.getJSONObject("age56").getJSONArray("ys");
            for(int j =0;j<ysArr_56.length();j++){
            	ys_56.add(ysArr_56.getString(j));
            }
            age56.setYs(ys_56);
            // From this point every AlbumSet field has been replaced by this call.
            this.age56 = age56;
            
            ////////////////albumset 
            ArrayList<String> albumset_yw = new ArrayList<String>();
            // Unlike the age groups, each albumset key holds an object with a single lid array,
            // which is stored as a plain list rather than an AlbumSet.
            JSONArray albumset_ywArr = jsonObj.getJSONObject("albumset_yw").getJSONArray("lid");
            for(int j =0;j<albumset_ywArr.length();j++){
            	albumset_yw.add(albumset_ywArr.getString(j));
            }
            this.albumset_yw = albumset_yw;
            
            ArrayList<String> albumset_sx = new ArrayList<String>();
            // Read only if albumset_yw succeeded.
            JSONArray albumset_sxArr = jsonObj.getJSONObject("albumset_sx").getJSONArray("lid");
            for(int j =0;j<albumset_sxArr.length();j++){
            	albumset_sx.add(albumset_sxArr.getString(j));
            }
            this.albumset_sx = albumset_sx;
            
            ArrayList<String> albumset_yy = new ArrayList<String>();
            // Read only after albumset_yw and albumset_sx both succeeded.
            JSONArray albumset_yyArr = jsonObj.getJSONObject("albumset_yy").getJSONArray("lid");
            for(int j =0;j<albumset_yyArr.length();j++){
            	albumset_yy.add(albumset_yyArr.getString(j));
            }
            this.albumset_yy = albumset_yy;
            
            ArrayList<String> albumset_ys = new ArrayList<String>();
            // Last key read; a failure here leaves the other three albumset lists replaced.
            JSONArray albumset_ysArr = jsonObj.getJSONObject("albumset_ys").getJSONArray("lid");
            for(int j =0;j<albumset_ysArr.length();j++){
            	albumset_ys.add(albumset_ysArr.getString(j));
            }
            // Reaching this assignment means every field of the object now comes from this one
            // JSON string.
            this.albumset_ys = albumset_ys;
 
        }
        catch (JSONException e)
        {
           // Errors are only logged. A field that was not read in full is left unset.
           e.printStackTrace();
        }

    }
   
}
