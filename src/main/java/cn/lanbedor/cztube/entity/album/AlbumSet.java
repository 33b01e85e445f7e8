/*
 * Groups five lists of lids under the names yw, sx, yy, ys and top3; HomeUIInfo.jsonToObj fills
 * one through the setters for each of its four age groups.
 */
package cn.lanbedor.cztube.entity.album;

import java.util.ArrayList;

public class AlbumSet {
   
	
	
	/** lid */
	
	ArrayList<String> yw;
	/** lid */
	ArrayList<String> sx;
	/** lid */
	ArrayList<String> yy;
	/** lid */
	ArrayList<String> ys;
	/** lid */
	ArrayList<String> top3;
	
	/**
	 * Leaves all five lists null until the setters run.
	 */
	public AlbumSet(){}
    /**
     * Stores the given lists themselves, not copies, so later changes by the caller show through
     * here; the setters behave the same way.
     */
    public AlbumSet(ArrayList<String> yw, ArrayList<String> sx, ArrayList<String> yy, ArrayList<String> ys, ArrayList<String> top3) {
        this.yw = yw;
        this.sx = sx;
        this.yy = yy;
        this.ys = ys;
        this.top3 = top3;
    }
	public ArrayList<String> getYw() {
		return yw;
	}
	public void setYw(ArrayList<String> yw) {
		this.yw = yw;
	}
	public ArrayList<String> getSx() {
		return sx;
	}
	public void setSx(ArrayList<String> sx) {
		this.sx = sx;
	}
	public ArrayList<String> getYy() {
		return yy;
	}
	public void setYy(ArrayList<String> yy) {
		this.yy = yy;
	}
	public ArrayList<String> getYs() {
		return ys;
	}
	public void setYs(ArrayList<String> ys) {
		this.ys = ys;
	}
	public ArrayList<String> getTop3() {
		return top3;
	}
	public void setTop3(ArrayList<String> top3) {
		this.top3 = top3;
	}
	
	
}
