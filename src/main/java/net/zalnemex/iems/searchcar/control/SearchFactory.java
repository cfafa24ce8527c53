package net.zalnemex.iems.searchcar.control;

/**
 * 搜索工厂类
 * @Name SearchFactory
 * @Description
 */
public class SearchFactory {
	private static Boolean flag = true;
	/**
	 * 根据flag返回真实api还是测试api
	 * true:真实api
	 * false:测试api
	 * @return ISearchControl
	 * */
	public static ISearchControl getControl()
	{
		// A new instance is built on every call; flag is true, so SearchControl is returned.
		return (flag? new SearchControl():new SearchControlTestImp());
	}
}
