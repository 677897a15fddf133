package jz.jzdb.base;

/**A_Cache key 
 */
public class CacheKey {
	
	//首页品牌 导航
	public static final String HOME_BRAND_LIST="homeBrandkey";
	//首页类目 导航
	public static final String HOME_MENU_LIST="homeMenukey";

}
