/*
 * Builds a one-based paging suffix: page 2, pageSize 10 gives offset 10; pageSize below 2 gives
 * "".
 */
package net.zalnemex.iems.databases;

public class DataBaseUtils {
	public static String getLimitStr(int page, int pageSize){
		String limitStr = "";
		if (pageSize > 1) {
			if (page < 1) {
				page = 1;
			}
			limitStr =" limit " + pageSize+" offset "+ (page-1) *pageSize;
			return limitStr;
		}
		return "";
	}

}
