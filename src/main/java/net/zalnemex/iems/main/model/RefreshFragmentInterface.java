/*
 * Single-method contract: implementers supply toRefreshFragment, taking no arguments and returning
 * nothing.
 */
package net.zalnemex.iems.main.model;

public interface RefreshFragmentInterface {    
    /**
     *  页面刷新
     */

    void toRefreshFragment();

}
