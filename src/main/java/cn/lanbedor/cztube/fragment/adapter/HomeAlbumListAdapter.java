/*
 * Declares an empty adapter class with no fields or methods.
 */
package cn.lanbedor.cztube.fragment.adapter;

public class HomeAlbumListAdapter {
}
