package net.zalnemex.bulb.ko.map.base;

import net.zalnemex.iems.utils.ToastUtils;

/**
 * The short-toast helper under the name these callers import: show(Context, String) and
 * show(Context, int resId) are the ones of {@link ToastUtils}.
 */
public class ToastUtil extends ToastUtils {
}
