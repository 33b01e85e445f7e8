/*
 * Holds banners and six lid lists (recommends, albumset_1 to albumset_4 and tops), which reach the
 * object in one of two ways. Simple XML calls the annotated constructor, which keeps the four
 * albumset lists only for lids found through GlobleData.g_courseDatas. jsonToObj instead reads the
 * same lists from JSON and stores them unfiltered. The getters return the stored lists directly.
 */
package cn.lanbedor.cztube.entity.homeui;

import cn.lanbedor.cztube.common.GlobleData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class HomeUIInfoOld {

	/**
	 * In the XML each list sits under its own element and each item is an entry named course,
	 * except banners, whose entries are named banner.
	 */
	@ElementList(entry = "banner", name = "banners")
	ArrayList<HomeUiInfoBanner> banners;

	@ElementList(entry = "course", name = "recommends")
	ArrayList<String> recommends;

	@ElementList(entry = "course", name = "albumset_1")
	ArrayList<String> albumset_1;

	@ElementList(entry = "course", name = "albumset_2")
	ArrayList<String> albumset_2;

	@ElementList(entry = "course", name = "albumset_3")
	ArrayList<String> albumset_3;

	@ElementList(entry = "course", name = "albumset_4")
	ArrayList<String> albumset_4;

	/**
	 * Bound to the element top, and in JSON to the key top, though the field is named tops.
	 */
	@ElementList(entry = "course", name = "top")
	ArrayList<String> tops;



	/**
	 * Filtering depends on GlobleData.g_courseDatas being set before this runs: if it is still
	 * null, all four albumset lists come out empty; otherwise a list like [a, b] with only a known
	 * becomes [a]. banners, recommends and tops are kept as passed.
	 */
	public HomeUIInfoOld(
			@ElementList(entry = "banner", name = "banners") ArrayList<HomeUiInfoBanner> banners,
			@ElementList(entry = "course", name = "recommends") ArrayList<String> recommends,
			@ElementList(entry = "course", name = "albumset_1") ArrayList<String> albumset_1,
			@ElementList(entry = "course", name = "albumset_2") ArrayList<String> albumset_2,
			@ElementList(entry = "course", name = "albumset_3") ArrayList<String> albumset_3,
			@ElementList(entry = "course", name = "albumset_4") ArrayList<String> albumset_4,
			@ElementList(entry = "course", name = "top") ArrayList<String> tops) {
		this.banners = banners;
		this.recommends = recommends;

		this.albumset_1 = getUsefulAlbum(albumset_1);
		this.albumset_2 = getUsefulAlbum(albumset_2);
		this.albumset_3 = getUsefulAlbum(albumset_3);
		this.albumset_4 = getUsefulAlbum(albumset_4);

		this.tops = tops;
	}
	/**
	 * Leaves every list null until jsonToObj fills them.
	 */
	public HomeUIInfoOld(){
		
	}
    /**
     * Copies into a new list, in order, each lid for which GlobleData.g_courseDatas.get returns
     * non-null; a null g_courseDatas yields an empty list.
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


	public ArrayList<String> getRecommends() {
		return recommends;
	}

	public ArrayList<HomeUiInfoBanner> getBanners() {
		return banners;
	}

	public ArrayList<String> getAlbumset_1() {
		return albumset_1;
	}

	public ArrayList<String> getAlbumset_2() {
		return albumset_2;
	}

	public ArrayList<String> getAlbumset_3() {
		return albumset_3;
	}

	public ArrayList<String> getAlbumset_4() {
		return albumset_4;
	}

	public ArrayList<String> getTops() {
		return tops;
	}

	/**
	 * Calls toString on all seven lists, so each must be non-null first; an object from the no-arg
	 * constructor meets this only after jsonToObj has read every key.
	 */
	@Override
	public String toString() {
		return "HomeUIInfo{" + "banners=" + banners.toString() + ", recommends="
				+ recommends.toString() + ", albumset_1=" + albumset_1.toString() + ", albumset_2="
				+ albumset_2.toString() + ", albumset_3=" + albumset_3.toString() + ", albumset_4="
				+ albumset_4.toString() + ", tops=" + tops.toString() + '}';
	}
	
    /**
     * Reads, in order, banners, recommends, albumset_1 to albumset_4 and top from one JSON object;
     * unlike the constructor it does not filter the albumset lists through getUsefulAlbum.
     */
    public void jsonToObj(String jsonStr)
    {
    	
    	HomeUiInfoBanner homeUiInfoBanner=null;
    	
    	String id=null;
    	String type=null;
    	String img_url = null;
    	String redirect_url=null;    	  
    	String title=null;  
    	
        try
        {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // banners must be an object with a banner array of objects, each holding string
            // members id, type, img_url, redirect_url and title.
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
                   
                    homeUiInfoBanner=new HomeUiInfoBanner( id, type, img_url,redirect_url, title);
                    banners.add(homeUiInfoBanner);
                }
                this.banners = banners;
            }
            // Each list, banners too, is assigned to its field only after its array has been
            // read in full. A failure leaves that field, and every field after it, at its
            // previous value.
            ArrayList<String> recommends = new ArrayList<String>();
            // recommends, and every list after it, is an object whose lid member is an array of
            // strings.
            JSONArray recommendsArr = jsonObj.getJSONObject("recommends").getJSONArray("lid");
            for(int j =0;j<recommendsArr.length();j++){
            	recommends.add(recommendsArr.getString(j));
            }
            this.recommends = recommends;
            ///////////////////// albumset_1
        	
        	ArrayList<String> albumset_1 = new ArrayList<String>();
            JSONArray albumset_1Arr = jsonObj.getJSONObject("albumset_1").getJSONArray("lid");
            for(int j =0;j<albumset_1Arr.length();j++){
            	albumset_1.add(albumset_1Arr.getString(j));
            }
            this.albumset_1 = albumset_1;
            ///////////////////// albumset_2
            
            ArrayList<String> albumset_2 = new ArrayList<String>();
            JSONArray albumset_2Arr = jsonObj.getJSONObject("albumset_2").getJSONArray("lid");
            for(int j =0;j<albumset_2Arr.length();j++){
            	albumset_2.add(albumset_2Arr.getString(j));
            }
            this.albumset_2 = albumset_2;
            ///////////////////////// albumset_3
            ArrayList<String> albumset_3 = new ArrayList<String>();
            JSONArray albumset_3Arr = jsonObj.getJSONObject("albumset_3").getJSONArray("lid");
            for(int j =0;j<albumset_3Arr.length();j++){
            	albumset_3.add(albumset_3Arr.getString(j));
            }
            this.albumset_3 = albumset_3;
            ///////////////////////// albumset_4
            ArrayList<String> albumset_4 = new ArrayList<String>();
            JSONArray albumset_4Arr = jsonObj.getJSONObject("albumset_4").getJSONArray("lid");
            for(int j =0;j<albumset_4Arr.length();j++){
            	albumset_4.add(albumset_4Arr.getString(j));
            }
            this.albumset_4 = albumset_4;
            
            ///////////////////////// tops
            ArrayList<String> tops = new ArrayList<String>();
            // The JSON key is top while the field is tops, matching the XML element name.
            JSONArray tops_Arr = jsonObj.getJSONObject("top").getJSONArray("lid");
            for(int j =0;j<tops_Arr.length();j++){
            	tops.add(tops_Arr.getString(j));
            }
            // Reached only when all seven keys were read, so every field now comes from this
            // string.
            this.tops = tops;
            

        }
        catch (JSONException e)
        {
           // Errors are only logged. Fields read in full before the failure stay replaced.
           e.printStackTrace();
        }

    }
}
